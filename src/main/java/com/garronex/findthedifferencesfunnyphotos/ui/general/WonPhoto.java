/*
 * Shows a summary of a finished photo: the hints used, missed clicks and elapsed seconds passed in
 * by the launching intent, plus an extra message when no clicks were missed. The next-level button
 * opens PhotoDifference for the first unresolved photo of the same category, which is looked up
 * once in onCreate. A bonus photo opens only when its position is within the unlocked count. Every
 * button closes this screen.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.Photos;
import com.garronex.findthedifferencesfunnyphotos.ui.categories.BonusFragment;

public class WonPhoto extends Activity {

    private RelativeLayout rel_main_won;

    /**
     * Looked up once in onCreate and shared with the button and startNewPhoto. It is null when the
     * category has nothing unresolved, and then the button only finishes.
     */
    private Photos existingPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.won_photo);

        DatabaseHelper db_helper = new DatabaseHelper(this);

        int orientation = getResources().getConfiguration().orientation;
        rel_main_won = findViewById(R.id.rel_main_won);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            rel_main_won.setBackgroundResource(R.drawable.won_landscape);

        //get extras
        String category = getIntent().getStringExtra("CATEGORY");
        // Missing extras default to 0, so a launch without them shows zeros and the extra
        // zero-miss message.
        int totalMissedClicks = getIntent().getIntExtra("TOTAL_MISSED_CLICKS", 0);
        int totalUsedHints = getIntent().getIntExtra("TOTAL_USED_HINTS", 0);
        double timerSeconds = getIntent().getDoubleExtra("TIMER_SECONDS", 0);

        //for different categories
        existingPhoto = db_helper.getFirstUnresolvedPhotoFromCategory(category);

        //home button
        Button btn_home = findViewById(R.id.btn_home_won);
        btn_home.setOnClickListener(v -> finish());

        //next level button
        Button btn_nextLevel = findViewById(R.id.btn_next_level);
        btn_nextLevel.setOnClickListener(v -> {
            if (existingPhoto != null) {
                if (category.equals("Bonus")) {
                    // For example, with 3 unlocked bonus photos, a next photo at position 3 opens,
                    // but one at position 4 does not, and the button just closes this screen.
                    int unlockedBonusPhotos = db_helper.getNumberOfUnlockedBonusPhotos(BonusFragment.number_of_diamonds);
                    int posBonusPhoto = existingPhoto.getPosInCategory();
                    if (posBonusPhoto <= unlockedBonusPhotos)
                        startNewPhoto();
                } else
                    startNewPhoto();
            }
            // finish runs whether or not a new photo was started, so this screen never stays
            // behind PhotoDifference.
            finish();
        });

        //set total number of hints
        TextView tv_hints = findViewById(R.id.tv_num_hints_won);
        tv_hints.setText(String.valueOf(totalUsedHints));

        //set total number of missed clicks
        TextView tv_missed = findViewById(R.id.tv_num_missed_clicks_won);
        tv_missed.setText(String.valueOf(totalMissedClicks));

        //set time needed to find them
        TextView tv_time = findViewById(R.id.tv_timer_won);
        // The double is shown with String.valueOf, so 42 seconds appears as 42.0.
        tv_time.setText(String.valueOf(timerSeconds));

        //if 0 missed clicks in total show additional message
        if (totalMissedClicks == 0) {
            //set the additional message
            TextView tv_message = findViewById(R.id.tv_message_won);
            TextView tv_emoji_1 = findViewById(R.id.tv_emoji_1_won);
            TextView tv_emoji_2 = findViewById(R.id.tv_emoji_2_won);
            tv_message.setText(R.string.won_message_additional);
            tv_emoji_1.setText(R.string.won_message_additional_emoji_1);
            tv_emoji_2.setText(R.string.won_message_additional_emoji_2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same background swap as onCreate, but also sets the portrait drawable when
        // rotating back.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            rel_main_won.setBackgroundResource(R.drawable.won_portrait);
        else
            rel_main_won.setBackgroundResource(R.drawable.won_landscape);
    }

    private void startNewPhoto() {
        Intent intent = new Intent(getApplicationContext(), PhotoDifference.class);
        // The photo's id, completion flag and category go along as extras, so the next screen
        // opens this exact photo.
        intent.putExtra("PHOTO_ID", existingPhoto.getId());
        intent.putExtra("COMPLETED", existingPhoto.getIs_completed());
        intent.putExtra("CATEGORY", existingPhoto.getCategory());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
