/*
 * Shows a grid of bundled asset images and lets each one be opened in a detail screen, set as the
 * wallpaper or shared from a long-press context menu. onCreate sizes square thumbnails from the
 * display width and hands PhotoAdapter the list of index files; each view holder launches the
 * detail activity on click and adds context-menu items whose item id is the adapter position.
 * onContextItemSelected turns that position into an asset path. It shares that path through a
 * content URI, or it checks the storage permission (directly or via onRequestPermissionsResult)
 * and then passes the path to setAsWallpaper. setAsWallpaper either streams the asset straight to
 * WallpaperManager or copies it into the public pictures folder, finds or creates its MediaStore
 * row and offers it to a chooser. The shared wallpaperPending flag links the direct route to the
 * receiver registered in onCreate, which shows a success toast when the system reports a wallpaper
 * change.
 */
package com.mivorio.dev685734.app712036;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery116415 extends MivorioActivity {
    /**
     * Shared by all instances and used only to answer isParentReachable.
     */
    private static AppHelper appHelper = new AppHelper();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet looked up; onCreate fills it while the field still holds -1.
     */
    int dataSourceId = -1;
    /**
     * Request code remembered when a wallpaper action starts, so the rationale dialog's OK button
     * asks under the same code that onRequestPermissionsResult matches.
     */
    int pendingPermissionRequest;
    /**
     * Adapter position of the item waiting for the storage permission; onRequestPermissionsResult
     * reads it back once the grant arrives.
     */
    private int pendingItemId;
    private int savedIndex = -1;
    /**
     * Fixed at construction; it gates the wallpaper menu item, its handling in
     * onContextItemSelected and the whole of setAsWallpaper.
     */
    private boolean wallpaperAllowed = !WallpaperSupport.isDisabled();
    private boolean shareAllowed = true;
    /**
     * Set true just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperResultReceiver, so the success toast follows only this screen's own direct writes.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; it is an inner class so it can read
     * and clear wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    /**
     * Both values are computed in onCreate before the adapter exists; every PhotoViewHolder reads
     * thumbnailSize in its constructor.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list and 1 a grid with spacing decoration; any other value falls back
     * to the list.
     */
    private int layoutType = 1;

    /**
     * Request code that onRequestPermissionsResult matches to resume a wallpaper request.
     */
    private static final int PERMISSION_STORAGE = 2;

    /**
     * Get asset path for a resource index
     * @param index the resource array index to get
     * @return String containing the file path for the requested resource
     */
    private String getAssetPath(int index){
        // Get the resources
        String[] fileNames = getResources().getStringArray(R.array.Gallery116415_photo_files);

        // The index comes from an adapter position over a different array, so this array must keep
        // the same order; a position past its end throws ArrayIndexOutOfBoundsException.
        if (fileNames[index] != ""){
            return "Gallery116415/gallery_712036_685734_116415/" + fileNames[index];
        }
        else{
            // Callers test for this empty result and then skip saving, setting or sharing.
            return "";
        }
    }

    /**
     * Construct a unique filename from a path, name and extension. The filename will have an
     * index appended to ensure it does not exist in the target path.
     * @param path the path for the file to be created
     * @param name the base name for the file
     * @param extension the extension to be applied
     * @return A URI to the filename that should be used
     */
    private static String uniqueFileUri(String path, String name, String extension){
        String fileUri = null;

        // Create a unique file number
        String fileName = name + extension;
        // Probes name plus extension first, then puts a counter before the extension: if
        // wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
        File testFile = new File(path, fileName);
        int fileNumber = 0;
        // Existence is only checked here, so the name is free when chosen but not reserved; the
        // file itself is created later by the copy.
        while (testFile.exists()){
            fileNumber++;
            fileName = name + fileNumber + extension;
            testFile = new File(path, fileName);
        }

        // Create the unique URI...
        fileUri = "file://" + path + File.separator + fileName;

        return fileUri;
    }

    /**
     * Save an image to local file storage, returning a URI to the target file, or null if no target could be built
     * @param index int index on the image to write
     * @param useWallpaperFilename boolean to name the file 'wallpaper' (otherwise the asset's own name)
     * @return URI pointing to the target file, or null if none could be built
     */
    private Uri saveImageToPictures(int index, boolean useWallpaperFilename){
        Uri savedUri = null;

        File targetFile = null;

        // An empty path means there is no asset for this index, and the method returns null
        // without touching storage.
        String assetPath = getAssetPath(index);
        if (assetPath != ""){
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null){
                // The last segment is the asset's own file name, for example photo.jpg for a path
                // ending in /photo.jpg.
                String assetFileName = assetUri.getLastPathSegment();

                File parentFolder = null;
                String folderPath = "";

                String fileNameBody = "";
                // The extension keeps its dot, so photo.jpg yields .jpg; each branch below
                // recomputes it the same way or falls back to .jpg.
                String fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

                // The only caller passes wallpaperAllowed, which is true on that path, so copies
                // are named wallpaper.jpg, wallpaper1.jpg and so on.
                if (useWallpaperFilename){
                    if (assetFileName != null && !"".equals(assetFileName)){
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        fileNameBody = "wallpaper";
                    }
                    else{
                        fileNameBody = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else{
                    if (assetFileName != null && !"".equals(assetFileName)){
                        // The body keeps the full asset name with its extension, and uniqueFileUri
                        // appends the extension again, so photo.jpg would be saved as
                        // photo.jpg.jpg.
                        fileNameBody = assetFileName;
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                    else{
                        fileNameBody = "image";
                        fileExtension = ".jpg";
                    }
                }

                // API 8 and later ask the platform for the public Pictures directory; older
                // releases build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    parentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Set Minimalis");
                }
                else{
                    parentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Set Minimalis");
                }

                // mkdirs also creates missing parents; if the folder still cannot be made, opening
                // the target in copyAssetToFile throws and the catch below handles it.
                if (!parentFolder.exists()){
                    parentFolder.mkdirs();
                }

                // Generate unique filename in save path if necessary
                folderPath = parentFolder.getAbsolutePath();
                if (folderPath != null){
                    // Generate a unique filename based on root
                    String saveFileUri = uniqueFileUri(folderPath, fileNameBody, fileExtension);
                    if (saveFileUri != null){
                        savedUri = Uri.parse(saveFileUri);
                        if (savedUri != null){
                            targetFile = new File(savedUri.getPath());
                        }
                    }
                }


                if (targetFile != null){
                    try {
                        // openFd works only for assets stored uncompressed in the package; for a
                        // compressed asset it throws, which lands in the catch like any other copy
                        // failure.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file; the request returns at
                        // once, so setAsWallpaper may still find no MediaStore row for it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper finds no file to offer.
                        targetFile.delete();
                    }
                }
            }
        }

        // Returned even when the copy failed and the file was removed, so a caller has to check
        // that the file exists before relying on it.
        return savedUri;
    }

    /**
     * Copy a file from assets into a target file
     * @param assetFd AssetFileDescriptor object to copy to a target file
     * @param target File to write to
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File target) throws IOException{
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks; read returns -1 only at end of stream, and each write uses
            // only the count actually read.
            byte[] tempBuffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFd.createInputStream());
            // FileOutputStream creates the target or truncates an existing one.
            out = new BufferedOutputStream(new FileOutputStream(target));
            while ((read = in.read(tempBuffer)) != -1){
                out.write(tempBuffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so saveImageToPictures can delete the partial file.
            throw e;
        } finally {
            try {
                // Closing out flushes the BufferedOutputStream, so bytes still in its buffer reach
                // the file only at this point.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Set the specified image on the current resource index as the wallpaper
     * @param index the index of the asset resource to use
     */
    private void setAsWallpaper(int index){
        // Without permission to set wallpapers the method does nothing and shows no message.
        if (wallpaperAllowed){
            // Either set the wallpaper directly (legacy approach) or go through the MediaStore and a chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.preferChooser()){
                String assetPath = getAssetPath(index);
                if (assetPath != ""){
                    InputStream fileStream;

                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows is
                        // recognised by WallpaperResultReceiver as this screen's own change.
                        wallpaperPending = true;
                        fileStream = getResources().getAssets().open(assetPath);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(fileStream);
                        fileStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so a later wallpaper change from elsewhere does not show a
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else{
                if (wallpaperAllowed){
                    // Save the image to the pictures folder as a wallpaper copy and look it up in the MediaStore
                    String assetPath = getAssetPath(index);
                    if (assetPath != ""){
                        // Copies the asset under a fresh wallpaper name, so every request adds a
                        // new file to the pictures folder.
                        Uri newMediaStoreUri = saveImageToPictures(index, wallpaperAllowed);

                        File newImageFile = new File(newMediaStoreUri.getPath());

                        ContentResolver cr = getContentResolver();
                        String filePath = newImageFile.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the
                        // absolute file path, so the chooser receives a content URI instead of the
                        // file path.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA +"=? ",
                                new String[] {filePath}, null);

                        Uri mediaStoreUri = null;
                        if (cur != null && cur.moveToFirst()){
                            // The row id appended to the external images URI gives this file's
                            // content URI.
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else {
                            // No matching row means the scan has not indexed the file yet or the
                            // file is gone; a row is inserted only if the copy survived, otherwise
                            // mediaStoreUri stays null and nothing is launched.
                            if (newImageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // Closed after both branches so the cursor is released whether or not a
                        // row matched.
                        if (cur != null) cur.close();

                        if (mediaStoreUri != null){
                            // Set mediaStoreUri as the wallpaper, launching an intent to do this
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                            setAsIntent.setDataAndType(mediaStoreUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");

                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in a task of its own.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try{
                                startActivity(chooserIntent);
                            }
                            catch(ActivityNotFoundException noActivityEx){
                                // When no app can handle the chooser, the helper's alternative is
                                // tried first, then the same direct WallpaperManager write used on
                                // old releases.
                                if (WallpaperFallbackHelper.hasAlternative()){
                                    WallpaperFallbackHelper.openAlternative(this);
                                }
                                else{
                                    try{
                                        if (assetPath != ""){
                                            InputStream fileStream;

                                            try {
                                                // As on the direct route, the flag lets the receiver
                                                // report success.
                                                wallpaperPending = true;
                                                fileStream = getResources().getAssets().open(assetPath);

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(fileStream);
                                                fileStream.close();

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npEx){
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the current activity title for analytics events
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        // Read from resources, so the title follows the device locale.
        return getString(R.string.Gallery116415_activity_title);
    }

    /**
     * Get the current activity type for analytics events
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return appHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu; NO_POSITION goes to
        // super. Group 1 is wallpaper, group 3 is share, group 2 does nothing.
        int itemId = item.getItemId();
        // RecyclerView.NO_POSITION is -1, the value getAdapterPosition gives a holder that has no
        // current position.
        if (itemId != RecyclerView.NO_POSITION){
            switch (item.getGroupId()){
                case 1:
                    if (wallpaperAllowed) {
                        // Check permission for writing to external storage
                        pendingPermissionRequest = PERMISSION_STORAGE;
                        pendingItemId = itemId;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
                            // True after the user has declined once; the dialog explains the need
                            // before asking again, and Cancel just drops the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener(){
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch(which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery116415.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }

                                };

                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
                            }
                            else{
                                // No explanation needed; request the permission
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                            }
                        }
                        else{
                            // Permission already granted, so the wallpaper is set at once for the
                            // stored position.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    // No menu item is added in group 2, but it is still consumed and returns true.
                    break;
                case 3:
                    if (shareAllowed) {
                        // The image is allowed to be shared... send an intent to share
                        Intent shareIntent = null;

                        if (shareAllowed){
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String assetPath = getAssetPath(itemId);
                            if (assetPath != ""){
                                // The stream URI is the provider authority followed by the asset
                                // path, for example
                                // .../provider.FileAssetProvider/Gallery116415/gallery_712036_685734_116415/photo.jpg;
                                // the receiving app reads the image through that provider.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685734.app712036.provider.FileAssetProvider" + "/" + assetPath));
                                // Wrapped in a chooser only when a path exists; with an empty path
                                // there is nothing to start.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else{
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null){
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);

            }

            // Groups 1, 2 and 3 count as handled even when the action was disallowed or produced
            // nothing.
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the broadcast receiver to handle 'wallpaper set' events
        IntentFilter iFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered for the whole life of the activity so a wallpaper change started here is
        // heard even after a chooser returns; onDestroy removes it.
        registerReceiver(wallpaperReceiver, iFilter);

        // Data source id
        if (dataSourceId == -1){
            dataSourceId = DataSourceHelper.getDataSourceId(this);
        }

        setToolbarTitle(R.string.Gallery116415_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null){

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A third of the shorter side, then columns rounded up to fill the width: 1080x1920
            // gives 360, 3 columns, 360; 1920x1080 gives 360, 1920/360 = 5 rounded up to 6
            // columns, then 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / thumbnailSize);
            // Integer division drops the remainder; an extra column is added when the width is not
            // an exact multiple, so thumbnails shrink instead of leaving a gap.
            if (columnCount < (double)display.getWidth() / thumbnailSize) columnCount++;

            // Recomputed so columnCount squares span the display width, short only by the integer
            // remainder.
            thumbnailSize = (display.getWidth() / columnCount);

            // RecyclerView's own size does not depend on its contents, so item changes need not
            // re-measure it.
            recyclerView.setHasFixedSize(true);

            switch (layoutType){
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is final, because each view holder reads it in its
            // constructor.
            adapter = new PhotoAdapter(this);

            if (layoutType == 1){
                // Spacing decoration is added only for the grid layout.
                GridSpacingDecoration decoration = new GridSpacingDecoration(this);
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered would keep the
        // destroyed activity referenced.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            case PERMISSION_STORAGE:
                // An empty results array means the request was interrupted; only an explicit grant
                // continues with the stored position, and a denial ends silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Setup the content view
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter for photo items
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        // Objects
        private Context ctx;

        /* Thumbnail loader */
        private ThumbnailLoader imageLoader = null;

        /**
         * Names relative to the gallery asset folder; their order defines the positions used for
         * clicks, context menus and getAssetPath.
         */
        private String[] fileNames;
        int indexFilesArrayId;
        Resources resources = getResources();

        public PhotoAdapter(Context context) {
            // A different array from the one getAssetPath reads, so positions must line up between
            // the two.
            indexFilesArrayId = R.array.Gallery116415_photo_index_files;

            ctx = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailLoader.getInstance(context);

            fileNames = resources.getStringArray(indexFilesArrayId);
        }

        /**
         * Get the number of items collected
         */
        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        /**
         * Set the contents of the list item view
         * @param holder the view to be updated
         * @param position the array index of the corresponding data to be bound
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null){
                if (photoViewHolder.thumbnail != null){
                    // Same folder prefix as getAssetPath, so thumbnails and saved or shared files
                    // come from one asset folder.
                    String resourcePath = "Gallery116415/gallery_712036_685734_116415/" + fileNames[position];
                    ThumbnailCallback callback = new ThumbnailCallback(photoViewHolder.thumbnail, resourcePath);
                    // Tagged before loadImage; when a drawable comes back at once it is shown here
                    // and the tag cleared, otherwise the tag stays and the result is left to
                    // ThumbnailCallback.
                    photoViewHolder.thumbnail.setTag(resourcePath);
                    BitmapDrawable photoDrawable = imageLoader.loadImage(resourcePath, callback);
                    if (photoDrawable != null){
                        photoViewHolder.thumbnail.setImageDrawable(photoDrawable);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Create a view to be used to display a list item
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(v);
            return holder;
        }

        /* ----------------------------- */
        /* |  View holder definition   | */
        /* ----------------------------- */

        /**
         * View holder implementation - link to a row item view
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            // Views
            ImageView thumbnail = null;

            /**
             * View holder implementation constructor
             * @param view the row item view
             */
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // With both actions disabled no context menu is offered at all.
                if (wallpaperAllowed || shareAllowed){
                    view.setOnCreateContextMenuListener(this);
                }

                // Pick up the views
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null){
                    // Square thumbnails of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            /**
             * onClick handler
             * @param view the view receiving the click
             */
            @Override
            public final void onClick(View view) {
                // May be NO_POSITION (-1) while the holder is being rebound; the value is passed
                // on unchanged.
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name; if that class is absent the click
                    // is ignored.
                    Class<?> detailActivityClass = Class.forName("com.mivorio.dev685734.app712036.Gallery116415_Content");
                    Intent detailIntent = new Intent(Gallery116415.this, detailActivityClass);
                    // CLEAR_TOP reuses a detail screen already in the task and closes the
                    // activities above it.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery116415.this, detailIntent);
                } catch (ClassNotFoundException e) {
                }
            }

            /**
             * Add context menu items
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo){
                // The position becomes the menu item id and the group id marks the action;
                // onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed){
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed){
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * BroadcastReceiver listener for 'wallpaper set' events
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes this screen started directly produce the toast, and the flag is cleared
            // so later changes stay silent.
            if (wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
