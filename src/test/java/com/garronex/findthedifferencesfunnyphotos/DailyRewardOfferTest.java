/*
 * Checks the daily reward offer MainActivity makes from network time. Tests run a local NTP
 * server, or none, on port 123, the standard NTP port, where AppTest points the time client, then
 * start the app and poll for a started activity, since the answer comes from the time client's own
 * thread and not from the main looper. The DAILY_REWARD setting holds a day of month; a day that
 * differs from today opens DailyReward and stores today.
 */
package com.garronex.findthedifferencesfunnyphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garronex.findthedifferencesfunnyphotos.ui.general.DailyReward;
import com.garronex.findthedifferencesfunnyphotos.ui.general.SNTPClient;

import org.apache.commons.net.examples.ntp.SimpleNTPServer;
import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class DailyRewardOfferTest extends AppTest {

    /**
     * Only the tests that need a server create one, so stopTimeServer skips null.
     */
    private SimpleNTPServer timeServer;

    private void startTimeServer() throws Exception {
        timeServer = new SimpleNTPServer(123);
        timeServer.start();
    }

    @After
    public void stopTimeServer() {
        if (timeServer != null) timeServer.stop();
    }

    /** The offer arrives on the time client's own thread; waits for it, up to the given time. */
    private static Intent waitForStartedActivity(MainActivity activity, long millis) throws InterruptedException {
        // Polls every 50 ms and gives null when nothing starts before the deadline.
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return intent;
    }

    /**
     * A fresh database holds DAILY_REWARD 0, which matches no day of month from 1 to 31, so the
     * offer opens.
     */
    @Test
    public void anotherDayStoresTheDayAndOpensTheDailyReward() throws Exception {
        startTimeServer();
        MainActivity activity = startApp();

        Intent intent = waitForStartedActivity(activity, 5000);
        assertEquals(DailyReward.class.getName(), intent.getComponent().getClassName());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), db().getSettingsValueByName("DAILY_REWARD"));
    }

    @Test
    public void theSameDayOpensNothing() throws Exception {
        // The first start seeds the settings; storing today's day then leaves the second start,
        // with a server answering, nothing to offer.
        startApp();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        db().updateSettingsValue("DAILY_REWARD", today);
        startTimeServer();

        assertNull(waitForStartedActivity(startApp(), 2000));
        assertEquals(today, db().getSettingsValueByName("DAILY_REWARD"));
    }

    @Test
    public void noTimeServerOpensAndStoresNothingAndReportsTheError() throws Exception {
        // Holds one error passed over from the client's thread.
        BlockingQueue<Exception> errors = new ArrayBlockingQueue<>(1);
        SNTPClient.getDate(TimeZone.getDefault(), new SNTPClient.Listener() {
            @Override
            public void onTimeReceived(String date) {
            }

            @Override
            public void onError(Exception ex) {
                errors.add(ex);
            }
        });
        // The client waits 5 s for an answer before it gives up.
        assertNull(waitForStartedActivity(startApp(), 6000));
        // The value stays the 0 the seeding wrote.
        assertEquals(0, db().getSettingsValueByName("DAILY_REWARD"));
        assertNotNull(errors.poll(2, TimeUnit.SECONDS));
    }
}
