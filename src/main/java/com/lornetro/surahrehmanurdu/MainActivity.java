/*
 * Runs the app's home screen. onCreate builds the toolbar and buttons and sends an analytics
 * screen view. onResume decides on each visit whether to hide the banner or load an ad, and
 * onButtonClick routes taps by view id to other screens, the share chooser or market links. All
 * taps and the back key share one lastClickTime, so an action within 1000 ms of the previous
 * accepted one is ignored. A static reference to the live instance lets RemoveAdsActivity close
 * this screen when the user chooses to exit.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.lornetro.sharedpref.AdStatusChecker;
import com.lornetro.sharedpref.GlobalClass;

public class MainActivity extends AppCompatActivity {
	/**
	 * Holds the most recently created instance so finishMainActivity can close it from another
	 * screen. onDestroy clears it only if it still points at the destroyed instance, so a newer
	 * instance is not lost.
	 */
	private static Activity activeActivity;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private ImageView toolbarAdsIcon;
	private GlobalClass globalApp;

	private Button appNameButton;
	private Button benefitsButton;
	private Button instructionButton;
	private Button downloadButton;


	AdView adView;
	private AdRequest adRequest;
	/**
	 * Set to true on every onResume and cleared when a share starts, so the share icon opens the
	 * chooser at most once per visit to this screen.
	 */
	private boolean shareEnabled;
	/**
	 * Time from SystemClock.elapsedRealtime of the last accepted tap or back press, shared by all
	 * actions; a tap at 5400 ms after one accepted at 5000 ms is dropped because 400 < 1000.
	 */
	long lastClickTime = 0;

	private final String Facebook_App_Id = "YOUR_FACEBOOK_APP_ID";

	public static void finishMainActivity(){
		if(activeActivity != null){
			activeActivity.finish();
		}
	}

	private void initTracker() {
		com.google.android.gms.analytics.Tracker mTracker = ((GlobalClass) getApplication()).getTracker();
		mTracker.setScreenName("Main Activity");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * onCreate calls this after globalApp is assigned, because the title typeface comes from it.
	 * The default action bar title is cleared so only the custom title view shows. The ads icon is
	 * made visible and wired only while ads are not removed.
	 */
	public void initToolbar() {
		//---initialize toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle((CharSequence) null);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarAdsIcon = (ImageView) toolbar.findViewById(R.id.toolbar_ads);

		toolbarTitle.setText(getResources().getString(R.string.app_name));
		toolbarTitle.setTypeface(globalApp.fontMedium);

		if (!isAdsRemoved()) {
			toolbarAdsIcon.setVisibility(View.VISIBLE);
			toolbarAdsIcon.setOnClickListener(new AdsIconClickListener(this));
		}
	}

	/**
	 * Builds a fresh request on each call; onResume calls it on every resume while ads are on, so
	 * the banner reloads each time the screen returns.
	 */
	public void loadAd() {
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdLoadListener(this));
	}


	/**
	 * Reapplies the localized labels after the application flags a language change; the app name
	 * button keeps its text.
	 */
	public void updateButtonTexts(){
		benefitsButton.setText(R.string.txt_benefits);
		instructionButton.setText(R.string.txt_instrct);
		downloadButton.setText(R.string.download_surah);
	}

	/**
	 * Must run before onResume, which uses adView.
	 */
	public void initButtons() {
		adView = (AdView) findViewById(R.id.adView);

		appNameButton = (Button) findViewById(R.id.appname_btn);
		benefitsButton = (Button) findViewById(R.id.benefits_btn);
		instructionButton = (Button) findViewById(R.id.instruction_btn);
		downloadButton = (Button) findViewById(R.id.download_btn);

		appNameButton.setTypeface(globalApp.fontLight);
		benefitsButton.setTypeface(globalApp.fontLight);
		instructionButton.setTypeface(globalApp.fontLight);
		downloadButton.setTypeface(globalApp.fontLight);

	}

	public void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String shareSub = getResources().getString(R.string.app_name);
		String shareBody = getResources().getString(R.string.share_msg);

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Back presses within 1000 ms of the last accepted action are ignored. While ads are on, back
	 * opens RemoveAdsActivity with the Exit extra instead of leaving, and that screen's cancel
	 * button then finishes this one; once ads are removed, back behaves normally.
	 */
	@Override
	public void onBackPressed() {
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

		} else {
			lastClickTime = SystemClock.elapsedRealtime();

			if (!isAdsRemoved()) {
				Intent intent = new Intent(MainActivity.this,
						RemoveAdsActivity.class);
				intent.putExtra("Exit", true);
				startActivity(intent);
			} else {
				super.onBackPressed();
			}
		}

	}

	/**
	 * Dispatches by the clicked view's id, and each case applies the same 1000 ms debounce before
	 * acting. Benefits and instructions open the same InstructionActivity and differ only by the
	 * FROM extra.
	 */
	public void onButtonClick(View view) {

		switch (view.getId()) {
		case R.id.share_icon:
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				if (shareEnabled) {
					shareEnabled = false;
					shareApp();
				}
			}
			break;
		case R.id.moreapps_icon:
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				openMoreApps();
			}
			break;
		case R.id.about_icon:
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(MainActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.appname_btn:
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(MainActivity.this,
						SurahActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.benefits_btn:
			
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(MainActivity.this,
						InstructionActivity.class);
				intent.putExtra("FROM", "BENEFIT");
				startActivity(intent);
			}			
			
			
			break;
		case R.id.instruction_btn:
			
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(MainActivity.this,
						InstructionActivity.class);
				intent.putExtra("FROM", "INSTRUCT");
				startActivity(intent);
			}
			
			break;
		case R.id.download_btn:
			
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				openAppOnMarket();
			}
			
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Recorded before the rest of setup so finishMainActivity can reach this instance.
		activeActivity = this;
		com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
		// Assigned before initToolbar and initButtons, which read fonts from it.
		globalApp = (GlobalClass) getApplicationContext();
		initToolbar();
		initButtons();
		initTracker();		

	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (activeActivity == this) activeActivity = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.facebook.appevents.AppEventsLogger.deactivateApp(this, Facebook_App_Id);

	}

	@Override
	protected void onResume() {
		super.onResume();
		shareEnabled = true;
		resumed = true;
		if (isAdsRemoved()) {
			adView.setVisibility(View.GONE);
		} else {
			loadAd();
		}

		if (((GlobalClass) getApplication()).languageChanged) {
			updateButtonTexts();
		}
		com.facebook.appevents.AppEventsLogger.activateApp(this, Facebook_App_Id);

	}

	boolean resumed;

	public void openMoreApps() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:Example+Publisher"));
		startActivity(intent);
	}

	public void openAppOnMarket() {
		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.example.urduyasin")));
	}

	/**
	 * Creates the shared AdStatusChecker on first use, then reads isAdFree on every call. It
	 * stores the result in the application's adFree field before returning it, so other code
	 * reading adFree sees the latest value.
	 */
	public boolean isAdsRemoved() {
		if (((GlobalClass) getApplication()).adHelper == null) {
			((GlobalClass) getApplication()).adHelper = new AdStatusChecker(
					this);
		}
		((GlobalClass) getApplication()).adFree = ((GlobalClass) getApplication()).adHelper
				.isAdFree();
		return ((GlobalClass) getApplication()).adFree;

	}

	

}
