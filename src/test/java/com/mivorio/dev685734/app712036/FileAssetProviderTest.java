/*
 * Exercises FileAssetProvider only through the ContentResolver, as another app would. The first
 * test reads a photo back byte for byte and checks its type and its one-row metadata cursor. The
 * second checks that writes are refused, that a missing asset fails to open and that a missing
 * asset's cursor leaves out its size.
 */
package com.mivorio.dev685734.app712036;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The path after the authority is the asset path itself, folder included.
     */
    private final Uri photo = Uri.parse(GalleryTest.AUTHORITY + GalleryTest.FOLDER + "photo3.jpg");

    @Test
    public void servesAssetBytesAndDescribesThem() throws Exception {
        byte[] bytes = GalleryTest.asset(GalleryTest.FOLDER + "photo3.jpg");
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(photo, "image/*", null);
                InputStream in = fd.createInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(photo));

        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            // _data holds only the file name, not a file system path.
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
    }

    @Test
    public void refusesChangesAndMissingAssets() throws Exception {
        // Read-only: insert returns no row, and update and delete touch none.
        assertNull(resolver.insert(photo, new ContentValues()));
        assertEquals(0, resolver.update(photo, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(photo, null, null));

        // The path has no folder, so no such asset exists.
        Uri missing = Uri.parse(GalleryTest.AUTHORITY + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The test pins the exact message, with the whole URI appended.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        // No size is known for a missing asset, so the column is left out.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertFalse(java.util.Arrays.asList(cursor.getColumnNames()).contains("_size"));
        }
    }
}
