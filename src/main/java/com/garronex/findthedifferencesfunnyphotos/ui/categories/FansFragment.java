/*
 * Shows the Fans category grid, a how-to pop-up with a link to a form, and a banner ad.
 * onCreateView fills a RecyclerView with not-completed Fans photos, and two buttons swap its
 * adapter between that list and the won list. A text view saying that all photos are won appears
 * when the unresolved list is empty. The same two consent checks as the bonus screen decide when
 * initializeMobileAds reveals the ad container and loads the banner.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.categories;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FansFragment extends Fragment {

    /**
     * Kept as a field because initializeMobileAds runs later from a consent callback and must find
     * the ad views in it.
     */
    private View root;
    private RecyclerView recyclerViewAllOtherCategories;
    private DatabaseHelper db_helper;
    private TextView tvWonAll;
    /**
     * Set to 1 once an empty unresolved list has shown the all-won text, so the won view knows to
     * hide it; nothing sets it back to 0.
     */
    private int wonAllPhotos = 0;

    /* --> part of the EU consent <-- */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root = inflater.inflate(R.layout.fragment_fans_landscape, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_fans, container, false);
        }

        // Created before the first list refresh, because both refresh methods query it.
        db_helper = new DatabaseHelper(getContext());
        tvWonAll = root.findViewById(R.id.tv_won_all_other_cat);

        recyclerViewAllOtherCategories = root.findViewById(R.id.recycler_view_all_other_cat);
        recyclerViewAllOtherCategories.setHasFixedSize(true);
        //Set Layout Manager for recycler view
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        // Three columns in both orientations; only the inflated layout differs.
        recyclerViewAllOtherCategories.setLayoutManager(layoutManager);

        //to show all Not Completed ones by default
        refreshRecyclerView();
        // Not-completed Fans photos are shown first; the two buttons then swap the adapter between
        // the unresolved and won lists.
        Button btn_unresolved = root.findViewById(R.id.btn_unresolved_all_other_cat);
        btn_unresolved.setOnClickListener(v -> refreshRecyclerView());
        Button btn_won = root.findViewById(R.id.btn_won_all_other_cat);
        btn_won.setOnClickListener(v -> refreshRecyclerViewWon());

        // Check user is in EEA or not and load appropriate ads
        checkUserEEA_LoadAds();

        Button btn_fansHow = root.findViewById(R.id.btn_fans_how);
        // Each click inflates and shows a fresh pop-up centred on the screen, sized to its
        // content.
        btn_fansHow.setOnClickListener(v -> {
            RelativeLayout rl_fans = root.findViewById(R.id.rl_fans_main);
            //inflate pop-up window
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view_pop_up_window = layoutInflater.inflate(R.layout.pop_up_fans_how, rl_fans, false);
            //create pop-up window
            PopupWindow popupWindow_fans_how = new PopupWindow(getContext());
            popupWindow_fans_how.setContentView(view_pop_up_window);
            popupWindow_fans_how.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow_fans_how.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow_fans_how.setFocusable(true);
            popupWindow_fans_how.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            //show pop-up window
            popupWindow_fans_how.showAtLocation(view_pop_up_window, Gravity.CENTER, 0, 0);

            TextView tv_fans_form = view_pop_up_window.findViewById(R.id.tv_fans_form);
            // The link is opened through an ACTION_VIEW intent, so whichever app handles web links
            // shows the form.
            tv_fans_form.setOnClickListener(view -> {
                // open the fans form in the browser
                Uri link = Uri.parse("https://forms.example/fans-form");
                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                startActivity(intent);
            });
        });

        return root;
    }

    private void refreshRecyclerView() {

        //first, Get all Not Completed Fans photos from database
        ArrayList<Photos> listOfNotCompletedPhotosOtherCategories = db_helper.getAllPhotos_NotCompleted("Fans");

        // An empty result means every Fans photo is completed, so the all-won text is shown next
        // to the empty grid.
        if (listOfNotCompletedPhotosOtherCategories.size() == 0) {
            wonAllPhotos = 1;
            tvWonAll.setVisibility(View.VISIBLE);
        }

        AdapterPhotos adapter = new AdapterPhotos(getActivity().getApplicationContext(), listOfNotCompletedPhotosOtherCategories);
        recyclerViewAllOtherCategories.setAdapter(adapter);
    }

    private void refreshRecyclerViewWon() {
        // The all-won text belongs to the unresolved view, so it is hidden while the won list is
        // shown; refreshRecyclerView shows it again if that list is still empty.
        if (wonAllPhotos == 1) {
            tvWonAll.setVisibility(View.GONE);
        }

        //first, Get All Won Fans photos from database
        ArrayList<Photos> listOfWonPhotosOtherCategories = db_helper.getAllPhotos_Won("Fans");

        AdapterPhotos adapter = new AdapterPhotos(getActivity().getApplicationContext(), listOfWonPhotosOtherCategories);
        recyclerViewAllOtherCategories.setAdapter(adapter);
    }

    /* --> part of the EU consent <-- */
    private void checkUserEEA_LoadAds() {
        // Both consent requests are sent one after the other and answer asynchronously. The
        // messaging platform path may show a form before ads start, while the older library starts
        // ads at once for a known non-EEA location.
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
                    // A form is loaded only when the platform reports one available; otherwise ads
                    // depend on the second check below.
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
                // The check is also true for unknown locations, so only a known non-EEA request
                // starts the banner on this path.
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
                    // When consent is REQUIRED, the user is marked as in the EU and the form is
                    // shown. Its close handler reloads the form, which re-checks the status: ads
                    // start on that pass if it is no longer REQUIRED.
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
        // The ad container becomes visible only here, so the banner area appears once a consent
        // path allows ads; the banner request is sent right after initialize, without waiting for
        // its callback.
        RelativeLayout rl_ads_all_other_cat = root.findViewById(R.id.rl_all_other_cat_ads);
        rl_ads_all_other_cat.setVisibility(View.VISIBLE);
        AdView adView = root.findViewById(R.id.adView_all_other_cat);
        MobileAds.initialize(getContext(), initializationStatus -> {
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
