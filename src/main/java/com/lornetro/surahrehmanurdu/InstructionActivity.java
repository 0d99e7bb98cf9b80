/*
 * Shows either a benefits page or a thirteen-item instructions page, chosen by the FROM extra,
 * with a toolbar title and fonts taken from GlobalClass. onCreate must set app before
 * setupToolbar, which reads app.fontMedium, and call setupToolbar before loadContent, which writes
 * to titleView. loadContent also binds adView, which onResume then hides or loads. The benefits
 * page reads and flips the static GlobalClass.instructionsSeen flag to decide when an interstitial
 * appears.
 */
package com.lornetro.surahrehmanurdu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornetro.ads.AdController;
import com.lornetro.sharedpref.AdStatusChecker;
import com.lornetro.sharedpref.GlobalClass;

public class InstructionActivity extends android.support.v7.app.AppCompatActivity {

    private Toolbar toolbar;
    private ImageView backButton;
    private GlobalClass app;
    private TextView titleView;

    /**
     * Sized to the thirteen txt_instrct views bound in loadContent; the loop there walks the whole
     * array, so the size and the bindings must agree.
     */
    private TextView[] instructionViews = new TextView[13];
    private TextView[] benefitViews = new TextView[2];
    private AdRequest adRequest;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instructions);

        app = (GlobalClass) getApplicationContext();
        Intent extras = getIntent();
        // loadContent calls equals on this value, so the launching intent must supply FROM.
        final String from = extras.getStringExtra("FROM");

        setupToolbar();
        loadContent(from);
        setupAnalytics();
    }


    @Override
    protected void onResume() {
        // adView is bound in loadContent during onCreate, so it is already set here. The ad-free
        // check runs on every resume, so a change in ad status takes effect the next time the
        // screen returns.
        super.onResume();
        if (isAdFree()) {
            adView.setVisibility(View.GONE);
        } else {
            loadAd();
        }
    }

    /**
     * Sends one screen-view hit per onCreate through a new Tracker from GlobalClass.
     */
    private void setupAnalytics() {
        final com.google.android.gms.analytics.Tracker tracker = ((GlobalClass) getApplication()).getTracker();
        tracker.setScreenName("Instruction Activity");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                .build());
    }

    public void loadContent(String from) {
        adView = (AdView) findViewById(R.id.adView);
        // "BENEFIT" selects the two benefit views; any other value shows the instructions.
        if (from.equals("BENEFIT")) {
            updateBenefitFlag();
            titleView.setText(getResources().getString(R.string.txt_benefits));

            benefitViews[0] = (TextView) findViewById(R.id.txt_benefit_1);
            benefitViews[1] = (TextView) findViewById(R.id.txt_benefit_2);

            benefitViews[0].setTypeface(app.fontLight);
            benefitViews[1].setTypeface(app.fontLight);

            for (int i = 0; i < 2; i++) {
                benefitViews[i].setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setText(getResources().getString(R.string.txt_instrct));
            instructionViews[0] = (TextView) findViewById(R.id.txt_instrct_1);
            instructionViews[1] = (TextView) findViewById(R.id.txt_instrct_2);
            instructionViews[2] = (TextView) findViewById(R.id.txt_instrct_3);
            instructionViews[3] = (TextView) findViewById(R.id.txt_instrct_4);
            instructionViews[4] = (TextView) findViewById(R.id.txt_instrct_5);
            instructionViews[5] = (TextView) findViewById(R.id.txt_instrct_6);
            instructionViews[6] = (TextView) findViewById(R.id.txt_instrct_7);
            instructionViews[7] = (TextView) findViewById(R.id.txt_instrct_8);
            instructionViews[8] = (TextView) findViewById(R.id.txt_instrct_9);
            instructionViews[9] = (TextView) findViewById(R.id.txt_instrct_10);
            instructionViews[10] = (TextView) findViewById(R.id.txt_instrct_11);
            instructionViews[11] = (TextView) findViewById(R.id.txt_instrct_12);
            instructionViews[12] = (TextView) findViewById(R.id.txt_instrct_13);

            instructionViews[0].setTypeface(app.fontLight);
            instructionViews[1].setTypeface(app.fontLight);
            instructionViews[2].setTypeface(app.fontLight);
            instructionViews[3].setTypeface(app.fontLight);
            instructionViews[4].setTypeface(app.fontLight);
            instructionViews[5].setTypeface(app.fontLight);
            instructionViews[6].setTypeface(app.fontLight);
            instructionViews[7].setTypeface(app.fontLight);
            instructionViews[8].setTypeface(app.fontLight);
            instructionViews[9].setTypeface(app.fontLight);
            instructionViews[10].setTypeface(app.fontLight);
            instructionViews[11].setTypeface(app.fontLight);
            instructionViews[12].setTypeface(app.fontLight);

            for (int i = 0; i < instructionViews.length; i++) {
                instructionViews[i].setVisibility(View.VISIBLE);
            }

            // isAdFree also refreshes app.adFree. Whichever way the test goes, instructionsSeen is
            // true afterwards, so the next benefits visit shows an interstitial when ads are on.
            if (isAdFree() || !GlobalClass.instructionsSeen) {
                GlobalClass.instructionsSeen = true;
            }
        }
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

        titleView.setTypeface(app.fontMedium);
        // The back button is hidden, but its listener is still attached, so showing it later needs
        // no extra wiring.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new BackClickListener(this));

    }

    /**
     * Builds a new AdRequest on every call, and onResume calls this each time ads are not
     * disabled; the listener is attached after the load starts.
     */
    public void loadAd() {
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdEventListener(this));
    }

    /**
     * When ads are on, this alternates with the static flag: true shows an interstitial and clears
     * it, false sets it. Trace: true gives an ad and then false; the next visit gives no ad and
     * sets true; the one after shows an ad again. When ad-free it only sets the flag to true.
     */
    public void updateBenefitFlag() {
        if (!isAdFree() && GlobalClass.instructionsSeen) {
            AdController.getInstance(this).showInterstitial();
            GlobalClass.instructionsSeen = false;
        } else {
            GlobalClass.instructionsSeen = true;
        }
    }

    /**
     * Creates the shared AdStatusChecker on first use and stores it on the application. It then
     * copies its answer into app.adFree on every call, so other code reading adFree sees the
     * latest result.
     */
    public boolean isAdFree() {
        if (((GlobalClass) getApplication()).adHelper == null) {
            ((GlobalClass) getApplication()).adHelper = new AdStatusChecker(this);
        }
        ((GlobalClass) getApplication()).adFree = ((GlobalClass) getApplication()).adHelper.isAdFree();
        return ((GlobalClass) getApplication()).adFree;
    }
}
