/*
 * Offers the frame drawables in a three-column grid and hands the tapped one back to the caller
 * through setResult. The adapter and the click listener both index the frames array by position,
 * so its order decides which drawable id is returned. Back sets no result, so the caller gets
 * RESULT_CANCELED with no data.
 */
package com.cyterix.threed.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the frames in a grid; a tap returns that frame's drawable id in the extra "frame".
 */
public class FramesListActivity extends Activity {

	static final Integer[] frames = { R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3 };
	GridView frameGrid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameGrid = new GridView(this);
		frameGrid.setNumColumns(3);
		// Layout id 0 is never inflated, because getView builds each cell itself.
		frameGrid.setAdapter(new ArrayAdapter<Integer>(this, 0, frames) {
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView frame = new ImageView(getContext());
				frame.setImageResource(frames[position]);
				frame.setMinimumHeight(200);
				frame.setScaleType(ImageView.ScaleType.FIT_XY);
				return frame;
			}
		});
		frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("frame", frames[position].intValue()));
				finish();
			}
		});
		setContentView(frameGrid);
	}
}
