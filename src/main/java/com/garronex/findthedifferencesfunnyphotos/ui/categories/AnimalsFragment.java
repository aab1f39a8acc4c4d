/*
 * Shows the Animals category as a grid of puzzle cards and decides whether to show a banner ad.
 * onCreateView inflates the layout, sizes the grid by orientation and fills it with unfinished
 * Animals photos. It also wires two buttons that swap the adapter between the unfinished and won
 * lists, each read fresh from DatabaseHelper. It then runs two consent checks side by side: the
 * User Messaging Platform one, which may show a form and record USER_IS_IN_EU, and the consent SDK
 * one, which reports whether the request comes from the EEA. Either check can end in
 * initializeMobileAds.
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

public class AnimalsFragment extends Fragment {

    private DatabaseHelper db_helper;

    private View root;
    private RecyclerView recyclerViewAllOtherCategories;
    private TextView tvWonAll, tvWonAllInfo;
    /**
     * Set to 1 once the unfinished list has been found empty, so the won view knows to hide the
     * all-won labels; nothing sets it back to 0.
     */
    private int wonAllPhotos = 0;
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_all_other_categories, container, false);
        db_helper = new DatabaseHelper(getContext());

        tvWonAll = root.findViewById(R.id.tv_won_all_other_cat);
        tvWonAllInfo = root.findViewById(R.id.tv_won_all_other_cat_info);

        recyclerViewAllOtherCategories = root.findViewById(R.id.recycler_view_all_other_cat);
        recyclerViewAllOtherCategories.setHasFixedSize(true);
        int numOfColumns;
        int currentOrientation = getResources().getConfiguration().orientation;
        // Landscape gets 5 columns; portrait and any other orientation get 3.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            numOfColumns = 5;
        } else {
            numOfColumns = 3;
        }
        GridLayoutManager gmr = new GridLayoutManager(getActivity().getApplicationContext(), numOfColumns);
        recyclerViewAllOtherCategories.setLayoutManager(gmr);
        // The grid opens on the unfinished list, the same one the not-won button shows.
        refreshRecyclerView();
        Button btnNotWon = root.findViewById(R.id.btn_unresolved_all_other_cat);
        btnNotWon.setOnClickListener(view -> refreshRecyclerView());
        Button btnWon = root.findViewById(R.id.btn_won_all_other_cat);
        btnWon.setOnClickListener(view -> refreshRecyclerViewWon());

        // Started only after the views exist, because the consent callbacks end up looking up
        // views in root.
        checkUserEEA_LoadAds();

        return root;
    }

    /**
     * Method that setups RecyclerView for not won photos
     */
    private void refreshRecyclerView() {
        ArrayList<Photos> allPhotos_NotCompleted = db_helper.getAllPhotos_NotCompleted("Animals");
        // An empty list means every Animals puzzle is completed, so the labels appear over the
        // empty grid. Only refreshRecyclerViewWon hides them again.
        if(allPhotos_NotCompleted.size() == 0) {
            wonAllPhotos = 1;
            tvWonAll.setVisibility(View.VISIBLE);
            tvWonAllInfo.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each refresh, so the grid reflects the database as it is now,
        // for example after a puzzle has been marked completed.
        AdapterPhotos adapterPhotos = new AdapterPhotos(getActivity().getApplicationContext(), allPhotos_NotCompleted);
        recyclerViewAllOtherCategories.setAdapter(adapterPhotos);
    }

    /**
     * Method that setups RecyclerView for won photos
     */
    private void refreshRecyclerViewWon() {
        if(wonAllPhotos == 1) {
            tvWonAll.setVisibility(View.GONE);
            tvWonAllInfo.setVisibility(View.GONE);
        }
        ArrayList<Photos> allPhotos_Won = db_helper.getAllPhotos_Won("Animals");
        AdapterPhotos adapterPhotos = new AdapterPhotos(getActivity().getApplicationContext(), allPhotos_Won);
        recyclerViewAllOtherCategories.setAdapter(adapterPhotos);
    }

    private void checkUserEEA_LoadAds() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(getContext());
        // The request is asynchronous; the success lambda runs later, possibly after the fragment
        // has lost its context.
        consentInformation.requestConsentInfoUpdate(
                getActivity(),
                params,
                () -> {
                    // The screen may have been left before a consent reply arrived.
                    if (getContext() == null) return;
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                requestConsentError -> {
                });
        // Runs alongside the UMP request. Only a request location known to be outside the EEA
        // leads straight to ads here; EEA or unknown users depend on the form path in loadForm.
        com.google.ads.consent.ConsentInformation.getInstance(getContext()).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new com.google.ads.consent.ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (getContext() == null) return;
                // User's consent status successfully updated.
                if(!com.google.ads.consent.ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
                    initializeMobileAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }

        });
    }

    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                getContext(),
                consentForm -> {
                    if (getContext() == null) return;
                    this.consentForm = consentForm;
                    // REQUIRED means the user must answer the form, so the EU flag is stored
                    // before the form is shown. The dismiss listener calls loadForm again, which
                    // reloads the form and re-reads the status. Once the user has answered, the
                    // status is no longer REQUIRED, so that second pass skips the form and reaches
                    // initializeMobileAds. If the status is still REQUIRED, the form is shown once
                    // more.
                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        db_helper.updateSettingsValue("USER_IS_IN_EU", 1);
                        consentForm.show(
                                getActivity(),
                                formError -> loadForm()
                        );
                    }
                    if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                        initializeMobileAds();
                    }
                },
                formError -> {
                });
    }

    private void initializeMobileAds() {
        RelativeLayout rlAds = root.findViewById(R.id.rl_all_other_cat_ads);
        // The ad container is made visible only on this path.
        rlAds.setVisibility(View.VISIBLE);
        MobileAds.initialize(getContext(), initializationStatus -> {
        });
        AdView adView = root.findViewById(R.id.adView_all_other_cat);
        AdRequest request = new AdRequest.Builder().build();
        // The banner request carries no extra targeting or network parameters.
        adView.loadAd(request);
    }
}
