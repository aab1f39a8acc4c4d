package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.ump.UserMessagingPlatform;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;

/**
 * A player stored as in the EU (USER_IS_IN_EU 1, set where the consent form was required) can show
 * the consent form again to change the ad choice; others are told that no choice is needed.
 */
public class MenuSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_settings);

        DatabaseHelper db_helper = new DatabaseHelper(this);
        TextView tvConsent = findViewById(R.id.tv_settings_consent);
        Button btnConsent = findViewById(R.id.btn_settings_consent);

        if (db_helper.getSettingsValueByName("USER_IS_IN_EU") == 1) {
            tvConsent.setText(R.string.settings_consent_text);
            btnConsent.setVisibility(View.VISIBLE);
            btnConsent.setOnClickListener(v -> UserMessagingPlatform.loadConsentForm(
                    this,
                    consentForm -> consentForm.show(MenuSettings.this, formError -> {
                    }),
                    formError -> {
                    }));
        } else {
            tvConsent.setText(R.string.settings_no_consent);
        }
    }
}
