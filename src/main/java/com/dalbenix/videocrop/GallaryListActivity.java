/*
 * Lists the device's video folders, each with its newest video's path and Uri and its video count,
 * and opens one folder's videos on tap. onCreate sets up the ad banner, the title font and the
 * shared ImageLoader, then starts a background task that queries MediaStore with a progress dialog
 * showing. When the task ends, the adapter is built from the filled list and the item listener is
 * attached. A tap clears the shared FileUtils.cursorData, fills it with that folder's videos and
 * starts GallaryPhotosActivity, which receives the folder name as an extra.
 */
package com.dalbenix.videocrop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenix.videocrop.adapter.GallarylistAdapter;
import com.dalbenix.videocrop.model.GalleryPhotoAlbum;
import com.dalbenix.videocrop.model.MediaType;
import com.dalbenix.videocrop.util.FileUtils;
import com.dalbenix.videocrop.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GallaryListActivity extends Activity {


	ImageView imageViewBack;
	ListView listView;
	TextView textViewTitle;
	GallarylistAdapter adapter;
	Typeface typefaceTitle;

	/**
	 * Each screen fills its own list, so a load still running for a destroyed screen adds nothing
	 * to the list of the one that replaced it.
	 */
	public ArrayList<GalleryPhotoAlbum> arrayListAlbums = new ArrayList<GalleryPhotoAlbum>();
	public static ImageLoader imgLoader = null;
	public static Uri images;
	/**
	 * Holds the most recently created instance, returned by gallary().
	 */
	public static GallaryListActivity gallaryList;
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_gallary_list);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), FileUtils.appFontTitle);

		initImageLoader();
		listView = (ListView) findViewById(R.id.listView);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		gallaryList = this;
		textViewTitle.setTypeface(typefaceTitle);

		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		arrayListAlbums.clear();
		new loadVideo().execute();
	}

	@Override
	protected void onDestroy() {
		// The scan may still be running: its dialog goes with this screen's window.
		pd.dismiss();
		super.onDestroy();
	}

	public static GallaryListActivity gallary() {
		return gallaryList;
	}

	private void initImageLoader() {

		imgLoader = ImageLoader.getInstance();
		// Configures the process-wide ImageLoader once per onCreate with memory and disk caching;
		// the adapter built in onPostExecute gets this same loader.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).build();
		imgLoader.init(config);
	}

	private void getPhotoList() {

		final String[] PROJECTION_BUCKET = { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		// Selection trick that turns the query into a GROUP BY over bucket columns
		final String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
		// Orders the groups so the folder holding the newest video comes first.
		final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

		Cursor cur = null;
		String albumName;
		String date;
		String thumbdata;
		long albumId;

		images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Log.v("uri6", "" + images);

		// The provider wraps the selection in parentheses, turning it into WHERE (1) GROUP BY
		// 1,(2): every row passes and groups form on the first two projected columns, bucket id
		// and display name.
		cur = getContentResolver().query(images, PROJECTION_BUCKET, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);

		if (cur.moveToFirst()) {

			int bucketColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
			int dateColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
			int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			int bucketIdColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

			int mediaColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);

			do {
				albumName = cur.getString(bucketColumn);
				date = cur.getString(dateColumn);
				thumbdata = cur.getString(dataColumn);
				albumId = cur.getInt(bucketIdColumn);
				int imageID = cur.getInt(mediaColumn);
				Uri imguri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageID));

				// Rows whose folder has no display name are skipped.
				if (albumName != null && albumName.length() > 0) {
					GalleryPhotoAlbum albumDTO = new GalleryPhotoAlbum();
					albumDTO.setbucketId(albumId);
					albumDTO.setbucket(albumName);
					albumDTO.setdate(date);
					albumDTO.setdata(thumbdata);
					albumDTO.setUri(imguri.toString());
					// Counts by display name, so folders with the same display name at different
					// paths report their combined total.
					albumDTO.setTotalCount(photoCountByAlbum(albumName));
					photoCountByAlbum(albumName);
					Log.d("contrd", albumName + "");

					arrayListAlbums.add(albumDTO);
				}

			} while (cur.moveToNext());
		}
		cur.close();
	}

	private int photoCountByAlbum(String albumName) {

		try {
			Cursor mPhotoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ?", new String[] { albumName }, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

			int count = mPhotoCursor.getCount();
			mPhotoCursor.close();
			// An empty result and a failed query both return 0.
			if (count > 0) {
				return count;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	private void initPhotoImages(String albumName) {
		try {
			Cursor mPhotoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ?", new String[] { albumName }, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

			if (mPhotoCursor.getCount() > 0) {

				// Appends, so the caller clears cursorData first, leaving only the tapped folder's
				// videos for the next screen; this query runs on the main thread.
				FileUtils.cursorData.addAll(Utils.extractMediaList(mPhotoCursor, MediaType.VIDEO));
				Log.d("cursorsize", FileUtils.cursorData.size() + "");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class loadVideo extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {

			// The dialog cannot be dismissed by the user, so it blocks the screen until
			// onPostExecute or onDestroy dismisses it.
			pd = new ProgressDialog(GallaryListActivity.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Fills arrayListAlbums off the main thread; the returned value is not used by
			// onPostExecute.
			getPhotoList();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();

			// The adapter is only created after the scan, so the list stays empty until the
			// background query finishes.
			adapter = new GallarylistAdapter(getApplicationContext(), arrayListAlbums, imgLoader);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FileUtils.cursorData.clear();
					// The position indexes arrayListAlbums directly, matching the order the
					// adapter shows.
					initPhotoImages(arrayListAlbums.get(position).getbucket());
					Intent intentPhoto = new Intent(getApplicationContext(), GallaryPhotosActivity.class);
					intentPhoto.putExtra("AlubumName", arrayListAlbums.get(position).getbucket());
					startActivity(intentPhoto);
				}
			});
		}
	}



}
