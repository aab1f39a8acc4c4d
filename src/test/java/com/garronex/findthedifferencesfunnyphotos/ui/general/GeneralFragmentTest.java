/*
 * Robolectric tests of the home grid of MainActivity for the General category. They check the
 * unresolved and won lists, with level numbers on tiles and a star only on won ones. They also
 * check the congratulations text once every photo is won, the intent a tile tap starts, and the ad
 * banner with the stored EEA flag inside and outside the EEA. Stored state is changed through db()
 * and shows up after a tab press or after starting the app again.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.MainActivity;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.Photos;
import com.google.ads.consent.ConsentInformation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GeneralFragmentTest extends AppTest {

    /**
     * Reads the level label of a grid tile, a string such as "1".
     */
    private static String level(View tile) {
        return ((TextView) tile.findViewById(R.id.tv_level)).getText().toString();
    }

    @Test
    public void homeListsUnresolvedPhotosWithLevelsAndWonOnesWithAStar() {
        MainActivity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_home);
        // At a fresh start, 33 General photos are unresolved, listed with levels counting from 1.
        assertEquals(33, grid.getAdapter().getItemCount());
        assertEquals("1", level(grid.getChildAt(0)));
        assertEquals("2", level(grid.getChildAt(1)));
        // An unresolved tile has no star drawable.
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_star)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_home_ads).getVisibility());

        // Marks photo 2 won in storage; here the Won tab press is what brings it into the grid.
        db().updatePhotoIsCompleted(2);
        activity.findViewById(R.id.btn_won).performClick();
        idle(1);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The won tile keeps its level label "2" and gains a star.
        assertEquals("2", level(grid.getChildAt(0)));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_star)).getDrawable());

        activity.findViewById(R.id.btn_unresolved).performClick();
        // Back on Unresolved, the won photo has left the 33, leaving 32.
        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_won_all).getVisibility());
    }

    @Test
    public void allWonShowsTheCongratulations() {
        startApp();
        DatabaseHelper db = db();
        // Marks every unresolved General photo as won; the second startApp builds a fresh home
        // screen that reads this state.
        for (Photos photo : db.getAllPhotos_NotCompleted("General")) db.updatePhotoIsCompleted(photo.getId());

        MainActivity activity = startApp();
        // An empty unresolved list brings up both congratulation texts.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view_home)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_won_all).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_won_all_info).getVisibility());

        activity.findViewById(R.id.btn_won).performClick();
        // The congratulations belong to the Unresolved list and hide on the Won tab.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_won_all).getVisibility());
    }

    @Test
    public void aTileTapOpensThatPhoto() {
        MainActivity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_home);

        // The seventh tile opens photo 27, so tile position and photo id differ.
        grid.getChildAt(6).findViewById(R.id.img_main).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoDifference.class.getName(), intent.getComponent().getClassName());
        // The -1 defaults make a missing extra fail the check instead of matching by chance.
        assertEquals(27, intent.getIntExtra("PHOTO_ID", -1));
        assertEquals(0, intent.getIntExtra("COMPLETED", -1));
        assertEquals("General", intent.getStringExtra("CATEGORY"));
    }

    @Test
    public void insideTheEeaTheConsentFormShowsFirstThenTheBanner() {
        // Puts the consent request inside the EEA before the app starts.
        ConsentInformation.setRequestLocationInEea(true);
        MainActivity activity = startApp();

        assertEquals(1, db().getSettingsValueByName("USER_IS_IN_EU"));
        // The UMP ConsentInformation is named in full because the one imported from the older
        // consent library has the same simple name.
        assertEquals(com.google.android.ump.ConsentInformation.ConsentStatus.OBTAINED,
                com.google.android.ump.UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_home_ads).getVisibility());
    }

    @Test
    public void outsideTheEeaTheBannerStartsAtOnce() {
        MainActivity activity = startApp();

        // Without the EEA setting, the stored flag stays 0 and the banner shows at once.
        assertEquals(0, db().getSettingsValueByName("USER_IS_IN_EU"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_home_ads).getVisibility());
    }
}
