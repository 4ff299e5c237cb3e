/*
 * Answers MediaStore calls from an in-memory list of file paths, so an insert and a later lookup
 * agree on a row id. A path at list index i gets id i + 1. The most recent query's cursor is kept
 * in a static field for tests to inspect.
 */
package com.mivorio.dev685734.app712036;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's MediaStore as an app of targetSdk 28 sees it, rows named by their
 * file path (_data). Robolectric's own, on SDK 35, follows scoped storage and refuses _data.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Duplicates are kept. Inserting the same path twice returns ids 1 and 2, but a query finds
     * only the first, so it answers 1.
     */
    final List<String> paths = new ArrayList<>();
    static Cursor lastQuery;

    @Override
    public boolean onCreate() {
        return true;
    }

    // Answers the screens' one query: the _id of the row whose _data is the argument.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        // Ignores the uri, projection, selection and sort order, and needs at least one selection
        // argument; a null array throws NullPointerException. An unknown path gives an empty
        // cursor.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            cursor.addRow(new Object[] {index + 1});
        }
        // Static, so the last cursor is shared across provider instances until the next query
        // replaces it.
        return lastQuery = cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
