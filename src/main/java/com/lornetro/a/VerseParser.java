package com.lornetro.a;

import android.content.Context;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one sura's verses from a res/xml text laid out as
 * {@code <quran><sura index="n"><aya text="..."/>...</sura></quran>}.
 */
public class VerseParser {

    /**
     * The bismillah line first, then the texts of the given sura's verses in order.
     */
    public static List<String> parseVerses(Context context, XmlPullParser parser, int sura, String bismillah) {
        List<String> verses = new ArrayList<>();
        verses.add(bismillah);
        boolean inSura = false;
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "sura".equals(parser.getName())) {
                    inSura = String.valueOf(sura).equals(parser.getAttributeValue(null, "index"));
                } else if (event == XmlPullParser.END_TAG && "sura".equals(parser.getName())) {
                    inSura = false;
                } else if (inSura && event == XmlPullParser.START_TAG && "aya".equals(parser.getName())) {
                    verses.add(parser.getAttributeValue(null, "text"));
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("VerseParser", "Unreadable verses: " + e.getMessage());
        }
        return verses;
    }
}
