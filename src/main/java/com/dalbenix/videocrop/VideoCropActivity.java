/*
 * Lets the user choose a time slice and a crop rectangle over one video, then cuts that region out
 * with an ffmpeg argument list and opens the result in CropVideoViewActivity. onCreate reads the
 * source path, makes the preview container a square as wide as the screen, and calls FindByID to
 * wire the views before initVideoView. initVideoView reads the stored size and rotation, fits the
 * crop overlay and arms the slice seek bar. The seek bar listener writes start and stop into the
 * shared VideoPlayerState, and StateObserver polls playback so it halts at the right thumb.
 * Pressing create scales the overlay rectangle to video pixels and asks for a name, then
 * CompressTask runs make on a worker thread, scans the new file and launches the viewer.
 */
package com.dalbenix.videocrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalbenix.videocrop.model.VideoPlayerState;
import com.dalbenix.videocrop.util.FileUtils;
import com.edmodo.cropper.CropImageView;

import java.io.File;

public class VideoCropActivity extends Activity {
	/**
	 * Crop overlay drawn over the video. setRealPosition reads its edges through static fields of
	 * CropImageView, in the overlay's own pixel space.
	 */
	CropImageView cropView;
	ImageButton imgbtn_square, imgbtn_port, imgbtn_cland, imgbtn_three,
			imgbtn_five, imgbtn_seven, imgbtn_eight, imbtn_o;
	private TextView textViewLeft, textViewRight, tv_filename;
	VideoSliceSeekBarH videoSliceSeekBar;
	/**
	 * path is the source video from the "videofilename" extra. outputfile is the target path,
	 * first built in onclickCreate and then rebuilt from the name typed in the dialog.
	 * outputformat is the text after its last dot, which is passed to the media scanner.
	 */
	String path, outputfile, outputformat;
	private NotificationManager notificationManager;
	/**
	 * Serves as both the PendingIntent request code and the notification id, so each new
	 * notification replaces the one before it.
	 */
	private static final int MY_NOTIFICATION_ID = 1;
	/**
	 * Holds the filename, the playback position and the slice start and stop in milliseconds. It
	 * is handed back through onRetainNonConfigurationInstance, so a configuration change keeps the
	 * chosen slice.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	/**
	 * Both hold "mm:ss" strings made by getTimeForTrackFormat and are refreshed whenever either
	 * thumb moves.
	 */
	String startTime = "00", endTime;
	View videoControlBtn;
	VideoView videoView;
	ImageView slideimbtn_square, slideimbtn_port, slideimbtn_cland,
			slideimbtn_three, slideimbtn_five, slideimbtn_seven,
			slideimbtn_eight, slideimbtn_o;
	/**
	 * The four corners are filled in doInBackground in stored-frame pixel coordinates. Only
	 * leftTopX and leftTopY, together with the local width and height, are passed to make.
	 */
	int leftTopX, leftTopY;
	int rightTopX, rightTopY;
	int leftBottomX, leftBottomY;
	int rightBottomX, rightBottomY;
	/**
	 * tempLeft, tempTop, tempRight and tempBottom are the overlay rectangle scaled to video pixels
	 * by setRealPosition. oVWidth and oVHeight are the stored frame size from the metadata, before
	 * any rotation is applied.
	 */
	int tempLeft, tempTop, tempRight, tempBottom, oVWidth, oVHeight;
	String outPutPath;
	ProgressDialog progress;
	/**
	 * MINI_KIND thumbnail shown in the name dialog. It stays null when path is null or no frame
	 * can be decoded.
	 */
	Bitmap thumb;
	/**
	 * Rotation read from the metadata; it is forced to 0 on platforms without the rotation key.
	 */
	int rotationDegree;
	int screenWidth;
	String inputFileName;
	/**
	 * Whole seconds as strings for ffmpeg's -ss and -t options, filled just before the name dialog
	 * opens.
	 */
	String startSeconds, durationSeconds;

