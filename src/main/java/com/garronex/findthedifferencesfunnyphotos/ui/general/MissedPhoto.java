/*
 * Shows the screen for a lost photo and offers three ways out: go home, try another photo, or
 * watch an interstitial ad to finish the photo. A background connection check on start sets
 * hasInternetConn and, when the device is online, starts the consent checks. The consent checks
 * run through the UMP form callback and through the EEA location check, and each of them can load
 * the ad. The finish button returns RESULT_OK only after it shows a loaded ad; otherwise it
 * restarts loading and retries once a second later. The load callback writes the shared
 * interstitialAd field, and the field is cleared when the ad is dismissed.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MissedPhoto extends Activity {

    private Button btn_tryToFinish;

    /**
     * Null until a load succeeds, and null again after the ad is dismissed; every path that shows
     * the ad checks it first.
     */
    private InterstitialAd interstitialAd;
    private DatabaseHelper db_helper;

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    private RelativeLayout rel_main_missed;

    /**
     * Stays 0 until a background check reaches the host, then becomes 1; nothing here sets it
     * back, so later taps skip the connection check.
     */
    private int hasInternetConn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missed_photo);
        db_helper = new DatabaseHelper(this);

        int orientation = getResources().getConfiguration().orientation;
        rel_main_missed = findViewById(R.id.rel_main_missed);
        // Only landscape gets a drawable here; in portrait the layout's own background stays until
        // onConfigurationChanged sets one.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            rel_main_missed.setBackgroundResource(R.drawable.missed_landscape);

        // Passes showAd as false, so an online start only preloads the ad through the consent
        // check, and an offline start shows no message.
        checkInternetStatus(false); //no ad displayed

        //try to finish button
        btn_tryToFinish = findViewById(R.id.btn_tryToFinish);
        btn_tryToFinish.setOnClickListener(v -> {
            // When the device is online, the ad is shown if it is ready; otherwise loading starts
            // again. When offline, the connection is checked again, and that check may also show
            // the ad.
            if (hasInternetConn == 1) {
                if (interstitialAd != null) {
                    interstitialAd.show(MissedPhoto.this);
                    // RESULT_OK is set at the moment the ad is shown, so the calling activity
                    // receives it when this screen closes under the ad.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    //ad might not be loaded check user In Eu too
                    checkUserEEA_LoadAds();

                    // The one-second delay gives the consent check and the load a chance to
                    // finish. For example, a load that takes two seconds misses this retry, so
                    // tryToShowAdFinish shows the connection toast, but a later tap finds the ad
                    // set.
                    final Handler handler = new Handler();
                    handler.postDelayed(MissedPhoto.this::tryToShowAdFinish, 1000L);
                }
            } else
                checkInternetStatus(true); //show ad too
        });

        //home button
        Button btn_home = findViewById(R.id.btn_home);
        // Finishes without setResult, so the caller gets the activity's default result,
        // RESULT_CANCELED.
        btn_home.setOnClickListener(v -> finish());

        //try another photo button
        Button btn_tryAnother = findViewById(R.id.btn_restart);
        btn_tryAnother.setOnClickListener(view -> {
            setResult(PhotoDifference.RESULT_TRY_ANOTHER);
            finish();
        });
    }

    /**
     * The check runs on a single worker thread because isOnline blocks on socket I/O. The result
     * is posted to the main looper, so the field write and the ad calls happen on the UI thread.
     * With showAd true, it also schedules tryToShowAdFinish one second later, or shows a toast
     * when offline.
     */
    private void checkInternetStatus(boolean showAd) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here
                boolean hasInternet = isOnline();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        if (!showAd) {
                            if (hasInternet) {
                                hasInternetConn = 1;
                                checkUserEEA_LoadAds();
                            }
                        } else {
                            if (hasInternet) {
                                hasInternetConn = 1;
                                checkUserEEA_LoadAds();

                                // Uses the same one-second retry as the button path, so the ad
                                // that was just requested has time to load before the show
                                // attempt.
                                final Handler handler_new = new Handler();
                                handler_new.postDelayed(MissedPhoto.this::tryToShowAdFinish, 1000L);
                            } else {
                                Toast.makeText(getApplicationContext(), "\uD83D\uDCE1 \uD83C\uDF0E Please make sure you have an active internet connection \uD83D\uDCE1 \uD83C\uDF0E",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // The one task still runs; the worker thread ends after it.
        executor.shutdown();
    }

    /**
     * The address whose port 53 isOnline connects to; a test or a run points it at this machine.
     */
    public static String connectionCheckHost = "8.8.8.8";

    /**
     * Opens a TCP connection to port 53 of connectionCheckHost and closes it at once. Any
     * IOException, including a timeout after 1500 ms, counts as offline. It must run off the main
     * thread, where Android rejects network calls.
     */
    private boolean isOnline() {
        try {
            final int timeoutMs = 1500;
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(connectionCheckHost, 53);

            socket.connect(socketAddress, timeoutMs);
            socket.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Initializes Mobile Ads and requests one interstitial. It can be reached from both consent
     * paths and again on each retry, and each successful load replaces interstitialAd.
     */
    private void createAndLoadInterstitialAd() {
        //init mobile ads for not EEA users
        MobileAds.initialize(getApplicationContext(), initializationStatus -> {
        });

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the field on dismissal means a shown ad is never shown a second
                        // time; the next attempt needs a new load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                };

        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Turning the finish button blue with white text signals that an ad is
                        // ready to show.
                        btn_tryToFinish.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_blue_light)));
                        btn_tryToFinish.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    // A failed load leaves interstitialAd as it was, so with no earlier ad the
                    // next show attempt only shows the connection toast.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                });
    }

    /**
     * Both one-second retries share this step: it either shows the ad and finishes with RESULT_OK,
     * or shows a toast and leaves the screen open.
     */
    private void tryToShowAdFinish() {
        if (interstitialAd != null) {
            interstitialAd.show(MissedPhoto.this);
            setResult(RESULT_OK);
            finish();
        } else
            Toast.makeText(getApplicationContext(), "\uD83D\uDCE1 \uD83C\uDF0E Please make sure you have an active internet connection \uD83D\uDCE1 \uD83C\uDF0E",
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            rel_main_missed.setBackgroundResource(R.drawable.missed_portrait);
        else
            rel_main_missed.setBackgroundResource(R.drawable.missed_landscape);
    }

    /**
     * Starts two consent checks side by side. The UMP update can lead to the ad through loadForm.
     * The older consent SDK loads the ad directly only when the request location is known to be
     * outside the EEA. An unknown location, or a failed update on either side, loads nothing on
     * that side.
     */
    private void checkUserEEA_LoadAds() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        //check if a consent form is available
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable())
                        loadForm();
                },
                formError -> {
                }
        );

        //check if user is EEA
        com.google.ads.consent.ConsentInformation consentInformation = com.google.ads.consent.ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                boolean inEea = com.google.ads.consent.ConsentInformation.getInstance(MissedPhoto.this).isRequestLocationInEeaOrUnknown();
                if (!inEea)
                    createAndLoadInterstitialAd();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    MissedPhoto.this.consentForm = consentForm;
                    // When the status is REQUIRED, the form is shown and USER_IS_IN_EU is stored
                    // as 1. The later check runs right after show is called, not after dismissal.
                    // Each dismissal reloads the form, so the ad is requested once a reload sees a
                    // status other than REQUIRED.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        db_helper.updateSettingsValue("USER_IS_IN_EU", 1);
                        //user in EU
                        consentForm.show(
                                MissedPhoto.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // Handle dismissal by reloading form.
                                        loadForm();
                                    }
                                });
                    }
                    //user NOT In eu
                    if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED)
                        createAndLoadInterstitialAd();
                },
                formError -> {
                }
        );
    }
}
