/*
 * Robolectric tests of MissedPhoto, the screen shown after too many missed taps. They check the
 * result code each button sets: RESULT_OK after an ad with a connection, 2 for another photo, and
 * RESULT_CANCELED for home. They also check the toast shown when offline and the background swap
 * between orientations. The connection check runs off the main thread, so the tests poll with
 * waitFor. The online test binds a local socket, which is closed after each test.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

public class MissedPhotoTest extends AppTest {

    private ServerSocket listener;

    @After
    public void closeListener() throws Exception {
        // Null when the test bound nothing; closing frees the port for the tests that follow.
        if (listener != null) listener.close();
    }

    private static MissedPhoto open() {
        startApp();
        return Robolectric.buildActivity(MissedPhoto.class).setup().get();
    }

    /** The connection check runs on its own thread and posts back to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds at most. Each round runs the
        // work queued on the main looper, so callbacks posted from the check can change the view.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true in time.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tryToFinishWithTheConnectionUpShowsTheAdAndReturnsOk() throws Exception {
        // Bound before the activity opens, so the check the activity starts finds the socket
        // there.
        listener = new ServerSocket(53, 1, InetAddress.getByName("127.0.0.1"));
        MissedPhoto activity = open();
        Button tryToFinish = activity.findViewById(R.id.btn_tryToFinish);
        // The button turns white-lettered once an ad has loaded.
        waitFor(() -> tryToFinish.getCurrentTextColor() == Color.WHITE);

        tryToFinish.performClick();
        // An ad was shown, so the result is RESULT_OK and the screen closes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tryToFinishOfflineSaysSoAndReturnsNothing() throws Exception {
        MissedPhoto activity = open();
        activity.findViewById(R.id.btn_tryToFinish).performClick();
        // The toast comes after the background check, so the test polls for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only a substring is matched, not the whole message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("internet connection"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tryAnotherReturnsTwoAndHomeReturnsCanceled() {
        MissedPhoto activity = open();
        activity.findViewById(R.id.btn_restart).performClick();
        // 2 is the code PhotoDifference takes as "try another photo".
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh screen is needed, since the first one has finished.
        activity = open();
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeShowsItsOwnBackground() {
        RuntimeEnvironment.setQualifiers("+land");
        MissedPhoto activity = open();
        assertEquals(R.drawable.missed_landscape,
                shadowOf(activity.findViewById(R.id.rel_main_missed).getBackground()).getCreatedFromResId());

        // A copy of the current configuration, set to portrait, is passed straight to
        // onConfigurationChanged. The same activity must therefore swap its background without
        // being recreated.
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        assertEquals(R.drawable.missed_portrait,
                shadowOf(activity.findViewById(R.id.rel_main_missed).getBackground()).getCreatedFromResId());
    }
}
