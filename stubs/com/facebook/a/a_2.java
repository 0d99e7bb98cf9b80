// Stand-in for the Facebook SDK's app events: activation on resume, deactivation on pause.
package com.facebook.a;

import android.content.Context;

public class a_2 {

    public static void a(Context context, String applicationId) {
    }

    public static void b(Context context, String applicationId) {
    }
}
