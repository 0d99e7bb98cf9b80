/*
 * Binds each VerseItem to a recycled list_row view and applies the Arabic typeface, the text
 * sizes, the top padding and the transliteration visibility held by the shared GlobalClass
 * application object. These values are read on every bind and never cached, so after GlobalClass
 * changes, a notifyDataSetChanged redraws the visible rows with the new values and moves the
 * highlight.
 */
package com.lornetro.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetro.d.VerseItem;
import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.surahrehmanurdu.R;

import java.util.List;

/**
 * Shows the verses with the sizes, font and transliteration switch that SurahActivity.loadSettings
 * puts in GlobalClass, and highlights the verse at GlobalClass.highlightedVerse.
 */
public class VerseAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<VerseItem> verses;
    /**
     * The application context cast to GlobalClass; the cast succeeds only when GlobalClass is the
     * app's application class, otherwise the constructor throws ClassCastException.
     */
    private final GlobalClass ga;

    public VerseAdapter(Activity activity, List<VerseItem> verses) {
        this.activity = activity;
        this.verses = verses;
        this.ga = (GlobalClass) activity.getApplicationContext();
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public Object getItem(int position) {
        return verses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids hold only as long as the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the list passes a recycled row it is reused; otherwise a new row is inflated with
        // attachToRoot false, because the list attaches it itself.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
        }
        TextView arabic = (TextView) row.findViewById(R.id.verse_arabic);
        TextView translation = (TextView) row.findViewById(R.id.verse_translation);
        TextView transliteration = (TextView) row.findViewById(R.id.verse_transliteration);
        VerseItem verse = verses.get(position);

        arabic.setText(verse.getArabic());
        arabic.setTypeface(ga.fontTrado);
        arabic.setTextSize(ga.arabicTextSize);
        // Only the top padding comes from GlobalClass, and the other three sides are reset to 0 on
        // every bind.
        arabic.setPadding(0, ga.arabicPaddingTop, 0, 0);

        translation.setText(verse.getTranslation());
        translation.setTextSize(ga.translationTextSize);

        transliteration.setText(verse.getTransliteration());
        transliteration.setTextSize(ga.translationTextSize);
        // GONE rather than INVISIBLE, so a hidden transliteration takes no space in the row.
        transliteration.setVisibility(ga.showTransliteration ? View.VISIBLE : View.GONE);

        // Every row sets its background, because a recycled view may still carry the highlight of
        // the verse it showed before; with highlightedVerse 3, only position 3 gets
        // R.color.highlight.
        if (position == ga.highlightedVerse) {
            row.setBackgroundResource(R.color.highlight);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        return row;
    }
}
