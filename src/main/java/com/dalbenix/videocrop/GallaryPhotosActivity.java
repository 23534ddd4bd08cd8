/*
 * Shows the videos in FileUtils.cursorData as a grid, one cell per MediaObject with its thumbnail
 * and duration. A tap hands that video's path to VideoCropActivity. The grid's adapter and the
 * click listener index the same static list by position, so a tap on cell n opens entry n of that
 * list as it stands at tap time. The title comes from the "AlubumName" extra, and the back image
 * only finishes the screen.
 */
package com.dalbenix.videocrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenix.videocrop.model.MediaObject;
import com.dalbenix.videocrop.util.FileUtils;

/**
 * The videos of the album tapped in GallaryListActivity, which fills FileUtils.cursorData before
 * starting this screen; a tap opens the video in VideoCropActivity.
 */
public class GallaryPhotosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary_photos);
		((TextView) findViewById(R.id.textViewTitle)).setText(getIntent().getStringExtra("AlubumName"));
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// Passing R.id.duration as the text field lets super.getView inflate or reuse a cell_video
		// cell; the text it writes there is replaced below by the duration.
		gridView.setAdapter(new ArrayAdapter<MediaObject>(this, R.layout.cell_video, R.id.duration, FileUtils.cursorData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = super.getView(position, convertView, parent);
				MediaObject video = getItem(position);
				// The thumbnail is loaded from the video's content uri, which is
				// EXTERNAL_CONTENT_URI with its _ID appended, through the image loader that
				// GallaryListActivity holds in a static field.
				GallaryListActivity.imgLoader.displayImage(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()).toString(), (ImageView) cell.findViewById(R.id.thumb));
				((TextView) cell.findViewById(R.id.duration)).setText(video.getDuration());
				return cell;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GallaryPhotosActivity.this, VideoCropActivity.class);
				// The path is read from the static list rather than from the adapter, by the same
				// position the grid reports.
				intent.putExtra("videofilename", FileUtils.cursorData.get(position).getPath());
				startActivity(intent);
			}
		});
	}
}
