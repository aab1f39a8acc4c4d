/*
 * Runs a one-time prize wheel. Pressing collect draws a slice from 1 to 8, adds its prize of hints
 * or diamonds to the shared static counters, saves the counters to the settings table and spins
 * the wheel to that slice. When the wheel reports it reached the target, a message for the prize
 * and the close button appear. onCreate reloads both counters from the database first, so the
 * increments build on stored values. Pressing back before collecting asks for confirmation.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.categories.BonusFragment;
import com.garronex.findthedifferencesfunnyphotos.ui.wheel.LuckyWheel;
import com.garronex.findthedifferencesfunnyphotos.ui.wheel.WheelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DailyReward extends Activity {

    public static int daily_reward_num_day;
    private DatabaseHelper db_helper;
    private LuckyWheel luckyWheel;
    List<WheelItem> wheelItems;
    /**
     * selectedWheelNumber keeps the drawn slice for the reach-target callback; collectedReward
     * becomes 1 once collect is pressed, and from then on back leaves without asking.
     */
    private int selectedWheelNumber, collectedReward = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_reward);
        // A touch outside the window does not close the activity, so the user leaves only through
        // close or back.
        setFinishOnTouchOutside(false);


        db_helper = new DatabaseHelper(DailyReward.this);
        // Both counters are refreshed from stored settings before any prize is added to them.
        PhotoDifference.number_of_hints = db_helper.getSettingsValueByName("NUMBER_OF_HINTS");
        BonusFragment.number_of_diamonds = db_helper.getSettingsValueByName("NUMBER_OF_DIAMONDS");


        TextView tvBonusInfo = findViewById(R.id.tv_bonus_info);

        Button collectReward = findViewById(R.id.btn_collect_reward);
        Button close = findViewById(R.id.btn_close);

        generateWheelItems();

        luckyWheel = findViewById(R.id.lwv);
        luckyWheel.addWheelItems(wheelItems);
        // The wheel can't be spun by touch; only the collect button rotates it.
        luckyWheel.setClickable(false);

        // Runs when the wheel stops. The message groups mirror the prize groups in the collect
        // handler, so each text matches the prize already stored.
        luckyWheel.setLuckyWheelReachTheTarget(() -> {

            if ((selectedWheelNumber == 1 || selectedWheelNumber == 5 || selectedWheelNumber == 3) &&
                    getApplicationContext() != null) {
                tvBonusInfo.setText(R.string.bonus_hint1);

            } else if ((selectedWheelNumber == 2 || selectedWheelNumber == 6 || selectedWheelNumber == 8) &&
                    getApplicationContext() !=null) {
                tvBonusInfo.setText(R.string.bonus_hint2);

            } else if (selectedWheelNumber == 4 && getApplicationContext() !=null) {
                tvBonusInfo.setText(R.string.bonus_diamond1);

            } else if (selectedWheelNumber == 7 && getApplicationContext() !=null) {
                tvBonusInfo.setText(R.string.bonus_diamond2);
            }

            tvBonusInfo.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        });


        collectReward.setOnClickListener(v -> {

            // The button is hidden first, so the prize is drawn only once per opening.
            collectReward.setVisibility(View.GONE);
            collectedReward = 1;

            Random rand = new Random();
            // nextInt(8) gives 0 to 7, so the slice is 1 to 8. Three of eight slices give one
            // hint, three give two hints, and one each gives one or two diamonds.
            selectedWheelNumber = rand.nextInt(8) + 1;

                // The slice numbers line up with the order of items in generateWheelItems: 1, 3
                // and 5 are the single-face hint slices, 2, 6 and 8 the double-face hint slices,
                // and 4 and 7 the diamond slices. The prize is saved before the wheel turns, so it
                // is kept even if the activity closes mid-spin.
                if (selectedWheelNumber == 1 || selectedWheelNumber == 5 || selectedWheelNumber == 3) {
                    PhotoDifference.number_of_hints ++;
                    db_helper.updateSettingsValue("NUMBER_OF_HINTS", PhotoDifference.number_of_hints);

                } else if (selectedWheelNumber == 2 || selectedWheelNumber == 6 || selectedWheelNumber == 8) {
                    // e.g. 3 stored hints and slice 6 store 5.
                    PhotoDifference.number_of_hints += 2;
                    db_helper.updateSettingsValue("NUMBER_OF_HINTS", PhotoDifference.number_of_hints);

                } else if (selectedWheelNumber == 4) {
                    BonusFragment.number_of_diamonds += 1;
                    db_helper.updateSettingsValue("NUMBER_OF_DIAMONDS", BonusFragment.number_of_diamonds);

                } else if (selectedWheelNumber == 7) {
                    BonusFragment.number_of_diamonds += 2;
                    db_helper.updateSettingsValue("NUMBER_OF_DIAMONDS", BonusFragment.number_of_diamonds);
                }


            //rotate wheel
            luckyWheel.rotateWheelTo(selectedWheelNumber);
        });

        close.setOnClickListener(v -> finish());
    }



    /**
     * Builds the eight slices in order, each with a color, an icon and a face label. A slice's
     * place in the list must stay in step with the numbers used in the collect handler.
     */
    private void generateWheelItems(){

        // Each icon is decoded once and reused across slices: diamonds scaled to 85 px squares,
        // hints to 65 px.
        Bitmap bitmapDiamond = BitmapFactory.decodeResource(getResources(), R.drawable.diamond);
        Bitmap bitmapHint = BitmapFactory.decodeResource(getResources(), R.drawable.hint64);

        //scaledBitmapDiamond
        Bitmap scaledBitmapDiamond = Bitmap.createScaledBitmap(
                bitmapDiamond,
                85,
                85,
                true
        );

        //scaledBitmapHint
        Bitmap scaledBitmapHint = Bitmap.createScaledBitmap(
                bitmapHint,
                65,
                65,
                true
        );


        //wheelItems
        wheelItems = new ArrayList<>();

        wheelItems.add(new WheelItem(Color.parseColor("#AAAAAA"), scaledBitmapHint, "🙂"));
        wheelItems.add(new WheelItem(Color.parseColor("#0099CC"), scaledBitmapHint, "😁😁"));
        wheelItems.add(new WheelItem(Color.parseColor("#AAAAAA"), scaledBitmapHint, "🙂"));
        wheelItems.add(new WheelItem(Color.parseColor("#669900"), scaledBitmapDiamond, "😀"));
        wheelItems.add(new WheelItem(Color.parseColor("#AAAAAA"), scaledBitmapHint, "🙂"));
        wheelItems.add(new WheelItem(Color.parseColor("#0099CC"), scaledBitmapHint, "😁😁"));
        wheelItems.add(new WheelItem(Color.parseColor("#99CC00"), scaledBitmapDiamond, "😀😀"));
        wheelItems.add(new WheelItem(Color.parseColor("#0099CC"), scaledBitmapHint, "😁😁"));
    }


    /**
     * Before collecting, back opens a yes/no dialog: yes finishes through the normal back
     * handling, and no only dismisses the dialog. After collecting, back leaves directly.
     */
    @Override
    public void onBackPressed() {

        if (collectedReward == 0) {
            //Yes/No alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(DailyReward.this);
            builder.setTitle("Skip Daily Reward?");

            builder.setPositiveButton("🏠 YES",
                    (dialog, which) -> super.onBackPressed());

            builder.setNegativeButton(" 🎁 NO, COLLECT REWARD ",
                    (dialog, which) -> dialog.dismiss());

            // getButton returns the buttons only once the dialog has been shown, so all the button
            // styling below comes after show().
            AlertDialog alert = builder.create();
            alert.show();

            // Set the button text color
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources()
                    .getColor(R.color.white));
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources()
                    .getColor(R.color.white));

            // Both buttons get a height of 110 px, and only the positive one gets a 40 px left
            // margin.
            LinearLayout.LayoutParams layoutParamsPositive = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 110);
            LinearLayout.LayoutParams layoutParamsNegative = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 110);
            layoutParamsPositive.setMargins(40, 0, 0, 0);
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(layoutParamsPositive);
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(layoutParamsNegative);

            alert.getButton(DialogInterface.BUTTON_POSITIVE).
                    setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).
                    setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        else {
            super.onBackPressed();
        }

    }
}
