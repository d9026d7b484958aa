// Stand-in for the uuch ad dialog library (not to be had): only its constructor is called.
package com.uuch.adlibrary;

import android.content.Context;

public class AdManager {
    public AdManager(Context context) {
    }
}
