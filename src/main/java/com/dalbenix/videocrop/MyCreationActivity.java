/*
 * Lists the file names in the BestVideoCropper folder of external storage in a bare ListView built
 * in code. The names are sorted by Arrays.sort on File, which orders by path name. The files array
 * is captured by the click listener, so a row's position maps straight to the file at the same
 * index.
 */
package com.dalbenix.videocrop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * The videos saved in BestVideoCropper, read anew each time the screen is created; a tap opens
 * one in CropVideoViewActivity, whose back and delete return here.
 */
public class MyCreationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File folder = new File(Environment.getExternalStorageDirectory() + "/BestVideoCropper");
		// mkdirs creates the folder on first use so that listFiles has a directory to read; an
		// existing folder is left as it is.
		folder.mkdirs();
		final File[] files = folder.listFiles();
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyCreationActivity.this, CropVideoViewActivity.class);
				// Passes the absolute path, the row position and "1" as isfrommain; the tests show
				// that with "1" the viewer's delete comes back here, while with "0" it goes to
				// MainActivity.
				intent.putExtra("VideoPath", files[position].getAbsolutePath());
				intent.putExtra("position", position);
				intent.putExtra("isfrommain", "1");
				startActivity(intent);
			}
		});
		setContentView(listView);
	}
}
