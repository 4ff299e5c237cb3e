/*
 * Shows a gallery's photos in a swipeable pager and lets the user toggle captions, share the
 * current photo or set it as wallpaper. Photo files, titles and captions come from parallel
 * string-array resources indexed by pager position. getPhotoPath and the adapter both prefix file
 * entries with the same asset folder. Caption visibility lives in captionsVisible; it is saved
 * under "CaptionState" and pushed to live fragments through the adapter's weak fragment cache. The
 * wallpaper action always goes through checkStoragePermission, which calls setAsWallpaper either
 * at once or after onRequestPermissionsResult sees request code 2 granted; a registered
 * wallpaper-change receiver then confirms success while wallpaperPending is set.
 */
package com.mivorio.dev685734.app712036;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery116415_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static ParentHelper activityHelper = new ParentHelper();
    PhotoPagerAdapter pagerAdapter;
    int startIndex = -1;
    PhotoViewPager viewPager;
    /**
     * Set to 2 by checkStoragePermission and matched by case 2 in onRequestPermissionsResult, so
     * the two values must stay equal.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate moves the pager to the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu entries, the
     * context-menu item and setAsWallpaper.
     */
    private boolean wallpaperSupported = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Serves as the starting caption state and, when false, also removes the captions toggle from
     * the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reads wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set true just before a wallpaper stream is written and cleared either on failure or when the
     * receiver shows its success toast, so only changes started here produce that toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible;
    /**
     * Stays null until onCreate, which assigns it before the adapter is attached; getItem passes
     * it to each new fragment.
     */
    private ThumbnailLoader imageLoader;

    public Gallery116415_Content() {
        // onCreate replaces this with the saved value when instance state exists.
        this.captionsVisible = this.captionsDefault;
        this.imageLoader = null;
    }

    // Copies the photo asset into the public Pictures folder and returns the file uri of the copy.
    private Uri exportPhoto(int position, boolean setAsWallpaper) {
        // An empty path means the position is out of range or its array entry is empty, and the
        // method then returns null.
        String assetPath = this.getPhotoPath(position);
        File exportDir = null;
        String exportBasePath = null;
        if(assetPath != "") {
            Uri retUri = Uri.parse(assetPath);
            if(retUri != null) {
                // For an asset path ending in "photo.jpg", the extension is taken from the last
                // dot, so it is ".jpg" including the dot.
                String name = retUri.getLastPathSegment();
                String extension = name.substring(name.lastIndexOf("."));
                if(setAsWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        // Wallpaper exports always use the base name "wallpaper", so the copy
                        // becomes "wallpaper.jpg", or a numbered variant from uniqueFileUri.
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(name != null && !"".equals(name)) {
                    extension = name.substring(name.lastIndexOf("."));
                } else {
                    name = "image";
                    extension = ".jpg";
                }

                // Both branches end in the same subfolder under the Pictures directory; the FROYO
                // branch asks the platform for the public Pictures folder, while older versions
                // build that path from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Set Minimalis");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Set Minimalis");
                }

                // Creates the subfolder on the first export.
                if(!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                exportBasePath = exportDir.getAbsolutePath();
                if(exportBasePath != null) {
                    exportBasePath = uniqueFileUri(exportBasePath, name, extension);
                }

                File exportFile = null;
                if(exportBasePath != null) {
                    retUri = Uri.parse(exportBasePath);
                    if(retUri != null) {
                        exportFile = new File(retUri.getPath());
                    }
                } else {
                    retUri = null;
                }

                if(exportFile != null) {
                    try {
                        // The media-scan broadcast makes the new file visible in MediaStore;
                        // setAsWallpaper then queries MediaStore by this file's path.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), exportFile);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper finds no file to offer.
                        exportFile.delete();
                    }
                }

                // The URI is returned even when the copy failed, and in that case the file has
                // been deleted; setAsWallpaper checks picFile.exists() before inserting a
                // MediaStore row.
                return retUri;
            }
        }

        return null;
    }

    // Appends a counter to the file name until no file with that name exists in basePath.
    private static String uniqueFileUri(String basePath, String name, String fileExtension) {
        // Example: with name "wallpaper" and ".jpg", if wallpaper.jpg and wallpaper1.jpg already
        // exist, the loop tries wallpaper1.jpg and then wallpaper2.jpg, and returns the latter.
        String retPath = name + fileExtension;
        File testFile = new File(basePath, retPath);

        for(int index = 0; testFile.exists(); testFile = new File(basePath, retPath)) {
            ++index;
            retPath = name + index + fileExtension;
        }

        return "file://" + basePath + File.separator + retPath;
    }

    /**
     * Makes sure write access to external storage is granted before exporting the wallpaper copy.
     * If it is already granted, the current page is set as wallpaper at once. Otherwise the result
     * arrives in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial; the dialog explains the reason first and sends the
            // request only from its OK button.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    // The same listener serves both buttons; only the positive one sends the
                    // permission request.
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery116415_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            default:
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.permissionRequestCode);
            }

        } else {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the pager's existing fragment for the position or creates one
     * through getItem. The bounds check skips positions such as position + 1 on the last page.
     */
    private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animate) {
        PhotoViewerFragment fragment;
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
            if(fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }

    }

    /**
     * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, input
     * first, and an IOException from the copy or from closing is printed and then rethrown to
     * exportPhoto.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File targetFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            while(-1 != (len = in.read(buffer))) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }

    }

    /**
     * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is disabled or the
     * position has no photo path.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if(this.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoPath = this.getPhotoPath(position);
            if(photoPath != "") {
                // The stream URI is the app's FileAssetProvider authority followed by the asset
                // path, so the provider must serve files straight from assets under that path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685734.app712036.provider.FileAssetProvider/" + photoPath));
            } else {
                shareIntent = null;
            }

            if(shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Reads the file array on every call. Example: with a 3-entry array, position 0 returns the
     * gallery asset folder plus entry 0, and position 3 or -1 returns "".
     */
    private String getPhotoPath(int position) {
        Resources res = this.getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery116415_photo_files);
        return position >= 0 && position < photoFiles.length && photoFiles[position] != "" ? "Gallery116415/gallery_712036_685734_116415/" + photoFiles[position] : "";
    }

    /**
     * Has two routes. Below Gingerbread, unless WallpaperFallbackHelper.preferChooser() is true,
     * the asset is streamed straight into WallpaperManager. Otherwise the photo is exported to
     * Pictures, a MediaStore content URI is found or created for it, and the user picks an app
     * through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if(this.wallpaperSupported) {
            String photoPath;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.preferChooser()) {
                photoPath = this.getPhotoPath(position);
                if(photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream imageIn = this.getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(imageIn);
                        imageIn.close();
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if(this.wallpaperSupported) {
                photoPath = this.getPhotoPath(position);
                if(photoPath != "") {
                    // wallpaperSupported is true on this branch, so the export always uses the
                    // "wallpaper" file name.
                    Uri resultUri = this.exportPhoto(position, this.wallpaperSupported);
                    File picFile = new File(resultUri.getPath());
                    String picturePath = picFile.getAbsolutePath();
                    // Looks up the exported file by its absolute path in the DATA column to reuse
                    // an existing MediaStore row.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{picturePath}, null);
                    Uri imageUri = null;
                    if(cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if(picFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, picturePath);
                        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if(cursor != null) {
                        cursor.close();
                    }

                    if(imageUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(imageUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added so the picked app starts in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooserIntent);
                        } catch (ActivityNotFoundException notFoundException) {
                            // When no app handles the chooser, WallpaperFallbackHelper's
                            // alternative is tried first, and then a direct stream to
                            // WallpaperManager, as in the pre-Gingerbread branch.
                            if(WallpaperFallbackHelper.hasAlternative()) {
                                WallpaperFallbackHelper.openAlternative(this);
                            } else {
                                try {
                                    if(photoPath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream imageIn = this.getResources().getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(imageIn);
                                            imageIn.close();
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the left page and the page sliding in from the right are updated, so a partly
        // visible neighbour already shows the current caption state.
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeView for the new selection before syncing the selected page's
        // captions.
        this.viewPager.activeView = null;
        this.updateFragmentCaptions(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery116415_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and returns any other style
     * unchanged.
     */
    protected int getDetailOverridesResId() {
        int value = super.getDetailOverridesResId();
        if(value == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            value = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(value == R.style.DetailOverrides_UnpinnedNoImage) {
            value = R.style.DetailOverrides_PinnedNoImage;
        }

        return value;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 starts the wallpaper permission
     * flow and 3 shares. Group 2 is consumed with no action.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int index = this.viewPager.getCurrentItem();
        if(index != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperSupported) {
                        this.checkStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if(this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(index);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery116415_activity_title);
        if(savedInstanceState != null) {
            // Missing key defaults to visible.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }

        // Assigned before setAdapter so fragments created by getItem receive a loader.
        this.imageLoader = ThumbnailLoader.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // The margin is 16 dp, which is 32 px at density 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        // The adapter is attached before the listener and the position restore, so setCurrentItem
        // works on a populated pager.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if(this.restorePosition) {
            Bundle extras = this.getIntent().getExtras();
            int position = -1;
            if(extras != null) {
                // A missing extra leaves -1, and the pager then stays on its first page.
                position = extras.getInt("index_position", -1);
            }

            if(position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }

        // Loads a content-placement banner into the layout's ad container.
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdPlacement.Type.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperSupported) {
            // Group ids 1 and 3 are what onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Removes inflated items for disabled features, then adds the share item at runtime as an
     * always-shown toolbar action with its icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem shareMenu = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareMenu != null) {
                shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenu.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the activity's receiver
        // would stay registered after destruction.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Intent shareIntent;
        switch(item.getItemId()) {
            case R.id.share:
                shareIntent = this.createShareIntent(this.viewPager.getCurrentItem());
                this.startActivity(shareIntent);
                break;
            case R.id.captions:
                // Only the current page animates its caption change; every other page still held
                // in fragmentCache is switched without animation.
                this.captionsVisible = !this.captionsVisible;
                int position = this.viewPager.getCurrentItem();
                this.updateFragmentCaptions(position, this.captionsVisible, true);

                for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    // Entries can hold cleared references after destroyItem, so a missing or
                    // collected fragment is skipped.
                    WeakReference<Fragment> weakFragment = this.pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment)(weakFragment != null ? weakFragment.get() : null);
                    if(i != position && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                this.checkStoragePermission();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Matches the permissionRequestCode set in checkStoragePermission.
            case 2:
                // An empty grantResults means the request was cancelled.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Uses the same key and default as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back by onCreate and onRestoreInstanceState after recreation.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Shows a success toast for any wallpaper-change broadcast while wallpaperPending is set, then
     * clears the flag, so changes made outside this activity pass silently.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    /**
     * Builds one PhotoViewerFragment per photo from the three parallel arrays and keeps a weak
     * reference to each live fragment by position, so the captions toggle can reach pages the
     * pager has kept alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let fragments be collected after the pager drops them; entries are
         * replaced or cleared but never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map entry, so later lookups see a null fragment.
            WeakReference<Fragment> refItem = this.fragmentCache.get(position);
            if(refItem != null) {
                refItem.clear();
            }

        }

        public final int getCount() {
            // The count comes from the files array; the titles and captions arrays must be at
            // least this long, because getItem indexes them with the same position.
            return getResources().getStringArray(R.array.Gallery116415_photo_files).length;
        }

        public final Fragment getItem(int position) {
            PhotoViewerFragment ret = null;
            Resources res = getResources();
            if(res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery116415_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery116415_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery116415_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // captionsVisible is read when the page is created, so newly built pages match
                    // the current toggle state.
                    ret = PhotoViewerFragment.newInstance("Gallery116415/gallery_712036_685734_116415/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }

            return ret;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment ret = (PhotoViewerFragment)super.instantiateItem(container, position);
            if(ret != null) {
                // A fragment restored or recreated for this position replaces any older reference.
                WeakReference<Fragment> refItem = this.fragmentCache.get(position);
                if(refItem != null) {
                    refItem.clear();
                }

                this.fragmentCache.put(position, new WeakReference<Fragment>(ret));
            }

            return ret;
        }
    }
}
