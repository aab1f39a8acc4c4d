/*
 * Checks what MainActivity's start shows and seeds: the toolbar title, the five drawer entries in
 * order, the default settings and the unresolved photos per category. A second start must add no
 * settings or photos and must load the stored hints, diamonds and reward day into static fields of
 * PhotoDifference, BonusFragment and DailyReward. The options menu must open MenuInfo and
 * MenuSettings.
 */
package com.garronex.findthedifferencesfunnyphotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.categories.BonusFragment;
import com.garronex.findthedifferencesfunnyphotos.ui.general.DailyReward;
import com.garronex.findthedifferencesfunnyphotos.ui.general.MenuInfo;
import com.garronex.findthedifferencesfunnyphotos.ui.general.MenuSettings;
import com.garronex.findthedifferencesfunnyphotos.ui.general.PhotoDifference;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    /**
     * Adds the unresolved and won lists of all five categories, so the total does not depend on
     * what is completed.
     */
    private static int photoCount(DatabaseHelper db) {
        int count = 0;
        for (String category : new String[]{"General", "Animals", "People", "Bonus", "Fans"}) {
            count += db.getAllPhotos_NotCompleted(category).size() + db.getAllPhotos_Won(category).size();
        }
        return count;
    }

    @Test
    public void startShowsTheHomeAndTheDrawerAndSeedsTheDatabaseOnce() {
        MainActivity activity = startApp();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("General", toolbar.getTitle().toString());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(5, drawer.size());
        String[] titles = {"General", "Animals", "People", "Bonus", "Fans"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], drawer.getItem(i).getTitle().toString());

        DatabaseHelper db = db();
        // AppTest places the player outside the EEA, so USER_IS_IN_EU stays 0.
        assertEquals(0, db.getSettingsValueByName("USER_IS_IN_EU"));
        assertEquals(3, db.getSettingsValueByName("NUMBER_OF_HINTS"));
        assertEquals(0, db.getSettingsValueByName("NUMBER_OF_DIAMONDS"));
        assertEquals(0, db.getSettingsValueByName("DAILY_REWARD"));
        // These add up to 33 + 62 + 48 + 25 + 14 = 182, the total checked after the second start.
        assertEquals(33, db.getAllPhotos_NotCompleted("General").size());
        assertEquals(62, db.getAllPhotos_NotCompleted("Animals").size());
        assertEquals(48, db.getAllPhotos_NotCompleted("People").size());
        assertEquals(25, db.getAllPhotos_NotCompleted("Bonus").size());
        assertEquals(14, db.getAllPhotos_NotCompleted("Fans").size());

        // A second start seeds nothing more and reads the stored counters into the shared fields.
        db.updateSettingsValue("NUMBER_OF_HINTS", 7);
        db.updateSettingsValue("NUMBER_OF_DIAMONDS", 2);
        db.updateSettingsValue("DAILY_REWARD", 9);
        startApp();
        // Still four settings values, so the second start inserted none.
        assertEquals(4, db.checkIfSettingsValueExistsNum());
        assertEquals(182, photoCount(db));
        // 7, 2 and 9 differ from the defaults 3, 0 and 0, so the fields can only have been read
        // from the table.
        assertEquals(7, PhotoDifference.number_of_hints);
        assertEquals(2, BonusFragment.number_of_diamonds);
        assertEquals(9, DailyReward.daily_reward_num_day);
    }

    @Test
    public void optionsMenuOpensInfoAndSettings() {
        MainActivity activity = startApp();

        // getNextStartedActivity hands back each started intent once, in order, so each check sees
        // only its own click.
        shadowOf(activity).clickMenuItem(R.id.menu_action_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuInfo.class.getName(), info.getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuSettings.class.getName(), settings.getComponent().getClassName());
    }
}
