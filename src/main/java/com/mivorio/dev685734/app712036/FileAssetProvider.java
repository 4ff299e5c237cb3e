package com.mivorio.dev685734.app712036;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files from the application's assets directory to other applications.
 * The path of the content URI, without its leading slash, is the path relative to the assets directory.
 */
public class FileAssetProvider extends ContentProvider {

	private static String buildErrorMessage(final Uri uri) {
		// The error text embeds the whole URI.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	// The URI's path without its leading slash; an empty path names no asset.
	private static String getAssetName(final Uri uri) {
		return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
	}

	private AssetManager assetManager;

	public FileAssetProvider() {
	}

	@Override
	public int delete(final Uri uri, final String where, final String[] selectionArgs) {
		// Asset cannot be deleted
		return 0;
	}

	@Override
	public String getType(final Uri uri) {
		// Every asset is reported as a JPEG image
		return "image/jpeg";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		// Asset cannot be inserted
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
		// Path "/img/a.jpg" becomes "img/a.jpg", the asset-relative name.
		final String fileName = getAssetName(uri);

		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		} else {
			try {
				// the full path relative to the assets directory
				return assetManager.openFd(fileName);
			} catch (final IOException e) {
				// openFd only works for assets stored uncompressed in the package. Compressed or
				// missing assets end up here.
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
		// Assets are served through openAssetFile
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter,
			final Bundle opts) throws FileNotFoundException{
		// The MIME filter and options are ignored, so this opens exactly what openAssetFile opens.
		final String fileName = getAssetName(uri);

		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		} else {
			try {
				// the full path relative to the assets directory
				return assetManager.openFd(fileName);
			} catch (final IOException e) {
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		final String fileName = getAssetName(uri);
		long length = 0;

		if (fileName != null) {
			try {
				final AssetFileDescriptor fd = assetManager.openFd(fileName);

				if (fd != null) {
					length = fd.getLength();
					// Only the length is needed, so the descriptor is closed right away.
					fd.close();
				}
			} catch (final IOException e) {

				// ignore
			}
		}

		// A length of 0, whether from a failed open or an empty asset, omits the SIZE column
		// instead of reporting 0. Row values must follow this column order.
		final String[] columns = (length == 0) ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA } : new String[] {
				OpenableColumns.DISPLAY_NAME,
				OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

		// Projection, selection and sort order are ignored, and the cursor always holds one row.
		final MatrixCursor cursor = new MatrixCursor(columns);

		// display name and data both carry the last path segment
		if (length == 0) {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		// Asset cannot be updated
		return 0;
	}
}
