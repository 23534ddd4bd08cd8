/*
 * Plays back one saved video file whose path arrives in the launching intent, with a play/pause
 * button, a seek bar and elapsed/total time labels. In onCreate it reads the video's pixel size
 * and rotation from its metadata, then looks the file up in MediaStore to get its content Uri and
 * a thumbnail shown until playback starts. A 200 ms polling runnable on the main-thread handler
 * keeps the seek bar and left label in step with playback, and every pause, completion, delete or
 * share path removes it again. The shared isPlay flag decides whether the play button starts or
 * pauses, and the "isfrommain" extra decides which screen back navigation returns to.
 */
package com.dalbenix.videocrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalbenix.videocrop.util.ContentUtill;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Function : To View Saved Video in Player. 
 */

public class CropVideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Its max is set to the duration in milliseconds once the player is prepared, so progress
	 * values are positions in milliseconds.
	 */
	SeekBar seekVideo;
	ImageView btnPlay, btn_share, btn_delete, btn_back,ivScreen;
	/**
	 * Flipped by the play button, by completion and by pausing before delete or share; it stands
	 * for "the next tap pauses".
	 */
	Boolean isPlay = false;

	/**
	 * Stays 0 until onPrepared fills it, so the runnable's end check and label only mean something
	 * after preparation.
	 */
	int duration = 0;
	Handler handler = new Handler();
	Handler handler3 = new Handler();

	String videoPath, videoName, Int_Instagram, Get_Screen, VideoDuration;
	Bundle b;
	VideoView vvScreen;

	FrameLayout rlVideView;
	int sWidth, sHeight, oVWidth, oVHeight;
	private TextView textViewLeft, textViewRight, tv_filename;
	int rotationDegree = 0;
	/**
	 * Set by SearchVideo from the MediaStore row and used by the delete dialog to remove that row.
	 */
	Uri MYVideo_uri;
	/**
	 * Read from the "position" extra with a default of 0 and only shown in the toast after a
	 * delete.
	 */
	int pos = 0;
	/**
	 * Function : To Seek Video while the Play the Video. 
	 */
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {

			// While playing, it mirrors the current position and reposts itself every 200 ms; once
			// playback stops, it parks the bar at the end and stops polling.
			if (vvScreen.isPlaying()) {
				int curPos = vvScreen.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					textViewLeft.setText("" + formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// An exact match with the duration resets the bar and label to zero instead of
				// scheduling another tick.
				if (curPos == duration) {
					seekVideo.setProgress(0);
					textViewLeft.setText("00:00");
					handler.removeCallbacks(seekrunnable);
				} else
					handler.postDelayed(seekrunnable, 200);
			} else {
				seekVideo.setProgress(duration);
				try {
					textViewLeft.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(seekrunnable);
			}
		}
	};

	/**
	 * Function : To Play the Video.
	 */
	View.OnClickListener btnclickPlay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isPlay == false) {
				// Resumes from wherever the bar sits, so a position dragged while paused is kept.
				vvScreen.seekTo(seekVideo.getProgress());
				vvScreen.start();
				// Starts the polling loop that moves the seek bar; the pause branch removes it so
				// no stale ticks remain queued.
				handler.postDelayed(seekrunnable, 200);
				vvScreen.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.VISIBLE);
				// The thumbnail is hidden for good once either branch runs, letting the VideoView
				// show through.
				ivScreen.setVisibility(View.GONE);
				btnPlay.setBackgroundResource(R.drawable.pause);
			} else {
				vvScreen.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setVisibility(View.VISIBLE);
				ivScreen.setVisibility(View.GONE);
				btnPlay.setBackgroundResource(R.drawable.play);
			}
			isPlay = !isPlay;
		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewvideo);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_delete = (ImageView) findViewById(R.id.btn_delete);
		vvScreen = (VideoView) findViewById(R.id.videoView);
		btnPlay = (ImageView) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(btnclickPlay);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);

		tv_filename = (TextView) findViewById(R.id.tv_filename);

		seekVideo.setOnSeekBarChangeListener(this);
		ivScreen=(ImageView)findViewById(R.id.ivScreen);
		rlVideView = (FrameLayout) findViewById(R.id.rl_videoplayer);

		/*
		 * Get Save Video Path and name of the video.
		 */
		b = getIntent().getExtras();

		videoPath = b.getString("VideoPath");
		// Keeps only the file name: for "/sdcard/a/b.mp4" lastIndexOf gives "/b.mp4", and removing
		// slashes leaves "b.mp4".
		String endString=videoPath.substring(videoPath.lastIndexOf("/"));
		String resultString=endString.replaceAll("/", "");
		pos = b.getInt("position",0);
		
		
		Get_Screen = b.getString("isfrommain");
		tv_filename.setText(resultString);
		try {

			/*
			 * Get Utility of MediaMetadataRetriever to find out the Actual
			 * Height and Width of Video and use as per.
			 */
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			// Any failure here, such as an unreadable file or a missing width, lands in the catch,
			// which opens MainActivity and finishes this screen; the rest of onCreate still runs.
			retriever.setDataSource(videoPath);
			oVWidth = Integer.valueOf(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			oVHeight = Integer.valueOf(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			Log.i(" prepare video ", "" + oVWidth + " " + oVHeight);
			String rotation;
			// The rotation key is only queried above JELLY_BEAN; older devices are treated as
			// unrotated.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				rotation = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				rotationDegree = Integer.valueOf(rotation);
			} else
				rotationDegree = 0;
			retriever.release();
		} catch (Exception e) {
			Intent i = new Intent(CropVideoViewActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		try {
			// Needs rotationDegree, oVWidth and oVHeight from the block above to size the
			// thumbnail; any exception from the lookup is dropped.
			SearchVideo(getApplicationContext(), videoPath);
		} catch (Exception e) {
		}
		
		vvScreen.setVideoPath(videoPath);
		// Moves 100 ms in before playback is started.
		vvScreen.seekTo(100);

		vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error as handled, so the VideoView neither shows its
				// own error dialog nor calls the completion listener.
				return true;
			}
		});

		/*
		 * Get Duration of the Video and Set the Length of the Seekbar as per
		 * video duration.
		 */
		vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration is only known after preparation, so the seek bar range and total-time
				// label are set here, not in onCreate.
				duration = vvScreen.getDuration();
				seekVideo.setMax(duration);
				textViewLeft.setText("00:00");
				try {
					textViewRight.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlay.setBackgroundResource(R.drawable.play);
				btnPlay.setVisibility(View.VISIBLE);
				ivScreen.setVisibility(View.GONE);
				vvScreen.seekTo(0);
				seekVideo.setProgress(0);
				textViewLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);
				// Flips the flag back so the next tap on the play button starts playback again.
				isPlay = !isPlay;
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Playback is paused first so the runnable stops and the button state matches
				// while the dialog is up.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					handler.removeCallbacks(seekrunnable);
					btnPlay.setVisibility(View.VISIBLE);
					btnPlay.setBackgroundResource(R.drawable.play);
					isPlay = !isPlay;
				}
				new AlertDialog.Builder(CropVideoViewActivity.this)
						.setTitle("Delete Video")
						.setMessage(
								"Are you sure you want to delete this video?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										File newfile = new File(videoPath);
										if (newfile.exists()) {
											// The file is removed first; then the MediaStore row
											// for the same path is deleted, and any failure of
											// that provider call is ignored.
											newfile.delete();
											try {
												getContentResolver().delete(
														MYVideo_uri,
														"_data=?",
														new String[] { videoPath });
												Toast.makeText(
														getApplicationContext(),
														"" + pos, 2000).show();
											} catch (Exception E) {
											}
										}
										// Runs whether or not the file existed, so the user always
										// leaves this screen after confirming.
										onBackPressed();
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.show();

			}
		});
		/*
		 * Function : To Share the Video through other installed applications.
		 */
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					handler.removeCallbacks(seekrunnable);
					btnPlay.setVisibility(View.VISIBLE);
					btnPlay.setBackgroundResource(R.drawable.play);
					isPlay = !isPlay;
				}
				try {
					// The video goes out as a file Uri with a generic video MIME type, and the
					// chooser lets the user pick the receiving app.
					Uri uri = Uri.fromFile(new File(videoPath));
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("video/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(share, "Share File"));

				} catch (Exception e) {
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" means the screen came from the creations list, so it just finishes; any
				// other value restarts MainActivity on top of a cleared stack.
				if (Get_Screen.equals("1")) {
					CropVideoViewActivity.this.finish();
				} else {
					Intent intent = new Intent(CropVideoViewActivity.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					CropVideoViewActivity.this.finish();
				}

			}
		});
	}

	// For Checking Application is Installed or Not.
	private boolean isAppInstalled(String packageName) {
		// Returns true only when the package manager resolves the name; NameNotFoundException
		// yields false.
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	// Formats milliseconds as mm:ss.
	@SuppressLint("NewApi")
	public static String formatTimeUnit(long timeInMilliseconds)
			throws ParseException {
		// Seconds are the remainder after whole minutes: 125000 ms gives 2 minutes and 125 - 120 =
		// 5 seconds, "02:05"; minutes are not capped at 59, so 3725000 ms gives "62:05".
		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
				TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek the player; the runnable's own setProgress calls arrive with
		// fromUser false and are ignored, which avoids seeking back into the current position
		// every tick.
		if (fromUser) {
			vvScreen.seekTo(progress);
			textViewLeft.setText("" + formatTimeUnit(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	public void SearchVideo(Context context, String songPath) {
        int count = 0;
        String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns._ID, MediaStore.Video.Media.DURATION };
        // Matches rows whose stored path contains the given path (LIKE with % on both sides),
        // newest id first; managedQuery ties the cursor's lifetime to this activity.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DATA + "  like ?", new String[] { "%" + songPath + "%" }, " _id DESC");
        count = cursor.getCount();

        Log.e("", "count" + count);

        // With no matching row MYVideo_uri stays null and the thumbnail is not set.
        if (count > 0) {

            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                // Each row overwrites the Uri, so after the loop it refers to the last row read,
                // which with descending ids is the oldest match.
                MYVideo_uri = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        ContentUtill.getLong(cursor));

                int pathcolumnIndex = cursor.getColumnIndex( MediaStore.Video.Media.DATA);
                cursor.getString(pathcolumnIndex);
                Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                // A mini thumbnail is fetched by the row's id and shown in ivScreen until playback
                // hides it.
                Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(
                        getContentResolver(), albumId, MediaStore.Video.Thumbnails.MINI_KIND,null);
                ViewGroup.LayoutParams ll= ivScreen.getLayoutParams();
                // A 90 or 270-degree rotation swaps the thumbnail's width and height. Every other
                // angle keeps the stored size.
                if (rotationDegree == 90 || rotationDegree == 270) {
                    ll.width=oVHeight;
                    ll.height=oVWidth;
                }
                else {
                    ll.width=oVWidth;
                    ll.height=oVHeight;
                }
                ivScreen.setLayoutParams(ll);
                ivScreen.setImageBitmap(b);


                Log.e("", "Video Duration View" + cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

                Int_Instagram = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));


                Log.e("", "Count " + Int_Instagram);

                // The stored duration in milliseconds is compared with 15000 only to pick which
                // log line is written.
                if (Integer.parseInt(Int_Instagram) <= 15000) {


                    Log.e("", "1");

                } else {
                    Log.e("", "2");
                }

                cursor.moveToNext();

            }
        }

    }
	@Override
	public void onBackPressed() {
		// The base call finishes this activity before the target screen is started with a cleared
		// stack.
		super.onBackPressed();
		// Same "isfrommain" check as the back button, but here "1" opens MyCreationActivity
		// instead of just finishing.
		if (Get_Screen.equals("1")) {
			Intent intent = new Intent(CropVideoViewActivity.this, 
				MyCreationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(CropVideoViewActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}
}
