/*
 * Rows live in an in-memory database that lasts only as long as the provider.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Stand-in for the phone's media store, which Robolectric has none of: video rows in SQLite under
 * authority "media", for MediaStore.Video.Media.EXTERNAL_CONTENT_URI and its /<id> uris. The tests
 * and the start register it with Robolectric.setupContentProvider.
 */
public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
				+ " bucket_display_name TEXT, datetaken INTEGER, duration INTEGER)");
		return true;
	}

	// A /<id> uri narrows the selection to that row.
	private String where(Uri uri, String selection) {
		return uri.getPathSegments().size() > 3 ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		return uri.getPathSegments().size() > 3
				? DatabaseUtils.appendSelectionArgs(new String[] { uri.getLastPathSegment() }, selectionArgs)
				: selectionArgs;
	}

	// The builder puts the selection in parentheses, as a phone's media provider does.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("video");
		return builder.query(db, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("video", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("video", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes no row and reports 0, unlike the phone's media store.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type, where the phone's media store gives the item's type.
		return null;
	}
}
