/*
 * Checks the main screen, the instructions and benefits screen, the about screen, remove ads and
 * interstitials, each started from its intent through AppHost. click waits two seconds so the
 * screens' double-tap guard passes, then returns whatever the click started. Interstitials are
 * counted from the log. Purchases are driven by calling the remove ads screen's store listeners
 * directly.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornetro.billing.IabPurchase;
import com.lornetro.sharedpref.AdStatusChecker;
import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, main menu, benefits and instructions, about, remove ads and ads. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static, so it is reset here before each test instead of being left from an
        // earlier one.
        GlobalClass.instructionsSeen = false;
    }

    private Intent click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private int interstitialsShown() {
        // Counts on each shown interstitial logging once under the tag "Ads".
        return ShadowLog.getLogsForTag("Ads").size();
    }

    private Activity openInstructions(String from) throws Exception {
        return AppHost.launch(new Intent(app, InstructionActivity.class).putExtra("FROM", from));
    }

    @Test
    public void splashSavesDeviceAndHandsOverToMainScreen() throws Exception {
        Activity main = AppHost.startApp();
        assertTrue(main instanceof MainActivity);
        // The splash stores a device size class, which reads "small" under the test's default
        // configuration.
        assertEquals("small", new PrefManager(app).getDevice());
    }

    @Test
    public void mainButtonsStartTheirScreens() throws Exception {
        Activity main = AppHost.startApp();
        assertEquals(SurahActivity.class.getName(), click(main, R.id.appname_btn).getComponent().getClassName());
        assertEquals("BENEFIT", click(main, R.id.benefits_btn).getStringExtra("FROM"));
        assertEquals("INSTRUCT", click(main, R.id.instruction_btn).getStringExtra("FROM"));
        assertEquals("market://details?id=com.example.urduyasin", click(main, R.id.download_btn).getDataString());
        assertEquals("market://search?q=pub:Example+Publisher", click(main, R.id.moreapps_icon).getDataString());
        Intent share = click(main, R.id.share_icon);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing goes through a chooser that wraps the share intent, and that intent's text is
        // share_msg.
        assertEquals(app.getString(R.string.share_msg),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AboutActivity.class.getName(), click(main, R.id.about_icon).getComponent().getClassName());
        assertEquals(RemoveAdsActivity.class.getName(), click(main, R.id.toolbar_ads).getComponent().getClassName());
    }

    @Test
    public void secondTapWithinASecondIsIgnored() throws Exception {
        Activity main = AppHost.startApp();
        assertEquals(InstructionActivity.class.getName(), click(main, R.id.benefits_btn).getComponent().getClassName());
        main.findViewById(R.id.instruction_btn).performClick();
        // The second click comes with no time passing, so the guard ignores it and nothing starts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backWithAdsOffersRemoveAdsWhoseExitClosesTheApp() throws Exception {
        Activity main = AppHost.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With ads on, back offers remove ads in its exit form instead of closing the screen.
        main.onBackPressed();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertTrue(offer.getBooleanExtra("Exit", false));
        Activity removeAds = AppHost.launch(offer);
        assertEquals("Exit", ((TextView) removeAds.findViewById(R.id.btnCancel)).getText().toString());
        removeAds.findViewById(R.id.btnCancel).performClick();
        assertTrue(removeAds.isFinishing());
        // Exit there finishes the main screen as well.
        assertTrue(main.isFinishing());
    }

    @Test
    public void benefitsAndInstructionsShowTheirLines() throws Exception {
        Activity benefits = openInstructions("BENEFIT");
        assertEquals(app.getString(R.string.txt_benefits),
                ((TextView) benefits.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, benefits.findViewById(R.id.txt_benefit_2).getVisibility());
        // One screen serves both uses: FROM decides which lines show.
        assertEquals(View.GONE, benefits.findViewById(R.id.txt_instrct_1).getVisibility());
        Activity instructions = openInstructions("INSTRUCT");
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.txt_instrct_13).getVisibility());
        assertEquals(View.GONE, instructions.findViewById(R.id.txt_benefit_1).getVisibility());
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void benefitsShowAnInterstitialEverySecondVisit() throws Exception {
        openInstructions("BENEFIT");
        assertEquals(0, interstitialsShown());
        openInstructions("BENEFIT");
        // Visit 1 shows no interstitial, visit 2 shows one and visit 3 none, so the count stays at
        // 1.
        assertEquals(1, interstitialsShown());
        openInstructions("BENEFIT");
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity about = AppHost.launch(new Intent(app, AboutActivity.class));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void upgradeEndsUnpaidAndAdsStay() throws Exception {
        RemoveAdsActivity removeAds = AppHost.launch(new Intent(app, RemoveAdsActivity.class));
        removeAds.findViewById(R.id.btnUpgrade).performClick();
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        // An unpaid answer clears the pending flag and keeps the screen open with ads on.
        assertFalse(removeAds.purchasePending);
        assertFalse(removeAds.isFinishing());
        assertFalse(new AdStatusChecker(app).isAdFree());
    }

    @Test
    public void completedPurchaseMakesEveryScreenAdFree() throws Exception {
        RemoveAdsActivity removeAds = AppHost.launch(new Intent(app, RemoveAdsActivity.class));
        removeAds.findViewById(R.id.btnUpgrade).performClick();
        // The store's answer for a paid purchase, which the billing stand-in never gives.
        removeAds.inventoryListener.onIabPurchaseFinished(true, new IabPurchase("sku_unlock", ""));
        assertTrue(removeAds.isFinishing());
        // The ad-free state is stored, so screens opened afterwards read it.
        assertTrue(new AdStatusChecker(app).isAdFree());

        Activity main = AppHost.launch(new Intent(app, MainActivity.class));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_ads).getVisibility());
        main.onBackPressed();
        // With ads off, back no longer offers remove ads, so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        openInstructions("BENEFIT");
        Activity settings = AppHost.launch(new Intent(app, SettingActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
        openInstructions("BENEFIT");
        // With ads on, the second of these two benefits visits would show an interstitial; none is
        // shown.
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void ownedPurchaseFoundAtSetupRemovesAds() throws Exception {
        RemoveAdsActivity removeAds = AppHost.launch(new Intent(app, RemoveAdsActivity.class));
        // Setup with the store has already finished when launch returns.
        assertTrue(removeAds.setupDone);
        // The store's inventory with the purchase made before, which the stand-in never owns.
        removeAds.purchaseListener.onQueryInventoryFinished(true,
                Collections.singletonList(new IabPurchase("sku_unlock", "")));
        // The owned item found at setup marks the user subscribed and stores the ad-free state.
        assertTrue(removeAds.subscribed);
        assertTrue(new AdStatusChecker(app).isAdFree());
    }
}
