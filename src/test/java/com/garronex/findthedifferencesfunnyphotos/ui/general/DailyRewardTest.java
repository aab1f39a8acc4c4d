/*
 * Robolectric tests of the DailyReward screen, which is built after the main app has been started.
 * One test presses collect and lets the wheel finish. It then checks that exactly one prize was
 * added to storage and that the shown text names that prize. The other test checks the dialog that
 * the back key brings up before collecting.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DailyRewardTest extends AppTest {

    /**
     * Starts the app first, then builds DailyReward with no extras and runs it through its
     * lifecycle to the resumed state.
     */
    private static DailyReward openDailyReward() {
        startApp();
        return Robolectric.buildActivity(DailyReward.class).setup().get();
    }

    @Test
    public void collectStoresThePrizeAndShowsItWhenTheWheelStops() {
        DailyReward activity = openDailyReward();
        TextView info = activity.findViewById(R.id.tv_bonus_info);

        activity.findViewById(R.id.btn_collect_reward).performClick();
        DatabaseHelper db = db();
        // The gain is measured against a start of 3 hints, the same value the skip test finds
        // untouched.
        int hints = db.getSettingsValueByName("NUMBER_OF_HINTS") - 3;
        int diamonds = db.getSettingsValueByName("NUMBER_OF_DIAMONDS");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_collect_reward).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_close).getVisibility());

        // The wheel has to have stopped by here, since the prize label and the close button are
        // checked next.
        idle(5);
        String[] prizes = {activity.getString(R.string.bonus_hint1), activity.getString(R.string.bonus_hint2),
                activity.getString(R.string.bonus_diamond1), activity.getString(R.string.bonus_diamond2)};
        // Picks the text from the gain: 1 or 2 extra hints give the hint prizes, otherwise 1 or 2
        // diamonds. For example, a stored count of 5 hints gives hints 2 and prizes[1].
        String expected = hints == 1 ? prizes[0] : hints == 2 ? prizes[1] : diamonds == 1 ? prizes[2] : prizes[3];
        // Exactly one kind of prize grows, never both and never neither.
        assertTrue(hints == 0 ^ diamonds == 0);
        assertTrue(hints + diamonds == 1 || hints + diamonds == 2);
        assertEquals(expected, info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeCollectingAsksToSkip() {
        DailyReward activity = openDailyReward();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and keeps the player on the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(activity.isFinishing());
        // Skipping grants nothing, so the hint count stays at its start of 3.
        assertEquals(3, db().getSettingsValueByName("NUMBER_OF_HINTS"));
    }
}
