// Stand-in for the analytics SDK's tracker: takes the screen name and the hits; nothing is sent.
package com.google.android.gms.a;

import java.util.Map;

public class i {

    public void a(String screenName) {
    }

    public void a(Map<String, String> hit) {
    }
}
