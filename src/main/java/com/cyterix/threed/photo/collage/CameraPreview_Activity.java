/*
 * Fires the system image-capture intent as soon as it is created, keeps the returned bitmap in the
 * static camerabit and starts PhotoEffectActivity; it finishes whether or not a picture came back.
 */
package com.cyterix.threed.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Takes a picture with the device's camera app and opens it in PhotoEffectActivity.
 */
public class CameraPreview_Activity extends Activity {

	public static Bitmap camerabit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			camerabit = (Bitmap) data.getExtras().get("data");
			Intent i = new Intent(this, PhotoEffectActivity.class);
			i.putExtra("imgUri", "null");
			startActivity(i);
		}
		// Also runs on cancel, so this screen never stays open empty.
		finish();
	}
}
