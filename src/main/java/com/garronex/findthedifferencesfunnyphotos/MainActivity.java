/*
 * Builds the main screen and prepares the game's stored state before any category is shown.
 * onCreate wires the toolbar and drawer to a navigation controller and opens the database through
 * DatabaseHelper. When fewer than four settings rows exist, it fills in the settings and photo
 * rows. It then copies the hint, diamond and reward-day values into static fields that
 * PhotoDifference, BonusFragment and DailyReward share. Last, it asks SNTPClient.getDate for a
 * date string and opens DailyReward when the number parsed from that string differs from the
 * stored reward day. The options menu and up navigation reuse the same navigation setup.
 */
package com.garronex.findthedifferencesfunnyphotos;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.categories.BonusFragment;
import com.garronex.findthedifferencesfunnyphotos.ui.general.DailyReward;
import com.garronex.findthedifferencesfunnyphotos.ui.general.MenuInfo;
import com.garronex.findthedifferencesfunnyphotos.ui.general.MenuSettings;
import com.garronex.findthedifferencesfunnyphotos.ui.general.PhotoDifference;
import com.garronex.findthedifferencesfunnyphotos.ui.general.SNTPClient;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Held as a field because onSupportNavigateUp must use the same set of top-level destinations
     * and the same drawer as the toolbar setup in onCreate.
     */
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Kept as a field, not a local, because the time callback runs after onCreate returns and
     * still writes the reward day through this helper.
     */
    private DatabaseHelper db_helper;

    /**
     * Set to 1 inside the time callback once a date string has arrived; onCreate only starts a
     * time request while it is still 0.
     */
    private int receivedTimeFromGoogle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar must become the support action bar before setupActionBarWithNavController,
        // which draws titles and the drawer icon on that action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home, R.id.nav_animals, R.id.nav_people,
                R.id.nav_bonus, R.id.nav_fans).setOpenableLayout(drawer).build();
        // The lookup needs setContentView to have run first, since R.id.nav_host_fragment is found
        // in the inflated activity_main layout.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        // Makes drawer item taps navigate to the matching destination and mark the current one as
        // checked.
        NavigationUI.setupWithNavController(navigationView, navController);

        db_helper = new DatabaseHelper(this);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        // onCreate is called here by hand on every launch, so whatever statements it runs are
        // executed each time the activity starts, not only when the database file is first made.
        db_helper.onCreate(db);

        // With a count of 0 to 3 the whole seeding block runs; at 4 or more it is skipped, so the
        // photo rows are added together with the settings rows and not on their own.
        if(db_helper.checkIfSettingsValueExistsNum() < 4) { //insert only if the database doesn't contain settings values

            // Settings go in before the reads below, which expect NUMBER_OF_HINTS,
            // NUMBER_OF_DIAMONDS and DAILY_REWARD to be present.
            db_helper.insertSettingsValues(db);
            // addAllPhotos uses the db_helper field, while the three later batches are static and
            // take the helper as a parameter; all four write through the same open database.
            addAllPhotos(db);

            addAllPhotosV2(db, db_helper);
            addAllPhotosV3(db, db_helper);
            addAllPhotosV4(db, db_helper);
        }

        // These static fields are the copies the other screens read, so they must be loaded after
        // seeding; on a fresh install they hold whatever insertSettingsValues just stored.
        PhotoDifference.number_of_hints = db_helper.getSettingsValueByName("NUMBER_OF_HINTS");
        BonusFragment.number_of_diamonds = db_helper.getSettingsValueByName("NUMBER_OF_DIAMONDS");
        DailyReward.daily_reward_num_day = db_helper.getSettingsValueByName("DAILY_REWARD");

        if(receivedTimeFromGoogle == 0){
            // The request uses the device's default time zone, and its result arrives later
            // through the listener, so the code after this call does not wait for it.
            SNTPClient.getDate(Calendar.getInstance().getTimeZone(), new SNTPClient.Listener() {
                @Override
                public void onTimeReceived(String rawDate) {
                    receivedTimeFromGoogle = 1;
                    // Keeps everything from index 8 to the end of the string; if that remainder is
                    // not a plain integer, parseInt throws NumberFormatException inside the
                    // callback and no reward is shown.
                    int current_date = Integer.parseInt(rawDate.substring(8));

                    // show the daily reward once the stored value differs from the current one
                    if(current_date != DailyReward.daily_reward_num_day){
                        // The check uses "not equal", so any change of the value, forward or
                        // backward, shows the reward and stores the new value, in the static field
                        // too, so a second pending request of a recreated activity shows no reward.
                        DailyReward.daily_reward_num_day = current_date;
                        // Persisting the new value makes the next launch compare against it, so
                        // the reward opens once per change of the value, not once per launch.
                        db_helper.updateSettingsValue("DAILY_REWARD", current_date);
                        // The intent is built from the application context, but startActivity is
                        // called on this activity.
                        Intent intent = new Intent(getApplicationContext(), DailyReward.class);
                        startActivity(intent);
                    }
                }

                // An error is ignored: the stored reward day stays unchanged, no reward opens, and
                // the next onCreate starts a fresh request.
                @Override
                public void onError(Exception ex) {
                }
            });
        }
    }
    /**
     * Always returns true after inflating R.menu.main, so the menu is shown whenever the action
     * bar asks for it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info and settings items are handled here and consumed by returning true; any
        // other id, such as the home or drawer button, goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_action_info) {
            Intent intent = new Intent(this, MenuInfo.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.menu_action_settings) {
            Intent intent = new Intent(this, MenuSettings.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * NavigationUI.navigateUp opens the drawer on a top-level destination and pops back on any
     * other; the superclass is only asked when it returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Writes the first batch of photo rows, grouped into the General, Animals, People, Bonus and
     * Fans blocks. In each call the first number is the photo id, followed by the category name, a
     * fixed 0, and a position that counts up from 1 within its category. The ids are not in order
     * inside a category: General jumps from 6 to 27, for example. The blocks end at positions 32,
     * 43, 35, 25 and 14.
     */
    private void addAllPhotos(SQLiteDatabase db){
        //GENERAL
        db_helper.addPhoto(db, 1, "General",0, 1);
        db_helper.addPhoto(db, 2, "General", 0, 2);
        db_helper.addPhoto(db, 3, "General", 0, 3);
        db_helper.addPhoto(db, 4, "General", 0, 4);
        db_helper.addPhoto(db, 5, "General", 0, 5);
        db_helper.addPhoto(db, 6, "General", 0, 6);
        db_helper.addPhoto(db, 27, "General", 0, 7);
        db_helper.addPhoto(db, 28, "General", 0, 8);
        db_helper.addPhoto(db, 29, "General", 0, 9);
        db_helper.addPhoto(db, 45, "General", 0, 10);
        db_helper.addPhoto(db, 92, "General", 0, 11);
        db_helper.addPhoto(db, 93, "General", 0, 12);
        db_helper.addPhoto(db, 94, "General", 0, 13);
        db_helper.addPhoto(db, 95, "General", 0, 14);
        db_helper.addPhoto(db, 96, "General", 0, 15);
        db_helper.addPhoto(db, 97, "General", 0, 16);
        db_helper.addPhoto(db, 98, "General", 0, 17);
        db_helper.addPhoto(db, 99, "General", 0, 18);
        db_helper.addPhoto(db, 100, "General", 0, 19);
        db_helper.addPhoto(db, 101, "General", 0, 20);
        db_helper.addPhoto(db, 102, "General", 0, 21);
        db_helper.addPhoto(db, 103, "General", 0, 22);
        db_helper.addPhoto(db, 104, "General", 0, 23);
        db_helper.addPhoto(db, 108, "General", 0, 24);
        db_helper.addPhoto(db, 109, "General", 0, 25);
        db_helper.addPhoto(db, 110, "General", 0, 26);
        db_helper.addPhoto(db, 111, "General", 0, 27);
        db_helper.addPhoto(db, 112, "General", 0, 28);
        db_helper.addPhoto(db, 113, "General", 0, 29);
        db_helper.addPhoto(db, 114, "General", 0, 30);
        db_helper.addPhoto(db, 115, "General", 0, 31);
        db_helper.addPhoto(db, 116, "General", 0, 32);

        //ANIMALS
        db_helper.addPhoto(db, 7, "Animals", 0,1);
        db_helper.addPhoto(db, 8, "Animals", 0, 2);
        db_helper.addPhoto(db, 11, "Animals", 0, 3);
        db_helper.addPhoto(db, 12, "Animals", 0, 4);
        db_helper.addPhoto(db, 13, "Animals", 0, 5);
        db_helper.addPhoto(db, 14, "Animals", 0, 6);
        db_helper.addPhoto(db, 15, "Animals", 0, 7);
        db_helper.addPhoto(db, 16, "Animals", 0, 8);
        db_helper.addPhoto(db, 17, "Animals", 0, 9);
        db_helper.addPhoto(db, 18, "Animals", 0, 10);
        db_helper.addPhoto(db, 19, "Animals", 0, 11);
        db_helper.addPhoto(db, 20, "Animals", 0, 12);
        db_helper.addPhoto(db, 21, "Animals", 0, 13);
        db_helper.addPhoto(db, 22, "Animals", 0, 14);
        db_helper.addPhoto(db, 34, "Animals", 0, 15);
        db_helper.addPhoto(db, 35, "Animals", 0, 16);
        db_helper.addPhoto(db, 36, "Animals", 0, 17);
        db_helper.addPhoto(db, 37, "Animals", 0, 18);
        db_helper.addPhoto(db, 38, "Animals", 0, 19);
        db_helper.addPhoto(db, 39, "Animals", 0, 20);
        db_helper.addPhoto(db, 40, "Animals", 0, 21);
        db_helper.addPhoto(db, 41, "Animals", 0, 22);
        db_helper.addPhoto(db, 42, "Animals", 0, 23);
        db_helper.addPhoto(db, 43, "Animals", 0, 24);
        db_helper.addPhoto(db, 44, "Animals", 0, 25);
        db_helper.addPhoto(db, 53, "Animals", 0, 26);
        db_helper.addPhoto(db, 54, "Animals", 0, 27);
        db_helper.addPhoto(db, 55, "Animals", 0, 28);
        db_helper.addPhoto(db, 56, "Animals", 0, 29);
        db_helper.addPhoto(db, 57, "Animals", 0, 30);
        db_helper.addPhoto(db, 58, "Animals", 0, 31);
        db_helper.addPhoto(db, 59, "Animals", 0, 32);
        db_helper.addPhoto(db, 66, "Animals", 0, 33);
        db_helper.addPhoto(db, 67, "Animals", 0, 34);
        db_helper.addPhoto(db, 68, "Animals", 0, 35);
        db_helper.addPhoto(db, 70, "Animals", 0, 36);
        db_helper.addPhoto(db, 71, "Animals", 0, 37);
        db_helper.addPhoto(db, 72, "Animals", 0, 38);
        db_helper.addPhoto(db, 73, "Animals", 0, 39);
        db_helper.addPhoto(db, 74, "Animals", 0, 40);
        db_helper.addPhoto(db, 75, "Animals", 0, 41);
        db_helper.addPhoto(db, 76, "Animals", 0, 42);
        db_helper.addPhoto(db, 105, "Animals", 0, 43);

        //PEOPLE
        db_helper.addPhoto(db, 9, "People", 0, 1);
        db_helper.addPhoto(db, 10, "People", 0, 2);
        db_helper.addPhoto(db, 23, "People", 0, 3);
        db_helper.addPhoto(db, 24, "People", 0, 4);
        db_helper.addPhoto(db, 25, "People", 0, 5);
        db_helper.addPhoto(db, 26, "People", 0, 6);
        db_helper.addPhoto(db, 30, "People", 0, 7);
        db_helper.addPhoto(db, 31, "People", 0, 8);
        db_helper.addPhoto(db, 32, "People", 0, 9);
        db_helper.addPhoto(db, 33, "People", 0, 10);
        db_helper.addPhoto(db, 46, "People", 0, 11);
        db_helper.addPhoto(db, 47, "People", 0, 12);
        db_helper.addPhoto(db, 48, "People", 0, 13);
        db_helper.addPhoto(db, 49, "People", 0, 14);
        db_helper.addPhoto(db, 50, "People", 0, 15);
        db_helper.addPhoto(db, 51, "People", 0, 16);
        db_helper.addPhoto(db, 52, "People", 0, 17);
        db_helper.addPhoto(db, 64, "People", 0, 18);
        db_helper.addPhoto(db, 65, "People", 0, 19);
        db_helper.addPhoto(db, 77, "People", 0, 20);
        db_helper.addPhoto(db, 78, "People", 0, 21);
        db_helper.addPhoto(db, 79, "People", 0, 22);
        db_helper.addPhoto(db, 80, "People", 0, 23);
        db_helper.addPhoto(db, 81, "People", 0, 24);
        db_helper.addPhoto(db, 83, "People", 0, 25);
        db_helper.addPhoto(db, 84, "People", 0, 26);
        db_helper.addPhoto(db, 85, "People", 0, 27);
        db_helper.addPhoto(db, 86, "People", 0, 28);
        db_helper.addPhoto(db, 87, "People", 0, 29);
        db_helper.addPhoto(db, 88, "People", 0, 30);
        db_helper.addPhoto(db, 89, "People", 0, 31);
        db_helper.addPhoto(db, 90, "People", 0, 32);
        db_helper.addPhoto(db, 91, "People", 0, 33);
        db_helper.addPhoto(db, 106, "People", 0, 34);
        db_helper.addPhoto(db, 107, "People", 0, 35);

        //BONUS
        db_helper.addPhoto(db, 117, "Bonus", 0, 1);
        db_helper.addPhoto(db, 118, "Bonus", 0, 2);
        db_helper.addPhoto(db, 119, "Bonus", 0, 3);
        db_helper.addPhoto(db, 120, "Bonus", 0, 4);
        db_helper.addPhoto(db, 121, "Bonus", 0, 5);
        db_helper.addPhoto(db, 122, "Bonus", 0, 6);
        db_helper.addPhoto(db, 123, "Bonus", 0, 7);
        db_helper.addPhoto(db, 124, "Bonus", 0, 8);
        db_helper.addPhoto(db, 125, "Bonus", 0, 9);
        db_helper.addPhoto(db, 126, "Bonus", 0, 10);
        db_helper.addPhoto(db, 127, "Bonus", 0, 11);
        db_helper.addPhoto(db, 128, "Bonus", 0, 12);
        db_helper.addPhoto(db, 129, "Bonus", 0, 13);
        db_helper.addPhoto(db, 130, "Bonus", 0, 14);
        db_helper.addPhoto(db, 131, "Bonus", 0, 15);
        db_helper.addPhoto(db, 132, "Bonus", 0, 16);
        db_helper.addPhoto(db, 133, "Bonus", 0, 17);
        db_helper.addPhoto(db, 134, "Bonus", 0, 18);
        db_helper.addPhoto(db, 135, "Bonus", 0, 19);
        db_helper.addPhoto(db, 136, "Bonus", 0, 20);
        db_helper.addPhoto(db, 137, "Bonus", 0, 21);
        db_helper.addPhoto(db, 138, "Bonus", 0, 22);
        db_helper.addPhoto(db, 139, "Bonus", 0, 23);
        db_helper.addPhoto(db, 140, "Bonus", 0, 24);
        db_helper.addPhoto(db, 141, "Bonus", 0, 25);

        //FANS
        db_helper.addPhoto(db, 60, "Fans", 0, 1);
        db_helper.addPhoto(db, 61, "Fans", 0, 2);
        db_helper.addPhoto(db, 62, "Fans", 0, 3);
        db_helper.addPhoto(db, 63, "Fans", 0, 4);
        db_helper.addPhoto(db, 69, "Fans", 0, 5);
        db_helper.addPhoto(db, 82, "Fans", 0, 6);
        db_helper.addPhoto(db, 142, "Fans", 0, 7);
        db_helper.addPhoto(db, 143, "Fans", 0, 8);
        db_helper.addPhoto(db, 144, "Fans", 0, 9);
        db_helper.addPhoto(db, 145, "Fans", 0, 10);
        db_helper.addPhoto(db, 146, "Fans", 0, 11);
        db_helper.addPhoto(db, 147, "Fans", 0, 12);
        db_helper.addPhoto(db, 148, "Fans", 0, 13);
        db_helper.addPhoto(db, 149, "Fans", 0, 14);
    }


    /**
     * Second batch, continuing the position numbers where the first batch stopped: Animals at 44
     * to 47 and People at 36 to 43, with new ids 150 to 161. A new row for a category must take
     * the next free position for that category, or two rows will share one.
     */
    public static void addAllPhotosV2(SQLiteDatabase db, DatabaseHelper db_helper){
        //ANIMALS
        db_helper.addPhoto(db, 158, "Animals", 0,44);
        db_helper.addPhoto(db, 159, "Animals", 0,45);
        db_helper.addPhoto(db, 160, "Animals", 0,46);
        db_helper.addPhoto(db, 161, "Animals", 0,47);

        //PEOPLE
        db_helper.addPhoto(db, 150, "People", 0,36);
        db_helper.addPhoto(db, 151, "People", 0,37);
        db_helper.addPhoto(db, 152, "People", 0,38);
        db_helper.addPhoto(db, 153, "People", 0,39);
        db_helper.addPhoto(db, 154, "People", 0,40);
        db_helper.addPhoto(db, 155, "People", 0,41);
        db_helper.addPhoto(db, 156, "People", 0,42);
        db_helper.addPhoto(db, 157, "People", 0,43);
    }

    /**
     * Third batch: General goes on at 33, Animals at 48 to 55 and People at 44 to 48. Ids 162 to
     * 175 are spread across the categories, and Animals 175 sits last after People's ids.
     */
    public static void addAllPhotosV3(SQLiteDatabase db, DatabaseHelper db_helper){
        //GENERAL
        db_helper.addPhoto(db, 169, "General", 0, 33);

        //ANIMALS
        db_helper.addPhoto(db, 162, "Animals", 0, 48);
        db_helper.addPhoto(db, 163, "Animals", 0, 49);
        db_helper.addPhoto(db, 164, "Animals", 0, 50);
        db_helper.addPhoto(db, 165, "Animals", 0, 51);
        db_helper.addPhoto(db, 166, "Animals", 0, 52);
        db_helper.addPhoto(db, 167, "Animals", 0, 53);
        db_helper.addPhoto(db, 168, "Animals", 0, 54);
        db_helper.addPhoto(db, 175, "Animals", 0, 55);

        //PEOPLE
        db_helper.addPhoto(db, 170, "People", 0, 44);
        db_helper.addPhoto(db, 171, "People", 0, 45);
        db_helper.addPhoto(db, 172, "People", 0, 46);
        db_helper.addPhoto(db, 173, "People", 0, 47);
        db_helper.addPhoto(db, 174, "People", 0, 48);
    }

    /**
     * Fourth batch, adding Animals only, at positions 56 to 62 with ids 176 to 182. This is the
     * highest position and id used in any batch, so the next photo added to any category starts
     * after these numbers.
     */
    public static void addAllPhotosV4(SQLiteDatabase db, DatabaseHelper db_helper){
        //ANIMALS
        db_helper.addPhoto(db, 176, "Animals", 0, 56);
        db_helper.addPhoto(db, 177, "Animals", 0, 57);
        db_helper.addPhoto(db, 178, "Animals", 0, 58);
        db_helper.addPhoto(db, 179, "Animals", 0, 59);
        db_helper.addPhoto(db, 180, "Animals", 0, 60);
        db_helper.addPhoto(db, 181, "Animals", 0, 61);
        db_helper.addPhoto(db, 182, "Animals", 0, 62);
    }
}
