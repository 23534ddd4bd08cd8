/*
 * Runs the crop screen against the real ffmpeg. A video is generated, the screen is opened as the
 * grid would open it, and the crop window and the trim thumbs are dragged. The saved file is then
 * probed for size, length and color. The first case checks a square crop trimmed to the middle two
 * seconds, the second checks cropping of rotated videos, and the third checks videomakingfunc's
 * status. The helpers run in order: open, drags, create, then created to finish the save and read
 * the started intent.
 */
package com.dalbenix.videocrop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.dalbenix.videocrop.videomakingone.videomakingcallingclass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;

// A screen wider than the video, so that the crop window is scaled to it.
@Config(qualifiers = "w360dp")
public class VideoCropActivityTest extends HostTest {
	/**
	 * A red 320x240 frame with its top right quarter green and its bottom left quarter blue, so
	 * each quarter has its own color and the top left stays red.
	 */
	static final String QUADRANTS = "color=red:size=320x240:duration=2,drawbox=x=160:y=0:w=160:h=120:c=green:t=fill,"
			+ "drawbox=x=0:y=120:w=160:h=120:c=blue:t=fill";

	// The crop screen as GallaryPhotosActivity opens it, once its player is prepared.
	private static VideoCropActivity open(String path, int ms) throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class,
				new Intent().putExtra("videofilename", path)).setup().get();
		// Robolectric's MediaPlayer needs media info for a path before prepare: here a length of
		// ms and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		// The prepared player is handed to the VideoView's listener by hand, and idling then runs
		// whatever the screen posts in response.
		shadowOf((VideoView) crop.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(player);
		shadowOf(Looper.getMainLooper()).idle();
		return crop;
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Event time and meta state are 0; DOWN, MOVE and UP make one complete gesture at the
		// given points.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	// Create, then the name dialog's create: ffmpeg runs in place and writes the file.
	private static File create(VideoCropActivity crop, String name) {
		crop.findViewById(R.id.btn_createvideo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editDialog)).setText(name);
		dialog.findViewById(R.id.createDialog).performClick();
		// The path follows from the typed name, so the test reads the very file the dialog's
		// create button writes.
		return new File(Environment.getExternalStorageDirectory(), "BestVideoCropper/" + name + ".mp4");
	}

	// Runs CompressTask.onPostExecute, which ends with System.exit(0): the host stops it there.
	private static Intent created(VideoCropActivity crop) {
		// checkPermission allows everything so that only exit is intercepted; exit(0) becomes a
		// SecurityException that ends the idle.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			// If the idle ends without an exit, nothing is thrown and the test goes on to read the
			// intent.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in finally so later tests and the runner can exit normally.
			System.setSecurityManager(null);
		}
		// The save's last step starts an activity, and its intent is returned here.
		return shadowOf(crop).getNextStartedActivity();
	}

	// Width, height and length in seconds.
	private static String[] probe(File video) throws Exception {
		// csv with p=0 prints the stream's width,height and then the format duration on its own
		// line, so splitting on commas and whitespace gives width, height and seconds.
		return new String(run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height:format=duration",
				"-of", "csv=p=0", video.getPath())).trim().split("[,\\s]+");
	}

	@Test
	public void cropsTheChosenWindowAndTrimsTheChosenSpan() throws Exception {
		String path = video("DCIM/clip.mp4", "testsrc=size=320x240:rate=15:duration=4", 0);
		VideoCropActivity crop = open(path, 4000);
		// The square button picks a 1:1 window; the assertions below expect 240 by 240, the full
		// height of the 320x240 frame.
		crop.findViewById(R.id.imgbtn_square).performClick();
		drag(crop.findViewById(R.id.cropperView), 180, 135, 80, 135);
		VideoSliceSeekBarH bar = crop.findViewById(R.id.seek_bar);
		View play = crop.findViewById(R.id.buttonply);
		play.performClick();
		assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
		// A drag from x 352, where the right thumb sits at max, to 180 during playback must leave
		// the value untouched.
		drag(bar, 352, 10, 180, 10); // the preview blocks the thumbs
		assertEquals(4000, bar.getRightProgress());
		play.performClick();
		assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
		// If the bar is 360 px wide with 16 px thumbs, x 94 maps to 1000 and x 266 to (266 - 8) *
		// 4000 / 344 = 3000, so the span is the middle two seconds.
		drag(bar, 8, 10, 94, 10);
		drag(bar, 352, 10, 266, 10);

		crop.findViewById(R.id.btn_createvideo).performClick();
		// Cancel must write nothing: the folder exists but is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelDialog).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "BestVideoCropper");
		assertEquals(0, saved.list().length);
		assertTrue(saved.delete()); // gone before saving: saving makes it again

		File out = create(crop, "square");
		String[] probed = probe(out);
		assertArrayEquals(new String[] { "240", "240" }, new String[] { probed[0], probed[1] });
		// 2.0 seconds, give or take 0.1, matches the 1000 to 3000 ms span.
		assertEquals(2.0, Double.parseDouble(probed[2]), 0.1);

		// The intent the save starts names the new file as VideoPath.
		assertEquals(out.getPath(), created(crop).getStringExtra("VideoPath"));
	}

	// The cropper takes the displayed frame's shape; the window is its top left quarter: rotated
	// 90 degrees clockwise that is the stored frame's bottom left (blue), rotated 270 its top
	// right (green).
	@Test
	public void rotatedVideosAreCroppedInTheStoredFramesAxes() throws Exception {
		// Each case is a rotation followed by the expected red, green and blue of the output, each
		// checked to within 40.
		int[][] cases = { { 90, 0, 0, 255 }, { 270, 0, 128, 0 } };
		for (int[] c : cases) {
			VideoCropActivity crop = open(video("DCIM/r" + c[0] + ".mp4", QUADRANTS, c[0]), 2000);
			View cropper = crop.findViewById(R.id.cropperView);
			// 270 by 360 keeps the 3:4 shape of the displayed 240x320 frame that a 90 or 270
			// rotation gives.
			assertArrayEquals(new int[] { 270, 360 }, new int[] { cropper.getWidth(), cropper.getHeight() });
			// Dragging the bottom right corner from 269,359 to 134,179 shrinks the window to about
			// half of 270 and of 360.
			drag(cropper, 269, 359, 134, 179);
			File out = create(crop, "r" + c[0]);
			created(crop);
			String[] probed = probe(out);
			// 160x120 is a quarter of the stored 320x240 frame in its own axes, not the displayed
			// 120x160.
			assertArrayEquals(new String[] { "160", "120" }, new String[] { probed[0], probed[1] });
			// Scaling the first frame to one pixel averages it into a single rgb24 triple,
			// returned as three bytes.
			byte[] pixel = run("ffmpeg", "-v", "error", "-i", out.getPath(), "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
			for (int i = 0; i < 3; i++) {
				// & 0xff turns Java's signed bytes back into 0..255 before the comparison.
				assertEquals(c[i + 1], pixel[i] & 0xff, 40);
			}
		}
	}

	@Test
	public void videomakingfuncReturnsFfmpegsStatus() throws Exception {
		File out = new File(Environment.getExternalStorageDirectory(), "made.mp4");
		// A valid command must return 0 and leave a nonempty file, and an unknown option must
		// return a nonzero status.
		assertEquals(0, videomakingcallingclass.videomakingfunc("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=size=16x16:duration=0.2", out.getPath()));
		assertTrue(out.length() > 0);
		assertNotEquals(0, videomakingcallingclass.videomakingfunc("ffmpeg", "-no-such-option"));
	}
}
