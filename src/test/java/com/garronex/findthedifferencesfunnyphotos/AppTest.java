package com.garronex.findthedifferencesfunnyphotos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.general.MissedPhoto;
import com.garronex.findthedifferencesfunnyphotos.ui.general.SNTPClient;
import com.google.ads.consent.ConsentInformation;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What every test shares: the outside addresses point at this machine, the player is outside the
 * EEA, and the app is started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void pointAtThisMachine() {
        SNTPClient.timeServerHost = "127.0.0.1";
        MissedPhoto.connectionCheckHost = "127.0.0.1";
        ConsentInformation.setRequestLocationInEea(false);
    }

    protected static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home grid of a first start fills one second late; the layout pass follows.
        idle(2);
        return activity;
    }

    /** Runs the main looper's clock on by the given seconds, as time would pass on a device. */
    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }
}
