/*
 * Robolectric tests of the screens behind the MainActivity options menu. They cover the info
 * screen in portrait and landscape, and the consent row of the settings screen outside and inside
 * the EEA. Each screen is opened the way the player does it: the menu item is clicked, and the
 * intent it started is used to build the screen.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.MainActivity;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.google.ads.consent.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MenusTest extends AppTest {

    /** Opens a screen of the options menu of MainActivity, as the player does. */
    private static <T extends Activity> T openFromMenu(int item, Class<T> screen) {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(item);
        // Building the screen from the intent the click started gives it any extras the menu put
        // in; the intent is taken off the queue, so each call reads the one it caused.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The first child of android.R.id.content is the root view of the layout the activity set.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void infoShowsTheLayoutOfTheOrientation() {
        MenuInfo portrait = openFromMenu(R.id.menu_action_info, MenuInfo.class);
        // The info text is the first child of that root.
        assertEquals(portrait.getString(R.string.info_text),
                ((TextView) ((ViewGroup) content(portrait)).getChildAt(0)).getText().toString());
        int portraitPadding = content(portrait).getPaddingStart();

        // Activities built after this use landscape resources, so the second info screen gets the
        // landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        int landscapePadding = content(openFromMenu(R.id.menu_action_info, MenuInfo.class)).getPaddingStart();
        // The paddings are 64dp in landscape and 16dp in portrait, turned into pixels by density
        // and rounded. At density 2.0 they are 128 and 32 px.
        assertEquals(Math.round(64 * portrait.getResources().getDisplayMetrics().density), landscapePadding);
        assertEquals(Math.round(16 * portrait.getResources().getDisplayMetrics().density), portraitPadding);
    }

    @Test
    public void settingsOutsideTheEeaSaysNoChoiceIsNeeded() {
        MenuSettings settings = openFromMenu(R.id.menu_action_settings, MenuSettings.class);
        assertEquals(settings.getString(R.string.settings_no_consent),
                ((TextView) settings.findViewById(R.id.tv_settings_consent)).getText().toString());
        // Outside the EEA there is no button to change consent.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_settings_consent).getVisibility());
    }

    @Test
    public void settingsInsideTheEeaShowsTheConsentFormAgain() {
        ConsentInformation.setRequestLocationInEea(true);
        MenuSettings settings = openFromMenu(R.id.menu_action_settings, MenuSettings.class);
        View button = settings.findViewById(R.id.btn_settings_consent);
        assertEquals(View.VISIBLE, button.getVisibility());

        // The choice starts over, as when the player wants to change it.
        ConsentInformation.setRequestLocationInEea(true);
        button.performClick();
        // Pressing the button shows the form again, and it ends with consent OBTAINED.
        assertEquals(com.google.android.ump.ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(settings).getConsentStatus());
    }
}
