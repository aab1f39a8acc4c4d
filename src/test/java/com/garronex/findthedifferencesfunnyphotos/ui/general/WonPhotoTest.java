/*
 * Robolectric tests of WonPhoto, the screen shown after a photo is solved. It is built from an
 * intent that carries the category, the missed taps, 2 used hints and 12.5 seconds. The tests
 * check the shown counts and the extra message that depends on misses. They also check that next
 * level opens the next unresolved photo, or, for bonus photos, only one that the stored diamonds
 * allow.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WonPhotoTest extends AppTest {

    /**
     * Hints and time are fixed; only the category and the missed taps vary.
     */
    private static WonPhoto open(String category, int missedClicks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WonPhoto.class)
                .putExtra("CATEGORY", category).putExtra("TOTAL_MISSED_CLICKS", missedClicks)
                .putExtra("TOTAL_USED_HINTS", 2).putExtra("TIMER_SECONDS", 12.5);
        return Robolectric.buildActivity(WonPhoto.class, intent).setup().get();
    }

    private static String text(WonPhoto activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountsAndNextLevelOpensTheNextUnresolvedPhoto() {
        startApp();
        // Photo 1 is marked won, so the next unresolved General photo is 2.
        db().updatePhotoIsCompleted(1);
        WonPhoto activity = open("General", 0);
        assertEquals("2", text(activity, R.id.tv_num_hints_won));
        assertEquals("0", text(activity, R.id.tv_num_missed_clicks_won));
        // The time is shown as given, 12.5, not rounded.
        assertEquals("12.5", text(activity, R.id.tv_timer_won));
        // With 0 misses the additional message shows; with 3 misses it is empty, as checked below.
        assertEquals(activity.getString(R.string.won_message_additional), text(activity, R.id.tv_message_won));

        activity.findViewById(R.id.btn_next_level).performClick();
        // The start is read from the application's queue of started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoDifference.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("PHOTO_ID", -1));
        assertEquals("General", next.getStringExtra("CATEGORY"));
        assertTrue(activity.isFinishing());

        activity = open("General", 3);
        assertEquals("", text(activity, R.id.tv_message_won));
        activity.findViewById(R.id.btn_home_won).performClick();
        // Home just closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedBonusPhotoIsNotOpened() {
        startApp();
        WonPhoto activity = open("Bonus", 0);
        activity.findViewById(R.id.btn_next_level).performClick();
        // With no diamonds no bonus photo opens, yet the screen still finishes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // One diamond is stored and the app restarted so the count is read again; next level then
        // opens bonus photo 117.
        db().updateSettingsValue("NUMBER_OF_DIAMONDS", 1);
        startApp();
        open("Bonus", 0).findViewById(R.id.btn_next_level).performClick();
        assertEquals(117, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("PHOTO_ID", -1));
    }
}
