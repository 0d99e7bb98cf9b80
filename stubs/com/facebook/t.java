// Stand-in for the Facebook SDK's initialisation entry point.
package com.facebook;

import android.content.Context;

public class t {

    public static void a(Context context) {
    }
}
