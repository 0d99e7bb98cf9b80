/*
 * Drives the surah screen under Robolectric. Each test launches the app, clicks the main screen's
 * appname button and builds the activity that click started, then taps the buttons under the list
 * and the list rows while moving the main looper's clock forward. setUp runs async tasks on the
 * calling thread and gives every media source a 600000 ms track. As a result, verse loading
 * finishes during launch, and playback positions and highlights follow the idled time. Preferences
 * written through PrefManager before open() set the translation, fonts, transliteration and repeat
 * mode that the screen starts with.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.common.util.concurrent.MoreExecutors;
import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The surah screen, opened from the main screen: its verse list and the recitation of reciter 0. */
@RunWith(RobolectricTestRunner.class)
public class SurahActivityTest {

    // The buttons under the list, in their layout order.
    private static final int PLAY = 0, STOP = 1, REPEAT = 2, LAST_READ = 3, TRANSLITERATION = 4;

    private Application app;
    private PrefManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefManager(app);
        // A direct executor runs the verse loading inline, so the list is filled once launch
        // returns. The test on stopping before loading swaps in a collecting executor instead.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // Every track reports a 600000 ms duration and no preparation delay, so positions up to
        // ten minutes can be reached.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private SurahActivity open() throws Exception {
        Activity main = AppHost.startApp();
        idleMs(2000);
        main.findViewById(R.id.appname_btn).performClick();
        // Under Robolectric the click only records the started intent, so the activity is built
        // from that intent here.
        return AppHost.launch(AppHost.waitForStartedActivity(app, 5000));
    }

    private static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a button, past the screen's 1 s double-tap guard. */
    private static void tap(SurahActivity s, int button) {
        // Moves the clock 2000 ms past the previous tap so the 1 s guard lets this tap through.
        idleMs(2000);
        ((ViewGroup) s.findViewById(R.id.btn_audio).getParent()).getChildAt(button).performClick();
        // Runs the work the click posted without advancing the clock.
        idleMs(0);
    }

    private static void tapVerse(SurahActivity s, int verse) {
        // No row view is passed; the position and the id are both the verse index.
        s.listView.performItemClick(null, verse, verse);
        idleMs(200);
    }

    private static View row(SurahActivity s, int i) {
        // A null convertView makes the adapter build a fresh row, so its background shows the
        // current highlight.
        return s.listView.getAdapter().getView(i, null, s.listView);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /** The highlighted row, or -1. */
    private static int lit(SurahActivity s) {
        int found = -1;
        for (int i = 0; i < s.listView.getAdapter().getCount(); i++) {
            View row = row(s, i);
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() != 0) {
                // Fails if more than one row is lit.
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void listShowsVersesInChosenTranslationWithSettings() throws Exception {
        // Translation 2 gives the Pickthall text that is asserted below, and the font values
        // asserted below follow from these settings.
        prefs.saveTranslation(2);
        prefs.saveFontSettings(4, 0, 0, 2);
        prefs.saveTransliteration(false);
        SurahActivity s = open();

        // Row 0 is the Bismillah, and row i shows i in this data, up to row 78.
        assertEquals(79, s.listView.getAdapter().getCount());
        View first = row(s, 0);
        assertEquals("Bismillah (Arabic)", text(first, R.id.verse_arabic).getText().toString());
        assertEquals("Bismillah (Pickthall)", text(first, R.id.verse_translation).getText().toString());
        assertEquals("78", text(row(s, 78), R.id.verse_translation).getText().toString());
        TextView arabic = text(first, R.id.verse_arabic);
        assertEquals(((GlobalClass) app).fontAnjali, arabic.getTypeface());
        assertEquals(38f, arabic.getTextSize(), 0.01f);
        assertEquals(40, arabic.getPaddingTop());
        assertEquals(26f, text(first, R.id.verse_translation).getTextSize(), 0.01f);
        assertEquals(View.GONE, text(first, R.id.verse_transliteration).getVisibility());
        // Row 0 is lit before any playback.
        assertEquals(0, lit(s));

        tap(s, TRANSLITERATION);
        TextView transliteration = text(row(s, 5), R.id.verse_transliteration);
        assertEquals(View.VISIBLE, transliteration.getVisibility());
        assertEquals("5", transliteration.getText().toString());
    }

    @Test
    public void recitationPlaysHighlightsJumpsPausesAndStops() throws Exception {
        SurahActivity s = open();
        tap(s, PLAY);
        assertTrue(s.mediaPlayer.isPlaying());
        // After 12500 ms of playback, the highlight has reached row 4.
        idleMs(12500);
        assertEquals(4, lit(s));

        tapVerse(s, 20);
        assertEquals(20, lit(s));
        // Tapping row 20 seeks to about 99300 ms (within 300 ms) and moves the highlight there.
        assertEquals(99300, s.mediaPlayer.getCurrentPosition(), 300);

        // A second tap on PLAY pauses playback.
        tap(s, PLAY);
        assertFalse(s.mediaPlayer.isPlaying());
        tap(s, STOP);
        // STOP rewinds to 0 and lights row 0 again.
        assertEquals(0, s.mediaPlayer.getCurrentPosition());
        assertEquals(0, lit(s));
    }

    @Test
    public void stopBeforeTheVersesHaveLoadedDoesNothing() throws Exception {
        List<Runnable> loading = new ArrayList<>();
        // Loading stays queued while STOP is tapped and only runs afterwards, so the stop comes
        // before the list exists.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        SurahActivity s = open();
        tap(s, STOP);
        loading.forEach(Runnable::run);
        idleMs(0);
        assertEquals(0, lit(s));
    }

    @Test
    public void lastReadIsSavedOnLeavingAndJumpedBackTo() throws Exception {
        SurahActivity s = open();
        tap(s, LAST_READ);
        assertEquals("No Last Read Saved", ShadowToast.getTextOfLatestToast());
        tap(s, PLAY);
        // After 40000 ms of playback, row 10 is lit; the pause below is where it is saved.
        idleMs(40000);
        assertEquals(10, lit(s));

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing the activity stops the player.
        host.callActivityOnPause(s);
        assertFalse(s.mediaPlayer.isPlaying());
        host.callActivityOnResume(s);
        // Moves away to row 30 first, so the jump back to row 10 shows the saved row and not the
        // current one.
        tapVerse(s, 30);
        tap(s, LAST_READ);
        assertEquals(10, lit(s));
        tap(s, PLAY);
        assertTrue(s.mediaPlayer.isPlaying());
        // Play resumes at about 39000 ms, the position tied to row 10.
        assertEquals(39000, s.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void trackEndReplaysWithSavedRepeatOrResetsAndCallPauses() throws Exception {
        // Repeat is on before the screen opens.
        prefs.setRepeat(true);
        SurahActivity s = open();
        tap(s, PLAY);
        idleMs(13000);
        // The track ends through the completion listener: at the shadow's own end of track its
        // pause() turns the completed player into a paused one at the end, so the replay would end
        // again at once, unlike a device's player.
        shadowOf(s.mediaPlayer).invokeCompletionListener();
        idleMs(1000);
        assertTrue(s.mediaPlayer.isPlaying());
        // With repeat on, the track starts again from 0: after the 1000 ms idle it is playing at
        // about 1000 ms with row 0 lit.
        assertEquals(1000, s.mediaPlayer.getCurrentPosition(), 100);
        assertEquals(0, lit(s));

        tap(s, REPEAT);
        // REPEAT toggles the mode off and stores it in preferences.
        assertEquals("Repeat OFF", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isRepeatOn());
        idleMs(13000);
        shadowOf(s.mediaPlayer).invokeCompletionListener();
        idleMs(1000);
        assertFalse(s.mediaPlayer.isPlaying());
        // Without repeat, the end of the track leaves the player stopped at 0.
        assertEquals(0, s.mediaPlayer.getCurrentPosition());
        assertEquals(0, lit(s));

        tap(s, PLAY);
        // A ringing call state pauses playback once the looper delivers it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idleMs(0);
        assertFalse(s.mediaPlayer.isPlaying());
    }
}
