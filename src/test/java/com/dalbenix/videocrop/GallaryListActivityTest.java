/*
 * Checks the album screen. Videos are grouped by bucket into one row each, newest album first.
 * Tapping a row opens GallaryPhotosActivity with that album's videos and durations, and a tap
 * there sends the path on to the crop screen. The second case checks that a screen recreated
 * before its background scan runs still ends with one row per album.
 */
package com.dalbenix.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class GallaryListActivityTest extends HostTest {

	private static void assertRow(AbsListView list, int position, int id, String text) {
		// getChildAt counts laid-out rows rather than adapter positions; these lists are short
		// enough that the two match.
		View row = list.getChildAt(position);
		assertEquals(text, ((TextView) row.findViewById(id)).getText().toString());
	}

	@Test
	public void albumsNewestFirstLeadToTheCropScreen() {
		insert("/sdcard/Movies/a.mp4", 1, "Movies", 200);
		insert("/sdcard/DCIM/b.mp4", 2, "Camera", 100);
		insert("/sdcard/DCIM/c.mp4", 2, "Camera", 300);
		// A video with an empty bucket name is inserted, yet the list below has two rows, so such
		// a video forms no album.
		insert("/sdcard/d.mp4", 3, "", 400);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_crop).performClick();
		GallaryListActivity albums = next(main, GallaryListActivity.class);
		AbsListView list = albums.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		// Camera comes first because its newest video has datetaken 300, above Movies' 200; d.mp4
		// at 400 belongs to no album and does not count.
		assertRow(list, 0, R.id.name, "Camera");
		assertRow(list, 0, R.id.count, "2");
		assertRow(list, 1, R.id.name, "Movies");
		assertRow(list, 1, R.id.count, "1");

		list.performItemClick(null, 0, 0);
		GallaryPhotosActivity videos = next(albums, GallaryPhotosActivity.class);
		assertEquals("Camera", ((TextView) videos.findViewById(R.id.textViewTitle)).getText().toString());
		AbsListView grid = videos.findViewById(R.id.gridView);
		assertEquals(2, grid.getCount());
		// Cell 0 is c.mp4, taken at 300 and listed before b.mp4 at 100; its 4000 ms length shows
		// as 00:04.
		assertRow(grid, 0, R.id.duration, "00:04");
		grid.performItemClick(null, 0, 0);
		assertEquals("/sdcard/DCIM/c.mp4", shadowOf(videos).getNextStartedActivity().getStringExtra("videofilename"));

		albums.findViewById(R.id.imageViewBack).performClick();
		// isFinishing after the click shows the back image finishes the album screen.
		assertTrue(albums.isFinishing());
	}

	// Turned while the first scan is still waiting to run: the new screen lists each album once,
	// and the old screen's dialog goes with it.
	@Test
	public void aScreenRecreatedDuringTheScanListsEachAlbumOnce() {
		insert("/sdcard/Movies/a.mp4", 1, "Movies", 200);
		List<Runnable> scans = new ArrayList<>();
		// The executor only collects the scans, so the recreate happens before any of them has
		// run; running them afterwards releases the old and the new screen's work together.
		ShadowPausedAsyncTask.overrideExecutor(scans::add);
		ActivityController<GallaryListActivity> albums = Robolectric.buildActivity(GallaryListActivity.class).setup();
		GallaryListActivity old = albums.get();
		albums.recreate();
		// pd is the old screen's progress dialog; it must be closed once that screen is replaced.
		assertFalse(old.pd.isShowing());
		scans.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// One row for the single album shows that running both scans does not list it twice.
		assertEquals(1, ((AbsListView) albums.get().findViewById(R.id.listView)).getCount());
	}
}
