/*
 * Binds each GalleryPhotoAlbum to a row_album row. super.getView inflates or recycles the row,
 * then the image loader fetches the album's uri into the thumb, and the bucket name and the count
 * fill the text fields. The loader comes from the owner, so every row uses the one loader it
 * configured.
 */
package com.dalbenix.videocrop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenix.videocrop.R;
import com.dalbenix.videocrop.model.GalleryPhotoAlbum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A row per album: the thumbnail of one of its videos, its name and its count of videos.
 */
public class GallarylistAdapter extends ArrayAdapter<GalleryPhotoAlbum> {
	ImageLoader imageLoader;

	public GallarylistAdapter(Context context, ArrayList<GalleryPhotoAlbum> albums, ImageLoader imageLoader) {
		super(context, R.layout.row_album, R.id.name, albums);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		GalleryPhotoAlbum album = getItem(position);
		// The count below is made a string by concatenation, because passing the int itself to
		// setText would be taken as a string resource id.
		imageLoader.displayImage(album.getUri(), (ImageView) row.findViewById(R.id.thumb));
		((TextView) row.findViewById(R.id.name)).setText(album.getbucket());
		((TextView) row.findViewById(R.id.count)).setText("" + album.getTotalCount());
		return row;
	}
}
