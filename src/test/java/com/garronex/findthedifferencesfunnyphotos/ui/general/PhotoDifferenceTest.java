/*
 * Robolectric tests of PhotoDifference, the game screen. Taps are aimed at pixels of the photo
 * itself, read from the raw differences data, and mapped through the ImageView's image matrix onto
 * the view. The tests follow a full win into WonPhoto, hint spending against the stored count, and
 * five misses into MissedPhoto. The three result codes of MissedPhoto are fed back with
 * receiveResult to check resuming, moving to the next photo and going home, including the diamond
 * limit on bonus photos.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.categories.BonusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PhotoDifferenceTest extends AppTest {

    /**
     * Starts the app, then opens the given photo with COMPLETED 0, the same extras a home tile
     * sends. It idles once so each test starts from a settled screen.
     */
    private static PhotoDifference open(int id, String category) {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDifference.class)
                .putExtra("PHOTO_ID", id).putExtra("COMPLETED", 0).putExtra("CATEGORY", category);
        PhotoDifference activity = Robolectric.buildActivity(PhotoDifference.class, intent).setup().get();
        idle(1);
        return activity;
    }

    /** The differences of a photo, from the app's difference data. */
    private static List<Rect> differences(int id) {
        List<Rect> rects = new ArrayList<>();
        // The data is whitespace-separated integers in groups of five: photo id, then left, top,
        // right and bottom. For example, "1 10 20 30 40" gives photo 1 the Rect (10,20)-(30,40),
        // centred at (20,30).
        Scanner scanner = new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.differences));
        // Reading stops at the end or at the first token that is not an integer.
        while (scanner.hasNextInt()) {
            int photo = scanner.nextInt();
            Rect rect = new Rect(scanner.nextInt(), scanner.nextInt(), scanner.nextInt(), scanner.nextInt());
            // Groups for other photos are read in full and dropped, so the scanner stays aligned
            // on the start of each group.
            if (photo == id) rects.add(rect);
        }
        return rects;
    }

    /** Taps the shown photo at a pixel of the photo's own. */
    private static void tap(Activity activity, int x, int y) {
        ImageView image = activity.findViewById(R.id.img_photo);
        float[] point = {x, y};
        // The image matrix maps a drawable pixel into the ImageView's content area; padding is
        // added afterwards because the matrix does not include it. With scale 2 and padding 8,
        // pixel (2,2) becomes (4,4) and then (12,12).
        image.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point and time make one tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    point[0] + image.getPaddingLeft(), point[1] + image.getPaddingTop(), 0));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Five taps off every difference; returns the MissedPhoto intent they started. */
    private static Intent missFiveTimes(Activity activity) {
        // Pixel (2,2) lies outside every difference of the photos used here.
        for (int i = 0; i < 5; i++) tap(activity, 2, 2);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void findingEveryDifferenceStoresTheWinAndOpensWonPhoto() {
        PhotoDifference activity = open(1, "General");
        List<Rect> differences = differences(1);
        // Photo 1 has five differences in the data.
        assertEquals(5, differences.size());
        assertEquals("Found: 0 / 5", text(activity, R.id.tv_found));

        tap(activity, 2, 2);
        assertEquals("Missed: 1", text(activity, R.id.tv_missed));
        // This hint is the one counted in TOTAL_USED_HINTS.
        activity.findViewById(R.id.btn_hint).performClick();
        for (Rect difference : differences) {
            tap(activity, difference.centerX(), difference.centerY());
            // A second tap on a found difference counts for nothing.
            tap(activity, difference.centerX(), difference.centerY());
            // Each loop round idles once, which the TIMER_SECONDS bound relies on.
            idle(1);
        }

        // The win is stored, and photo 1 is the only won General photo.
        assertEquals(1, db().getAllPhotos_Won("General").size());
        assertEquals(1, db().getAllPhotos_Won("General").get(0).getId());
        Intent won = shadowOf(activity).getNextStartedActivity();
        assertEquals(WonPhoto.class.getName(), won.getComponent().getClassName());
        assertEquals("General", won.getStringExtra("CATEGORY"));
        // The one miss comes from the first tap; the repeated taps on found differences added
        // none.
        assertEquals(1, won.getIntExtra("TOTAL_MISSED_CLICKS", -1));
        assertEquals(1, won.getIntExtra("TOTAL_USED_HINTS", -1));
        // At least 5 seconds, matching the five idle(1) calls in the loop.
        assertTrue(won.getDoubleExtra("TIMER_SECONDS", 0) >= 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHintFramesOneDifferenceAndSpendsAStoredHint() {
        PhotoDifference activity = open(1, "General");
        List<Rect> differences = differences(1);

        activity.findViewById(R.id.btn_hint).performClick();
        // The first hint takes the stored count from 3 to 2, and the button label shows the new
        // count.
        assertEquals(2, db().getSettingsValueByName("NUMBER_OF_HINTS"));
        assertEquals("Hint (2)", text(activity, R.id.btn_hint));
        // While the frame shows, another tap spends nothing; finding the framed one clears it.
        activity.findViewById(R.id.btn_hint).performClick();
        assertEquals(2, db().getSettingsValueByName("NUMBER_OF_HINTS"));
        // The test takes the framed difference to be the first one in the data.
        tap(activity, differences.get(0).centerX(), differences.get(0).centerY());
        activity.findViewById(R.id.btn_hint).performClick();
        // With the frame cleared, the next hint spends again.
        assertEquals(1, db().getSettingsValueByName("NUMBER_OF_HINTS"));

        // Both the static count on PhotoDifference and the stored setting are zeroed, so the next
        // press finds no hints whichever one it reads.
        PhotoDifference.number_of_hints = 0;
        db().updateSettingsValue("NUMBER_OF_HINTS", 0);
        // Finding the second difference clears the frame left by the last hint, so the press below
        // is not swallowed by an open frame.
        tap(activity, differences.get(1).centerX(), differences.get(1).centerY());
        activity.findViewById(R.id.btn_hint).performClick();
        assertEquals(0, db().getSettingsValueByName("NUMBER_OF_HINTS"));
        // With no hints left, the count stays 0 and a no_hints toast shows.
        assertEquals(activity.getString(R.string.no_hints), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveMissedTapsOpenMissedPhotoAndItsResultDecides() {
        PhotoDifference activity = open(1, "General");
        // One difference is found first, to show that resuming keeps it.
        tap(activity, differences(1).get(0).centerX(), differences(1).get(0).centerY());
        Intent missed = missFiveTimes(activity);
        assertEquals(MissedPhoto.class.getName(), missed.getComponent().getClassName());

        // Watched an ad: the same photo goes on, its found difference kept.
        shadowOf(activity).receiveResult(missed, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        // Resuming resets misses to 0 but keeps the found count.
        assertEquals("Missed: 0", text(activity, R.id.tv_missed));
        assertEquals("Found: 1 / 5", text(activity, R.id.tv_found));

        // Try another: the next unresolved photo of the category.
        shadowOf(activity).receiveResult(missFiveTimes(activity), 2, null);
        // The next unresolved General photo after photo 1 is photo 2, and this screen finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("PHOTO_ID", -1));
        assertEquals("General", next.getStringExtra("CATEGORY"));
        assertTrue(activity.isFinishing());

        // Home.
        activity = open(2, "General");
        shadowOf(activity).receiveResult(missFiveTimes(activity), Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED opens nothing and just finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tryAnotherBonusPhotoOpensOnlyAnUnlockedOne() {
        startApp();
        // Two diamonds are stored before open restarts the app; the assert below shows that the
        // static count on BonusFragment was loaded from them.
        db().updateSettingsValue("NUMBER_OF_DIAMONDS", 2);
        PhotoDifference activity = open(117, "Bonus");
        assertEquals(2, BonusFragment.number_of_diamonds);
        shadowOf(activity).receiveResult(missFiveTimes(activity), 2, null);
        // From bonus photo 117, "try another" opens 118.
        assertEquals(118, shadowOf(activity).getNextStartedActivity().getIntExtra("PHOTO_ID", -1));

        activity = open(118, "Bonus");
        shadowOf(activity).receiveResult(missFiveTimes(activity), 2, null);
        // With two diamonds nothing follows 118, so the screen just finishes. Together with
        // WonPhotoTest, this fits n diamonds opening bonus photos 117 up to 116 + n.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
