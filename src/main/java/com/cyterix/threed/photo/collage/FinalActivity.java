package com.cyterix.threed.photo.collage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the saved picture whose path comes in the extra "path".
 */
public class FinalActivity extends Activity {

	ImageView savedImage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedImage = new ImageView(this);
		// A missing path or an undecodable file gives a null bitmap, which leaves the view empty.
		savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		setContentView(savedImage);
	}
}
