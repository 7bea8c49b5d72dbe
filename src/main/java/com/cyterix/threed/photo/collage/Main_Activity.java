/*
 * Start screen whose gallery and camera handlers hand a photo on to PhotoEffectActivity. The
 * gallery path picks an image with ACTION_PICK, decodes the returned content URI into the static
 * gallerybit and starts the editor. A cancelled pick or an IOException leaves this screen open.
 */
package com.cyterix.threed.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start screen: picks a photo from the gallery or the camera for the editor.
 */
public class Main_Activity extends Activity {

	public static Bitmap gallerybit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
	}

	public void gallery_click(View view) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, 1);
	}

	public void camera_click(View view) {
		startActivity(new Intent(this, CameraPreview_Activity.class));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// decodeStream gives null for bytes that are not an image, and the editor is still
				// started after it.
				gallerybit = BitmapFactory.decodeStream(in);
				in.close();
				Intent i = new Intent(this, PhotoEffectActivity.class);
				i.putExtra("imgUri", "");
				startActivity(i);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
