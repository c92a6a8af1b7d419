package com.fentetix.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media provider, which Robolectric lacks. For an app targeting an SDK
 * below 30, Android hands a camera intent's file:// output to MediaStore.scanFile and passes the
 * camera the content:// address it answers. Here a scanned file is entered once, under the next id,
 * and answered with the address of that id.
 */
public class MediaProvider extends ContentProvider {

	/** MediaStore.SCAN_FILE_CALL, hidden in the SDK. */
	private static final String SCAN_FILE_CALL = "scan_file";

	/** The scanned paths; a file's id is its place here plus one. */
	private final List<String> paths = new ArrayList<String>();

	/** Registers a new media provider with the app, as the device has one. */
	public static void register() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!SCAN_FILE_CALL.equals(method)) {
			return null;
		}
		if (!paths.contains(arg)) {
			paths.add(arg);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM,
				ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), paths.indexOf(arg) + 1));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
