/*
 * Splash screen that either goes straight to the main activity or hosts first the spinner fragment
 * and then the offer fragment in splashFrame, acting as the listener for both. Every route to the
 * main activity goes through loadMainActivity, which also finishes the splash.
 */
package com.evlerio.android.drypractice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.evlerio.android.drypractice.Domain.Offer;

public class SplashActivity extends FragmentActivity
        implements SpinnerFragment.OnFragmentInteractionListener, OfferFragment.OnFragmentInteractionListener {

    int SLEEP_TIME = 5;
    String TAG = "DPD";
    DryPracticeApp _app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        // Throws ClassCastException unless the application object is a DryPracticeApp.
        _app = (DryPracticeApp) getApplicationContext();
        // Both suppression and a confirmed pro status are needed; either one alone still shows the
        // spinner.
        if (_app.appSettings.getSuppressOffer() && _app.appSettings.getConfirmedPro()) {
                Log.d(TAG, "Suppression setting found, loading main activity.");
            FlurryAgent.logEvent("Splash is honoring offer suppression.");
            loadMainActivity();
        } else if (savedInstanceState == null) {
            // A recreated activity gets its spinner or offer back from the saved state.
            Log.d(TAG, "No suppression setting; loading spinner.");
            SpinnerFragment spinnerFragment = new SpinnerFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Using replace rather than add keeps a single fragment in the frame.
            fragmentTransaction.replace(R.id.splashFrame, spinnerFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Called from the SpinnerFragment when it has determined that no offer should be shown.
     */
    @Override
    public void skipOffer() {
        Log.d(TAG, "Skipping offer...loading main activity.");
        loadMainActivity();
    }

    /**
     * Called from the SpinnerFragment when it has found a valid offer to display.
     */
    @Override
    public void showOffer(Offer offer) {
        Log.d(TAG, "Switching to offer fragment.");
        //Load the offer fragment.
        OfferFragment offerFragment = OfferFragment.newInstance(offer);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replacing the spinner removes it, which detaches it and clears its listener.
        fragmentTransaction.replace(R.id.splashFrame, offerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Finishing the splash keeps Back from returning to it from the main activity.
     */
    public void loadMainActivity() {
        Intent mainActivity = new Intent(getApplication(), MainActivity.class);
        startActivity(mainActivity);
        this.finish();
    }

    @Override
    public void onSendToWebsite() {
    }

    /**
     * When the offer fragment ends, the app takes the same exit as for a skipped offer.
     */
    @Override
    public void onEndOffer() {
        loadMainActivity();
    }
}
