// Stand-in for the script host's module base class, which can't be had: written from its callers alone.
package com.whl.tiny.core;

import android.content.Context;

/**
 * Base class of the modules; the host hands each module its Android context.
 */
public class TinyModule {
    private Context androidContext;

    public void setAndroidContext(Context androidContext) {
        this.androidContext = androidContext;
    }

    public Context getAndroidContext() {
        return androidContext;
    }
}
