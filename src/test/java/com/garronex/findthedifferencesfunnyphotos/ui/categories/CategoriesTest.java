/*
 * Drives MainActivity's category screens through the drawer and their buttons: the grid sizes of
 * Animals, People, Fans and Bonus, the switches between unresolved and won photos with their
 * texts, the Fans help popup's form link, the bonus video and its prize, and a photo row rebound
 * to another photo. Each test changes the seeded database through DatabaseHelper between steps and
 * reads the effect off the views.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garronex.findthedifferencesfunnyphotos.AppTest;
import com.garronex.findthedifferencesfunnyphotos.MainActivity;
import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.AdapterPhotos;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.Photos;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CategoriesTest extends AppTest {

    /** Opens a category from the drawer, as the player does. */
    private static MainActivity openFromDrawer(int destination) {
        MainActivity activity = startApp();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(destination, 0);
        idle(1);
        return activity;
    }

    /**
     * Counts the adapter's items, not the rows drawn on screen.
     */
    private static int shown(MainActivity activity, int gridId) {
        return ((RecyclerView) activity.findViewById(gridId)).getAdapter().getItemCount();
    }

    @Test
    public void animalsAndPeopleListTheirOwnPhotos() {
        MainActivity activity = openFromDrawer(R.id.nav_animals);
        assertEquals(62, shown(activity, R.id.recycler_view_all_other_cat));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_all_other_cat_ads).getVisibility());

        DatabaseHelper db = db();
        // All of People plus photo 7 become won; the won list of Animals then holds just 1, so 7
        // is an Animals photo.
        for (Photos photo : db.getAllPhotos_NotCompleted("People")) db.updatePhotoIsCompleted(photo.getId());
        db.updatePhotoIsCompleted(7);
        activity.findViewById(R.id.btn_won_all_other_cat).performClick();
        assertEquals(1, shown(activity, R.id.recycler_view_all_other_cat));

        // With every People photo won, the unresolved grid is empty and both won texts show; the
        // won button then lists all 48.
        activity = openFromDrawer(R.id.nav_people);
        assertEquals(0, shown(activity, R.id.recycler_view_all_other_cat));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_won_all_other_cat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_won_all_other_cat_info).getVisibility());
        activity.findViewById(R.id.btn_won_all_other_cat).performClick();
        assertEquals(48, shown(activity, R.id.recycler_view_all_other_cat));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_won_all_other_cat).getVisibility());

        // Another category's view, created later, leaves People's grid to People's own buttons.
        RecyclerView peopleGrid = activity.findViewById(R.id.recycler_view_all_other_cat);
        View peopleUnresolved = activity.findViewById(R.id.btn_unresolved_all_other_cat);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AnimalsFragment()).commitNow();
        peopleUnresolved.performClick();
        // 0 is People's unresolved count after the completions above; Animals' grid would have
        // shown 61 (62 less photo 7).
        assertEquals(0, peopleGrid.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledRowDropsTheStarOfAWonPhoto() {
        startApp();
        DatabaseHelper db = db();
        db.updatePhotoIsCompleted(7);
        ArrayList<Photos> photos = db.getAllPhotos_Won("Animals");
        photos.addAll(db.getAllPhotos_NotCompleted("Animals"));
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter adapter = new AdapterPhotos(context, photos);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        ImageView star = row.itemView.findViewById(R.id.img_star);

        adapter.bindViewHolder(row, 0);
        assertNotNull(star.getDrawable());
        adapter.bindViewHolder(row, 1);
        // The star set by the first bind must not stay on the row for an unresolved photo.
        assertNull(star.getDrawable());
    }

    @Test
    public void fansListsItsPhotosAndTheHowLinkOpensTheForm() {
        // Fans lists its 14 unresolved photos, and the form link in the help popup opens as an
        // ACTION_VIEW intent.
        MainActivity activity = openFromDrawer(R.id.nav_fans);
        assertEquals(14, shown(activity, R.id.recycler_view_all_other_cat));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_all_other_cat_ads).getVisibility());

        activity.findViewById(R.id.btn_fans_how).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_fans_form).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://forms.example/fans-form"), intent.getData());
    }

    @Test
    public void bonusUnlocksByDiamondsAndAWatchedVideoStoresAPrize() {
        startApp();
        // With 3 diamonds, 3 bonus photos are unlocked and shown.
        db().updateSettingsValue("NUMBER_OF_DIAMONDS", 3);
        MainActivity activity = openFromDrawer(R.id.nav_bonus);
        assertEquals(3, shown(activity, R.id.recycler_view_bonus));
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_numUnlocked)).getText().toString());

        Button video = activity.findViewById(R.id.btn_rewarded_video);
        assertTrue(video.isEnabled());
        video.performClick();
        // Five seconds of looper time let the reward from the video be handled.
        idle(5);
        DatabaseHelper db = db();
        int hints = db.getSettingsValueByName("NUMBER_OF_HINTS");
        int diamonds = db.getSettingsValueByName("NUMBER_OF_DIAMONDS");
        // Both counts start at 3, and exactly one of them must have grown: the prize is either
        // hints or diamonds.
        assertTrue(hints > 3 ^ diamonds > 3);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(hints), ((TextView) activity.findViewById(R.id.tv_numHints)).getText().toString());
        assertEquals(String.valueOf(diamonds), ((TextView) activity.findViewById(R.id.tv_numDiamonds)).getText().toString());
        // The unlocked count and the grid follow the new diamond count.
        assertEquals(String.valueOf(diamonds), ((TextView) activity.findViewById(R.id.tv_numUnlocked)).getText().toString());
        assertEquals(diamonds, shown(activity, R.id.recycler_view_bonus));

        // Photo 117 is among the unlocked bonus photos: the won grid then shows 1 and hides
        // rl_bonus, and the unresolved grid shows one less than the diamonds, 3 of 4 for example.
        db.updatePhotoIsCompleted(117);
        activity.findViewById(R.id.btn_won_bonus).performClick();
        assertEquals(1, shown(activity, R.id.recycler_view_bonus));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bonus).getVisibility());
        activity.findViewById(R.id.btn_unresolved_bonus).performClick();
        assertEquals(diamonds - 1, shown(activity, R.id.recycler_view_bonus));
        assertFalse(activity.findViewById(R.id.rl_bonus).getVisibility() == View.GONE);
    }

    @Test
    public void leavingTheBonusWhileTheNextVideoLoads() {
        // No assertion follows: the test passes when leaving the bonus screen and running its
        // delayed work throw nothing.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) app.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bonus, 0);
        idle(1);
        // The video ends, the next one starts loading, and the player leaves before it arrives.
        app.get().findViewById(R.id.btn_rewarded_video).performClick();
        // Destroying the activity before the next video arrives, then idling, runs the pending
        // callbacks against a destroyed activity.
        app.pause().stop().destroy();
        idle(5);
    }
}
