/*
 * Writes a database as each older version left it, starts the app so DatabaseHelper upgrades it,
 * and checks the photo table ends the same from every starting version.
 */
package com.garronex.findthedifferencesfunnyphotos;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseUpgradeTest extends AppTest {

    /** A database as the app at that version left it: its settings and the batches it had. */
    private static void writeOldDatabase(int version) {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first gives each pass of the loop a database with nothing left from the one
        // before.
        context.deleteDatabase("funny_photos_db");
        SQLiteDatabase db = context.openOrCreateDatabase("funny_photos_db", Context.MODE_PRIVATE, null);
        DatabaseHelper helper = new DatabaseHelper(context);
        // onCreate plus the settings rows on a plain database reproduce version 1; each later
        // version adds its own photo batch.
        helper.onCreate(db);
        helper.insertSettingsValues(db);
        if (version >= 2) MainActivity.addAllPhotosV2(db, helper);
        if (version >= 3) MainActivity.addAllPhotosV3(db, helper);
        // The stored version tells the helper which upgrade steps are still to run on the next
        // open.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void anOlderDatabaseGetsExactlyTheBatchesItLacks() {
        for (int version = 1; version <= 3; version++) {
            writeOldDatabase(version);
            startApp();
            SQLiteDatabase db = db().getReadableDatabase();
            // Photos 150 to 182 are the batches of versions 2 to 4, each once.
            try (Cursor c = db.rawQuery("select count(*), count(distinct photo_id), min(photo_id), max(photo_id) from table_photos", null)) {
                c.moveToFirst();
                assertEquals("from version " + version, 33, c.getInt(0));
                assertEquals(33, c.getInt(1));
                assertEquals(150, c.getInt(2));
                assertEquals(182, c.getInt(3));
            }
            // Every starting version ends at version 4.
            assertEquals(4, db.getVersion());
            db.close();
        }
    }
}
