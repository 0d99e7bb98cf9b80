/*
 * Application subclass that holds state shared by the app's screens. On start it applies the
 * stored language to the app-wide Resources, loads every Typeface once into public fields, and
 * preloads an interstitial ad. It also exposes lookup tables of text sizes and per-reciter
 * offsets. onCreate must keep its order: the PrefManager is built first because both language
 * paths read and write it, and fonts are loaded before any activity reads fields such as
 * fontLight. Activities reach it by casting getApplication() and use its helpers for a centred
 * toast, a check on whether ServiceClass is running, and an analytics Tracker.
 */
package com.lornetro.sharedpref;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lornetro.ads.AdController;

import downlaodfromurl.ServiceClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GlobalClass extends Application {

    /**
     * Asset file names passed to Typeface.createFromAsset in loadFonts; trado_file backs two
     * separate Typeface objects.
     */
    private final String trado_file = "trado.ttf";
    private final String anjali_file = "AnjaliOldLipi.ttf";
    private final String noorehira_file = "noorehira.ttf";

    /**
     * Created lazily by InstructionActivity.isAdFree on first use and reused after that.
     */
    public AdStatusChecker adHelper;

    /**
     * Created in onCreate before any language call; selectInitialLanguage and setLanguage both
     * dereference it, so neither may run earlier.
     */
    private PrefManager prefs;
    public boolean languageChanged = false;
    /**
     * The surah screen's translation, as loadSettings last read it.
     */
    public int translationIndex = PrefManager.DEFAULT_TRANSLATION;
    public int highlightedVerse = -1;
    public boolean showTransliteration = false;
    public int arabicPaddingTop = 20;
    public int arabicTextSize;
    public int translationTextSize;
    public boolean fontsLoaded = false;

    /**
     * Set to true by DownloadDialog.onDownloadFull once a full download has been started or handed
     * to the running service.
     */
    public boolean downloadPending = false;
    /**
     * Overwritten by InstructionActivity.isAdFree on every call, so it only reflects the most
     * recent check.
     */
    public boolean adFree = false;
    /**
     * Static, so every activity shares one value and it lasts as long as the process;
     * InstructionActivity reads and flips it to pace interstitial ads.
     */
    public static boolean instructionsSeen = false;

    /**
     * Each size table has six entries, so any size index used with them must stay in 0..5.
     */
    public final int[] smallFaceArabicSizes = new int[]{28, 30, 33, 36, 38, 42};
    public final int[] smallDefaultArabicSizes = new int[]{34, 36, 38, 40, 42, 44};
    public final int[] smallEnglishSizes = new int[]{16, 18, 21, 24, 26, 30};
    public final int[] mediumFaceArabicSizes = new int[]{40, 45, 50, 56, 64, 70};
    public final int[] mediumDefaultArabicSizes = new int[]{58, 61, 64, 67, 70, 73};
    public final int[] mediumEnglishSizes = new int[]{28, 30, 32, 36, 40, 46};
    public final int[] largeFaceArabicSizes = new int[]{50, 54, 58, 62, 66, 72};
    public final int[] largeDefaultArabicSizes = new int[]{60, 64, 68, 72, 76, 80};
    public final int[] largeEnglishSizes = new int[]{30, 32, 36, 40, 46, 52};

    /**
     * Ascending offsets with a leading 0; each table belongs to one reciter's recording, and
     * their lengths differ, so an index valid for one table is not always valid for another.
     */
    public final int[] bundledOffsets = new int[]{0, 4000, 8000, 10000, 12400, 15500, 19500, 23100, 29500, 33000, 39000, 42500, 48500, 53000, 59500,
            67000, 75900, 83000, 88100, 94800, 99300, 104000, 110000, 115000, 121000, 128000, 135000, 140000, 148500,
            157000, 165000, 171500, 176000, 183000, 200000, 206500, 216000, 222500, 231000, 237000, 247700, 254500,
            266500, 274000, 283000, 291300, 301000, 307000, 313500, 317000, 323000, 327500, 334000, 341000, 347000,
            359000, 365500, 377000, 383500, 389500, 396000, 403700, 412000, 417700, 424800, 431200, 437800, 442800,
            448800, 455700, 462500, 466500, 473000, 478800, 485800, 495700, 503000, 511500, 519500, 540000};
    public final int[] misharyOffsets = new int[]{0, 6500, 11000, 15700, 21000, 25700, 32000, 38000, 46500, 52000, 60500, 66000, 75500, 82000,
            91500, 102000, 113800, 122300, 128700, 137000, 142500, 148500, 158000, 165000, 173000, 182000, 191000, 196000,
            204200, 213500, 222000, 231000, 237000, 246000, 269000, 278000, 291800, 301500, 313500, 322000, 337000,
            346000, 357500, 366700, 375500, 383500, 393000, 400500, 409500, 415500, 424300, 430000, 438600, 446500,
            455000, 469300, 478300, 493200, 502200, 510000, 518800, 527000, 536000, 542500, 551500, 559000, 568000,
            574000, 583000, 591700, 600000, 607000, 616000, 623400, 632000, 643000, 651500, 660500, 669300, 700000};
    public final int[] basitOffsets = new int[]{0, 4590, 7410, 11190, 15080, 18600, 23770, 29300, 36530, 41210, 48780, 53730, 61940, 67370, 75180,
            84500, 94970, 103240, 109820, 117470, 122980, 128760, 137480, 143590, 151460, 160020, 167250, 171790, 178860, 186620,
            197960, 205280, 210820, 218090, 242890, 249990, 262660, 270730, 281160, 288700, 303600, 311880, 322970, 330560, 338890,
            345630, 353320, 360840, 369000, 374240, 382230, 387470, 395170, 403240, 410880, 426570, 435210, 451460, 460310, 467640,
            475310, 482710, 490130, 497040, 504560, 510980, 518260, 524360, 532030, 540540, 548070, 553310, 560780, 567350, 574810,
            586080, 593660, 603380, 610930, 627890};
    public final int[] ghamdiOffsets = new int[]{0, 4230, 8060, 12620, 17230, 20820, 26230, 31230, 37860, 42270, 48770, 53400, 60050, 65020, 71620,
            79220, 87720, 94760, 99950, 106560, 110880, 116140, 122150, 127240, 134950, 141480, 147360, 151660, 157340, 163030, 170800, 176740,
            182180, 188040, 213390, 219090, 228910, 234930, 242490, 248530, 259350, 266980, 275060, 281100, 288250, 293560, 299420, 305310,
            311580, 315360, 321330, 325810, 332030, 337640, 343920, 354690, 361020, 375640, 381520, 386660, 392840, 398560, 405810, 411040,
            417400, 422040, 428160, 432960, 439340, 445580, 451850, 456650, 462790, 468370, 474990, 483350, 489930, 497610, 504030, 511294};
    public final int[] shatriOffsets = new int[]{0, 6040, 8990, 11980, 16890, 20750, 25380, 30760, 34490, 40690, 44610, 50990, 55020,
            61970, 69570, 79730, 85620, 90650, 97220, 101560, 106700, 112970, 118280, 125010, 131711, 138411, 145361, 151651, 158351, 167481, 174001,
            178661, 185341, 202151, 208591, 218231, 224001, 231451, 237401, 248411, 254141, 263011, 269081, 277491, 283251, 289641, 294991, 300851,
            303881, 310091, 313651, 319581, 325251, 331381, 344461, 350381, 365631, 371231, 377011, 383401, 389681, 396351, 401021, 407021, 412241,
            417801, 422321, 428021, 434131, 440361, 444971, 451241, 456551, 462861, 471981, 478291, 485771, 492231, 499091};

    /**
     * Synchronized, so only one thread builds a tracker at a time; each call asks the shared
     * GoogleAnalytics instance for a new Tracker, and nothing here caches it.
     */
    public synchronized Tracker getTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        return analytics.newTracker("UA-XXXXXXXX-X");
    }

    /**
     * Runs only from onCreate on first launch. The device language wins when it is one of the
     * three supported codes; otherwise the stored index is applied. Example: a device set to "ms"
     * gives indexOf 1, so setLanguage(1) runs and 1 is saved.
     */
    private void selectInitialLanguage() {
        String languageToLoad;
        String[] langChoice = new String[]{"en", "ms", "in"};

        // The list mirrors langChoice position for position, so indexOf yields exactly the index
        // setLanguage expects.
        List<String> options = new ArrayList<>();

        for (int i = 0; i < langChoice.length; i++) {
            options.add(i, langChoice[i]);
        }

        languageToLoad = Locale.getDefault().getLanguage();

        if (options.contains(languageToLoad)) {
            setLanguage(options.indexOf(languageToLoad));
        } else {
            setLanguage(prefs.getLanguageIndex());
        }
    }

    /**
     * index must be 0, 1 or 2 to match langChoice; anything else throws
     * ArrayIndexOutOfBoundsException before the stored index is touched. Updating the Resources
     * configuration changes which localized strings later lookups return, and the index is then
     * saved so the next onCreate restores it.
     */
    public void setLanguage(int index) {
        String[] langChoice = new String[]{"en", "ms", "in"};

        Locale locale = new Locale(langChoice[index]);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        prefs.setLanguageIndex(index);
    }

    /**
     * Builds each Typeface from the given context's assets and overwrites every font field on each
     * call. fontTrado and fontTradoAlt come from the same file but are distinct objects.
     */
    public void loadFonts(Context context) {

        fontLight = Typeface.createFromAsset(context.getAssets(), "Roboto_Light_1.ttf");
        fontMedium = Typeface.createFromAsset(context.getAssets(), "Roboto_Medium.ttf");
        fontBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");

        fontTrado = Typeface.createFromAsset(context.getAssets(), trado_file);
        fontTradoAlt = Typeface.createFromAsset(context.getAssets(), trado_file);
        fontAnjali = Typeface.createFromAsset(context.getAssets(), anjali_file);
        fontNoorehira = Typeface.createFromAsset(context.getAssets(), noorehira_file);
    }

    /**
     * Uses the application context, so callers need no Activity; the toast is short and centred on
     * screen.
     */
    public void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Walks every running service the system reports (Integer.MAX_VALUE lifts the count limit) and
     * matches on ServiceClass's fully qualified name. It returns true at the first match and false
     * when the list is empty or nothing matches. DownloadDialog uses it to choose between starting
     * the service and broadcasting to it.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceClass.class.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filled by loadFonts during onCreate; null before that.
     */
    public Typeface fontLight;
    public Typeface fontMedium;
    public Typeface fontBold;
    public Typeface fontTrado;
    public Typeface fontTradoAlt;
    public Typeface fontAnjali;
    public Typeface fontNoorehira;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PrefManager(this);

        loadFonts(getApplicationContext());

        // On first launch the device language may override the stored one. On later starts the
        // stored index is reapplied each time, so the app-wide configuration matches the saved
        // choice.
        if (prefs.isFirstLaunch()) {
            selectInitialLanguage();
        } else {
            int lang = prefs.getLanguageIndex();
            setLanguage(lang);
        }

        // Preloads an interstitial so that InstructionActivity.updateBenefitFlag can later show
        // one through AdController.getInstance.
        AdController.getInstance(this).loadInterstitial();

    }

}
