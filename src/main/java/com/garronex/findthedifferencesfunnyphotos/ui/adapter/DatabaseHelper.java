/*
 * Stores the game's puzzle progress and settings in SQLite: a photo table with one row per puzzle
 * (id, category, a 0/1 completed flag and a position within its category) and a settings table of
 * name and integer pairs. onCreate only builds the two empty tables. Default settings come from
 * insertSettingsValues, and photo rows from addPhoto; both take the database as a parameter. Each
 * read method opens the database per call, turns cursor rows into Photos objects and closes the
 * cursor before returning. Setting and completion updates go through getWritableDatabase.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.garronex.findthedifferencesfunnyphotos.MainActivity;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * the next time the database is opened; onUpgrade only acts when the target is 4.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "funny_photos_db";

    //Table name
    private static final String DB_TABLE_SETTINGS = "table_settings";
    private static final String DB_TABLE = "table_photos";

    //Columns names
    private static final String KEY_NAME_SETTINGS = "settings_name";
    /**
     * The photo table declares no primary key or unique constraint on this column, so the same id
     * can be stored more than once.
     */
    private static final String KEY_ID = "photo_id";
    private static final String KEY_VALUE_SETTINGS = "settings_value";
    private static final String KEY_CATEGORY = "photo_category";
    private static final String KEY_IS_COMPLETED = "photo_is_completed";
    private static final String KEY_POS_IN_CATEGORY = "photo_pos_in_category";

    //SQL statements
    private static final String CREATE_TABLE_PHOTOS = "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "(" + KEY_ID
            + " INTEGER," + KEY_CATEGORY + " TEXT," + KEY_IS_COMPLETED + " INTEGER," + KEY_POS_IN_CATEGORY + " INTEGER);";
    /**
     * Setting names are not unique either, so each run of the insert statements below appends
     * another row per name.
     */
    private static final String CREATE_TABLE_SETTINGS = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_SETTINGS + "(" + KEY_NAME_SETTINGS
            + " TEXT," + KEY_VALUE_SETTINGS + " INTEGER);";
    private static final String INSERT_SETTINGS_USER_IS_IN_EU = "INSERT INTO " + DB_TABLE_SETTINGS + "(" + KEY_NAME_SETTINGS +
            ", " + KEY_VALUE_SETTINGS + ")" + " VALUES ('USER_IS_IN_EU', 0);";
    /**
     * Hints start at 3; the other three defaults start at 0.
     */
    private static final String INSERT_SETTINGS_NUMBER_OF_HINTS = "INSERT INTO " + DB_TABLE_SETTINGS + "(" + KEY_NAME_SETTINGS + ", " +
            KEY_VALUE_SETTINGS + ")" + " VALUES ('NUMBER_OF_HINTS', 3);";
    private static final String INSERT_SETTINGS_NUMBER_OF_DIAMONDS = "INSERT INTO " + DB_TABLE_SETTINGS + "(" + KEY_NAME_SETTINGS + ", " +
            KEY_VALUE_SETTINGS + ")" + " VALUES ('NUMBER_OF_DIAMONDS', 0);";
    private static final String INSERT_SETTINGS_DAILY_REWARD = "INSERT INTO " + DB_TABLE_SETTINGS + "(" + KEY_NAME_SETTINGS + ", " +
            KEY_VALUE_SETTINGS + ")" + " VALUES ('DAILY_REWARD', 0);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run harmless; no rows are added here, so both tables
        // start empty.
        db.execSQL(CREATE_TABLE_PHOTOS);
        db.execSQL(CREATE_TABLE_SETTINGS);
    }

    /**
     * onCreate does not call this, so the caller must supply a writable database. Each call
     * appends all four rows even when they already exist, which checkIfSettingsValueExistsNum can
     * detect beforehand.
     */
    public void insertSettingsValues(SQLiteDatabase db) {
        db.execSQL(INSERT_SETTINGS_USER_IS_IN_EU);
        db.execSQL(INSERT_SETTINGS_NUMBER_OF_HINTS);
        db.execSQL(INSERT_SETTINGS_NUMBER_OF_DIAMONDS);
        db.execSQL(INSERT_SETTINGS_DAILY_REWARD);
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch replays every later photo batch in version order, e.g. 1 to 4 runs the V2,
        // V3 and V4 batches. A newVersion other than 4, or an oldVersion outside 1 to 3, changes
        // nothing.
        if(newVersion == 4) {
            if(oldVersion == 3) {
                MainActivity.addAllPhotosV4(db, this);
            } else if (oldVersion == 2) {
                MainActivity.addAllPhotosV3(db, this);
                MainActivity.addAllPhotosV4(db, this);
            } else if (oldVersion == 1) {
                MainActivity.addAllPhotosV2(db, this);
                MainActivity.addAllPhotosV3(db, this);
                MainActivity.addAllPhotosV4(db, this);
            }
        }
    }

    /**
     * Appends one row with no duplicate check; SQLiteDatabase.insert reports failure by returning
     * -1 rather than by throwing.
     */
    public void addPhoto(SQLiteDatabase db, int id, String category, int is_completed, int posInCategory)
                                                                                            throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_CATEGORY, category);
        values.put(KEY_IS_COMPLETED, is_completed);
        values.put(KEY_POS_IN_CATEGORY, posInCategory);

        db.insert(DB_TABLE, null, values);
    }

    public void updatePhotoIsCompleted(int id) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_ID, id);
        newValues.put(KEY_IS_COMPLETED, 1);
        // Every row with this id is set to 1, and KEY_ID is rewritten with its own value. Calling
        // this for a photo that is already completed leaves the row unchanged.
        db.update(DB_TABLE, newValues, KEY_ID + "=" + id, null);
    }

    public Photos getFirstUnresolvedPhotoFromCategory(String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so the "first" unfinished photo is whichever matching row SQLite
        // returns first.
        Cursor cursor = db.rawQuery("select * from " + DB_TABLE + " where " + KEY_CATEGORY + " = ?" +
                " and " + KEY_IS_COMPLETED + " = 0" + " LIMIT 1", new String[]{String.valueOf(category)});
        // With no unfinished photo in the category the count is 0 and the method returns null,
        // which callers must handle.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String cat = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));
            int isCompleted = cursor.getInt(cursor.getColumnIndex(KEY_IS_COMPLETED));
            int posInCategory = cursor.getInt(cursor.getColumnIndex(KEY_POS_IN_CATEGORY));
            Photos photos = new Photos(id, cat, isCompleted, posInCategory);
            cursor.close();
            return photos;
        }
        cursor.close();
        return null;
    }

    public ArrayList<Photos> getAllPhotos_NotCompleted(String category) {
        ArrayList<Photos> photosList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // On no match the result is an empty list, never null; AnimalsFragment treats empty as
        // every puzzle in the category being won.
        Cursor cursor = db.rawQuery("select * from " + DB_TABLE + " where " + KEY_CATEGORY + " = ?" +
                " and " + KEY_IS_COMPLETED + " = 0", new String[]{String.valueOf(category)});
        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String cat = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));
            int isCompleted = cursor.getInt(cursor.getColumnIndex(KEY_IS_COMPLETED));
            int posInCategory = cursor.getInt(cursor.getColumnIndex(KEY_POS_IN_CATEGORY));
            Photos photos = new Photos(id, cat, isCompleted, posInCategory);
            photosList.add(photos);
        }
        cursor.close();
        return photosList;
    }

    public ArrayList<Photos> getAllPhotos_Won(String category) {
        ArrayList<Photos> photosList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DB_TABLE + " where " + KEY_CATEGORY + " = ?" +
                " and " + KEY_IS_COMPLETED + " = 1", new String[]{String.valueOf(category)});
        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String cat = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));
            int isCompleted = cursor.getInt(cursor.getColumnIndex(KEY_IS_COMPLETED));
            int posInCategory = cursor.getInt(cursor.getColumnIndex(KEY_POS_IN_CATEGORY));
            Photos photos = new Photos(id, cat, isCompleted, posInCategory);
            photosList.add(photos);
        }
        cursor.close();
        return photosList;
    }

    public ArrayList<Photos> getBonusPhotos_NotCompletedUnlocked(int numOfWonLevels) {
        ArrayList<Photos> photosList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A Bonus photo counts as unlocked once its position is at most the number of won levels.
        // For example, 5 wins return the unfinished Bonus rows at positions up to 5, while
        // position 6 stays hidden until a sixth win.
        Cursor cursor = db.rawQuery("select * from " + DB_TABLE + " where " + KEY_CATEGORY + " = " + "'Bonus'" +
                " and " + KEY_POS_IN_CATEGORY + " <= " + numOfWonLevels + " and " + KEY_IS_COMPLETED + " = 0", null);
        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String cat = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));
            int isCompleted = cursor.getInt(cursor.getColumnIndex(KEY_IS_COMPLETED));
            int posInCategory = cursor.getInt(cursor.getColumnIndex(KEY_POS_IN_CATEGORY));
            Photos photos = new Photos(id, cat, isCompleted, posInCategory);
            photosList.add(photos);
        }
        cursor.close();
        return photosList;
    }

    public int getNumberOfUnlockedBonusPhotos(int numOfWonLevels) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts unlocked Bonus rows whether completed or not. count(*) always yields exactly one
        // row, so moveToFirst succeeds and the result is 0 when nothing is unlocked.
        Cursor cursor = db.rawQuery("select count(*) as total from " + DB_TABLE + " where " + KEY_CATEGORY +
                " = " + "'Bonus'" + " and " + KEY_POS_IN_CATEGORY + " <= " + numOfWonLevels, null);
        cursor.moveToFirst();
        int total = cursor.getInt(cursor.getColumnIndex("total"));
        cursor.close();
        return total;
    }

    public void updateSettingsValue(String name, int value) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_NAME_SETTINGS, name);
        newValues.put(KEY_VALUE_SETTINGS, value);
        // Only rewrites existing rows: a name that was never inserted changes nothing and raises
        // no error, and duplicate names are all updated.
        db.update(DB_TABLE_SETTINGS, newValues, KEY_NAME_SETTINGS + "= ?", new String[]{String.valueOf(name)});
    }

    public int getSettingsValueByName(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Expects a row for the name to exist. Otherwise moveToFirst finds no row and reading the
        // value throws. With duplicate names, the first row returned supplies the value.
        Cursor cursor = db.rawQuery("select * from " + DB_TABLE_SETTINGS + " where " + KEY_NAME_SETTINGS + " = ?",
                new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        int value = cursor.getInt(cursor.getColumnIndex(KEY_VALUE_SETTINGS));
        cursor.close();
        return value;
    }

    public int checkIfSettingsValueExistsNum() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows carrying any of the four default names. The result is 0 on a fresh database,
        // 4 after one insertSettingsValues call and 8 after two.
        Cursor cursor = db.rawQuery("select count(*) as total from " + DB_TABLE_SETTINGS + " where " + KEY_NAME_SETTINGS +
                " = 'NUMBER_OF_HINTS' or " + KEY_NAME_SETTINGS + " = 'USER_IS_IN_EU' or " + KEY_NAME_SETTINGS + " = 'NUMBER_OF_DIAMONDS' or " +
                KEY_NAME_SETTINGS + " = 'DAILY_REWARD'", null);
        cursor.moveToFirst();
        int total = cursor.getInt(cursor.getColumnIndex("total"));
        cursor.close();
        return total;
    }
}
