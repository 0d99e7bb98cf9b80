// Stand-in for the analytics SDK's entry point: one instance per process, handing out trackers.
package com.google.android.gms.a;

import android.content.Context;

public class c {

    private static c instance;

    public static synchronized c a(Context context) {
        if (instance == null) instance = new c();
        return instance;
    }

    public i a(String trackingId) {
        return new i();
    }
}
