package com.lornetro.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the remove-ads purchase has been made; once set it stays for good.
 */
public class AdStatusChecker {

    private static final String PREF_NAME = "ad_status";
    private static final String KEY_AD_FREE = "ad_free";

    private final SharedPreferences prefs;

    public AdStatusChecker(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAdFree() {
        return prefs.getBoolean(KEY_AD_FREE, false);
    }

    public void setAdFree(boolean adFree) {
        prefs.edit().putBoolean(KEY_AD_FREE, adFree).apply();
    }
}
