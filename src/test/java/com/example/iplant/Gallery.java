/*
 * pick stores the path in a static field and registers this provider under the authority gallery.
 * The screen's query then reaches query, which reads that field, so pick must run before the
 * result is delivered.
 */
package com.example.iplant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Plays the gallery in tests: a picked picture comes back as a uri whose DATA column is its path;
 * one with no path (null) comes back without that column.
 */
public class Gallery extends ContentProvider {
	private static String picked;

	/** The result the gallery hands back when the user picks the picture at path. */
	static Intent pick(String path) {
		picked = path;
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		return new Intent().setData(Uri.parse("content://gallery/images/1"));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// With no path the cursor has only _id, so getColumnIndex of DATA returns -1 and the pick
		// is dropped. Otherwise the requested projection gets the path as its one row.
		MatrixCursor cursor = new MatrixCursor(picked == null ? new String[] { "_id" } : projection);
		cursor.addRow(new Object[] { picked == null ? "1" : picked });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
