package com.valtevio.ad.ydadlib.poly.utils;

import java.util.ArrayList;

/**
 * The values recorded for one position, oldest first, each at most once.
 */
public final class PositionList<T> extends ArrayList<T> {
    @Override
    public boolean add(T value) {
        return !contains(value) && super.add(value);
    }
}
