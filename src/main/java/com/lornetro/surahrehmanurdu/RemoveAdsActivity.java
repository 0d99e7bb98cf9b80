/*
 * Shows the remove-ads offer and drives a single in-app purchase through IabHelper. onCreate
 * decrypts the billing public key, creates the helper and starts its setup with a listener. The
 * setupDone, subscribed and purchasePending flags decide whether the upgrade button may launch the
 * purchase flow. Billing results come back through onActivityResult, which forwards them to the
 * helper while it exists, and the helper is disposed in onDestroy. When the screen is opened with
 * the Exit extra, cancelling also finishes MainActivity.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lornetro.billing.IabHelper;
import com.lornetro.billing.IabInventoryListener;
import com.lornetro.billing.IabPurchase;
import com.lornetro.billing.IabPurchaseListener;
import com.lornetro.sharedpref.AdStatusChecker;
import com.lornetro.sharedpref.GlobalClass;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RemoveAdsActivity extends Activity {

	// Debug tag, for logging
	static final String TAG = "Surah Rehman Urdu";

	// Bundle initialized from Exit button
	private Bundle extras;

	// User is already subscribed
	boolean subscribed = false;
	// Setup is done
	boolean setupDone = false;
	// Purchase pending
	boolean purchasePending = false;

	// Shared Preference store
	AdStatusChecker preferenceStore;

	// Buttons
	TextView upgradeButton;
	TextView cancelButton;
	TextView titleTextView;

	// Our current context
	Context context;

	// InApp object
	IabHelper iabHelper;

	IabPurchaseListener purchaseListener;

	// Listener handed to the purchase flow
	IabInventoryListener inventoryListener;

	private void initTracker() {
		com.google.android.gms.analytics.Tracker mTracker = ((GlobalClass) getApplication())
				.getTracker();
		mTracker.setScreenName("Remove Ads Activity");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	// Mark ads removed
	public void markAdsRemoved() {
		// Sets both the application's cached flag and the persisted value, so
		// MainActivity.isAdsRemoved, which re-reads the persisted value, agrees after this screen
		// closes. The helper is created here if no screen made one yet. The screen then closes
		// with RESULT_OK.
		if (((GlobalClass) getApplication()).adHelper == null) {
			((GlobalClass) getApplication()).adHelper = new AdStatusChecker(this);			
		}
		((GlobalClass) getApplication()).adFree = true;
		((GlobalClass) getApplication()).adHelper.setAdFree(true);

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	void logError(String msg) {
		Log.e(TAG, "****Error: " + msg);
	}

	boolean handlePurchase(IabPurchase purchase) {
		purchase.getDeveloperPayload();
		return true;
	}

	/**
	 * The listeners are built here with this activity, before onCreate runs, so they already exist
	 * when setup starts or a purchase is launched. context is the activity itself.
	 */
	public RemoveAdsActivity() {
		subscribed = false;
		setupDone = false;
		purchasePending = false;
		context = this;
		purchaseListener = new PurchaseCompleteListener(this);
		inventoryListener = new InventoryCompleteListener(this);
	}
	
	/**
	 * Returns the billing public key by decrypting the embedded byte array with AES in CBC mode
	 * with PKCS5 padding, using the ASCII bytes of the key literal and a fixed IV, and decodes the
	 * result as US-ASCII. If those bytes are not exactly 16 long, or decryption throws a
	 * GeneralSecurityException, the empty string is returned.
	 */
	public String getInAppKey() {

		String inAppKey = "";
		try {

			this.getString(R.string.inapp_purchase_key);

			byte[] encrypted = new byte[] { 29, -39, -49, 44, 58, 28, -121,
					-70, 94, 70, -3, 34, -50, -14, 29, -95, -15, 125, 90, -58,
					16, -18, -17, -118, 16, 83, 99, 7, -21, 59, 57, -101, -39,
					61, 46, -120, -14, -36, -36, 106, -42, -20, 54, -52, 25, 6,
					30, -82, 68, -70, 51, 47, -18, -71, -32, 85, 31, 124, 10,
					-78, 80, -107, 104, 35, 44, -72, -80, -6, -126, 69, -91,
					-117, -118, -81, -43, -98, 65, -82, -63, 9, -108, 11, -110,
					-107, -81, -108, -113, 16, -83, -31, -53, 3, 31, 77, -7, -5,
					-112, -71, -74, -115, -50, 8, 33, -124, 82, -47, -76, -124,
					-72, -4, 7, 6, 100, -80, -104, -117, 114, -35, 12, -9, -31,
					-69, 12, -74, -99, -2, -32, 73, -108, -14, 99, -113, -18,
					123, -61, 55, -67, 2, -5, -115, -8, 35, -42, 83, -38, -61,
					-2, 69, -18, 86, 65, -128, -102, -93, -86, -81, -56, -11,
					88, 115, -42, 27, 89, -106, -73, 79, 65, -87, 84, 10, 30,
					104, -90, -117, 15, 35, 117, 88, 21, 2, 20, 99, 48, -29, -4,
					-70, 40, 20, -2, -115, 27, 56, 41, -86, -99, -105, -61, 112,
					24, 114, -80, -49, -80, 21, 68, 94, 20, -5, 71, 5, -109,
					-60, -69, 98, -35, -35, -29, 38, 109, -30, -127, 25, 114,
					-56, -61, 0, 77, 87, -45, -53, 124, 90, 5, -63, -60, 99,
					-74, -21, 99, 20, 52, 6, -99, -52, 107, 37, -32, 26, 22, 55,
					43, -118, -113, 65, 127, 97, 71, 74, -61, 6, -87, 93, 73,
					-37, 41, 42, 10, 118, 89, -29, -22, -19, -86, 30, 100, 117,
					-128, 95, 48, 71, -119, -72, -49, -83, 22, 116, -54, 122,
					-58, -103, 12, -125, -7, -84, 70, 97, 51, -59, 76, -90, 19,
					67, -96, 73, -14, 124, 51, -39, -44, -117, 32, -108, 57,
					-84, 116, -49, -89, -39, -7, 27, 102, 47, -74, 8, 84, 112,
					-89, -60, -1, 90, -41, 52, -118, 28, -76, -88, -26, -86, 49,
					-24, -9, 16, -119, 69, 6, -114, -53, -128, 125, 81, -111,
					-78, -120, -93, -33, 94, 27, 59, -1, 80, 125, -45, 54, 114,
					28, -91, 124, 108, 72, -110, -34, -88, 65, 20, 103, 86, -66,
					11, -36, 34, -1, 101, 63, 56, 67, -108, -73, 16, 113, 103,
					-112, -104, -51, -11, -1, 18, -10, 108, 85, 124 };
			byte[] keyBytes = "AES_KEY_16_BYTES"
					.getBytes(Charset.forName("US-ASCII"));

			if (keyBytes.length == 16) {

				SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
						new byte[16]));
				byte[] plain = cipher.doFinal(encrypted);

				inAppKey = new String(plain, Charset.forName("US-ASCII"));

			}

		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}

		return inAppKey;
	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(getBaseContext(), message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Returns early once onDestroy has set the helper to null. Otherwise the helper gets the first
	 * chance to consume the result, such as one for request code 10001 from openUpgrade, and only
	 * results it does not claim reach the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (iabHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}

	}

	// On back pressed
	@Override
	public void onBackPressed() {
		// While a purchase is pending, back does nothing and this screen stays open.
		if (!purchasePending) {
			super.onBackPressed();
		}
	}

	// Called when this activity is created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.upgrade_dialog);

		// Retrieve any extra parameters passed in the intent
		extras = getIntent().getExtras();

		// Get the buttons
		upgradeButton = (TextView) findViewById(R.id.btnUpgrade);
		cancelButton = (TextView) findViewById(R.id.btnCancel);
		titleTextView = (TextView)findViewById(R.id.Title_TextView);

		if (extras != null) {

			// MainActivity.onBackPressed sets this extra. It relabels the cancel button, because
			// cancelling will then also close the main screen and leave the app.
			boolean closeApp = extras.getBoolean("Exit", false);
			if (closeApp) {

				cancelButton.setText("Exit");
			}

		}

		// The upgrade button starts unclickable. openUpgrade also checks setupDone, so a tap
		// before setup has finished only logs an error.
		upgradeButton.setClickable(false);

		preferenceStore = new AdStatusChecker(this);
		// Initialize the IAB helper
		String base64EncodedPublicKey = getInAppKey();
		// The helper is built with whatever getInAppKey returned, including the empty string when
		// decryption did not happen.
		iabHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start the helper
		iabHelper.startSetup(new SetupFinishedListener(this));

		initTracker();

	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Destroy the helper
		Log.d(TAG, "Destroying helper.");
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}

	}

	// Cancel button clicked
	public void openCancel(View view) {

		// This screen finishes first. MainActivity.finishMainActivity then closes the home screen
		// only when this screen was opened with the Exit extra.
		finish();

		if (extras != null) {
			boolean closeApp = extras.getBoolean("Exit", false);
			if (closeApp) {
				MainActivity.finishMainActivity();
			}
		}

	}

	// Upgrade button clicked
	// Initiate the purchase process
	public void openUpgrade(View view) {
		// Taps are ignored while a purchase is pending. The flag is set before the flow launches,
		// so a second tap cannot start another flow. The flow uses product id sku_unlock, request
		// code 10001 and an empty developer payload.
		if (!purchasePending) {
			if (subscribed) {
				// Already subscribed
				logError("No need! You're subscribed");
			} else if (setupDone) {
				purchasePending = true;
				iabHelper.launchPurchaseFlow(this, "sku_unlock",
						10001, inventoryListener, "");

			} else {
				// Not setup yet
				logError("In-app builling not setup");
			}
		}
	}
}
