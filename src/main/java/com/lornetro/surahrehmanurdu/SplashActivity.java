package com.lornetro.surahrehmanurdu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.PrefManager;

/**
 * Launch screen that starts data loading and records the device size used later by the settings
 * screen.
 */
public class SplashActivity extends android.support.v7.app.AppCompatActivity {

	// Declare VARIABLES
	boolean isActive;

	private void trackScreen() {
		GlobalClass application = (GlobalClass) getApplication();
		com.google.android.gms.analytics.Tracker t = application.getTracker();
		t.setScreenName("Splash Activity");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	// Save Device Name into Preferences
	public void saveDeviceName() {
		// The string comes from resources, so the size class depends on which resource folder the
		// device uses; SettingActivity expects small, medium or large.
		String deviceName = getResources().getString(R.string.device);
		new PrefManager(this).saveDevice(deviceName);
	}

	@Override
	public void onBackPressed() {
		// Do nothing on back pressed
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Loading runs in DataLoader; saveDeviceName runs after start and does not wait for the
		// loader.
		DataLoader dataLoader = new DataLoader(this);

		dataLoader.start();

		saveDeviceName();

		// Track Screen
		trackScreen();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_splash, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

        @Override
	public boolean onOptionsItemSelected(MenuItem item) {

                if (item.getItemId() == R.id.action_settings) {
                        return true;
                }
                return super.onOptionsItemSelected(item);
        }

	@Override
	protected void onPause() {
		super.onPause();
		// isActive is only cleared here; nothing sets it to true.
		isActive = false;
	}
}
