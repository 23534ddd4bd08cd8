/*
 * Base class for the Robolectric tests that need media. Before each test it registers
 * MediaStoreProvider under the "media" authority, so MediaStore uris resolve to it, and makes
 * AsyncTask run its background work inline. Helpers run the real ffmpeg to make video files,
 * insert media-store rows, and follow a started intent into a freshly set up activity. Subclasses
 * inherit the runner through @RunWith.
 */
package com.dalbenix.videocrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import media.MediaStoreProvider;

/**
 * What a phone gives the app and Robolectric does not, set up by the host side: the media
 * store's stand-in, videos made by Debian's ffmpeg with their metadata, and AsyncTask's
 * background part run where it is started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	@Before
	public void setUpHost() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// With Runnable::run, the background half of a task runs inside execute itself; a test may
		// override this again, as GallaryListActivityTest does.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static byte[] run(String... command) throws Exception {
		// Standard error goes to the test's own error output, so ffmpeg's messages appear in the
		// test log; only standard output is returned.
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// All output is read before waitFor, so a process that fills its output pipe cannot block
		// waiting for a reader.
		byte[] out = process.getInputStream().readAllBytes();
		process.waitFor();
		return out;
	}

	/**
	 * A 320x240 video with sound under external storage, made from an ffmpeg lavfi source, and
	 * the size and rotation that MediaMetadataRetriever reads from it on a phone.
	 */
	static String video(String name, String source, int rotation) throws Exception {
		File made = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.mp4");
		// First pass: the lavfi picture source plus a four-second sine tone, cut by -shortest,
		// into a scratch file in the cache dir that each call overwrites with -y.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source, "-f", "lavfi", "-i", "sine=duration=4", "-shortest", made.getPath());
		File video = new File(Environment.getExternalStorageDirectory(), name);
		video.getParentFile().mkdirs();
		// Debian's ffmpeg 5.1 writes the rotate tag counterclockwise, a phone's rotation is clockwise.
		run("ffmpeg", "-v", "error", "-y", "-i", made.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=" + (360 - rotation) % 360, video.getPath());
		// Robolectric's MediaMetadataRetriever reads no file, so the values the app will read are
		// registered per path; width and height stay the stored 320x240 whatever the rotation.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
		return video.getPath();
	}

	static void insert(String path, int bucketId, String bucket, long dateTaken) {
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("bucket_id", bucketId);
		values.put("bucket_display_name", bucket);
		values.put("datetaken", dateTaken);
		// Every row gets a duration of 4000 ms whatever file it names, and the path need not
		// exist, as the /sdcard paths in GallaryListActivityTest show.
		values.put("duration", 4000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	// Checks that from started the screen expected, and opens it with that intent.
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts; the new activity is set up through resume.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
