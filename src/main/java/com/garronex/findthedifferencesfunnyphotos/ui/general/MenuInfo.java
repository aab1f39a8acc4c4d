/*
 * Shows a static info screen, picking the landscape or portrait layout from the orientation at
 * creation.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garronex.findthedifferencesfunnyphotos.R;

public class MenuInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int orientation = this.getResources().getConfiguration().orientation;
        // Read once per onCreate, so the layout follows the orientation each time the activity is
        // created.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.menu_info_landscape);
        } else {
            setContentView(R.layout.menu_info);
        }
    }
}