	@Override
	protected void onResume() {
		// videoView is assigned in onCreate through initVideoView, so on resume it exists and
		// returns to the position that onPause saved.
		videoView.seekTo(videoPlayerState.getCurrentTime());
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("videofilename");
		setContentView(R.layout.activity_videocrop);
		if (path != null) {
			thumb = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND);
		}
		// The container is forced square at screen width. initVideoView then fits cropView inside
		// it, using the screen width as the longer side.
		FrameLayout rlcontainer = (FrameLayout) findViewById(R.id.rl_container);
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) rlcontainer
				.getLayoutParams();
		screenWidth = FileUtils.getScreenWidth();
		lparams.width = screenWidth;
		lparams.height = screenWidth;
		rlcontainer.setLayoutParams(lparams);
		cropView = (CropImageView) findViewById(R.id.cropperView);
		// FindByID must come first: it assigns the seek bar and time labels that the prepared
		// listener uses, and it restores the retained player state.
		FindByID();
		initVideoView();
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A crop may still be running: its dialog goes with this screen's window.
		if (progress != null) {
			progress.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The same object comes back through getLastNonConfigurationInstance in FindByID after the
		// activity is recreated.
		return videoPlayerState;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is stored after super.onPause, so onResume and any retained state can seek
		// back to it.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	private void FindByID() {
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
		tv_filename = (TextView) findViewById(R.id.tv_filename);

		// substring keeps the slash at the last separator and replaceAll strips it, so
		// "/sdcard/Movies/clip.mp4" gives "/clip.mp4" and then "clip.mp4". A path with no slash
		// makes lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		String filename2 = path.substring(path.lastIndexOf("/")).replaceAll("/",
				"");
		tv_filename.setText(filename2);
		videoControlBtn = findViewById(R.id.buttonply);
		videoControlBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The icon is chosen before the toggle, so a playing video gets the play icon
				// because performVideoViewClick is about to pause it.
				if (videoView != null && videoView.isPlaying()) {
					videoControlBtn.setBackgroundResource(R.drawable.play);
				} else {
					videoControlBtn.setBackgroundResource(R.drawable.pause);
				}
				performVideoViewClick();
			}
		});
		// After a configuration change the retained object replaces the fresh one, keeping
		// position and slice. Otherwise only the filename is recorded.
		Object lastState = getLastNonConfigurationInstance();
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
		} else {
			videoPlayerState.setFilename(path);
		}
		// Each ratio button has one indicator image. Each ratio listener shows its own indicator
		// and hides the other seven.
		slideimbtn_seven = (ImageView) findViewById(R.id.slideimbtn_seven);
		slideimbtn_eight = (ImageView) findViewById(R.id.slideimbtn_eight);
		slideimbtn_five = (ImageView) findViewById(R.id.slideimbtn_five);
		slideimbtn_three = (ImageView) findViewById(R.id.slideimbtn_three);
		slideimbtn_cland = (ImageView) findViewById(R.id.slideimbtn_cland);
		slideimbtn_port = (ImageView) findViewById(R.id.slideimbtn_port);
		slideimbtn_square = (ImageView) findViewById(R.id.slideimbtn_square);
		slideimbtn_o = (ImageView) findViewById(R.id.slideimbtn_o);
		ImageView btn_createvideo = (ImageView) findViewById(R.id.btn_createvideo);
		btn_createvideo.setOnClickListener(onclickCreate);
		imbtn_o = (ImageButton) findViewById(R.id.imbtn_o);
		imbtn_o.setOnClickListener(setRatioOriginal());
		imgbtn_eight = (ImageButton) findViewById(R.id.imgbtn_eight);
		imgbtn_eight.setOnClickListener(setRatioEight());
		imgbtn_seven = (ImageButton) findViewById(R.id.imgbtn_seven);
		imgbtn_seven.setOnClickListener(setRatioSeven());
		imgbtn_five = (ImageButton) findViewById(R.id.imgbtn_five);
		imgbtn_five.setOnClickListener(setRatioFive());
		imgbtn_three = (ImageButton) findViewById(R.id.imgbtn_three);
		imgbtn_three.setOnClickListener(setRatioThree());
		imgbtn_square = (ImageButton) findViewById(R.id.imgbtn_square);
		imgbtn_square.setOnClickListener(setRatioSquare());
		imgbtn_port = (ImageButton) findViewById(R.id.imgbtn_port);
		imgbtn_port.setOnClickListener(setRatioPort());
		imgbtn_cland = (ImageButton) findViewById(R.id.imgbtn_cland);
		imgbtn_cland.setOnClickListener(setRatioLand());
	}

	/**
	 * Shows a dialog that cannot be cancelled by back or outside touch. It has the thumbnail and
	 * an editable name prefilled from outputfile. Only the OK button starts CompressTask; Cancel
	 * just closes the dialog, leaving outputfile as onclickCreate set it.
	 */
	protected void showInputDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EditText editText = (EditText) dialog
				.findViewById(R.id.editDialog);
		final ImageView iv_Thumb = (ImageView) dialog
				.findViewById(R.id.iv_Thumb);
		iv_Thumb.setImageBitmap(thumb);
		editText.clearComposingText();
		long current = System.currentTimeMillis();
		// Only the last path segment is offered for editing, for example "clip_1.mp4" out of a
		// full path ending in that name.
		String newout = outputfile.substring(outputfile.lastIndexOf("/") + 1);
		editText.setText(newout);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) VideoCropActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		Button dialogBtnok = (Button) dialog.findViewById(R.id.createDialog);
		Button dialogBtnCancel = (Button) dialog.findViewById(R.id.cancelDialog);
		dialogBtnok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newoutputname;
				// Everything from the last dot onward is dropped and ".mp4" is always appended, so
				// "my.clip.avi" becomes "my.clip.mp4" and "holiday" becomes "holiday.mp4".
				if (editText.getText().toString().contains(".")) {
					String newName = editText.getText().toString();
					newoutputname = newName.substring(0,
							newName.lastIndexOf("."));
				} else {
					newoutputname = editText.getText().toString();
				}
				outputfile = Environment.getExternalStorageDirectory()
						+ "/BestVideoCropper/" + newoutputname + ".mp4";
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				// CompressTask's constructor creates and shows the progress dialog, so the task
				// must be built here on the main thread, before the name dialog is dismissed.
				new CompressTask().execute();
				dialog.dismiss();
			}
		});
		dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts an export. It pauses playback, scales the overlay rectangle to video pixels, turns
	 * the slice into whole seconds and picks a default output path before the name dialog opens.
	 */
	OnClickListener onclickCreate = new OnClickListener() {
		public void onClick(View v) {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
			setRealPosition();
			// Integer division truncates, so a start of 12345 ms becomes "12". The fraction of a
			// second is lost from both values.
			startSeconds = String.valueOf(videoPlayerState.getStart() / 1000);
			durationSeconds = String.valueOf(videoPlayerState.getDuration() / 1000);
			inputFileName = path;
			String outPutPath;
			// A lowercase 3gp, flv, mov or wmv extension is swapped for ".mp4" before FileUtils
			// picks a target name. Other names are passed on as they are.
			if (inputFileName.contains(".3gp")
					|| inputFileName.contains(".3GP")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".3gp", ".mp4"));
			} else if (inputFileName.contains(".flv")
					|| inputFileName.contains(".FLv")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".flv", ".mp4"));
			} else if (inputFileName.contains(".mov")
					|| inputFileName.contains(".MOV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".mov", ".mp4"));
			} else if (inputFileName.contains(".wmv")
					|| inputFileName.contains(".WMV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".wmv", ".mp4"));
			} else {
				outPutPath = FileUtils.getTargetFileName(inputFileName);
			}
			// The dialog shows only the last segment of this value, and OK replaces the whole path
			// with one under external storage.
			outputfile = FileUtils.getTargetFileName(outPutPath);
			showInputDialog();
		}
	};

	/**
	 * The constructor shows a blocking progress dialog and stores it in the activity's progress
	 * field, so onDestroy can dismiss it. doInBackground turns the scaled rectangle into a crop
	 * origin and size for the stored frame and calls make. Success leads to onPostExecute, which
	 * scans the file and opens the viewer. An exception cancels the task, so only onCancelled
	 * runs.
	 */
	private class CompressTask extends AsyncTask<Void, Void, Void> {
		@SuppressLint("NewApi")
		public CompressTask() {
			progress = new ProgressDialog(VideoCropActivity.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {
			progress.dismiss();
			// For "/storage/BestVideoCropper/clip.mp4" this gives "mp4", which is passed as the
			// single entry of the scanner's type array.
			outputformat = outputfile.substring(outputfile.lastIndexOf(".") + 1);
			File f1 = new File(outputfile);
			MediaScannerConnection.scanFile(VideoCropActivity.this,
					new String[] { f1.getAbsolutePath() },
					new String[] { outputformat }, null);
			// Besides the scanner connection, the file is also announced with the scan-file
			// broadcast intent.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(f1)));
			// The viewer opens at position 0 with new-task and clear-top flags, then the process
			// is ended with System.exit(0).
			Intent intent = new Intent(VideoCropActivity.this,
					CropVideoViewActivity.class);
			intent.putExtra("VideoPath", f1.getAbsolutePath());
			intent.putExtra("position", 0);
			intent.putExtra("isfrommain", "0");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.exit(0);
			finish();
		}

		@Override
		protected Void doInBackground(Void... urls) {
			// The temp values are in displayed orientation, and ffmpeg crops the stored frame.
			// With rotation 90, tempTop becomes x, tempBottom minus tempTop is the width, and
			// tempRight minus tempLeft is the height; y is measured from the other edge. Example:
			// stored 1920x1080, temp left 100, right 600, top 200, bottom 1000 gives w 800, h 500,
			// x 200, y 1080-(500+100)=480.
			int w, h, leftTopy;
			if (rotationDegree == 90) {
				leftTopX = tempTop;
				leftTopy = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;
				w = leftBottomX - leftTopX;
				h = rightTopY - leftTopy;
				leftTopY = oVHeight - (h + leftTopy);
			} else if (rotationDegree == 270) {
				int tempLefttopx = tempTop;
				leftTopy = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;
				w = leftBottomX - tempLefttopx;
				h = rightTopY - leftTopy;
				leftTopX = oVWidth - (w + tempLefttopx);
				leftTopY = leftTopy;
			} else {
				leftTopX = tempLeft;
				leftTopY = tempTop;
				rightTopX = tempRight;
				rightTopY = tempTop;
				leftBottomX = tempLeft;
				leftBottomY = tempBottom;
				rightBottomX = tempRight;
				rightBottomY = tempBottom;
				w = rightTopX - leftTopX;
				h = leftBottomY - leftTopY;
			}
			try {
				make(startSeconds, durationSeconds, inputFileName, outputfile, w + "", h + "",
						leftTopX + "", leftTopY + "");
			} catch (Exception e) {
				// A partial output file, if one exists, is deleted and the screen is closed.
				File outFile = new File(outputfile);
				if (outFile.exists()) {
					outFile.delete();
					finish();
				}
				// onCancelled then runs in place of onPostExecute, so no viewer opens.
				cancel(false);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			progress.dismiss();
		}
	}

	/**
	 * Formats milliseconds as minutes and seconds. For example, 125000 ms gives minutes 2 and
	 * seconds 5, so the result is "02:05" when the flag is set. Hours are folded away by minutes %
	 * 60: 3725000 ms gives 62 minutes, no leading zero, and so "2:05". -1 gives "00:00" because
	 * both divisions truncate to 0.
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int minutes = timeInMills / (1000 * 60);
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		String result = "";
		if (display2DigitsInMinsSection && minutes < 10) {
			result = "0";
		}

		result += minutes % 60 + ":";

		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}
		Log.e("", "Display Result" + result);
		return result;
	}

	/**
	 * Binds the video, reads its stored width, height and rotation, and sizes cropView to the
	 * displayed aspect within a screen-wide square. It then installs the prepared listener that
	 * sets up the slice seek bar.
	 */
	@SuppressLint("NewApi")
	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(path);
		// Before preparation VideoView reports -1, which formats as "00:00". The prepared listener
		// replaces this with the real duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		// Integer.valueOf throws NumberFormatException if the retriever returns null for either
		// key, and that aborts onCreate.
		oVWidth = Integer.valueOf(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		oVHeight = Integer.valueOf(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		// The rotation key exists from API 17, hence the test is strictly greater than JELLY_BEAN.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			rotationDegree = Integer
					.valueOf(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} else {
			rotationDegree = 0;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cropView
				.getLayoutParams();
		// With 90 or 270 the displayed width is oVHeight. For a stored 1920x1080 frame on a
		// 1080-pixel screen this gives height 1080 and width 1080/(1920/1080)=607. Both inner
		// branches compute the same ratio and differ only in float rounding.
		if (rotationDegree == 90 || rotationDegree == 270) {
			if (oVWidth >= oVHeight) {
				if (oVWidth >= screenWidth) {
					lp.height = screenWidth;
					lp.width = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
				} else {
					lp.height = screenWidth;
					lp.width = (int) ((float) oVHeight * ((float) screenWidth / (float) oVWidth));
				}
			} else {
				if (oVHeight >= screenWidth) {
					lp.width = screenWidth;
					lp.height = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
				} else {
					lp.width = screenWidth;
					lp.height = (int) ((float) oVWidth * ((float) screenWidth / (float) oVHeight));
				}
			}
		} else {
			// In an unrotated landscape frame the width fills the screen: 1920x1080 on a
			// 1080-pixel screen gives 1080x607. A portrait frame fills the height instead.
			if (oVWidth >= oVHeight) {
				if (oVWidth >= screenWidth) {
					lp.width = screenWidth;
					lp.height = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
				} else {
					lp.width = screenWidth;
					lp.height = (int) ((float) oVHeight * ((float) screenWidth / (float) oVWidth));
				}
			} else {
				if (oVHeight >= screenWidth) {
					lp.height = screenWidth;
					lp.width = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
				} else {
					lp.height = screenWidth;
					lp.width = (int) ((float) oVWidth * ((float) screenWidth / (float) oVHeight));
				}
			}
		}

		cropView.setLayoutParams(lp);
		// The overlay gets a blank image exactly as big as its layout, so its edges are in the
		// same pixels that setRealPosition divides by.
		Bitmap bitmap = Bitmap.createBitmap(lp.width, lp.height,
				Bitmap.Config.ARGB_8888);

		cropView.setImageBitmap(bitmap);
		// Any failure in the media-store lookup is swallowed, so the screen still opens.
		try {
			SearchVideo(getApplicationContext(), path, lp.width, lp.height);
		} catch (Exception e) {
		}
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once prepared, the duration is known. The slider spans it in milliseconds with
				// the whole range selected and no minimum gap, and the seek to 100 ms shows an
				// early frame.
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {

							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selected = videoSliceSeekBar
										.getSelectedThumb();
								// The preview follows the slider only when getSelectedThumb
								// reports 1. Both labels and the state update on every change.
								if (selected == 1) {
									videoView.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}

								textViewLeft.setText(getTimeForTrackFormat(
										leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								// onclickCreate reads these start and stop values back from the
								// state when the crop begins.
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}

						});
				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);
				videoView.seekTo(100);
			}

		});
	}

	/**
	 * Toggles playback. A start always restarts from the left thumb and begins the StateObserver
	 * polling that ends at the right thumb.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Created while the activity is constructed, so the Handler is bound to the main looper and
	 * may touch views in handleMessage.
	 */
	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * Polls playback roughly every 50 ms to move the slider's playing marker. It pauses and
	 * rewinds once the position reaches the right thumb or playback stops.
	 */
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		// This method should be called when we know that we have to start
		// updating UI
		private void startVideoProgressObserving() {
			// The flag stops repeated play presses from starting a second polling chain.
			// handleMessage clears it before reposting, so at most one message or delayed runnable
			// is pending at a time.
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				// Reaching the right thumb pauses playback, restores the play icon and rewinds to
				// 100 ms. If the user had already paused, only the slider's marker is cleared.
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					videoView.seekTo(100);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	};

	/**
	 * Builds the ffmpeg argument vector: an input seek to start, the duration, a crop filter, 15
	 * fps, mpeg4 video at 2500k with copied audio, then output-side -ss 0 and -t duration. For
	 * example, w 800, h 500, x 200 and y 480 give "crop=w=800:h=500:x=200:y=480".
	 */
	void make(String start, String duration, String input, String output,
			String w, String h, String x, String y) {
		String[] args = { "ffmpeg", "-y", "-ss", start, "-t", duration, "-i",
				input, "-strict", "experimental", "-vf", "crop=w=" + w + ":h="
						+ h + ":x=" + x + ":y=" + y, "-r", "15", "-ab", "128k",
				"-vcodec", "mpeg4", "-acodec", "copy", "-b:v", "2500k",
				"-sample_fmt", "s16", "-ss", "0", "-t", duration, output };
		FFmpegcmd.vidprovideocrop(args);
	}

	@SuppressLint("NewApi")
	private void sendNotification(String videopath) {
		notificationManager = (NotificationManager) this
				.getSystemService(VideoCropActivity.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, CropVideoViewActivity.class);
		intent.putExtra("VideoPath", videopath);
		intent.putExtra("position", "0");
		intent.putExtra("isfrommain", "0");
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				MY_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification.Builder mBuilder = new Notification.Builder(this);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setContentTitle("Crop And Trim Video");
		mBuilder.setContentText("Video is cropped");
		mBuilder.setSmallIcon(R.drawable.square_unpresed);
		mBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(MY_NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Scales the overlay edges by the video pixels per overlay pixel. With rotation the displayed
	 * width is oVHeight. Example, unrotated 1920x1080 in a 1080x607 overlay: a left edge of 270
	 * gives 270*1920/1080=480, and a top of 100 gives 100*1080/607=177.9, truncated to 177.
	 */
	private void setRealPosition() {
		if (rotationDegree == 90 || rotationDegree == 270) {
			float videowidth = oVHeight;
			float videoheight = oVWidth;
			float videoviewwidth = cropView.getWidth();
			float videoviewheight = cropView.getHeight();
			tempLeft = (int) (CropImageView.left * videowidth / videoviewwidth);
			tempRight = (int) (CropImageView.right * videowidth / videoviewwidth);
			tempTop = (int) (CropImageView.top * videoheight / videoviewheight);
			tempBottom = (int) (CropImageView.bottom * videoheight / videoviewheight);

		} else {
			float videowidth = oVWidth;
			float videoheight = oVHeight;
			float videoviewwidth = cropView.getWidth();
			float videoviewheight = cropView.getHeight();
			tempLeft = (int) (CropImageView.left * videowidth / videoviewwidth);
			tempRight = (int) (CropImageView.right * videowidth / videoviewwidth);
			tempTop = (int) (CropImageView.top * videoheight / videoviewheight);
			tempBottom = (int) (CropImageView.bottom * videoheight / videoviewheight);

		}
	}

	/**
	 * Frees the rectangle from any fixed ratio. Like the other ratio listeners, it marks only its
	 * own button as pressed and shows only its own indicator.
	 */
	public View.OnClickListener setRatioOriginal() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(false);
				imbtn_o.setBackgroundResource(R.drawable.original_presed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);

				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.VISIBLE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.GONE);

			}
		};
	}

	public View.OnClickListener setRatioSquare() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				// 10:10 is a square. setRatioPort uses 8:16, which is 1:2, and setRatioLand uses
				// 16:8, which is 2:1.
				cropView.setAspectRatio(10, 10);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_presed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);
				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.VISIBLE);
				slideimbtn_three.setVisibility(View.GONE);

			}
		};
	}

	public View.OnClickListener setRatioPort() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(8, 16);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_presed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);
				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.VISIBLE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.GONE);

			}
		};
	}

	public View.OnClickListener setRatioLand() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 8);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_presed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);
				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.VISIBLE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.GONE);

			}
		};
	}

	public View.OnClickListener setRatioThree() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				// Locks the rectangle to 3:2. setRatioFive uses 5:4, setRatioSeven 7:5 and
				// setRatioEight 16:9.
				cropView.setAspectRatio(3, 2);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three.setBackgroundResource(R.drawable.three_2_presed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);
				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.VISIBLE);

			}
		};
	}

	public View.OnClickListener setRatioFive() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 4);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_presed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);

				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.VISIBLE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.GONE);
			}
		};
	}

	public View.OnClickListener setRatioSeven() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(7, 5);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_presed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_unpresed);

				slideimbtn_eight.setVisibility(View.GONE);
				slideimbtn_seven.setVisibility(View.VISIBLE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.GONE);
			}
		};
	}

	public View.OnClickListener setRatioEight() {
		return new OnClickListener() {
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 9);
				imbtn_o.setBackgroundResource(R.drawable.original_unpresed);
				imgbtn_square.setBackgroundResource(R.drawable.square_unpresed);
				imgbtn_port.setBackgroundResource(R.drawable.portrait_unpresed);
				imgbtn_cland.setBackgroundResource(R.drawable.landscap_unpresed);
				imgbtn_three
						.setBackgroundResource(R.drawable.three_2_unpresed);
				imgbtn_five.setBackgroundResource(R.drawable.five_4_unpresed);
				imgbtn_seven.setBackgroundResource(R.drawable.seven_8_unpresed);
				imgbtn_eight
						.setBackgroundResource(R.drawable.sixteen_9_presed);
				slideimbtn_eight.setVisibility(View.VISIBLE);
				slideimbtn_seven.setVisibility(View.GONE);
				slideimbtn_cland.setVisibility(View.GONE);
				slideimbtn_five.setVisibility(View.GONE);
				slideimbtn_o.setVisibility(View.GONE);
				slideimbtn_port.setVisibility(View.GONE);
				slideimbtn_square.setVisibility(View.GONE);
				slideimbtn_three.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Looks up the media store for videos whose DATA column contains songPath, newest _ID first,
	 * and reads the first row's id into a local. In LIKE, an underscore or percent sign in the
	 * path matches as a wildcard. managedQuery leaves the cursor's lifetime to the activity.
	 */
	public void SearchVideo(Context c, String songPath, int lwidth, int lheight) {
		String[] proj = { MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.Media._ID };
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Video.Media.DATA + " like ? ",
				new String[] { "%" + songPath + "%" },
				MediaStore.Video.VideoColumns._ID + " DESC");
		int count = cursor.getCount();
		Log.e("", "count" + count);
		if (count > 0) {
			cursor.moveToFirst();
			Integer coloumn_id = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			Long idVideo = cursor.getLong(coloumn_id);
			cursor.moveToNext();
		}
	}
}
