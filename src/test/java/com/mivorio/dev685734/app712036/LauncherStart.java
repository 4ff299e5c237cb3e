/*
 * Boots the app through the launch intent that the package manager builds from the manifest, so
 * the test opens whichever activity is marked as the launcher. It then polls until every grid item
 * has a thumbnail, prints the title and cell counts, and renders the window's decor view into a
 * bitmap. Robolectric's native graphics mode is what makes that draw produce real pixels.
 */
package com.mivorio.dev685734.app712036;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do, from the launcher entry of its manifest, then prints what the
 * screen shows and writes a screenshot of it to target/screenshot.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Android returns null here when no activity handles MAIN/LAUNCHER, and the next line then
        // throws NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible. The cast requires an AppCompatActivity
        // because the title is read from its support action bar.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        final RecyclerView grid = activity.findViewById(R.id.recycler);
        // Only attached children are counted, so with more items than fit on screen the condition
        // can never hold. The wait then ends after its 100 rounds, and the counts below show
        // whatever had loaded.
        Screens.idleUntil(() -> Screens.thumbnailsShown(grid) == grid.getAdapter().getItemCount());

        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Cells: " + grid.getAdapter().getItemCount() + ", shown: " + grid.getChildCount() + ", with their thumbnail: " + Screens.thumbnailsShown(grid));

        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only after setup's layout pass; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; if target does not exist, FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
