package com.garronex.findthedifferencesfunnyphotos;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (see README): launches MainActivity under Robolectric as Android launches
 * it, prints what the first screen shows and writes target/start-screen.png where the machine can
 * draw it. Not one of the tests: its name keeps it out of a plain "mvn test".
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler_view_home);
        System.out.println("Home grid: " + grid.getAdapter().getItemCount() + " photos");
        StringBuilder tiles = new StringBuilder("Tiles shown (level numbers):");
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.append(' ').append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_level)).getText());
        }
        System.out.println(tiles);

        View screen = activity.getWindow().getDecorView();
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Screen written to " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("This machine could not draw the screen: " + e);
        }
    }
}
