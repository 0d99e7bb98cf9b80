package com.lornetro.surahrehmanurdu;

import android.os.AsyncTask;

/**
 * Loads the settings and prepares the player off the UI thread, then fills the verse list and
 * the repeat button; once done, later resumes of the screen reload it.
 */
public class LoadTask extends AsyncTask<String, Void, Void> {

    private final SurahActivity activity;

    public LoadTask(SurahActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        activity.loadSettings();
        activity.preparePlayer();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.loadVerses();
        activity.btnRepeat.setImageResource(activity.repeatOn ? R.drawable.repeat_on : R.drawable.repeat_r);
        activity.resume = true;
    }
}
