/*
 * Goes from the app's start through the main and surah screens to settings. It changes the choices
 * through the views' tags and list dialogs, then reads the result back on the surah screen.
 * firstRow turns the bismillah row into one comparable string holding style, Arabic size and top
 * padding, translation text and size, and transliteration visibility. The tests trace the tags
 * this way: "15", "16" and "17" pick styles 1, 2 and 3, "11" hides transliteration, and dialogs
 * "10", "12" and "18" pick translation, reciter and language. The language tests also check the
 * main screen after a simulated restart and on a first launch.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: the settings screen's choices as the surah screen shows them,
 * reset, and the app language from the dialog, after a restart and on a first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This is firstRow on a fresh install: style 1, seek bar 2, the Junagarhi translation and
     * transliteration shown.
     */
    private static final String DEFAULTS =
            "style 1, 38.0/0, Bismillah (Urdu, Junagarhi) 21.0, transliteration true";
    /**
     * These are the main screen's three button texts after picking language item 1.
     */
    private static final String MALAY =
            "Kelebihan, Arahan, Muat Turun Surah Yasin Urdu";

    private Activity main;
    private SurahActivity surah;
    private SettingActivity settings;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // A 1 s duration lets the player prepare the bundled recitation.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Lets the screens' 1 s double-tap guards pass. */
    private static void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static <T extends Activity> T next() throws Exception {
        // Launches whatever activity the last click started, waiting up to 5 s.
        return AppHost.launch(AppHost.waitForStartedActivity(RuntimeEnvironment.getApplication(), 5000));
    }

    /** From the app's start: main screen, surah screen, then its settings icon. */
    private void openSettings() throws Exception {
        main = AppHost.startApp();
        aSecondLater();
        main.findViewById(R.id.appname_btn).performClick();
        surah = next();
        reopenSettings();
    }

    private void reopenSettings() throws Exception {
        surah.findViewById(R.id.toolbar_setting).performClick();
        settings = next();
    }

    private void tap(String tag) {
        // The tag is looked up across the whole window, not one view group.
        settings.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private void choose(String dialogTag, int item) {
        aSecondLater();
        tap(dialogTag);
        // Opens the list dialog behind the tag and picks the item at that index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The back icon closes settings and the surah screen resumes. */
    private void back() {
        settings.findViewById(R.id.toolbar_back).performClick();
        assertTrue(settings.isFinishing());
        // Settings runs as a separate launched activity, so the surah screen is resumed by hand
        // before its rows are read.
        getInstrumentation().callActivityOnResume(surah);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the surah screen's first row, the bismillah line, shows. */
    private String firstRow() {
        GlobalClass app = (GlobalClass) surah.getApplication();
        View row = ((ListView) surah.findViewById(R.id.listView)).getChildAt(0);
        TextView arabic = row.findViewById(R.id.verse_arabic);
        TextView translation = row.findViewById(R.id.verse_translation);
        // The typeface's index plus one gives the style, so fontAnjali at index 1 is style 2; a
        // typeface outside the list gives -1 and style 0.
        int style = 1 + Arrays.<Typeface>asList(app.fontTradoAlt, app.fontAnjali, app.fontNoorehira)
                .indexOf(arabic.getTypeface());
        return "style " + style + ", " + arabic.getTextSize() + "/" + arabic.getPaddingTop() + ", "
                + translation.getText() + " " + translation.getTextSize() + ", transliteration "
                + (row.findViewById(R.id.verse_transliteration).getVisibility() == View.VISIBLE);
    }

    /**
     * Play on the surah screen: the bundled recitation plays, other reciters' missing files are
     * asked for.
     */
    private String play() {
        aSecondLater();
        surah.findViewById(R.id.btn_audio).performClick();
        Intent download = shadowOf(surah.getApplication()).getNextStartedActivity();
        // No started activity means the bundled file played; otherwise the download screen was
        // asked for ANAME.
        return download == null ? "bundled" : download.getStringExtra("ANAME");
    }

    /** The main screen's button texts. */
    private static String buttons(Activity main) {
        List<CharSequence> texts = new ArrayList<>();
        for (int id : new int[]{R.id.benefits_btn, R.id.instruction_btn, R.id.download_btn}) {
            texts.add(((TextView) main.findViewById(id)).getText());
        }
        return String.join(", ", texts);
    }

    @Test
    public void choicesAreSavedAndShownOnTheSurahScreen() throws Exception {
        openSettings();
        ((SeekBar) settings.findViewById(R.id.seek_bar)).setProgress(4);
        tap("16");
        tap("11");
        choose("10", 2);
        choose("12", 1);
        back();

        assertEquals("style 2, 38.0/40, Bismillah (Pickthall) 26.0, transliteration false", firstRow());
        // Reciter item 1 has no file yet, so play asks for its download.
        assertEquals("mishary_sura_rehman.mp3", play());
    }

    /**
     * A first start shows the defaults; styles 3 and 1 take their own tables; reset brings the
     * defaults back.
     */
    @Test
    public void resetBringsBackTheDefaults() throws Exception {
        openSettings();
        assertEquals(DEFAULTS, firstRow());
        ((SeekBar) settings.findViewById(R.id.seek_bar)).setProgress(5);
        tap("17");
        tap("11");
        choose("10", 0);
        choose("12", 3);
        back();
        assertEquals("style 3, 42.0/0, Bismillah (Saheeh International) 30.0, transliteration false", firstRow());

        reopenSettings();
        // Tag "15" switches to style 1 with the seek bar still at 5.
        tap("15");
        back();
        assertEquals("style 1, 44.0/0, Bismillah (Saheeh International) 30.0, transliteration false", firstRow());

        reopenSettings();
        settings.findViewById(R.id.toolbar_reset).performClick();
        // Reset puts the seek bar back at 2 and the translation and reciter back to their
        // defaults, and the surah screen shows DEFAULTS again.
        assertEquals(2, ((SeekBar) settings.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("Urdu - Junagarhi", ((TextView) settings.findViewById(R.id.tv_translation)).getText());
        assertEquals("Bundled recitation", ((TextView) settings.findViewById(R.id.tv_reciter)).getText());
        back();
        assertEquals(DEFAULTS, firstRow());
        assertEquals("bundled", play());
    }

    @Test
    public void malayShowsOnTheMainScreenAlsoAfterARestart() throws Exception {
        openSettings();
        choose("18", 1);
        // The main screen is resumed by hand to pick up the new language.
        getInstrumentation().callActivityOnResume(main);
        assertEquals(MALAY, buttons(main));

        // A restart: a new process starts from the device's English configuration with its fields
        // fresh, and the application's onCreate applies the stored language.
        RuntimeEnvironment.setQualifiers("en");
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        app.languageChanged = false;
        app.onCreate();
        // The stored Malay choice wins over the English configuration.
        assertEquals(MALAY, buttons(AppHost.startApp()));
    }

    @Test
    @Config(qualifiers = "in")
    public void firstLaunchOnAnIndonesianDeviceStartsInIndonesian() throws Exception {
        // The device's Indonesian locale chooses language item 2 on first launch and stores that
        // index.
        assertEquals("Keutamaan, Petunjuk, Unduh Surah Yasin Urdu",
                buttons(AppHost.startApp()));
        assertEquals(2, new PrefManager(RuntimeEnvironment.getApplication()).getLanguageIndex());
    }
}
