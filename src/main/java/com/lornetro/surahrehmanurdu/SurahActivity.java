/*
 * Shows one surah's verses (Arabic, a chosen translation and a transliteration) in a list and
 * plays a recitation while highlighting the verse being recited. Stored settings choose sizes,
 * fonts, the translation, the reciter and that reciter's table of verse start times; preparePlayer
 * then builds a MediaPlayer from a bundled resource or a downloaded file, and a Play tap opens
 * DownloadDialog when no audio is ready. While playing, highlightUpdater is posted on handler to
 * call advanceHighlight, which compares the player position with positions[currentVerse]. The
 * highlighted verse and display flags live on the shared GlobalClass, and the list is refreshed
 * after each change to them.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornetro.a.VerseAdapter;
import com.lornetro.a.VerseParser;
import com.lornetro.ads.AdController;
import com.lornetro.d.VerseItem;
import com.lornetro.sharedpref.AdStatusChecker;
import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.PrefManager;
import com.lornetro.sharedpref.SurahConstants;

import downlaodfromurl.DownloadDbHelper;
import downlaodfromurl.DownloadUtils;
import downlaodfromurl.ServiceClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Also acts as its own completion listener, so the end of a track rewinds playback and may restart
 * it when repeat is on.
 */
public class SurahActivity extends AppCompatActivity
		implements MediaPlayer.OnCompletionListener{

	/**
	 * Static so closeActivity() can finish the screen from elsewhere; it holds the last created
	 * instance until that one is destroyed.
	 */
	private static Activity currentActivity;
	private GlobalClass ga;
	/**
	 * Replaced on every preparePlayer call and released in onDestroy; stays null until the first
	 * preparation.
	 */
	MediaPlayer mediaPlayer;

    private Toolbar toolbar;
    private ImageView toolbarBack, toolbarSetting;
    private TextView title;

    AdView adView;
    private AdRequest mAdRequest;

    /**
     * True only when preparePlayer found playable audio; when false, a Play tap starts the
     * download flow instead.
     */
    private boolean audioReady;
    private PrefManager pref;
    private int arabicTextSize, englishTextSize, fontSizeIndex, translationIndex = PrefManager.DEFAULT_TRANSLATION, arabicFontFace = 1;
    private int arabicPaddingTop = 15;
    private boolean transliterationOn;

    /**
     * The surah number passed to every VerseParser call and to the download dialog.
     */
    private final int surahNumber = 55;
    private String bismillah;
    private XmlPullParser xmlSurah;

    ListView listView;
    VerseAdapter adapter;

    // Toggle button to repeat playback
    ImageView btnRepeat;

    // audio button
    ImageView btnPlay;
    /**
     * Loaded from preferences and saved on each toggle; read in onCompletion to decide whether to
     * replay.
     */
    boolean repeatOn;
    /**
     * Read as whether the screen has loaded: resetPlayback and onPause do nothing while it is
     * false, and onResume reloads the list when it is true.
     */
    boolean resume;
    /**
     * Filled from preferences in loadSettings; -1 means no last-read verse.
     */
    private int lastRead = -1;
    int selectedVerse = -1;
    boolean pendingFlag;

    // Handler to update the UI during playback
    final Handler handler = new Handler();
    /**
     * Start time of each verse in player milliseconds, indexed by verse; replaced by the table of
     * the current reciter in loadSettings.
     */
    int positions[] = new int[0];
    int reciterIndex = 0;
    /**
     * Set when a verse is picked while paused, so the next Play seeks to positions[currentVerse]
     * instead of resuming in place.
     */
    private boolean seekAgain;
    /**
     * Audio file name of the current downloaded reciter, reused as the ANAME extra for the
     * download dialog.
     */
    private String path;

    /**
     * Matched in onActivityResult to tell the download dialog's result apart from other results.
     */
    private static final int DOWNLOAD_REQUEST_CODE = 3;

    /**
     * Finishes the instance held in currentActivity, if any; it does nothing once onDestroy has
     * cleared it.
     */
    public static void closeActivity() {
        if(currentActivity != null){
            currentActivity.finish();
        }
    }

    /**
     * Called repeatedly through highlightUpdater while playing: once playback passes the start of currentVerse,
     * that verse becomes highlighted and currentVerse moves to the next one. Each call advances at
     * most one verse, so a jump across several verses catches up over several calls. Nothing stops
     * currentVerse from reaching positions.length.
     */
    final void advanceHighlight(){

        // Example: positions {0, 5000, 9000}, currentVerse 1 and position 5200 ms highlight verse
        // 1, scroll to it and leave currentVerse at 2 to wait for 9000.
        if (mediaPlayer.getCurrentPosition() >= positions[currentVerse]){

            ga.highlightedVerse = currentVerse;
            adapter.notifyDataSetChanged();
            listView.setSelection(ga.highlightedVerse);
            currentVerse++;

        }

    }

    Runnable highlightUpdater = new HighlightUpdater(this);
    /**
     * Index of the next verse whose start is awaited, which is one past the verse already
     * highlighted.
     */
    int currentVerse=0;
    /**
     * 1 while playback has been started from this screen and 0 while paused or stopped.
     */
    private int mediaPlayerState =0;

    /**
     * Play/pause toggle. With audio ready it starts or pauses the player and flips
     * mediaPlayerState; without audio it opens the download dialog for this reciter.
     */
    void togglePlayback(){
        if (audioReady) {
            if(mediaPlayerState ==0 && mediaPlayer !=null){
                mediaPlayerState =1;
                // A pending seek from seekToVerse: jump to the chosen verse, then step
                // currentVerse past it because that verse is already highlighted.
                if (seekAgain) {
                    seekAgain = false;
                    mediaPlayer.seekTo(positions[currentVerse]);
                    mediaPlayer.start();
                    listView.setSelection(currentVerse);
                    currentVerse++;
                } else{
                    mediaPlayer.start();
                }

                // Removing before posting keeps a single highlightUpdater queued even when Play is
                // tapped repeatedly.
                handler.removeCallbacks(highlightUpdater);
                handler.postDelayed(highlightUpdater, 0);
                btnPlay.setImageResource(R.drawable.pause_r);
            }else {
                handler.removeCallbacks(highlightUpdater);
                if (mediaPlayer !=null && mediaPlayer.isPlaying()) mediaPlayer.pause();
                mediaPlayerState =0;
                btnPlay.setImageResource(R.drawable.play_btn);
            }
        }else{
            // The result comes back in onActivityResult, which prepares the player again after a
            // successful download.
            Intent i = new Intent(SurahActivity.this, DownloadDialog.class);
            i.putExtra("SURAHNAME", "Surah Rehman");
            i.putExtra("POSITION", surahNumber);
            i.putExtra("ANAME", path);
            i.putExtra("RECITER", reciterIndex);
            startActivityForResult(i, DOWNLOAD_REQUEST_CODE);
        }
    }

    private void trackScreenView(){
		// Get tracker.
		com.google.android.gms.analytics.Tracker t = ga.getTracker();
		// Set screen name.
		t.setScreenName("Surah Activity");
		// Send a screen view.
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Jumps to verse i. While playing it seeks at once; while paused it only highlights i and
	 * leaves the seek to the next Play. With no player it does nothing.
	 */
	public void seekToVerse(int i){

        if (null != mediaPlayer) {

			if(mediaPlayer.isPlaying()){
				handler.removeCallbacks(highlightUpdater);
				mediaPlayer.pause();
                // Example: i = 3 highlights verse 3, leaves currentVerse at 4 and seeks to
                // positions[3], so the highlighter next waits for verse 4.
                currentVerse = i;
                mediaPlayerState =1;
                ga.highlightedVerse = currentVerse;
                adapter.notifyDataSetChanged();
		        listView.setSelection(ga.highlightedVerse);
                currentVerse++;
                mediaPlayer.seekTo(positions[i]);
                mediaPlayer.start();
                handler.removeCallbacks(highlightUpdater);
			    handler.postDelayed(highlightUpdater, 0);
			}else{
				// set seek pending to true
				seekAgain = true;
                currentVerse = i;
				ga.highlightedVerse = i;
				adapter.notifyDataSetChanged();

			}
		}
	}

    /**
     * Stops playback and rewinds to the start. keepIndicator true highlights verse 0; false sets
     * the index to -1, which onPause treats as nothing to save as last read. Before the screen has
     * loaded it does nothing, and only a prepared player is rewound.
     */
    public void resetPlayback(boolean keepIndicator) {
        if (!resume) return;
        handler.removeCallbacks(highlightUpdater);
        // Pauses only when this screen started playback; seekTo is skipped without prepared audio.
        if (mediaPlayerState ==1) {
            mediaPlayer.pause();
        }
        if (audioReady) mediaPlayer.seekTo(0);

        if (keepIndicator){
            ga.highlightedVerse = 0;
        }else {
            ga.highlightedVerse = -1;
        }

        adapter.notifyDataSetChanged();
        btnPlay.setImageResource(R.drawable.play_btn);
        listView.setSelection(0);
        currentVerse = 0;
        mediaPlayerState =0;
    }

    /**
     * Sets the toolbar as the action bar and hands its settings icon to SettingsClickListener;
     * title is given the medium font from GlobalClass.
     */
    public void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call

        // Remove default title text
        getSupportActionBar().setTitle((CharSequence)null);

        // Getting the instance of views for future use
        toolbarBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        toolbarSetting = (ImageView) toolbar.findViewById(R.id.toolbar_setting);
        title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(ga.fontMedium);

        //Default toolbar settings
        toolbarSetting.setVisibility(View.VISIBLE);
        //Setting click listener for various buttons to respond to their click events
        toolbarSetting.setOnClickListener(new SettingsClickListener(this));
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver completeReceiver = new CompleteReceiver(this);

    /**
     * Binds the list, ad and playback buttons and starts with verse 0 highlighted; must run before
     * any method that touches listView, btnPlay or adapter.
     */
    public void setupViews(){
        adView = (AdView) findViewById(R.id.adView);
        listView=(ListView)findViewById(R.id.listView);

        // audio button
        btnPlay = (ImageView) findViewById(R.id.btn_audio);
        btnRepeat =(ImageView)findViewById(R.id.btn_repeat);

        ga.highlightedVerse=0;
        listView.setOnItemClickListener(itemClickListener);
    }

    public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /**
     * A new request is built on each call, so each onResume with ads enabled loads the banner
     * again.
     */
    public void loadAd(){
        mAdRequest = new AdRequest.Builder().build();
        adView.loadAd(mAdRequest);
        adView.setAdListener(new AdLoadListener(this));

    }

    /**
     * Parses the Arabic text, the chosen translation and the transliteration, each with its own
     * bismillah string, and pairs them by index into VerseItem rows for a new adapter.
     */
    public void loadVerses(){

        // Arabic Ayah
        xmlSurah=getResources().getXml(R.xml.quran_uthmani);
        List<String> lstArabic=VerseParser.parseVerses(this, xmlSurah, surahNumber, getResources().getString(R.string.bismillah));

        //Translation
        selectTranslation();
        List<String> lstTranslation=VerseParser.parseVerses(this, xmlSurah, surahNumber , bismillah);

        //Transliteration
        xmlSurah=getResources().getXml(R.xml.english_transliteration);
        List<String> lstTransliteration=VerseParser.parseVerses(this, xmlSurah, surahNumber , "Bismi Allahi arrahmani arraheem");

        List<VerseItem> versesList = new ArrayList<>();

        // The Arabic count drives the loop, so a translation or transliteration list with fewer
        // entries throws IndexOutOfBoundsException.
        for (int x=0; x<lstArabic.size(); x++){
            versesList.add(new VerseItem(lstArabic.get(x), lstTranslation.get(x), lstTransliteration.get(x)));
        }

        // Each VerseItem already holds its strings, so the parse lists are emptied once the rows
        // are built.
        lstArabic.clear();
        lstTranslation.clear();
        lstTransliteration.clear();

        // Getting adapter by passing xml data ArrayList
        adapter=new VerseAdapter(this, versesList);
        listView.setAdapter(adapter);
    }

    /**
     * Maps translationIndex to a translation XML resource and its bismillah text. Cases 0 and 1
     * load the same resource, and any index outside 0 to 17 falls back to the same Urdu resource
     * as case 7.
     */
    public void selectTranslation(){
        switch (translationIndex) {
            case 0:// Saheeh International ENGLISH
                xmlSurah = getResources().getXml(R.xml.english_translation);
                bismillah = getResources().getString(R.string.bismillahTextEngSaheeh);
                break;

            case 1:// Saheeh International ENGLISH
                xmlSurah = getResources().getXml(R.xml.english_translation);
                bismillah = getResources().getString(R.string.bismillahTextEngSaheeh);
                break;

            case 2:// Pickthall ENGLISH
                xmlSurah = getResources().getXml(R.xml.eng_translation_pickthal);
                bismillah = getResources().getString(R.string.bismillahTextEngPickthal);
                break;

            case 3:// Shakir ENGLISH
                xmlSurah = getResources().getXml(R.xml.eng_translation_shakir);
                bismillah = getResources().getString(R.string.bismillahTextEngShakir);
                break;

            case 4:// Maududi ENGLISH
                xmlSurah = getResources().getXml(R.xml.eng_translation_maududi);
                bismillah = getResources().getString(R.string.bismillahTextEngMadudi);
                break;

            case 5:// Darayabadi ENGLISH
                xmlSurah = getResources().getXml(R.xml.eng_translation_daryabadi);
                bismillah = getResources().getString(R.string.bismillahTextEngDarayabadi);
                break;

            case 6: //Yusuf Ali ENGLISH
                xmlSurah = getResources().getXml(R.xml.eng_translation_yusufali);
                bismillah = getResources().getString(R.string.bismillahTextEngYusaf);
                break;

            case 7: // Junagarhi URDU
                xmlSurah = getResources().getXml(R.xml.urdu_translation_junagarhi);
                bismillah = getResources().getString(R.string.bismillahTextUrdu);
                break;

            case 8: // Cortes SPANISH
                xmlSurah = getResources().getXml(R.xml.spanish_cortes_trans);
                bismillah = getResources().getString(R.string.bismillahTextSpanishCortes);
                break;

            case 9: // FRENCH
                xmlSurah = getResources().getXml(R.xml.french_trans);
                bismillah = getResources().getString(R.string.bismillahTextFrench);
                break;

            case 10: // CHINESE
                xmlSurah = getResources().getXml(R.xml.chinese_trans);
                bismillah = getResources().getString(R.string.bismillahTextChinese);
                break;

            case 11: // Ghoomshei PERSIAN
                xmlSurah = getResources().getXml(R.xml.persian_ghoomshei_trans);
                bismillah = getResources().getString(R.string.bismillahTextPersianGhommshei);
                break;

            case 12: // ITALIAN
                xmlSurah=getResources().getXml(R.xml.italian_trans);
                bismillah = getResources().getString(R.string.bismillahTextItalian);
                break;

            case 13: // Keyzer DUTCH
                xmlSurah=getResources().getXml(R.xml.dutch_trans_keyzer);
                bismillah = getResources().getString(R.string.bismillahTextDutchKeyzer);
                break;

            case 14: // Indonesian (Bhasha)
                xmlSurah=getResources().getXml(R.xml.indonesian_bhasha_trans);
                bismillah = getResources().getString(R.string.bismillahTextIndonesianBahasha);
                break;

            case 15: // Hindi
                xmlSurah = getResources().getXml(R.xml.hindi_translation);
                bismillah = getResources().getString(R.string.bismillahTextHindi);
                break;

            case 16: // Malay
                xmlSurah=getResources().getXml(R.xml.malay_translation);
                bismillah = getResources().getString(R.string.bismillahTextMalay);
                break;

            case 17: // Bengali
                xmlSurah = getResources().getXml(R.xml.bengali_translation);
                bismillah = getResources().getString(R.string.bismillahTextBengali);
                break;

            default: // Junagarhi URDU
                xmlSurah = getResources().getXml(R.xml.urdu_translation_junagarhi);
                bismillah = getResources().getString(R.string.bismillahTextUrdu);
                break;
        }
    }

    @Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

		// A cancelled or failed download leaves audioReady as it was, so the next Play opens the
		// dialog again.
		if (resultCode == RESULT_OK) {
			if (DOWNLOAD_REQUEST_CODE == requestCode) {
				preparePlayer();
			}
	}
		
	
}

	@Override
	public void onCompletion(MediaPlayer mp) {

        // Rewinds to verse 0 with it highlighted; a repeat then goes through onPlayClick, so it
        // shares that method's one-second tap guard.
        resetPlayback(true);
        if(repeatOn) onPlayClick(btnPlay);
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is showing, for reading along with the
		// recitation.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_surah);
		currentActivity = this;
		//-- or Generic Class for Global Variables Used --
		ga = (GlobalClass)getApplicationContext();

		// Runs before setupViews because it may show an interstitial, and it relies only on ga and
		// isAdDisabled.
		initSharedData();
        pref = new PrefManager(this);
        setupToolbar();
		// The download database is created before startDownloadServiceIfNeeded queries it.
		initDatabase();

		startDownloadServiceIfNeeded();
        setupViews();
        startLoadTask();

		telephonyManager =
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// getSystemService can return null on devices without telephony, so the call-state
		// listener is registered only when a manager exists.
		if(telephonyManager != null)
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		trackScreenView();
		// completeReceiver listens for the "complete_broadcast" action; it stays registered until
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter("complete_broadcast");
		registerReceiver(completeReceiver, intentFilter);
	}
	private TelephonyManager telephonyManager;

	PhoneStateListener phoneListener = new PhoneCallListener(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A prepared player is paused without checking isPlaying(); release() then frees the
		// native player.
		if (mediaPlayer != null) {
			if (audioReady) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
			}
			mediaPlayer.release();
		}
		// Cleared only when it still points to this instance, so a newer instance created first is
		// not dropped.
		if (currentActivity == this) currentActivity = null;

		// Stops call-state callbacks so the listener no longer reaches this finished screen.
		if(telephonyManager != null)
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		unregisterReceiver(completeReceiver);
	}

	/**
	 * Shared by the Last Read, Play and Stop handlers, so a tap on one within 1000 ms of a tap on
	 * another is ignored.
	 */
	long mLastClickTime = 0;
	public void onLastRead(View v){
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		// lastRead comes from preferences in loadSettings; onPause saves to preferences but does
		// not update this field.
		if(lastRead ==-1){
			Toast.makeText(getBaseContext(), "No Last Read Saved",
					Toast.LENGTH_SHORT).show();
		}else{
			// Seeks at once when playing; otherwise highlights the verse and leaves the seek
			// pending for Play.
			seekToVerse(lastRead);
			listView.setSelection(lastRead);

		}
	
}
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pauses audio when leaving the screen and shows the play icon so the button matches the
		// player.
		if(resume){
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                mediaPlayerState =0;
                btnPlay.setImageResource(R.drawable.play_btn);
            }
		}
		// Stops the highlight polling so it does not run while the screen is hidden.
		handler.removeCallbacks(highlightUpdater);
		// A -1 highlight, set by resetPlayback(false), saves nothing and keeps the previous last
		// read.
		if(ga.highlightedVerse>=0) pref.saveLastRead(ga.highlightedVerse);

	}

	public void onPlayClick(View v){
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		togglePlayback();
	}

	/**
	 * Flips repeatOn, swaps the icon, shows a short toast, posts a follow-up task with that toast
	 * after 400 ms and saves the new state.
	 */
	public void onRepeatClick(View v){

			if (repeatOn) {
				repeatOn = false;
				btnRepeat.setImageResource(R.drawable.repeat_r);
				final Toast toast = Toast.makeText(SurahActivity.this, "Repeat OFF", Toast.LENGTH_SHORT);
				toast.show();
				new Handler().postDelayed(new RepeatOffToastTask(this, toast), 400);
					} else{
							repeatOn = true;
							btnRepeat.setImageResource(R.drawable.repeat_on);
							final Toast toast = Toast.makeText(SurahActivity.this, "Repeat ON", Toast.LENGTH_SHORT);
							toast.show();
							new Handler().postDelayed(new RepeatOnToastTask(this, toast), 400);
						}			
						pref.setRepeat(repeatOn);
	}


	@Override
	protected void onResume() {
		super.onResume();

		if(isAdDisabled()){
			adView.setVisibility(View.GONE);
		}else{
          loadAd();
		}

		// isPlaying() can throw IllegalStateException in some player states; the catch logs it and
		// lets onResume continue.
		try {
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				// Restarts highlight polling that onPause removed, in case the player is still
				// playing.
				handler.removeCallbacks(highlightUpdater);
				handler.postDelayed(highlightUpdater,0);	
			}
		}catch (Exception e){
			Log.e("Exception","Exception: "+ e.getMessage());
		}

		if(resume){
			// re-populate the listview
			startLoadTask();
		}

	}

	public void onStopClick(View v){
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		resetPlayback(true);
	}

	/**
	 * Flips the shared transliteration flag and refreshes the list so rows redraw with the new
	 * setting.
	 */
	public void onTransliteration(View v){
		if(ga.showTransliteration) {
			ga.showTransliteration =false;
			adapter.notifyDataSetChanged();
		}
		else {
			ga.showTransliteration=true;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads the stored settings into fields and into GlobalClass. A fontIndex of -1 means unset
	 * and becomes 2. A textSize other than small, medium or large leaves the font arrays empty, so
	 * the indexing below throws. The same happens for faceArabic values other than 1 to 3 that
	 * leave arabicTextSize unchanged.
	 */
	public void loadSettings(){
        int[] faceArabicSizes = {};
        int[] defaultArabicSizes = {};

        //get shared preferences
		String textSize = pref.getDevice();
		// Each get() result below is unboxed into an int or boolean field, so a missing key throws
		// NullPointerException.
		repeatOn=pref.isRepeatOn();
        HashMap<String, Boolean> switchSettings = pref.getSwitchSettings();
        HashMap<String, Integer> fontSettings= pref.getFontSettings();
        translationIndex = pref.getTranslationIndex();
        transliterationOn=switchSettings.get("transliteration");
        fontSizeIndex=fontSettings.get("fontIndex");
        arabicTextSize=fontSettings.get("fontArabic");
        englishTextSize=fontSettings.get("fontEnglish");
        reciterIndex=fontSettings.get("reciter");
        lastRead=fontSettings.get("lastRead");
        arabicFontFace=fontSettings.get("faceArabic");
		// Example: a stored fontIndex of -1 on a "medium" device reads mediumEnglishSizes[2] for
		// the translation size.
		if(fontSizeIndex ==-1) fontSizeIndex =2;


		// The device size class sets the Arabic top padding (small 40, medium 50, large 30), which
		// only face 2 applies.
		if(textSize.equals("small")){
			arabicPaddingTop=40;
			faceArabicSizes = ga.smallFaceArabicSizes;
			defaultArabicSizes = ga.smallDefaultArabicSizes;
			ga.translationTextSize = ga.smallEnglishSizes[fontSizeIndex];
		}else if(textSize.equals("medium")){
			arabicPaddingTop=50;
			faceArabicSizes = ga.mediumFaceArabicSizes;
			defaultArabicSizes = ga.mediumDefaultArabicSizes;
			ga.translationTextSize = ga.mediumEnglishSizes[fontSizeIndex];

		}else if(textSize.equals("large")){
			arabicPaddingTop=30;
			faceArabicSizes =  ga.largeFaceArabicSizes;
			defaultArabicSizes = ga.largeDefaultArabicSizes;
			ga.translationTextSize = ga.largeEnglishSizes[fontSizeIndex];
		}


		// Mode 1 takes its size from the default Arabic table; modes 2 and 3 take it from the face
		// table.
		if(arabicFontFace==1){// tradoalt
			ga.arabicPaddingTop = 0;
			ga.fontTrado = ga.fontTradoAlt;
			ga.arabicTextSize = defaultArabicSizes[fontSizeIndex];

		}else if(arabicFontFace==2){//diwan anjali

			ga.arabicPaddingTop = arabicPaddingTop;
			ga.fontTrado = ga.fontAnjali;
			ga.arabicTextSize = faceArabicSizes[fontSizeIndex];

		}else if(arabicFontFace==3){//noor ehra
			ga.arabicPaddingTop = 0;
			ga.fontTrado =  ga.fontNoorehira;
			ga.arabicTextSize = faceArabicSizes[fontSizeIndex];

		}

		// Chooses the verse start table that matches the reciter's audio; an index outside 0 to 4
		// leaves positions unchanged.
		if(reciterIndex==0){
			positions=ga.bundledOffsets;
		}else if(reciterIndex==1){
			positions=ga.misharyOffsets;
		}else if(reciterIndex==2){
		positions=ga.basitOffsets;
		}else if(reciterIndex==3){
			positions=ga.ghamdiOffsets;
		}else if(reciterIndex==4){
			positions=ga.shatriOffsets;
		}
		
		// Copied to GlobalClass so other code reading the shared object sees the current settings.
		ga.translationIndex=translationIndex;
		ga.showTransliteration=transliterationOn;

	}
	
	// prepares the player for the selected reciter
	public void preparePlayer(){

		// Frees the previous native player first; the highlight restarts at verse 0 with no seek
		// pending.
		if(mediaPlayer != null) mediaPlayer.release();
        currentVerse = 0;
        seekAgain =false;
		mediaPlayer = new MediaPlayer();

		int resID = 0;
		audioReady=false;
		// Reciter 0 plays a bundled raw resource looked up by name, so it needs no download.
		if (reciterIndex == 0) {
				resID = getResources().getIdentifier("surah_rehman_" + reciterIndex, "raw", getPackageName());
				audioReady=true;
		}else{
			
			// construct filename for different reciters
			if(reciterIndex==1){
				path="mishary_sura_rehman.mp3";
			}else if(reciterIndex==2){
				path="basit_sura_rehman.mp3";
			}else if(reciterIndex==3){
				path="ghamdi_sura_rehman.mp3";
			}else if(reciterIndex==4){
				path="shatri_sura_rehman.mp3";
			}

            // Check for existing files
            try {

                // Creates the audio directory on first use so later download and exists checks
                // have a folder to use.
                if (!SurahConstants.audioDir.exists())
                    SurahConstants.audioDir.mkdirs();

                File surahpath = new File(SurahConstants.audioDir.getAbsolutePath(),
                        path);
                String needsplaying = surahpath.getPath();
                Uri uri = Uri.parse(needsplaying);

                // A file is played only when it exists and DownloadUtils reports its download
                // complete, so a partial file leaves audioReady false.
                if(surahpath.exists()){

                    if(DownloadUtils.isDownloadComplete(this, path, reciterIndex)){
                        mediaPlayer = MediaPlayer.create(this, uri);
                        mediaPlayer.setOnCompletionListener(this);
                        audioReady=true;
                    }

                }

            } catch (Exception e) {
                Log.e("File", e.toString());
            }

		}
		// getIdentifier returns 0 when no resource matches, so the player is built from a resource
		// only when a positive id was found.
		if(resID>0){
			mediaPlayer= MediaPlayer.create(this,resID);
			mediaPlayer.setOnCompletionListener(this);

		}
	}



	// make sure the database exists
	public void initDatabase(){
		// Creates the download database if needed and closes it again; an IOException is printed
		// and startup continues.
		DownloadDbHelper myDbHelper = new DownloadDbHelper(this);

		try {
			myDbHelper.createDatabase();
			myDbHelper.closeDatabase();
		}catch (IOException ioe){
			ioe.printStackTrace();

		}
	}

	// Ad status checker
    public boolean isAdDisabled(){
        // Creates the AdStatusChecker once and keeps it on the shared GlobalClass; ga.adFree is
        // refreshed on every call.
        if(ga.adHelper == null) ga.adHelper = new AdStatusChecker(this);
        ga.adFree = ga.adHelper.isAdFree();
        return ga.adFree;
    }

	// Start the download service if there is any pending download jobs

	public void startDownloadServiceIfNeeded(){
		// check if you need to start service
		try{
			// Old files are checked before the pending query; any exception in this block is
			// swallowed so onCreate goes on.
			DownloadUtils.checkOldFiles(this);
			DownloadDbHelper db = new DownloadDbHelper(this);
			db.openDatabase();
			Cursor cr = db.getPendingDownloads();
			// The service starts only when at least one pending row exists and GlobalClass reports
			// it is not already running.
			if (cr.moveToFirst() && !ga.isServiceRunning()) {
				Intent i = new Intent(this, ServiceClass.class);
				startService(i);

			}
			cr.close();
			db.closeDatabase();
		}catch(Exception e){

		}


	}

    // Shows the ad on every other call unless ads are disabled
    public void initSharedData(){
        // Example: instructionsSeen false only sets it true; on the next call with ads on the
        // interstitial shows and the flag resets to false.
        if(!isAdDisabled() && (GlobalClass.instructionsSeen)) {
            AdController.getInstance(this).showInterstitial();
            GlobalClass.instructionsSeen = false;
        }else{
            GlobalClass.instructionsSeen = true;
        }
    }

    /**
     * Hands loading to LoadTask with a single "s" argument; called from onCreate and from onResume
     * after the screen has loaded.
     */
    public void startLoadTask(){
        LoadTask loadTask = new LoadTask(this);
        loadTask.execute(new String[]{"s"});
    }
	
}
