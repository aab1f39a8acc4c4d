/*
 * Shows the People category's photos in a grid, switching between unresolved and won puzzles, and
 * sets up consent and banner ads. onCreateView picks 3 or 5 columns by orientation, fills the grid
 * with unresolved photos and wires the two buttons to the two refresh methods. Those methods share
 * the wonAllPhotos flag and the two all-won labels. checkUserEEA_LoadAds then starts two
 * independent consent checks: the UMP one goes through loadForm, the other checks location, and
 * either can reach initializeMobileAds to show the ad container and request a banner.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.categories;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.AdapterPhotos;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.Photos;

import java.util.ArrayList;

public class PeopleFragment extends Fragment {

    private View root;
    private RecyclerView recyclerViewAllOtherCategories;
    private DatabaseHelper db_helper;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private TextView tvWonAll, tvWonAllInfo;
    /**
     * Only refreshRecyclerView sets this, to 1, when the unresolved list is empty;
     * refreshRecyclerViewWon reads it to decide whether to hide the all-won labels.
     */
    private int wonAllPhotos = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_all_other_categories, container, false);
        db_helper = new DatabaseHelper(getContext());

        tvWonAll = root.findViewById(R.id.tv_won_all_other_cat);
        tvWonAllInfo = root.findViewById(R.id.tv_won_all_other_cat_info);

        recyclerViewAllOtherCategories = root.findViewById(R.id.recycler_view_all_other_cat);
        recyclerViewAllOtherCategories.setHasFixedSize(true);

        // Landscape gets five cells per row and any other orientation three; e.g. 12 photos fill 4
        // rows in portrait and 3 rows (5, 5, 2) in landscape.
        int columns;
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            columns = 5;
        } else {
            columns = 3;
        }

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), columns);
        recyclerViewAllOtherCategories.setLayoutManager(mLayoutManager);

        // The unresolved list is what shows before either button is pressed.
        refreshRecyclerView();


        Button unresolved = root.findViewById(R.id.btn_unresolved_all_other_cat);
        unresolved.setOnClickListener(v -> refreshRecyclerView());

        Button won = root.findViewById(R.id.btn_won_all_other_cat);
        won.setOnClickListener(v -> refreshRecyclerViewWon());

        checkUserEEA_LoadAds();

        return root;
    }


    /**
     * Queries the People photos not yet completed and swaps in a new adapter. An empty result sets
     * the flag and shows both all-won labels; a non-empty result leaves the labels as they are.
     */
    private void refreshRecyclerView() {

        ArrayList<Photos> photos = db_helper.getAllPhotos_NotCompleted("People");

        if (photos.size() == 0) {
            wonAllPhotos = 1;
            tvWonAll.setVisibility(View.VISIBLE);
            tvWonAllInfo.setVisibility(View.VISIBLE);
        }

        AdapterPhotos adapter = new AdapterPhotos(getActivity().getApplicationContext(), photos);
        recyclerViewAllOtherCategories.setAdapter(adapter);
    }


    /**
     * Lists the People photos already won. If an earlier unresolved refresh came back empty, the
     * all-won labels are hidden first.
     */
    private void refreshRecyclerViewWon() {

        if (wonAllPhotos == 1) {
            tvWonAll.setVisibility(View.GONE);
            tvWonAllInfo.setVisibility(View.GONE);
        }

        ArrayList<Photos> photos = db_helper.getAllPhotos_Won("People");

        AdapterPhotos adapter = new AdapterPhotos(getActivity().getApplicationContext(), photos);
        recyclerViewAllOtherCategories.setAdapter(adapter);
    }


    /**
     * Both consent requests complete asynchronously and independently of each other, so their
     * callbacks can arrive in either order.
     */
    private void checkUserEEA_LoadAds() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(getContext());
        // On success the form is loaded only when the platform reports one is available. Errors
        // are ignored, which leaves ad start-up to the second check.
        consentInformation.requestConsentInfoUpdate(
                getActivity(),
                params,
                () -> {
                    // The screen may have been left before a consent reply arrived.
                    if (getContext() == null) return;

                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }

                },
                formError -> {

                });


        //USER_IS_IN_EU
        com.google.ads.consent.ConsentInformation eea_ads_consentInformation =
                com.google.ads.consent.ConsentInformation.getInstance(getContext());
        String[] publisherIds = {"pub-0000000000000000"};
        // The older consent SDK is asked only for the request location. On failure nothing
        // happens.
        eea_ads_consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (getContext() == null) return;

                com.google.ads.consent.ConsentInformation eea_ads_consentInformation =
                        com.google.ads.consent.ConsentInformation.getInstance(getContext());
                // This is true for EEA and for unknown locations, so only a known non-EEA location
                // starts ads here, without any form.
                if (!eea_ads_consentInformation.isRequestLocationInEeaOrUnknown()) {
                    initializeMobileAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });

    }


    /**
     * Loads the UMP form; if consent is REQUIRED, it stores USER_IS_IN_EU as 1 in settings and
     * shows the form. When the form is dismissed, loadForm runs again, so the form reappears while
     * the status stays REQUIRED, and ads start once it no longer is.
     */
    private void loadForm(){

        UserMessagingPlatform.loadConsentForm(
                getContext(),
                consentForm -> {
                    if (getContext() == null) return;

                    this.consentForm = consentForm;

                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        //User is from EEA
                        db_helper.updateSettingsValue("USER_IS_IN_EU", 1);

                        consentForm.show(
                                getActivity(),

                                formError -> {
                                    loadForm();
                                }
                        );
                    }

                    // The status is read again instead of using an else; any status other than
                    // REQUIRED, such as OBTAINED or NOT_REQUIRED, starts ads.
                    if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                        initializeMobileAds();
                    }

                },

                formError -> {

                }
        );
    }


    /**
     * Makes the ad container visible, starts the Mobile Ads SDK with an empty completion callback
     * and requests a banner at once without waiting for that callback. Both consent paths can call
     * this, and each call issues a new ad request.
     */
    private void initializeMobileAds(){

        RelativeLayout rlAds = root.findViewById(R.id.rl_all_other_cat_ads);
        rlAds.setVisibility(View.VISIBLE);

        MobileAds.initialize(getContext(), initializationStatus -> {
        });

        AdView adView = root.findViewById(R.id.adView_all_other_cat);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

}
