/*
 * Runs one round of the game for the photo named by the intent extras. onCreate decodes the photo
 * into a mutable bitmap shown through HintBitmapDrawable, reads that photo's rectangles from the
 * raw resource and registers each with ClickableAreasImage as both area and item, so a tap comes
 * back as onClickableAreaTouched with that very Rect, or as onMissedClick. Found rectangles are
 * ringed on the bitmap, and the hint button frames the first unfound one and spends from the
 * static number_of_hints, which is also written to the settings table. The fifth miss since the
 * last reset opens MissedPhoto for a result, which resets the misses, moves to the next unresolved
 * photo or ends the screen.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.AdapterPhotos;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.DatabaseHelper;
import com.garronex.findthedifferencesfunnyphotos.ui.adapter.Photos;
import com.garronex.findthedifferencesfunnyphotos.ui.categories.BonusFragment;
import com.garronex.findthedifferencesfunnyphotos.ui.clickableareas.ClickableAreasImage;
import com.garronex.findthedifferencesfunnyphotos.ui.clickableareas.OnClickableAreaClickedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game: one photo with its differences, read from res/raw/differences (a line per difference:
 * photo id, then left, top, right and bottom in the photo's own pixels). Found differences are
 * marked on the photo; too many missed taps open MissedPhoto, and finding all opens WonPhoto.
 */
public class PhotoDifference extends Activity implements OnClickableAreaClickedListener<Rect> {

    /**
     * Static, shared by every screen of the process; MainActivity loads it from the settings table.
     */
    public static int number_of_hints;

    /**
     * Compared with == just after the increment, so MissedPhoto opens when the misses counted
     * since the last reset reach exactly 5.
     */
    private static final int MAX_MISSED_CLICKS = 5;
    /**
     * Identifies the MissedPhoto answer in onActivityResult, which ignores every other request
     * code.
     */
    private static final int REQUEST_MISSED_PHOTO = 1;
    /**
     * Package-private, so classes of this package can see it; onActivityResult takes it as the
     * choice to leave this photo for the next unresolved one.
     */
    static final int RESULT_TRY_ANOTHER = 2;

    /**
     * photoId defaults to 0 when the PHOTO_ID extra is absent; completed is 1 when the photo is
     * already stored as won, and then winning does not write it again.
     */
    private DatabaseHelper db_helper;
    private int photoId;
    private int completed;
    private String category;
    /**
     * Taken from elapsedRealtime, which is not moved by changes to the wall clock, so the seconds
     * sent to WonPhoto are the real time spent here.
     */
    private long startMillis;

    /**
     * Kept in file order, which also decides which rectangle a hint frames and which one wins a
     * tap where rectangles overlap, since ClickableAreasImage checks its areas in the order they
     * were added.
     */
    private final List<Rect> differences = new ArrayList<>();
    /**
     * Holds the same Rect objects as differences; Rect compares by its four edges, so a second tap
     * on a found one is recognised.
     */
    private final Set<Rect> foundDifferences = new HashSet<>();
    /**
     * The Rect framed by the current hint, or null; while set, the hint button spends nothing, and
     * it is cleared when that rectangle is found.
     */
    private Rect hintedDifference;
    /**
     * missedClicks goes back to 0 after a watched ad; the two totals never reset and are reported
     * to WonPhoto.
     */
    private int missedClicks, totalMissedClicks, totalUsedHints;

