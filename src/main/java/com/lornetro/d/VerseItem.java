package com.lornetro.d;

/**
 * One row of the surah: the Arabic verse with its translation and transliteration.
 */
public class VerseItem {

    private final String arabic;
    private final String translation;
    private final String transliteration;

    public VerseItem(String arabic, String translation, String transliteration) {
        this.arabic = arabic;
        this.translation = translation;
        this.transliteration = transliteration;
    }

    public String getArabic() {
        return arabic;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTransliteration() {
        return transliteration;
    }
}
