/*
 * Lets the user set reading preferences: Arabic font face, font size, transliteration,
 * translation, app language and reciter. Each change is previewed on sample Arabic and English
 * text, and most are saved through PrefManager. onCreate must run setupToolbar, bindViews and
 * loadSettings in that order, after globalState is set, because each step uses fonts or views
 * prepared by the one before. loadSettings chooses size tables by the stored device string and
 * then by font face. The slider and the style buttons then index those tables with the shared
 * fontSizeIndex, and onResume either hides the banner or loads it according to isAdFree.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.lornetro.ads.AdController;
import com.lornetro.sharedpref.AdStatusChecker;
import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.PrefManager;

import java.util.HashMap;

/**
 * The activity is its own seek bar listener, so moving the font slider goes straight to
 * onProgressChanged.
 */
public class SettingActivity extends android.support.v7.app.AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

	// layout
	private TextView toolbarTitle;
	PrefManager settingsPrefs;
	private ImageView toolbarBack;
	private Toolbar toolbar;
	private ImageView toolbarReset;
	private SeekBar fontSeekBar;
	private TextView arabicText;
	private TextView englishText;
	private TextView reciterLabel;
	private TextView appLanguageLabel;
	private TextView translationLabel;
	private TextView transliterationLabel;
	private TextView themeLabel;
	private TextView fontSizeLabel;
	private TextView fontStyleLabel;
	private ImageView reciterImage1;
	private ImageView reciterImage2;
	private ImageView transliterationImage;
	private LinearLayout textLayout;
	/**
	 * Index into the size tables, shared by the slider and the style buttons; loadSettings turns a
	 * stored -1 into 2.
	 */
	private int fontSizeIndex = -1;
	private int smallArabicSize;
	private int smallEnglishSize;
	private int mediumArabicSize;
	private int mediumEnglishSize;
	private int largeArabicSize;
	private int largeEnglishSize;
	TextView translationValue;
	TextView languageValue;
	TextView reciterValue;
	AdView adView;
	private AdRequest adRequest;

	// controller
	private GlobalClass globalState;

	int arabicTextSize;
	int englishTextSize;
	int reciterIndex = 1;
	/**
	 * Top padding used only for font face 2; loadSettings sets it to 40, 50 or 30 by device size
	 * and leaves 15 when the device string matches none of them.
	 */
	int arabicPaddingTop = 15;
	int arabicFontFace = 1;
	boolean transliterationOn = true;
	boolean isLoaded = false;
	int translationIndex = 1;
	int languageIndex = 0;

	/**
	 * All four tables stay empty until loadSettings assigns them, and they stay empty if the
	 * device string is not small, medium or large; assignment shares the GlobalClass arrays rather
	 * than copying them.
	 */
	int[] faceArabicSizes = new int[0];
	int[] defaultArabicSizes = new int[0];
	/**
	 * Points at defaultArabicSizes for face 1 and at faceArabicSizes for faces 2 and 3.
	 */
	public int[] activeArabicSizes = new int[0];
	public int[] englishSizes = new int[0];

	String[] translationNames;
	String[] languageNames;
	String[] reciterNames;

	/**
	 * Static so finishActivity can close the open instance from elsewhere; it is set in onCreate
	 * and cleared when that instance is destroyed.
	 */
	private static Activity currentActivity = null;
	/**
	 * One timestamp shared by the dialog and reciter buttons, so any two of those taps less than
	 * 1000 ms apart drop the second one.
	 */
	long lastClickTime = 0;

	/**
	 * Does nothing when no SettingActivity instance is currently registered.
	 */
	public static void finishActivity() {
		if (currentActivity != null) {
			currentActivity.finish();
		}
	}

	// Show Translation Dialog
	private void showTranslationDialog() {
		// The dialog preselects the current translationIndex, and its listener receives this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);

		builder.setTitle(getResources().getString(R.string.select_translation))
				.setSingleChoiceItems(translationNames, translationIndex, new TranslationDialogListener(this));
		builder.create();

		builder.show();
	}
	
	

	// Show Language Dialog
	private void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);

		builder.setTitle(getResources().getString(R.string.select_language))
				.setSingleChoiceItems(languageNames, languageIndex, new LanguageDialogListener(this));
		builder.create();

		builder.show();
	}

	// Show Recitation Dialog
	private void showReciterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);

		builder.setTitle(R.string.select_recieter)
				.setSingleChoiceItems(reciterNames, reciterIndex, new ReciterDialogListener(this));
		builder.create();

		builder.show();
	}

	/**
	 * Sends one screen-view hit named "Setting Activity" through the application's tracker.
	 */
	private void trackScreen() {
		GlobalClass application = (GlobalClass) getApplication();
		com.google.android.gms.analytics.Tracker t = application.getTracker();
		t.setScreenName("Setting Activity");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Shows an interstitial through AdController only when isAdFree returns false; the reload flag
	 * leads to the same call either way.
	 */
	public void showInterstitialAd(boolean reload) {
		if (reload) {
			if (!isAdFree())
				AdController.getInstance(this).showInterstitial();
		} else {
			if (!isAdFree()) {
				AdController.getInstance(this).showInterstitial();
			}
		}
	}

	// Setup Toolbar
	public void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
		toolbarReset = (ImageView) findViewById(R.id.toolbar_reset);

		// The title is cleared so that only the custom toolbar_title view shows text; globalState
		// must already be set because fontMedium is read here.
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle((CharSequence) null);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setTypeface(globalState.fontMedium);
		toolbarTitle.setText(R.string.txt_settings);
		toolbarBack.setVisibility(View.VISIBLE);
		toolbarReset.setVisibility(View.VISIBLE);

		toolbarBack.setOnClickListener(new BackButtonListener(this));
		toolbarReset.setOnClickListener(new ResetButtonListener(this));
	}

	// Load Banner Ad
	public void loadAd() {
		// A fresh request is built on every call, and onResume calls this on each resume, so the
		// banner reloads whenever the screen returns.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdStatusListener(this));
	}

	/**
	 * Must run after setupToolbar and before loadSettings, because loadSettings writes into the
	 * views found here and the fonts come from globalState.
	 */
	public void bindViews() {
		adView = (AdView) findViewById(R.id.adView);
		// Slider Seek Bar
		fontSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		fontSeekBar.setOnSeekBarChangeListener(this);

		// Labels
		reciterLabel = (TextView) findViewById(R.id.tv_reciter_label);
		appLanguageLabel = (TextView) findViewById(R.id.tv_app_language_label);
		translationLabel = (TextView) findViewById(R.id.tv_translation_label);
		transliterationLabel = (TextView) findViewById(R.id.txt_transliteration);
		themeLabel = (TextView) findViewById(R.id.txt_theme);
		fontSizeLabel = (TextView) findViewById(R.id.txt_font_size);
		fontStyleLabel = (TextView) findViewById(R.id.tv_font_style);

		// Set Fonts
		reciterLabel.setTypeface(globalState.fontLight);
		appLanguageLabel.setTypeface(globalState.fontLight);
		transliterationLabel.setTypeface(globalState.fontLight);
		themeLabel.setTypeface(globalState.fontLight);
		fontSizeLabel.setTypeface(globalState.fontLight);
		fontStyleLabel.setTypeface(globalState.fontLight);
		translationLabel.setTypeface(globalState.fontLight);

		// Text Views
		arabicText = (TextView) findViewById(R.id.txt_arabic);
		englishText = (TextView) findViewById(R.id.txt_trans);
		textLayout = (LinearLayout) findViewById(R.id.txt_layout);

		// Reciter
		reciterImage1 = (ImageView) findViewById(R.id.img_reciter_1);
		reciterImage2 = (ImageView) findViewById(R.id.img_reciter_2);
		reciterValue = (TextView) findViewById(R.id.tv_reciter);

		// Translation
		translationValue = (TextView) findViewById(R.id.tv_translation);
		languageValue = (TextView) findViewById(R.id.tv_app_language);
		transliterationImage = (ImageView) findViewById(R.id.img_transliteration);

		// Set Fonts
		englishText.setTypeface(globalState.fontLight);
	}

	// Load Settings
	public void loadSettings() {
		
		// The translation, language and reciter indexes stored in preferences are used directly as
		// positions in these arrays when the current values are displayed.
		translationNames = 	getResources().getStringArray(R.array.arr_translations);
		languageNames = 	getResources().getStringArray(R.array.arr_app_languages);
		reciterNames = 		getResources().getStringArray(R.array.arr_reciter);
		
		// The device string is the one SplashActivity saves from the R.string.device resource.
		String size = settingsPrefs.getDevice();
		HashMap<String, Boolean> prefsMap = settingsPrefs.getSwitchSettings();
		HashMap<String, Integer> prefsSize = settingsPrefs.getFontSettings();
		
		translationIndex = 	settingsPrefs.getTranslationIndex();
		languageIndex = 	settingsPrefs.getLanguageIndex();
		// Unboxing these map values requires every key to be present; a missing key gives a
		// NullPointerException.
		transliterationOn = prefsMap.get("transliteration");
		fontSizeIndex = 	prefsSize.get("fontIndex");
		arabicTextSize = 	prefsSize.get("fontArabic");
		englishTextSize = 	prefsSize.get("fontEnglish");
		reciterIndex = 		prefsSize.get("reciter");
		arabicFontFace = 	prefsSize.get("faceArabic");

		// -1 means no size has been chosen yet, so the third size step is used.
		if (fontSizeIndex == -1) {
			fontSizeIndex = 2;
		}

		// For example, "medium" sets the face-2 padding to 50 and selects the three medium tables.
		if (size.equals("small")) {
			arabicPaddingTop = 40;
			faceArabicSizes = 	((GlobalClass) getApplication()).smallFaceArabicSizes;
			defaultArabicSizes = ((GlobalClass) getApplication()).smallDefaultArabicSizes;
			englishSizes = 		((GlobalClass) getApplication()).smallEnglishSizes;
		} else if (size.equals("medium")) {
			arabicPaddingTop = 50;
			faceArabicSizes = 	((GlobalClass) getApplication()).mediumFaceArabicSizes;
			defaultArabicSizes = ((GlobalClass) getApplication()).mediumDefaultArabicSizes;
			englishSizes = 		((GlobalClass) getApplication()).mediumEnglishSizes;
		} else if (size.equals("large")) {
			arabicPaddingTop = 30;
			faceArabicSizes = 	((GlobalClass) getApplication()).largeFaceArabicSizes;
			defaultArabicSizes = ((GlobalClass) getApplication()).largeDefaultArabicSizes;
			englishSizes = 		((GlobalClass) getApplication()).largeEnglishSizes;
		}

		// Faces 2 and 3 share faceArabicSizes, but only face 2 gets the top padding; any other
		// face value leaves activeArabicSizes unchanged.
		if (arabicFontFace == 1) {
			activeArabicSizes = defaultArabicSizes;
			arabicText.setPadding(0, 0, 0, 0);
			arabicText.setTypeface(((GlobalClass) getApplication()).fontTradoAlt);
		} else if (arabicFontFace == 2) {
			activeArabicSizes = faceArabicSizes;
			arabicText.setPadding(0, arabicPaddingTop, 0, 0);
			arabicText.setTypeface(((GlobalClass) getApplication()).fontAnjali);
		} else if (arabicFontFace == 3) {
			activeArabicSizes = faceArabicSizes;
			arabicText.setPadding(0, 0, 0, 0);
			arabicText.setTypeface(((GlobalClass) getApplication()).fontNoorehira);
		}
		// For example, with fontSizeIndex 2 both sizes come from the third entry of their tables,
		// so the slider range must fit within the table length.
		arabicTextSize = activeArabicSizes[fontSizeIndex];
		englishTextSize = englishSizes[fontSizeIndex];

		// Arabic + English Font Size
		arabicText.setTextSize(arabicTextSize);
		englishText.setTextSize(englishTextSize);
		// When this value differs from the current progress, onProgressChanged fires and saves the
		// font settings again.
		fontSeekBar.setProgress(fontSizeIndex);
		// Transliteration
		if (transliterationOn) 	transliterationImage.setImageResource(R.drawable.img_on);
		else 					transliterationImage.setImageResource(R.drawable.img_off);
	
		// Translation
		translationValue.setText(translationNames[translationIndex]);
		languageValue.setText(languageNames[languageIndex]);
		reciterValue.setText(reciterNames[reciterIndex]);
		

	}
	
	
	
	// Button Click Listener
	public void onButtonClick(View v) {
		// The view's tag must be a numeric string, because it picks the switch case; any other
		// text makes parseInt throw.
		Integer clickedButton = Integer.parseInt(v.getTag().toString());
		if (clickedButton != null) {
			switch (clickedButton) {
			case 1: // Small
				// Cases 1 to 3 save fontSizeIndex unchanged, so the slider position and the stored
				// index do not move.
				arabicTextSize = smallArabicSize;
				englishTextSize = smallEnglishSize;
				arabicText.setTextSize(arabicTextSize);
				englishText.setTextSize(englishTextSize);
				settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);
				break;
			case 2: // Medium
				arabicTextSize = mediumArabicSize;
				englishTextSize = mediumEnglishSize;
				arabicText.setTextSize(arabicTextSize);
				englishText.setTextSize(englishTextSize);
				settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);
				break;
			case 3: // Large
				arabicTextSize = largeArabicSize;
				englishTextSize = largeEnglishSize;
				arabicText.setTextSize(arabicTextSize);
				englishText.setTextSize(englishTextSize);
				settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);
				break;
			case 10: // Translation - Show Dialogue
				// A tap arriving less than 1000 ms after the last accepted one is ignored, which
				// prevents stacked dialogs.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				showTranslationDialog();
				break;
			case 11: // Transliteration ON/OFF

				// The flag, the icon and the saved value are flipped together so they stay in
				// step.
				if (transliterationOn) {
					transliterationOn = false;
					transliterationImage.setImageResource(R.drawable.img_off);
					settingsPrefs.saveTransliteration(false);
				} else {
					transliterationOn = true;
					transliterationImage.setImageResource(R.drawable.img_on);
					settingsPrefs.saveTransliteration(true);
				}
				break;
			case 12: // Reciter - Show Dialogue
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				showReciterDialog();
				break;
			case 13: // Reciter 2
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				// This changes only the in-memory index and the two radio icons; nothing is
				// written to preferences here.
				reciterIndex = 2;
				reciterImage1.setImageResource(R.drawable.radio_uncheck);
				reciterImage2.setImageResource(R.drawable.radio_check);
				break;
			case 15: // Arabic Style 1
				// The style cases recompute the Arabic size from the new table at the current
				// index, keep the English size, and save all four values.
				arabicFontFace = 1;
				activeArabicSizes = defaultArabicSizes;
				arabicTextSize = activeArabicSizes[fontSizeIndex];
				arabicText.setTextSize(arabicTextSize);
				arabicText.setPadding(0, 0, 0, 0);
				arabicText.setTypeface(((GlobalClass) getApplication()).fontTradoAlt);

				settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);

				break;
			case 16: // Arabic Style 2
				arabicFontFace = 2;
				activeArabicSizes = faceArabicSizes;
				arabicTextSize = activeArabicSizes[fontSizeIndex];
				arabicText.setTextSize(arabicTextSize);
				arabicText.setPadding(0, arabicPaddingTop, 0, 0);
				arabicText.setTypeface(((GlobalClass) getApplication()).fontAnjali);
				settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);
				break;
			case 17: // Arabic Style 3
				arabicFontFace = 3;
				activeArabicSizes = faceArabicSizes;
				arabicTextSize = activeArabicSizes[fontSizeIndex];
				arabicText.setTextSize(arabicTextSize);
				arabicText.setPadding(0, 0, 0, 0);
				arabicText.setTypeface(((GlobalClass) getApplication()).fontNoorehira);
				settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);
				break;
			case 18: // Change Language
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				showLanguageDialog();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// Must be assigned before setupToolbar and bindViews read fonts from it.
		globalState = (GlobalClass) getApplicationContext();
		settingsPrefs = new PrefManager(this);
		// Registered so that the static finishActivity can close this instance.
		currentActivity = this;

		setupToolbar();		// Setting Toolbar
		bindViews();		// Bind Views
		loadSettings();		// Load Settings

		trackScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points to this instance, so destroying an older
		// instance does not unregister a newer one.
		if (currentActivity == this) currentActivity = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for programmatic setProgress as well as user drags (fromUser is not checked), and
		// each step is saved immediately.
		fontSizeIndex = progress;
		arabicTextSize = activeArabicSizes[fontSizeIndex];
		englishTextSize = englishSizes[fontSizeIndex];
		arabicText.setTextSize(arabicTextSize);
		englishText.setTextSize(englishTextSize);
		settingsPrefs.saveFontSettings(fontSizeIndex, arabicTextSize, englishTextSize, arabicFontFace);
	}

	// Seek Bar Event
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// Load AD
	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a change in ad-free status takes effect when the user
		// returns.
		if (isAdFree())
			adView.setVisibility(View.GONE);
		else
			loadAd();
	}

	// Check if AD is Free Version
	public boolean isAdFree() {
		
		// The AdStatusChecker is created once on the application and reused; the cached adFree
		// flag is refreshed on every call.
		if (((GlobalClass)getApplication()).adHelper == null)
		{
			((GlobalClass)getApplication()).adHelper = new AdStatusChecker(this);
		}
		((GlobalClass)getApplication()).adFree = ((GlobalClass)getApplication()).adHelper.isAdFree();
		return ((GlobalClass)getApplication()).adFree;
	}

}