    /**
     * The mutable ARGB_8888 copy: ovals are drawn straight into it, and the drawable shows them
     * after invalidateSelf.
     */
    private Bitmap photo;
    private HintBitmapDrawable photoDrawable;
    private TextView tvFound, tvMissed;
    private Button btnHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_difference);
        db_helper = new DatabaseHelper(this);

        photoId = getIntent().getIntExtra("PHOTO_ID", 0);
        completed = getIntent().getIntExtra("COMPLETED", 0);
        category = getIntent().getStringExtra("CATEGORY");
        // Taken before the layout and data are loaded, so the reported time includes them.
        startMillis = SystemClock.elapsedRealtime();

        // A mutable copy, so found differences can be marked on it.
        photo = BitmapFactory.decodeResource(getResources(), AdapterPhotos.getImageResource(photoId))
                .copy(Bitmap.Config.ARGB_8888, true);
        // Wraps the same bitmap that onClickableAreaTouched draws into, so the marks appear
        // without replacing the drawable.
        photoDrawable = new HintBitmapDrawable(getResources(), photo);
        ImageView imgPhoto = findViewById(R.id.img_photo);
        imgPhoto.setImageDrawable(photoDrawable);

        // Each Rect is its own item, so the listener receives the tapped rectangle itself; the
        // constructor also installs the touch listener on imgPhoto.
        ClickableAreasImage<Rect> clickableAreasImage = new ClickableAreasImage<>(imgPhoto, this);
        // Must run before the loop below and before updateTexts, which shows differences.size() as
        // the total.
        readDifferences();
        for (Rect difference : differences) clickableAreasImage.addClickableArea(difference, difference);

        tvFound = findViewById(R.id.tv_found);
        tvMissed = findViewById(R.id.tv_missed);
        btnHint = findViewById(R.id.btn_hint);
        btnHint.setOnClickListener(v -> useHint());
        updateTexts();
    }

    /**
     * Each line is trimmed and split on runs of whitespace, and only lines of exactly five fields
     * whose first field equals photoId are kept. For photo 12 the line "12 40 60 90 110" gives
     * Rect(40, 60, 90, 110); a blank line splits to one field and is skipped, while a non-number
     * in a five-field line throws NumberFormatException out of onCreate.
     */
    private void readDifferences() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.differences)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.trim().split("\\s+");
                if (values.length == 5 && Integer.parseInt(values[0]) == photoId) {
                    differences.add(new Rect(Integer.parseInt(values[1]), Integer.parseInt(values[2]),
                            Integer.parseInt(values[3]), Integer.parseInt(values[4])));
                }
            }
        } catch (IOException e) {
            // Turns a read failure into an unchecked exception, which ends onCreate.
            throw new IllegalStateException("cannot read the difference data", e);
        }
    }

    private void updateTexts() {
        // Shows found against total, the misses since the last reset and the hints left, which are
        // shared with other screens.
        tvFound.setText(getString(R.string.found, foundDifferences.size(), differences.size()));
        tvMissed.setText(getString(R.string.missed, missedClicks));
        btnHint.setText(getString(R.string.hint_button, number_of_hints));
    }

    @Override
    public void onClickableAreaTouched(Rect difference) {
        // Set.add returns false for a Rect already found, so a repeat tap changes nothing and does
        // not count as a miss either.
        if (!foundDifferences.add(difference)) return;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.RED);
        // The oval is inscribed in the rectangle and drawn in the bitmap's own pixels, so its
        // 6-pixel stroke scales with the photo on screen.
        new Canvas(photo).drawOval(difference.left, difference.top, difference.right, difference.bottom, paint);
        // Finding the framed rectangle removes its frame and lets the next hint be used.
        if (difference.equals(hintedDifference)) {
            hintedDifference = null;
            photoDrawable.clearSelection();
        }
        photoDrawable.invalidateSelf();
        updateTexts();

        // After the last find the photo is stored as completed (once), WonPhoto gets the category,
        // both totals and the time in seconds as a double (83 450 ms gives 83.45), and this screen
        // finishes.
        if (foundDifferences.size() == differences.size()) {
            if (completed != 1) db_helper.updatePhotoIsCompleted(photoId);
            Intent intent = new Intent(this, WonPhoto.class);
            intent.putExtra("CATEGORY", category);
            intent.putExtra("TOTAL_MISSED_CLICKS", totalMissedClicks);
            intent.putExtra("TOTAL_USED_HINTS", totalUsedHints);
            intent.putExtra("TIMER_SECONDS", (SystemClock.elapsedRealtime() - startMillis) / 1000.0);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onMissedClick() {
        missedClicks++;
        totalMissedClicks++;
        updateTexts();
        // Misses are still counted while MissedPhoto opens; its result decides what follows.
        if (missedClicks == MAX_MISSED_CLICKS) {
            startActivityForResult(new Intent(this, MissedPhoto.class), REQUEST_MISSED_PHOTO);
        }
    }

    /**
     * Frames one difference not found yet and spends a stored hint; while a frame shows, another
     * tap spends nothing.
     */
    private void useHint() {
        // Checked first, so with no hints left the toast shows even while a frame is up.
        if (number_of_hints <= 0) {
            Toast.makeText(this, R.string.no_hints, Toast.LENGTH_LONG).show();
            return;
        }
        if (hintedDifference != null) return;
        for (Rect difference : differences) {
            if (!foundDifferences.contains(difference)) {
                hintedDifference = difference;
                photoDrawable.selectRegion(difference);
                photoDrawable.invalidateSelf();
                // The static count and the settings table are lowered together, so other screens
                // and the next start see the same number.
                number_of_hints--;
                db_helper.updateSettingsValue("NUMBER_OF_HINTS", number_of_hints);
                totalUsedHints++;
                updateTexts();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MISSED_PHOTO) return;
        // RESULT_OK clears only the misses since the last reset; found rectangles, totals and the
        // timer carry on.
        if (resultCode == RESULT_OK) {
            // The player watched an ad: this photo goes on, with the differences already found.
            missedClicks = 0;
            updateTexts();
        } else if (resultCode == RESULT_TRY_ANOTHER) {
            openNextUnresolvedPhoto();
            finish();
        } else {
            // Any other result, including the one a back press gives, ends this photo.
            finish();
        }
    }

    /**
     * Opens the unresolved photo that follows this one in its category (bonus photos only while
     * unlocked), or the first one when this photo is not among them.
     */
    private void openNextUnresolvedPhoto() {
        // Bonus photos are listed only as far as the current diamond count unlocks them; other
        // categories list every unresolved photo.
        ArrayList<Photos> photos = category.equals("Bonus")
                ? db_helper.getBonusPhotos_NotCompletedUnlocked(BonusFragment.number_of_diamonds)
                : db_helper.getAllPhotos_NotCompleted(category);
        // next is the index after this photo's. With ids [4, 9, 12] and photoId 9 it becomes 2 and
        // photo 12 opens; with photoId 12 it becomes 3, no photo opens and the caller simply
        // finishes; when this photo is absent it stays 0, the first.
        int next = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getId() == photoId) next = i + 1;
        }
        if (next < photos.size()) {
            Intent intent = new Intent(this, PhotoDifference.class);
            intent.putExtra("PHOTO_ID", photos.get(next).getId());
            intent.putExtra("COMPLETED", photos.get(next).getIs_completed());
            intent.putExtra("CATEGORY", photos.get(next).getCategory());
            startActivity(intent);
        }
    }
}
