package com.quarorex.superlight.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quarorex.superlight.appication.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host side, not the app: the device the app runs on. Before BaseApplication.onCreate reads the
 * media store it switches Bluetooth on, declares Bluetooth LE, and puts a few songs in a stand-in
 * media store (authority "media") that MediaPlayer can play.
 */
public class DeviceApplication extends BaseApplication {
	/** Display name and path of each song in the media store; the .ogg is not a song for the app. */
	public static final String[][] SONGS = { { "Morning.mp3", "/sdcard/Music/Morning.mp3" },
			{ "Ring.ogg", "/sdcard/Notifications/Ring.ogg" }, { "Evening.mp3", "/sdcard/Music/Evening.mp3" },
			{ "Night.mp3", "/sdcard/Music/Night.mp3" } };

	@Override
	public void onCreate() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		for (String[] song : SONGS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Uri.parse(song[1])),
					new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
		super.onCreate();
	}

	/** The media store: answers a query on audio with one row per song, in the columns asked. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < SONGS.length; i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = column(projection[c], i);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		private Object column(String name, int i) {
			if (MediaStore.Audio.Media.DISPLAY_NAME.equals(name)) {
				return SONGS[i][0];
			} else if (MediaStore.Audio.Media.DATA.equals(name)) {
				return SONGS[i][1];
			} else if (MediaStore.Audio.Media.DURATION.equals(name)) {
				return 180000;
			} else if (MediaStore.Audio.Media.SIZE.equals(name)) {
				return 3000000 + i;
			} else if (MediaStore.Audio.Media.ALBUM_ID.equals(name)) {
				return i + 1;
			}
			return "unknown";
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
}
