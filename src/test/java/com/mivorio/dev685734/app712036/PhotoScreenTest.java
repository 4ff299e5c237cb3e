/*
 * Drives the single-photo pager screen under Robolectric, with a path-keyed MediaStore registered
 * before each test. The tests cover the starting page and swiping, the captions toggle across
 * pages and recreation, Up navigation, sharing, and wallpaper offers. The wallpaper tests cover a
 * granted permission, a refused permission with its rationale dialog, and an installed picker.
 * Pages are read from the pager adapter's fragment cache, and asynchronously decoded photos are
 * awaited by polling the main looper.
 */
package com.mivorio.dev685734.app712036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Answers the MediaStore authority "media" with LegacyMediaStore, so rows can be looked up
        // by their file path.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    private static ActivityController<Gallery116415_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery116415_Content.class);
        // -1 leaves the extra out altogether, which tests the screen's default of the first page.
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        return Robolectric.buildActivity(Gallery116415_Content.class, intent).setup();
    }

    private static View page(Gallery116415_Content screen, int position) {
        // A position whose page was never built yields null and this call throws. Tests therefore
        // only read the current page and the neighbours the pager keeps.
        return screen.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    private static void assertCaptions(int visibility, View page) {
        assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
        assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void opensOnIndexPositionAndSwipes() throws Exception {
        // Opened without index_position.
        assertEquals(0, open(-1).get().viewPager.getCurrentItem());

        final Gallery116415_Content screen = open(2).get();
        assertEquals(4, screen.viewPager.getAdapter().getCount());
        assertEquals(2, screen.viewPager.getCurrentItem());
        assertEquals(16, screen.viewPager.getPageMargin());
        assertEquals("Blue kitchen", ((TextView) page(screen, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("A minimalist kitchen set in blue.", ((TextView) page(screen, 2).findViewById(R.id.caption)).getText().toString());
        // The photo is decoded off the main thread, so this polls instead of asserting at once.
        assertTrue(Screens.idleUntil(() -> ((ImageView) page(screen, 2).findViewById(R.id.photo)).getDrawable() != null));

        screen.viewPager.setCurrentItem(3);
        assertEquals("Orange kitchen", ((TextView) page(screen, 3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAndSurvivesRecreation() {
        ActivityController<Gallery116415_Content> controller = open(1);
        Gallery116415_Content screen = controller.get();
        assertCaptions(View.VISIBLE, page(screen, 1));

        // Captions are off from here on. The title of the current page must carry an animation,
        // while the neighbouring pages must not.
        shadowOf(screen).clickMenuItem(R.id.captions);
        // The current page fades its captions out; the others change at once.
        assertTrue(page(screen, 1).findViewById(R.id.title).getAnimation() != null);
        assertNull(page(screen, 0).findViewById(R.id.title).getAnimation());
        assertCaptions(View.GONE, page(screen, 0));
        assertCaptions(View.GONE, page(screen, 1));
        assertCaptions(View.GONE, page(screen, 2));
        // false skips the smooth scroll, so page 3 is built and current at once and can be read on
        // the next line.
        screen.viewPager.setCurrentItem(3, false);
        assertCaptions(View.GONE, page(screen, 3));

        // The captions state must survive recreate(). The restored screen is read at whatever page
        // it comes back on, and toggling again must show captions on both page 3 and page 2.
        screen = controller.recreate().get();
        assertCaptions(View.GONE, page(screen, screen.viewPager.getCurrentItem()));
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE, page(screen, 3));
        assertCaptions(View.VISIBLE, page(screen, 2));
    }

    @Test
    public void upReturnsToGallery() {
        Gallery116415_Content screen = open(0).get();
        // Masks out the other display options, so only the Up flag is compared.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(Gallery116415.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Up must both start the gallery and finish this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesFromActionBarAndContextMenu() throws Exception {
        Gallery116415_Content screen = open(1).get();
        shadowOf(screen).clickMenuItem(R.id.share);
        GalleryTest.assertSharesAsset(shadowOf(screen).getNextStartedActivity(), "photo2.jpg");

        screen.viewPager.setCurrentItem(3);
        // Picks the item by its title after building the photo's context menu, so the menu text is
        // what is matched.
        Screens.pickContextItem(screen, page(screen, 3).findViewById(R.id.photo), R.string.photo_context_menu_share);
        GalleryTest.assertSharesAsset(shadowOf(screen).getNextStartedActivity(), "photo4.jpg");
    }

    @Test
    public void setsWallpaperFromOptionsAndContextMenus() throws Exception {
        // With the permission granted, the offer goes out with no dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery116415_Content screen = open(2).get();
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        GalleryTest.assertWallpaperOffered(shadowOf(screen).getNextStartedActivity(), "wallpaper.jpg", "photo3.jpg");

        Screens.pickContextItem(screen, page(screen, 2).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        // Same photo offered a second time. The expected file name differs from the first offer's,
        // so the order of these two offers matters.
        GalleryTest.assertWallpaperOffered(shadowOf(screen).getNextStartedActivity(), "wallpaper1.jpg", "photo3.jpg");
    }

    @Test
    public void wallpaperAsksAfterRationaleDialog() throws Exception {
        // A denied permission plus a rationale flag makes the screen show a dialog before any
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery116415_Content screen = open(0).get();

        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        // The negative button must leave the permission unrequested.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        // Request code 2 is what the result below must carry back for the screen to act on it.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Pops one started activity off Robolectric's queue, so the next read sees the one started
        // after the grant.
        shadowOf(screen).getNextStartedActivity();

        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        GalleryTest.assertWallpaperOffered(shadowOf(screen).getNextStartedActivity(), "wallpaper.jpg", "photo1.jpg");
    }

    @Test
    public void wallpaperPickerWhenNoAppTakesAttachData() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        // With checking on, Robolectric throws ActivityNotFoundException for any intent that no
        // registered activity resolves. This leaves only the picker registered above as a target.
        shadowOf(app).checkActivities(true);

        Gallery116415_Content screen = open(0).get();
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
