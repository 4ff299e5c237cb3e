/*
 * Drives the whole gallery screen under Robolectric: launch, grid layout, thumbnail loading,
 * tapping to open a photo, and the long-press menu's share and wallpaper actions. Each test builds
 * a fresh Gallery116415 through start. It then inspects the intents the screen starts, the files
 * it writes under Pictures and the cursor LegacyMediaStore records. The static helpers are shared
 * with the package's other tests, which build URIs from FOLDER and AUTHORITY and compare served
 * bytes with asset.
 */
package com.mivorio.dev685734.app712036;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Ends in a slash, so a file name appends straight onto it to form an asset path.
     */
    static final String FOLDER = "Gallery116415/gallery_712036_685734_116415/";
    /**
     * AUTHORITY + FOLDER + name is the exact URI the share intent has to carry.
     */
    static final String AUTHORITY = "content://com.mivorio.dev685734.app712036.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registering the provider under the media authority sends the screen's MediaStore insert
        // and lookup to LegacyMediaStore, whose lastQuery the wallpaper checks read.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    private Gallery116415 start() {
        // setup runs create, start and resume and makes the window visible, so the grid is laid
        // out and its first cells exist.
        return Robolectric.buildActivity(Gallery116415.class).setup().get();
    }

    private static View cell(Gallery116415 gallery, int position) {
        // Child index equals adapter position only while the grid is unscrolled, and no test here
        // scrolls it.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static File pictures(String name) {
        // Copies are saved in a folder under the public Pictures directory, named after the
        // gallery's title.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kitchen Set Minimalis/" + name);
    }

    // The chooser a screen started around an intent of the given action; returns that intent.
    static Intent chooserTarget(Intent started, String action) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    // The SEND chooser's stream is the asset, served by FileAssetProvider.
    static void assertSharesAsset(Intent started, String photo) throws Exception {
        Intent send = chooserTarget(started, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY + FOLDER + photo, stream.toString());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(FOLDER + photo), in.readAllBytes());
        }
    }

    // The ATTACH_DATA chooser names the MediaStore row of the copy saved under Pictures; the lookup's cursor is closed.
    static void assertWallpaperOffered(Intent started, String copy, String photo) throws Exception {
        // lastQuery is the cursor from the screen's latest MediaStore lookup, and it has to be
        // closed by the time the chooser starts.
        assertTrue(LegacyMediaStore.lastQuery.isClosed());
        Intent attach = chooserTarget(started, Intent.ACTION_ATTACH_DATA);
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // The copy has to match the asset byte for byte, so the photo is saved without being
        // re-encoded.
        assertArrayEquals(asset(FOLDER + photo), Files.readAllBytes(pictures(copy).toPath()));
    }

    @Test
    public void launcherOpensGridWithOneCellPerPhoto() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry has to resolve to the gallery itself.
        assertEquals(Gallery116415.class.getName(), launch.getComponent().getClassName());

        Gallery116415 gallery = start();
        ActionBar actionBar = gallery.getSupportActionBar();
        assertEquals("Kitchen Set Minimalis", actionBar.getTitle());
        // The gallery has no reachable parent, so the Up flag is off.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertEquals(app.getResources().getStringArray(R.array.Gallery116415_photo_index_files).length, grid.getAdapter().getItemCount());
        // 320 px wide: a third of the shorter side is 106, which fits 3.02 times, so 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The spacing decoration has to be the first one added.
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        assertEquals(0, ((ViewGroup) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void thumbnailsArriveThroughCallbackThenComeFromMemory() throws Exception {
        Gallery116415 gallery = start();
        final RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Glide decodes off the main thread, so the test idles the loopers until four cells show a
        // thumbnail.
        assertTrue(Screens.idleUntil(() -> Screens.thumbnailsShown(grid) == 4));
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
        // A cleared tag means ThumbnailCallback accepted the result.
        assertNull(thumbnail.getTag());
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // GlideConfiguration, registered in the manifest, asks for ARGB_8888 over RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertEquals(120, bitmap.getWidth());

        // Held in memory now: handed back at once, and a callback whose view moved on sets nothing.
        ImageView other = new ImageView(gallery);
        other.setTag(FOLDER + "thumb1.jpg");
        // The view is tagged with thumb1 but the callback is for thumb2, so the two paths differ.
        ThumbnailCallback stale = new ThumbnailCallback(other, FOLDER + "thumb2.jpg");
        BitmapDrawable cached = ThumbnailLoader.getInstance(gallery).loadImage(FOLDER + "thumb2.jpg", stale);
        // The same bitmap instance comes back: a cache hit returns the decoded drawable and starts
        // no new load.
        assertSame(bitmap, cached.getBitmap());
        stale.onThumbnailLoaded(cached);
        // Because of the mismatch, the other view is left with no drawable.
        assertNull(other.getDrawable());
    }

    @Test
    public void tapOpensPhotoScreenAtThatPosition() {
        Gallery116415 gallery = start();
        cell(gallery, 2).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery116415_Content.class.getName(), started.getComponent().getClassName());
        // The photo screen opens at the tapped cell's position, passed in index_position.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSharesThePhoto() throws Exception {
        Gallery116415 gallery = start();
        Screens.pickContextItem(gallery, cell(gallery, 1), R.string.photo_context_menu_share);
        // Cell 1 is the second photo, photo2.jpg.
        assertSharesAsset(shadowOf(gallery).getNextStartedActivity(), "photo2.jpg");
    }

    @Test
    public void longPressSetsWallpaperWithPermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery116415 gallery = start();

        Screens.pickContextItem(gallery, cell(gallery, 0), R.string.photo_context_menu_wallpaper);
        // The first save goes to wallpaper.jpg; the second, for cell 3, has to take wallpaper1.jpg
        // instead of overwriting it.
        assertWallpaperOffered(shadowOf(gallery).getNextStartedActivity(), "wallpaper.jpg", "photo1.jpg");
        Screens.pickContextItem(gallery, cell(gallery, 3), R.string.photo_context_menu_wallpaper);
        assertWallpaperOffered(shadowOf(gallery).getNextStartedActivity(), "wallpaper1.jpg", "photo4.jpg");
    }

    @Test
    public void longPressAsksForStoragePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery116415 gallery = start();

        Screens.pickContextItem(gallery, cell(gallery, 1), R.string.photo_context_menu_wallpaper);
        // The screen asks for the permission with request code 2, the code the test later passes
        // back to its result handler.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity carrying the platform's
        // request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        // -1 is PERMISSION_DENIED, so nothing starts.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // 0 is PERMISSION_GRANTED, so the held action for cell 1 goes on and offers photo2.jpg.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertWallpaperOffered(shadowOf(gallery).getNextStartedActivity(), "wallpaper.jpg", "photo2.jpg");
    }

    @Test
    public void directWallpaperShowsToastOnItsChange() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery116415 gallery = start();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);

        // A change this screen did not start shows nothing.
        app.sendBroadcast(changed);
        shadowOf(gallery.getMainLooper()).idle();
        // A change the screen did not cause brings no toast, so the screen tells its own changes
        // apart from others.
        assertNull(ShadowToast.getTextOfLatestToast());

        // No app takes ATTACH_DATA and there is no wallpaper picker: WallpaperManager sets it.
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes Robolectric throw, as a device would, on any start that no
        // activity resolves.
        Screens.pickContextItem(gallery, cell(gallery, 2), R.string.photo_context_menu_wallpaper);
        // This is the bitmap the screen set through WallpaperManager, read back from the system
        // wallpaper.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(changed);
        shadowOf(gallery.getMainLooper()).idle();
        // After the screen's own change, the broadcast brings the success toast.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
