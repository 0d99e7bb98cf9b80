package com.lornetro.surahrehmanurdu;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped verse becomes the place the recitation plays from.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    private final SurahActivity activity;

    public ItemClickListener(SurahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.seekToVerse(position);
    }
}
