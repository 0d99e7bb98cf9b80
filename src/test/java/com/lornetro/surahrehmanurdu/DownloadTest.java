/*
 * Drives the download flow from the app's start under Robolectric, with the test doing the
 * system's part. The test opens the surah screen, taps play and presses a DownloadDialog button.
 * It then starts ServiceClass by hand from the intent the app started. It finishes a
 * DownloadManager request by writing its destination file, setting its status and sending the
 * completion broadcast. The shadow manager numbers requests from 0 in enqueue order, so
 * getRequest(0) and getRequest(1) are the first and second requests. The audio folder is emptied
 * before and after each test.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.google.common.util.concurrent.MoreExecutors;
import com.lornetro.sharedpref.PrefManager;
import com.lornetro.sharedpref.SurahConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import downlaodfromurl.DownloadDbHelper;
import downlaodfromurl.ServiceClass;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Audio downloads, from the app's start; the test plays the host. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * This is the file the play button asks for under reciter 1, which setUp saves.
     */
    static final String MISHARY = "mishary_sura_rehman.mp3";
    static final String[] RECITERS = {"mishary", "basit", "ghamdi", "shatri"};
    static final String FULL = SurahConstants.FULL_AUDIO_NAME;
    /**
     * This is the label a dialog row shows while its download runs.
     */
    static final String BUSY = "Downloading in progress. . . ";

    Application app;
    DownloadManager dm;
    ActivityController<SurahActivity> ctl;
    SurahActivity surah;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // AsyncTasks run inline, so the screens' background work is done by the time a click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // Every source reports 60 s, so the player can prepare any file the tests write, including
        // an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // The downloads package is installed so that the app's check of the download manager finds
        // it; the last test disables it.
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // Reciter 1 makes the play button ask for MISHARY instead of the bundled recitation.
        new PrefManager(app).saveReciter(1);
    }

    /**
     * This runs both before and after each test so that files never carry over; mkdirs gives
     * listFiles a folder to list.
     */
    @Before
    @After
    public void clean() {
        SurahConstants.audioDir.mkdirs();
        for (File f : SurahConstants.audioDir.listFiles()) f.delete();
    }

    void openSurah() throws Exception {
        Activity main = AppHost.startApp();
        // Two seconds let the main screen's one-second double-tap guard pass before the click.
        idle(2);
        main.findViewById(R.id.appname_btn).performClick();
        // The screen is built here rather than through AppHost so the controller is kept for later
        // pause, resume and destroy.
        ctl = Robolectric.buildActivity(SurahActivity.class, AppHost.waitForStartedActivity(app, 5000)).setup();
        idle(0);
        surah = ctl.get();
    }

    void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void tap() {
        idle(2);
        surah.findViewById(R.id.btn_audio).performClick();
    }

    DownloadDialog play() throws Exception {
        tap();
        return AppHost.launch(AppHost.waitForStartedActivity(app, 5000));
    }

    String text(Activity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    /** Android's part: creates the started service, lists it as running. */
    ServiceClass service(DownloadDialog dialog, int button) {
        dialog.findViewById(button).performClick();
        ServiceClass s = start();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ServiceClass.class);
        // Listing the service as running lets later taps find it;
        // fullPackWhileServiceRunsGoesByBroadcast depends on this.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return s;
    }

    ServiceClass start() {
        Intent i = shadowOf(app).getNextStartedService();
        // The started intent is handed to the service by hand, and startCommand runs
        // onStartCommand after onCreate.
        return Robolectric.buildService(ServiceClass.class, i).create().startCommand(0, 1).get();
    }

    File audio(String name) {
        return new File(SurahConstants.audioDir, name);
    }

    void write(File file, byte[] data) throws Exception {
        Files.write(file.toPath(), data);
    }

    void complete(long id, int status, byte[] data) throws Exception {
        DownloadManager.Request r = shadowOf(dm).getRequest(id);
        // The data goes where the request points, which is the audio folder for every request
        // ServiceClass makes.
        write(new File(shadowOf(r).getDestination().getPath()), data);
        shadowOf(r).setStatus(status);
        app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
        // Idling lets the service's receiver and the screens' receivers run.
        idle(0);
    }

    /**
     * Counts every row, pending or done, through a helper of its own.
     */
    int rows() {
        DownloadDbHelper db = new DownloadDbHelper(app);
        db.openDatabase();
        Cursor c = db.getAllDownloads();
        int n = c.getCount();
        c.close();
        db.closeDatabase();
        return n;
    }

    @Test
    public void surahDownloadShowsStatusThenPlays() throws Exception {
        openSurah();
        service(play(), R.id.btn_surah_audio);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(1, rows());
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        assertEquals(audio(MISHARY).getPath(), shadowOf(r).getDestination().getPath());
        // the host writes the file; the screen resumes as the dialog closes
        shadowOf(r).setStatus(STATUS_RUNNING);
        write(audio(MISHARY), new byte[0]);
        // This pause and resume stands in for the screen resuming as the dialog closes.
        ctl.pause().resume();
        DownloadDialog open = play();
        assertEquals(BUSY, text(open, R.id.btn_surah_audio));
        complete(0, STATUS_SUCCESSFUL, new byte[]{1, 2, 3});
        // The complete_broadcast from the service closes the open dialog with RESULT_OK.
        assertTrue(open.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
        tap();
        assertTrue(surah.mediaPlayer.isPlaying());
    }

    @Test
    public void dialogForAFinishedSurahClosesAtOnce() throws Exception {
        openSurah();
        service(play(), R.id.btn_surah_audio);
        // the host has written the file; its broadcast has not come yet
        write(audio(MISHARY), new byte[]{1});
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(STATUS_SUCCESSFUL);
        DownloadDialog d = play();
        // The dialog finishes in onCreate, so AppHost.launch destroys it at once.
        assertTrue(d.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void eachRowShowsItsOwnStatus() throws Exception {
        openSurah();
        // The pack is requested first, as id 0, and the surah second, as id 1, from a second
        // dialog.
        service(play(), R.id.btn_full_audio);
        play().findViewById(R.id.btn_surah_audio).performClick();
        idle(0);
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(STATUS_RUNNING);
        // the user cancels the surah in the system's downloads
        dm.remove(1);
        DownloadDialog d = play();
        // The pack row still reads busy while the surah row is offered again.
        assertEquals(BUSY, text(d, R.id.btn_full_audio));
        assertTrue(d.findViewById(R.id.btn_surah_audio).isEnabled());
    }

    @Test
    public void unplayableDownloadLeavesTheScreenSafely() throws Exception {
        write(audio(MISHARY), new byte[]{1});
        // no player can be made of the file
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        openSurah();
        // The test passes if tearing the screen down throws nothing.
        ctl.pause().stop().destroy();
    }

    @Test
    public void fullPackWhileServiceRunsGoesByBroadcast() throws Exception {
        openSurah();
        ServiceClass s = service(play(), R.id.btn_surah_audio);
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(STATUS_RUNNING);
        play().findViewById(R.id.btn_full_audio).performClick();
        idle(0);
        // No second service start happens; the pack request reaches the running service through
        // its receiver yet still becomes request 1.
        assertNull(shadowOf(app).getNextStartedService());
        // The archive holds one small entry per reciter.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String n : RECITERS) {
                z.putNextEntry(new ZipEntry(n + "_sura_rehman.mp3"));
                z.write(n.getBytes());
            }
        }
        complete(1, STATUS_SUCCESSFUL, zip.toByteArray());
        for (String n : RECITERS) assertTrue(n, audio(n + "_sura_rehman.mp3").exists());
        // The archive is deleted once it is unpacked.
        assertFalse(audio(FULL).exists());
        // The surah's request, id 0, is still pending, so the service keeps running.
        assertFalse(shadowOf(s).isStoppedBySelf());
        // The dialog is opened directly with ANAME to read both rows' labels.
        DownloadDialog d = AppHost.launch(new Intent(app, DownloadDialog.class).putExtra("ANAME", MISHARY));
        assertEquals("Already Downloaded", text(d, R.id.btn_full_audio));
        assertEquals(BUSY, text(d, R.id.btn_surah_audio));
    }

    @Test
    public void failedDownloadIsCleared() throws Exception {
        openSurah();
        ServiceClass s = service(play(), R.id.btn_surah_audio);
        complete(0, STATUS_FAILED, new byte[]{1});
        // A failure removes the request, the file and the row, and with no pending row left the
        // service stops.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertFalse(audio(MISHARY).exists());
        assertEquals(0, rows());
        assertTrue(shadowOf(s).isStoppedBySelf());
        // A failure sends no complete_broadcast.
        for (Intent i : shadowOf(app).getBroadcastIntents()) assertNotEquals("complete_broadcast", i.getAction());
    }

    @Test
    public void pendingRowsAtStartArePickedUp() throws Exception {
        // an earlier run's requests: the host finished the surah and lost the pack
        ServiceController<ServiceClass> before = Robolectric.buildService(ServiceClass.class,
                new Intent().putExtra("ANAME", MISHARY)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("downloading_broadcast").putExtra("ANAME", FULL));
        idle(0);
        before.destroy();
        dm.remove(1);
        write(audio(FULL), new byte[]{1});
        write(audio(MISHARY), new byte[]{1});
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(STATUS_SUCCESSFUL);
        openSurah();
        // Opening the app alone clears the lost pack's file and row before any service is started
        // here.
        assertFalse(audio(FULL).exists());
        assertEquals(1, rows());
        // The app started the service without ANAME, so it settles the surah's row, finds it
        // successful and stops itself.
        ServiceClass s = start();
        idle(0);
        assertTrue(shadowOf(s).isStoppedBySelf());
        tap();
        assertTrue(surah.mediaPlayer.isPlaying());
    }

    @Test
    public void noNetworkOrDisabledManagerStartsNothing() throws Exception {
        openSurah();
        // With no active network, the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        play().findViewById(R.id.btn_surah_audio).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        DownloadDialog d = play();
        d.findViewById(R.id.btn_full_audio).performClick();
        // Without a network, the pack button leaves the dialog open.
        assertFalse(d.isFinishing());
        d.findViewById(R.id.btn_cancel).performClick();
        assertTrue(d.isFinishing());
        // With the downloads package disabled, the surah button shows an alert whose positive
        // button opens that package's details screen.
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        play().findViewById(R.id.btn_surah_audio).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("package:com.android.providers.downloads", AppHost.waitForStartedActivity(app, 5000).getDataString());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
