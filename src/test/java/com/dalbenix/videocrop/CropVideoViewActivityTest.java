/*
 * Drives the saved-videos flow end to end. Files are made with ffmpeg in BestVideoCropper and
 * inserted into the media store, then MyCreationActivity lists them and CropVideoViewActivity
 * plays, shares and deletes them. Each step checks the extras, drawables and store rows the
 * screens pass on, which fixes the screen order and the extra names. The second case opens the
 * viewer directly with isfrommain "0" and checks that delete leads to MainActivity instead.
 */
package com.dalbenix.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class CropVideoViewActivityTest extends HostTest {
	/**
	 * A two-second ffmpeg lavfi test pattern at 320x240; video() adds a four-second sine tone, and
	 * -shortest cuts the result to two seconds.
	 */
	static final String SOURCE = "testsrc=size=320x240:duration=2";

	private static ListView list(MyCreationActivity saved) {
		// MyCreationActivity sets a bare ListView as its content view, so that list is the first
		// child of android.R.id.content.
		return (ListView) ((ViewGroup) saved.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void delete(CropVideoViewActivity viewer) {
		// The delete button opens a confirm dialog, and its positive button is the one that
		// deletes.
		viewer.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the test checks the file
		// and the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedVideosPlayShareAndDelete() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		String first = video("BestVideoCropper/a.mp4", SOURCE, 0), second = video("BestVideoCropper/b.mp4", SOURCE, 0);
		// MyCreationActivity lists the folder, not the store; these rows exist so the test can
		// check that the delete also removes the second video's row.
		insert(first, 1, "BestVideoCropper", 1);
		insert(second, 1, "BestVideoCropper", 2);
		main.findViewById(R.id.btn_mycreation).performClick();
		MyCreationActivity saved = next(main, MyCreationActivity.class);
		assertEquals(2, list(saved).getCount());

		list(saved).performItemClick(null, 0, 0);
		CropVideoViewActivity viewer = next(saved, CropVideoViewActivity.class);
		assertEquals(first, viewer.getIntent().getStringExtra("VideoPath"));
		assertEquals(0, viewer.getIntent().getIntExtra("position", -1));
		assertEquals("1", viewer.getIntent().getStringExtra("isfrommain"));
		VideoView video = viewer.findViewById(R.id.videoView);
		// Robolectric's VideoView decodes nothing, so the duration is set and onPrepared is called
		// by hand before play.
		shadowOf(video).setDuration(2000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		View play = viewer.findViewById(R.id.btn_play);
		play.performClick();
		assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
		video.seekTo(1500);
		// Idling 200 ms lets the viewer's posted updates run, after which sbVideo shows the seeked
		// position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1500, ((SeekBar) viewer.findViewById(R.id.sbVideo)).getProgress());
		play.performClick();
		assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());

		viewer.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared stream must be a file uri of exactly the path that was opened.
		assertEquals(Uri.fromFile(new File(first)), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Play still works after sharing and switches back to the pause drawable.
		play.performClick();
		assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());

		// The saved list was built before and is not rebuilt; position 1 is b.mp4 because sorting
		// puts a before b.
		list(saved).performItemClick(null, 1, 1);
		viewer = next(saved, CropVideoViewActivity.class);
		delete(viewer);
		assertFalse(new File(second).exists());
		assertEquals(0, viewer.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { second }, null).getCount());
		// The delete starts a fresh MyCreationActivity, which rereads the folder and finds one
		// file left.
		assertEquals(1, list(next(viewer, MyCreationActivity.class)).getCount());
	}

	@Test
	public void deleteAfterCreatingReturnsToTheStart() throws Exception {
		String path = video("BestVideoCropper/c.mp4", SOURCE, 0);
		CropVideoViewActivity viewer = Robolectric.buildActivity(CropVideoViewActivity.class, new Intent()
				.putExtra("VideoPath", path).putExtra("position", 0).putExtra("isfrommain", "0")).setup().get();
		delete(viewer);
		assertFalse(new File(path).exists());
		next(viewer, MainActivity.class);
		// File.delete on a directory succeeds only when it is empty, so this also proves c.mp4 was
		// the only file; MyCreationActivity then recreates the folder and lists nothing.
		assertTrue(new File(path).getParentFile().delete());
		assertEquals(0, list(Robolectric.setupActivity(MyCreationActivity.class)).getCount());
	}
}
