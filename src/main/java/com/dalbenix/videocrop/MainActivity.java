/*
 * Opens the app's two flows. The crop button starts GallaryListActivity to pick an album and a
 * video, and the other button starts MyCreationActivity with the saved results. Neither passes
 * extras, and this screen is not finished, so both return to it.
 */
package com.dalbenix.videocrop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start: one button picks a video to crop, the other lists the saved videos.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GallaryListActivity.class));
			}
		});
		findViewById(R.id.btn_mycreation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
			}
		});
	}
}
