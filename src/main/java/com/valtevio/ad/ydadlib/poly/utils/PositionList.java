package com.valtevio.ad.ydadlib.poly.utils;

import java.util.ArrayList;

/**
 * The values recorded for one position, each at most once, the one recorded last at the end.
 */
public final class PositionList<T> extends ArrayList<T> {
    @Override
    public boolean add(T value) {
        remove(value);
        return super.add(value);
    }
}
