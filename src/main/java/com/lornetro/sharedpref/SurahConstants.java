package com.lornetro.sharedpref;

import android.os.Environment;

import java.io.File;

/**
 * Where the downloaded recitations live, and the name of the archive that holds every reciter.
 */
public class SurahConstants {

    /** The full pack: one zip archive of the four downloadable reciters' files. */
    public static final String FULL_AUDIO_NAME = "surah_rehman_all_reciters.zip";

    public static final File audioDir = new File(Environment.getExternalStorageDirectory(), "SurahRehmanUrdu");
}
