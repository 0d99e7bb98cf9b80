package com.lornetro.surahrehmanurdu;

/**
 * While the recitation plays, moves the highlight along the reciter's offset table and posts
 * itself again; it stops at the end of that table.
 */
public class HighlightUpdater implements Runnable {

    static final int INTERVAL_MS = 100;

    private final SurahActivity activity;

    public HighlightUpdater(SurahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()
                && activity.currentVerse < activity.positions.length) {
            activity.advanceHighlight();
            activity.handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
