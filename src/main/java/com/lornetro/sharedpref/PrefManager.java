/*
 * Wraps one private SharedPreferences file in typed getters and setters, and each write is
 * committed asynchronously with apply(). The defaults live in the getters, so a key that was never
 * written reads as its default: translation 7, font index -1, font sizes 0, Arabic face 1, last
 * read -1, reciter 0, transliteration on, repeat off and device "small". The font values, the
 * reciter and the last-read verse come back together in one map, keyed by the same strings that
 * store them.
 */
package com.lornetro.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The app's stored settings, all in one preferences file shared by every screen.
 */
public class PrefManager {

    private static final String PREF_NAME = "surah_rehman_prefs";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_TRANSLITERATION = "transliteration";
    private static final String KEY_FONT_INDEX = "fontIndex";
    private static final String KEY_FONT_ARABIC = "fontArabic";
    private static final String KEY_FONT_ENGLISH = "fontEnglish";
    private static final String KEY_RECITER = "reciter";
    private static final String KEY_FACE_ARABIC = "faceArabic";
    private static final String KEY_LAST_READ = "lastRead";
    private static final String KEY_TRANSLATION = "translation";
    private static final String KEY_REPEAT = "repeat";

    /** Urdu (Junagarhi), the translation the app starts with. */
    public static final int DEFAULT_TRANSLATION = 7;

    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** True until a language index has been stored. */
    public boolean isFirstLaunch() {
        // The check is on presence, not on value, so storing language index 0 still ends the first
        // launch.
        return !prefs.contains(KEY_LANGUAGE);
    }

    public int getLanguageIndex() {
        return prefs.getInt(KEY_LANGUAGE, 0);
    }

    public void setLanguageIndex(int index) {
        prefs.edit().putInt(KEY_LANGUAGE, index).apply();
    }

    public void saveDevice(String device) {
        prefs.edit().putString(KEY_DEVICE, device).apply();
    }

    public String getDevice() {
        return prefs.getString(KEY_DEVICE, "small");
    }

    /**
     * Returns a new map that holds only the transliteration flag, under the key "transliteration",
     * with true when nothing is stored.
     */
    public HashMap<String, Boolean> getSwitchSettings() {
        HashMap<String, Boolean> settings = new HashMap<>();
        settings.put(KEY_TRANSLITERATION, prefs.getBoolean(KEY_TRANSLITERATION, true));
        return settings;
    }

    /**
     * Each call builds a new map, so changing the map stores nothing; with nothing saved,
     * fontIndex and lastRead read as -1 and faceArabic as 1.
     */
    public HashMap<String, Integer> getFontSettings() {
        HashMap<String, Integer> settings = new HashMap<>();
        settings.put(KEY_FONT_INDEX, prefs.getInt(KEY_FONT_INDEX, -1));
        settings.put(KEY_FONT_ARABIC, prefs.getInt(KEY_FONT_ARABIC, 0));
        settings.put(KEY_FONT_ENGLISH, prefs.getInt(KEY_FONT_ENGLISH, 0));
        settings.put(KEY_RECITER, prefs.getInt(KEY_RECITER, 0));
        settings.put(KEY_FACE_ARABIC, prefs.getInt(KEY_FACE_ARABIC, 1));
        settings.put(KEY_LAST_READ, prefs.getInt(KEY_LAST_READ, -1));
        return settings;
    }

    public int getTranslationIndex() {
        return prefs.getInt(KEY_TRANSLATION, DEFAULT_TRANSLATION);
    }

    public void saveTranslation(int index) {
        prefs.edit().putInt(KEY_TRANSLATION, index).apply();
    }

    /**
     * The reciter is read back through getFontSettings under "reciter", since it has no getter of
     * its own.
     */
    public void saveReciter(int index) {
        prefs.edit().putInt(KEY_RECITER, index).apply();
    }

    /**
     * All four values go into one editor, so they are applied together in a single write.
     */
    public void saveFontSettings(int fontIndex, int arabicSize, int englishSize, int faceArabic) {
        prefs.edit()
                .putInt(KEY_FONT_INDEX, fontIndex)
                .putInt(KEY_FONT_ARABIC, arabicSize)
                .putInt(KEY_FONT_ENGLISH, englishSize)
                .putInt(KEY_FACE_ARABIC, faceArabic)
                .apply();
    }

    public void saveTransliteration(boolean on) {
        prefs.edit().putBoolean(KEY_TRANSLITERATION, on).apply();
    }

    /**
     * The last-read verse is read back through getFontSettings under "lastRead".
     */
    public void saveLastRead(int verse) {
        prefs.edit().putInt(KEY_LAST_READ, verse).apply();
    }

    public boolean isRepeatOn() {
        return prefs.getBoolean(KEY_REPEAT, false);
    }

    public void setRepeat(boolean on) {
        prefs.edit().putBoolean(KEY_REPEAT, on).apply();
    }
}
