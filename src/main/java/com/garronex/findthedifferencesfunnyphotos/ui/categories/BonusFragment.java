/*
 * Shows the bonus photo grid and a prize wheel that pays out after a rewarded video ad.
 * onCreateView reads the hint and diamond totals from the settings table and fills a RecyclerView
 * with either unlocked, not-completed bonus photos or won bonus photos. It also starts the consent
 * checks that lead to initializeMobileAds and the first rewarded ad load. A click on the rewarded
 * button shows the ad: its reward callback picks a wheel number and saves the prize at once, the
 * dismissal callback spins the wheel to that number, and the wheel's target callback shows a toast
 * and refreshes the counters. The hint total lives in PhotoDifference.number_of_hints and the
 * diamond total in a static field here, and both are mirrored to the settings table.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.categories;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.AdapterPhotos;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.Photos;
import com.garronex.findthedifferencesfunnyphotos.ui.general.PhotoDifference;
import com.garronex.findthedifferencesfunnyphotos.ui.wheel.LuckyWheel;
import com.garronex.findthedifferencesfunnyphotos.ui.wheel.WheelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BonusFragment extends Fragment {

    /**
     * Static, so it can be reached without an instance of this fragment; each onCreateView
     * overwrites it with the view of the newest fragment.
     */
    public static RecyclerView recyclerViewBonus;
    /**
     * Current diamond total, loaded from the NUMBER_OF_DIAMONDS setting and written back whenever
     * the wheel awards diamonds; the unlocked-bonus count and the bonus list are both queried with
     * it.
     */
    public static int number_of_diamonds;
    private DatabaseHelper db_helper;
    private TextView tvNumDiamonds;
    private TextView tvNumHints;
    private TextView tvNumUnlocked;
    /**
     * Unlocked bonus photos for the current diamond total, recomputed only when the diamond total
     * changes.
     */
    private int numOfUnlockedPhotos;
    private LuckyWheel lw;
    private RelativeLayout rl_bonus;
    /**
     * The eight wheel segments built by generateWheelItems, which must run before the list is
     * handed to the wheel view.
     */
    List<WheelItem> wheelItems;
    /**
     * 1 once the ad's reward callback has fired for the current showing, 0 otherwise; reset on
     * every button click and read on dismissal to decide whether to spin the wheel.
     */
    private int watchedFullRewardedAd;
    /**
     * Prize number from 1 to 8 chosen in the reward callback; the same value picks the saved
     * prize, the wheel target and the toast text.
     */
    private int selectedWheelNumber;

    // This is the RewardedAd object
    private RewardedAd rewardedAd;
    // this is the Rewarded Video button
    private Button btn_rewarded;

    /* --> part of the EU consent <-- */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The landscape and portrait layouts are separate resources, so each must contain every
        // view id looked up below.
        View root;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            root = inflater.inflate(R.layout.fragment_bonus_landscape, container, false);
        } else{
            root = inflater.inflate(R.layout.fragment_bonus, container, false);
        }
        
        // The helper is created first and the totals are read before the unlocked count and the
        // first list refresh, because those queries take the diamond total as input.
        db_helper = new DatabaseHelper(getContext());
        rl_bonus = root.findViewById(R.id.rl_bonus);
        //get Hints and Diamonds from Settings Table
        PhotoDifference.number_of_hints = db_helper.getSettingsValueByName("NUMBER_OF_HINTS");
        number_of_diamonds = db_helper.getSettingsValueByName("NUMBER_OF_DIAMONDS");
        //get Number of Unlocked Bonus photos
        numOfUnlockedPhotos = db_helper.getNumberOfUnlockedBonusPhotos(number_of_diamonds);

        recyclerViewBonus = root.findViewById(R.id.recycler_view_bonus);
        recyclerViewBonus.setHasFixedSize(true);
        //Set Layout Manager for Bonus recycler view
        final int COLUMNS;
        // Landscape uses 4 columns and portrait 3, matching the two inflated layouts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            COLUMNS = 4;
        } else {
            COLUMNS = 3;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), COLUMNS);
        recyclerViewBonus.setLayoutManager(layoutManager);

        // Unresolved bonus photos are shown first; the two buttons then swap the adapter between
        // the unresolved and won lists.
        refreshRecyclerView();
        Button btn_unresolved = root.findViewById(R.id.btn_unresolved_bonus);
        btn_unresolved.setOnClickListener(v -> refreshRecyclerView());
        Button btn_won = root.findViewById(R.id.btn_won_bonus);
        btn_won.setOnClickListener(v -> refreshRecyclerViewWon());
        tvNumDiamonds = root.findViewById(R.id.tv_numDiamonds);
        tvNumDiamonds.setText(String.valueOf(number_of_diamonds));
        tvNumHints = root.findViewById(R.id.tv_numHints);
        tvNumHints.setText(String.valueOf(PhotoDifference.number_of_hints));
        tvNumUnlocked = root.findViewById(R.id.tv_numUnlocked);
        tvNumUnlocked.setText(String.valueOf(numOfUnlockedPhotos));

        // Check user is in EEA or not and load appropriate ads
        checkUserEEA_LoadAds();

        generateWheelItems();
        lw = root.findViewById(R.id.lwv);
        lw.addWheelItems(wheelItems);
        // The wheel ignores taps, so it only turns when rotateWheelTo is called after a rewarded
        // ad is dismissed.
        lw.setClickable(false);
        // Runs when the wheel stops. The prize was already saved in the reward callback, so this
        // only announces it. The branches mirror that callback: 1 gives one hint; 2, 5 and 7 give
        // two hints; 3 gives three hints; 4 and 6 give one diamond; 8 gives two diamonds. Diamond
        // prizes also rebuild the unresolved list, since a higher total may unlock more bonus
        // photos.
        lw.setLuckyWheelReachTheTarget(() -> {
            if (selectedWheelNumber == 1) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Not bad \uD83D\uDE42 You won 1 hint \uD83D\uDE00", Toast.LENGTH_SHORT).show();
                }
            } else if (selectedWheelNumber == 2 || selectedWheelNumber == 5 || selectedWheelNumber == 7) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Cool! \uD83D\uDE42 You won 2 hints \uD83D\uDE00", Toast.LENGTH_SHORT).show();
                }
            } else if (selectedWheelNumber == 3) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Nice! \uD83D\uDE00 You won 3 hints \uD83D\uDE01", Toast.LENGTH_SHORT).show();
                }
            } else if (selectedWheelNumber == 4 || selectedWheelNumber == 6) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "WELL DONE! \uD83D\uDE00 You won 1 diamond \uD83D\uDC8E", Toast.LENGTH_SHORT).show();
                    refreshRecyclerView();
                }
            } else if (selectedWheelNumber == 8) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "EXCELLENT! \uD83D\uDE00 You won 2 diamonds \uD83D\uDC8E\uD83D\uDC8E", Toast.LENGTH_SHORT).show();
                    refreshRecyclerView();
                }
            }
            // The on-screen counters are refreshed from the fields only here, so the new totals
            // appear after the wheel stops rather than when the ad closes.
            tvNumDiamonds.setText(String.valueOf(number_of_diamonds));
            tvNumHints.setText(String.valueOf(PhotoDifference.number_of_hints));
            tvNumUnlocked.setText(String.valueOf(numOfUnlockedPhotos));
        });

        /* this is the button for the rewarded ad */
        btn_rewarded = root.findViewById(R.id.btn_rewarded_video);
        btn_rewarded.setOnClickListener(v -> {
            // Cleared first so that closing the ad without earning the reward does not replay the
            // previous spin.
            watchedFullRewardedAd = 0;
            // Null until an ad has loaded and again after each dismissal, so a click in between
            // does nothing.
            if (rewardedAd != null) {
                Activity activityContext = getActivity();
                // The reward callback stores the prize in memory and in the settings table
                // straight away, before the ad is closed; the wheel animation comes later from
                // onAdDismissedFullScreenContent.
                rewardedAd.show(activityContext, rewardItem -> {
                    watchedFullRewardedAd = 1;
                    //new Random().nextInt((max - min) + 1) + min, where max = 8, and min = 1;
                    selectedWheelNumber = (new Random().nextInt((8 - 1) + 1) + 1);
                    if (selectedWheelNumber == 1) {
                        PhotoDifference.number_of_hints += 1;   //1 hint
                        db_helper.updateSettingsValue("NUMBER_OF_HINTS", PhotoDifference.number_of_hints);
                    } else if (selectedWheelNumber == 2 || selectedWheelNumber == 5 || selectedWheelNumber == 7) {
                        PhotoDifference.number_of_hints += 2;   //2 hints
                        db_helper.updateSettingsValue("NUMBER_OF_HINTS", PhotoDifference.number_of_hints);
                    } else if (selectedWheelNumber == 3) {
                        PhotoDifference.number_of_hints += 3;   //3 hints
                        db_helper.updateSettingsValue("NUMBER_OF_HINTS", PhotoDifference.number_of_hints);
                    } else if (selectedWheelNumber == 4 || selectedWheelNumber == 6) {
                        number_of_diamonds += 1;    //1 diamond
                        db_helper.updateSettingsValue("NUMBER_OF_DIAMONDS", number_of_diamonds);
                        // The unlocked count is recomputed only for diamond prizes, because it is
                        // queried with the diamond total alone.
                        numOfUnlockedPhotos = db_helper.getNumberOfUnlockedBonusPhotos(number_of_diamonds);
                    } else if (selectedWheelNumber == 8){
                        number_of_diamonds += 2;    //2 diamonds
                        db_helper.updateSettingsValue("NUMBER_OF_DIAMONDS", number_of_diamonds);
                        numOfUnlockedPhotos = db_helper.getNumberOfUnlockedBonusPhotos(number_of_diamonds);
                    }
                });
            }
        });

        return root;
    }

    /**
     * Fetches the unlocked bonus photos that are not completed, as allowed by the current diamond
     * total, and replaces the adapter with a new one.
     */
    private void refreshRecyclerView() {

        //first, Get Not Completed Unlocked Bonus Photos from Database
        ArrayList<Photos> listOfNotCompletedUnlockedBonusPhotos = db_helper.getBonusPhotos_NotCompletedUnlocked(number_of_diamonds);

        // Brings back the panel that refreshRecyclerViewWon hides.
        if (rl_bonus.getVisibility() == View.GONE) {
            rl_bonus.setVisibility(View.VISIBLE);
        }

        AdapterPhotos adapter = new AdapterPhotos(getActivity().getApplicationContext(), listOfNotCompletedUnlockedBonusPhotos);
        recyclerViewBonus.setAdapter(adapter);
    }

    private void refreshRecyclerViewWon() {
        // Hides the bonus panel while the won list is shown; refreshRecyclerView makes it visible
        // again.
        rl_bonus.setVisibility(View.GONE);
        //first, Get All Won photos from database
        ArrayList<Photos> listOfWonPhotosBonus = db_helper.getAllPhotos_Won("Bonus");

        AdapterPhotos adapter = new AdapterPhotos(getActivity().getApplicationContext(), listOfWonPhotosBonus);
        recyclerViewBonus.setAdapter(adapter);
    }

    /* --> part of the EU consent <-- */
    private void checkUserEEA_LoadAds() {
        // Both consent requests are sent one after the other and answer asynchronously. The User
        // Messaging Platform path loads a form and may show it, then calls initializeMobileAds
        // once consent is not REQUIRED. The older consent library path initializes ads directly
        // for a known non-EEA location, so either path can start ads.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(getContext());

        consentInformation.requestConsentInfoUpdate(
                getActivity(),
                params,
                () -> {
                    // The screen may have been left before a consent reply arrived.
                    if (getContext() == null) return;
                    // A form is loaded only when the platform reports one available; otherwise
                    // this path ends and ads depend on the second check below.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                formError -> {
                    // Handle the error.
                });

        // old consent method: users outside the EEA get ads without the form
        String[] publisherIds = {"pub-0000000000000000"};
        com.google.ads.consent.ConsentInformation.getInstance(getContext()).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (getContext() == null) return;
                // isRequestLocationInEeaOrUnknown is also true for unknown locations, so only a
                // known non-EEA location starts ads on this path.
                if (!com.google.ads.consent.ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
                    initializeMobileAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /* --> part of the EU consent the Google Form <-- */
    private void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                getContext(),
                consentForm -> {
                    if (getContext() == null) return;
                    this.consentForm = consentForm;
                    // When consent is REQUIRED, the user is marked as in the EU in the settings
                    // table and the form is shown. Its close handler calls loadForm again, so the
                    // status is checked once more: ads start on that pass if it is no longer
                    // REQUIRED, or the form appears again if it still is.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        db_helper.updateSettingsValue("USER_IS_IN_EU", 1);
                        consentForm.show(
                                getActivity(),
                                formError -> {
                                    // Handle dismissal by reloading form.
                                    loadForm();
                                });
                    }

                    if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                        /* --> so Initialize Mobile Ads <-- */
                        initializeMobileAds();
                    }
                },
                formError -> {
                    // Handle the error
                });
    }

    /* --> part of the EU consent <-- */
    private void initializeMobileAds() {
        // Initialization runs asynchronously with an empty completion listener; the rewarded ad
        // load starts immediately without waiting for it.
        MobileAds.initialize(getContext(), initializationStatus -> {
        });
        // load the Rewarded Video
        createAndLoadRewardedAd();
    }

    /**
     * Loads one rewarded ad. The dismissal callback clears the ad, greys out the button, starts
     * the next load and spins the wheel if a reward was earned. The button is re-enabled only by a
     * successful load.
     */
    private void createAndLoadRewardedAd() {
        // this is the full screen content callback while the user watches the video
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                //destroy the rewarded video
                rewardedAd = null;
                //and disable the button
                btn_rewarded.setEnabled(false);
                btn_rewarded.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.darker_gray)));
                btn_rewarded.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                //load the new video
                createAndLoadRewardedAd();
                if (watchedFullRewardedAd == 1) {
                    // The wheel turns to the prize already saved in the reward callback; the
                    // target listener set in onCreateView then shows the toast and refreshes the
                    // counters.
                    lw.rotateWheelTo(selectedWheelNumber);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        };
        // A failed load leaves rewardedAd as it was and nothing here retries, so the button stays
        // in its last state.
        RewardedAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // The screen may have been left while the ad loaded.
                if (getContext() == null) return;
                //The rewarded ad is ready, so enable the button
                btn_rewarded.setEnabled(true);
                btn_rewarded.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_blue_light)));
                btn_rewarded.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                rewardedAd = ad;
                // The callback is attached to each newly loaded ad, since every dismissal triggers
                // a fresh load.
                rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Builds the eight segments in prize order. Counting from 1, entries 4, 6 and 8 carry the
     * diamond bitmap and the rest the hint bitmap, matching the numbers that award diamonds in the
     * reward callback. Entries with the same prize share a colour.
     */
    private void generateWheelItems() {
        Bitmap diamond = BitmapFactory.decodeResource(getResources(), R.drawable.diamond);
        Bitmap hint = BitmapFactory.decodeResource(getResources(), R.drawable.hint64);

        Bitmap temp_bmp_diamond;
        Bitmap temp_bmp_hint;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Icons are scaled to fixed pixel sizes: 70 and 50 in landscape, 75 and 55 in
            // portrait, so diamonds are drawn larger than hints.
            temp_bmp_diamond = Bitmap.createScaledBitmap(diamond, 70, 70, true);
            temp_bmp_hint = Bitmap.createScaledBitmap(hint, 50, 50, true);
        } else {
            temp_bmp_diamond = Bitmap.createScaledBitmap(diamond, 75, 75, true);
            temp_bmp_hint = Bitmap.createScaledBitmap(hint, 55, 55, true);
        }

        wheelItems = new ArrayList<>();
        wheelItems.add(new WheelItem(Color.parseColor("#AAAAAA"), temp_bmp_hint, "\uD83D\uDE10"));
        wheelItems.add(new WheelItem(Color.parseColor("#0099CC"), temp_bmp_hint, "\uD83D\uDE01\uD83D\uDE01"));
        // Color.parseColor accepts both #RRGGBB and #AARRGGBB, so the first two digits of this
        // eight-digit value are read as alpha.
        wheelItems.add(new WheelItem(Color.parseColor("#FF6200EE"), temp_bmp_hint, "\uD83D\uDE42\uD83D\uDE42\uD83D\uDE42"));
        wheelItems.add(new WheelItem(Color.parseColor("#669900"), temp_bmp_diamond, "\uD83D\uDE00"));
        wheelItems.add(new WheelItem(Color.parseColor("#0099CC"), temp_bmp_hint, "\uD83D\uDE01\uD83D\uDE01"));
        wheelItems.add(new WheelItem(Color.parseColor("#669900"), temp_bmp_diamond, "\uD83D\uDE00"));
        wheelItems.add(new WheelItem(Color.parseColor("#0099CC"), temp_bmp_hint, "\uD83D\uDE01\uD83D\uDE01"));
        wheelItems.add(new WheelItem(Color.parseColor("#99CC00"), temp_bmp_diamond, "\uD83D\uDE00\uD83D\uDE00"));
    }

}
