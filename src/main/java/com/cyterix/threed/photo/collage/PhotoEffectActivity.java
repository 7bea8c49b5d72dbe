/*
 * Lets the user put one of 19 filter effects and a frame on a photo taken from the gallery or
 * camera screen, then save or share the composed view as a JPEG. The first Filter tap copies the
 * photo into originBitmap and starts loadImage, which calls applyStyle once per styles entry and
 * fills effectbits. Both the button backgrounds and onFilterChange read that list by index. Saving
 * renders mainPhoto to a bitmap, writes it through saveImg into destination and keeps the file in
 * savedFile, which the media scan, sharing and the next screen reuse.
 */
package com.cyterix.threed.photo.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoEffectActivity extends Activity {

	int screenWidth, screenHeight;
	DisplayMetrics displayMetrics;
	Button filterButton0,filterButton1,filterButton2,filterButton3,filterButton4,filterButton5,filterButton6;	
	Button filterButton7,filterButton8,filterButton9,filterButton10,filterButton11,filterButton12,filterButton13;
	Button filterButton14,filterButton15,filterButton16,filterButton17,filterButton18;
	
	MultiTouchView imgmain;
	RelativeLayout framerelative,mainPhoto;
	/**
	 * bitmain holds the photo chosen in onCreate and shown in imgmain; bit holds the last frame
	 * bitmap decoded in onActivityResult.
	 */
	Bitmap bitmain,bit,bits;
	String path;
	boolean isPresent;
	
	/**
	 * Folder that saveImg writes into, chosen once in onCreate: a folder on external storage when
	 * it is mounted, otherwise a private app directory.
	 */
	File destination;
	/**
	 * Becomes true after a successful save; share_click then shares savedFile instead of writing a
	 * new file.
	 */
	boolean issave = false;
	HorizontalScrollView horifilteration;
	int frameselected;
	public Dialog localDialog;
	/**
	 * Set by saveImg before it writes, so it names the intended file even when the write fails;
	 * the save and share paths build their Uri from it right after saveImg returns.
	 */
	private File savedFile;
	private InterstitialAd interstitialAd;
	/**
	 * Source for every applyStyle call, taken from bitmain on the first Filter tap. changeBitmap
	 * holds only the latest applyStyle result and is overwritten on each call.
	 */
	private Bitmap originBitmap = null;
	private Bitmap changeBitmap = null;
	String effectID;
	/**
	 * Preview bitmaps in style order, where entry i is the result for styles[i]. It holds 19
	 * entries after a full build and is emptied again if a build comes up short.
	 */
	ArrayList<Bitmap> effectbits;
	/**
	 * True until a preview build starts; onPostExecute sets it back to true after a short build,
	 * so the next Filter tap retries.
	 */
	Boolean filteronce = true;
	
	
	/**
	 * Display names for the effects. Their order fixes the style numbers: styles[i] is built by
	 * applyStyle(i + 1), so GrayScale is style 1 and Gotham is style 19, and the length 19 is the
	 * entry count onPostExecute checks for.
	 */
	public static String[] styles={"GrayScale","Relief","Average Blur","Oil Painting","Neon","Pixelate",
		"Old TV","Invert Color","Block","Aged photo","Sharpen","Light","Lomo","HDR","Gaussian Blur",
		"Soft Glow","Sketch","Motion Blur","Gotham"};
	
	
	/**
	 * Button btnBackN shows effectbits.get(N), the preview for style number N + 1 (styles[N]). It
	 * runs only after loadImage has filled the list, and the IDs btnBack0 to btnBack18 must stay in
	 * step with the indices 0 to 18.
	 */
	public void onFilterChange(View view)
	{
		switch (view.getId()) 
		{
			case R.id.btnBack0:
				imgmain.setPinchWidget(effectbits.get(0));
				break;
			case R.id.btnBack1:
				imgmain.setPinchWidget(effectbits.get(1));
				break;
			case R.id.btnBack2:
				imgmain.setPinchWidget(effectbits.get(2));
				break;
			case R.id.btnBack3:
				imgmain.setPinchWidget(effectbits.get(3));
				break;
			case R.id.btnBack4:
				imgmain.setPinchWidget(effectbits.get(4));
				break;
			case R.id.btnBack5:
				imgmain.setPinchWidget(effectbits.get(5));
				imgmain.invalidate();
				break;
			case R.id.btnBack6:
				imgmain.setPinchWidget(effectbits.get(6));
				break;
			case R.id.btnBack7:
				imgmain.setPinchWidget(effectbits.get(7));
				break;
			case R.id.btnBack8:
				imgmain.setPinchWidget(effectbits.get(8));
				break;
			case R.id.btnBack9:
				imgmain.setPinchWidget(effectbits.get(9));
				break;
			case R.id.btnBack10:
				imgmain.setPinchWidget(effectbits.get(10));
				break; 
			case R.id.btnBack11:
				imgmain.setPinchWidget(effectbits.get(11));
				break;
			case R.id.btnBack12:
				imgmain.setPinchWidget(effectbits.get(12));
				break;
			case R.id.btnBack13:
				imgmain.setPinchWidget(effectbits.get(13));
				break;
			case R.id.btnBack14:
				imgmain.setPinchWidget(effectbits.get(14));
				break;
			case R.id.btnBack15:
				imgmain.setPinchWidget(effectbits.get(15));
				break;
			case R.id.btnBack16:
				imgmain.setPinchWidget(effectbits.get(16));
				break; 
			case R.id.btnBack17:
				imgmain.setPinchWidget(effectbits.get(17));
				break;
			case R.id.btnBack18:
				imgmain.setPinchWidget(effectbits.get(18));
				break;
					
		}
	}
	
	
	/**
	 * Caches the 19 preview buttons so onPostExecute can set their backgrounds; it has to run
	 * after setContentView, as onCreate does.
	 */
	public void findfilters()
	{
		filterButton0 = findViewById(R.id.btnBack0);
		filterButton1 = findViewById(R.id.btnBack1); 
		filterButton2 = findViewById(R.id.btnBack2); 
		filterButton3 = findViewById(R.id.btnBack3);
		filterButton4 = findViewById(R.id.btnBack4);
		filterButton5 = findViewById(R.id.btnBack5);
		filterButton6 = findViewById(R.id.btnBack6);
		filterButton7 = findViewById(R.id.btnBack7); 
		filterButton8 = findViewById(R.id.btnBack8); 
		filterButton9 = findViewById(R.id.btnBack9);
		filterButton10 = findViewById(R.id.btnBack10);
		filterButton11 = findViewById(R.id.btnBack11);
		filterButton12 = findViewById(R.id.btnBack12);
		filterButton13 = findViewById(R.id.btnBack13); 
		filterButton14 = findViewById(R.id.btnBack14); 
		filterButton15 = findViewById(R.id.btnBack15);
		filterButton16 = findViewById(R.id.btnBack16);
		filterButton17 = findViewById(R.id.btnBack17);
		filterButton18 = findViewById(R.id.btnBack18);	
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature request must come before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.photoeffect_activity);
		
		 AdView mAdView = findViewById(R.id.adView2);
	     AdRequest adRequest = new AdRequest.Builder().build();
	     mAdView.loadAd(adRequest);
	     
	     // The interstitial shows itself as soon as it loads, and a failed load is ignored, so the
	     // screen works without it. loadingAd builds a fresh one on every Filter tap and replaces
	     // this field.
	     interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
			interstitialAd.setAdListener(new AdListener() {
				public void onAdLoaded() {
					interstitialAd.show();
				}

				public void onAdFailedToLoad(int errorCode) {

				}
			});
			AdRequest adRequest1 = new AdRequest.Builder().build();

			interstitialAd.loadAd(adRequest1);
			 
	     
			// When storage is mounted, the folder is created there if absent. If mkdirs fails, the
			// failure surfaces later as an IOException in saveImg, which then returns null.
			isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isPresent) {
				destination = new File(Environment.getExternalStorageDirectory() + "/"
						+ getString(R.string.Folder_name));
				if (!destination.exists()) {
					destination.mkdirs();
				}
			} else {
				destination = getDir(getString(R.string.Folder_name), Context.MODE_PRIVATE);
			}
			
			findfilters();
			effectbits = new ArrayList<Bitmap>();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		
		horifilteration = findViewById(R.id.horifilteration);		
		imgmain = findViewById(R.id.mainImgviewButton);		
		framerelative = findViewById(R.id.frameLayoutButton);		
		mainPhoto = findViewById(R.id.mainPhotoButton);
		
		// An empty extra selects the gallery photo and the literal text null selects the camera
		// photo; both are static bitmaps held by those screens. Any other value leaves bitmain
		// null when it is handed to imgmain.
		path = getIntent().getStringExtra("imgUri");
		if (path.equalsIgnoreCase("")) {
			bitmain = Main_Activity.gallerybit;
		}
		if (path.equalsIgnoreCase("null")) {
			bitmain = CameraPreview_Activity.camerabit;
		}

		imgmain.setPinchWidget(bitmain);
		
			
	}
	
	/**
	 * Request code 11 is the one onActivityResult checks before applying the chosen frame.
	 */
	public void frame_click(View view) {
		Intent i = new Intent(this, FramesListActivity.class);
		startActivityForResult(i, 11);
		
	}

	/**
	 * Each tap requests a new interstitial. Only the first tap, or the first one after a failed
	 * build, points originBitmap at the photo and starts the background build; later taps only
	 * toggle the strip of preview buttons.
	 */
	public void filter_click(View view) {
		loadingAd();
		
		if (filteronce) {	
			// originBitmap refers to the same Bitmap object as bitmain, not to a copy.
			originBitmap =  bitmain;
			filteronce = false;
			// filteronce is cleared before this task starts, so another tap during the build does
			// not start a second task.
			new loadImage().execute();
		}
		// The strip toggles on every tap, including the first, whether or not the previews are
		// ready; the non-cancelable progress dialog blocks input while they build.
		if (horifilteration.getVisibility() == View.VISIBLE) {
			horifilteration.setVisibility(View.GONE);
		} else {
			horifilteration.setVisibility(View.VISIBLE);

		}
	}
	
	private void loadingAd() 
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
		interstitialAd.setAdListener(new AdListener() 
		{
			public void onAdLoaded() {
				interstitialAd.show();
			}

			public void onAdFailedToLoad(int errorCode) {

			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.loadAd(adRequest);
	}
	
	
	/**
	 * Runs on the loadImage worker thread. Maps a style number from 1 to 19 to a
	 * BitmapFilter.changeStyle call: most styles pass only the number, while some add fixed
	 * settings or settings derived from the photo size. Any other number falls to the default
	 * branch, which passes it on unchanged.
	 */
	private Bitmap applyStyle(int num) {
		switch (num) {

		case 1: // Gray Scale effect
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break;
		case 2: // Relief style
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break;
		case 3: // Blur style
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 3, 5);
			break;
		case 4: // Oil Painting
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 4, 5);

			break; // Neon
		case 5:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 5, 200, 100,
					50);

			break; // Pixelate
		case 6:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 6, 10);

			break; // OldTV
		case 7:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break; // InversionEffect
		case 8:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break; // Block
		case 9:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break; // Aged Photo
		case 10:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break; // Sharpen
		case 11:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);

			break; // Light
		case 12:
			// Example: a 600 by 400 photo gives 600 / 3 = 200, 400 / 2 = 200 and 600 / 2 = 300.
			// The division is integer division, so odd sizes round down, as in 601 / 3 = 200.
			int w = originBitmap.getWidth();
			int h = originBitmap.getHeight();
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 12, w / 3,
					h / 2, w / 2);

			break; // Lomo
		case 13:
			// The value is 95 percent of half the width in floating point: a photo 600 pixels wide
			// gives 300.0 * 95.0 / 100.0 = 285.0.
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 13,
					(originBitmap.getWidth() / 2.0) * 95.0 / 100.0);

			break; // HDR1

		case 14:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break; // Gaussian filter

		case 15:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 15, 1.2);
			break; // Soft glow
		case 16:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 16, 0.6);
			break; // Sketch
		case 17:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break; // MotionBlur

		case 18:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 18, 10, 1);
			break; // Gotham

		case 19:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);

			break;

		default:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, num);
			break;
		}
		// The caller keeps each returned reference, so an entry in effectbits survives when the
		// next call reassigns changeBitmap.
		return changeBitmap;
	}
	
	public void save_click(View view) {
		saveDialog();
	}
	
	
	/**
	 * Renders a view and its children into a new ARGB_8888 bitmap the size of the view. A view
	 * whose measured height is not yet positive is measured and laid out at the origin first;
	 * otherwise its current size and position are reused.
	 */
	public static Bitmap loadBitmapFromView(View view) {

		Bitmap returnedBitmap;
		if (view.getMeasuredHeight() <= 0) {
			view.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(returnedBitmap);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(canvas);
		} else {

			returnedBitmap = Bitmap.createBitmap(view.getWidth(),
					view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(returnedBitmap);
			view.layout(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
			view.draw(canvas);
		}
		return returnedBitmap;
	}
	
	/**
	 * Asks before saving. The yes button saves, closes this screen and opens FinalActivity with
	 * the saved path, while the no button only closes the dialog.
	 */
	public void saveDialog() {
		localDialog = new Dialog(PhotoEffectActivity.this);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		localDialog.setContentView(R.layout.save_dialog);
		localDialog.setCancelable(true);
		localDialog.show();

		Button btn_yesButton, btn_noButton;
		btn_yesButton = localDialog.findViewById(R.id.btn_yesButton);
		btn_noButton = localDialog.findViewById(R.id.btn_noButton);

		btn_yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mainPhoto is rendered rather than bitmain, so the saved image holds everything
				// drawn inside that container, not just the filtered photo.
				Bitmap bitmap = loadBitmapFromView(mainPhoto);

				// The pattern gives eight date digits, an underscore and six time digits. Two
				// saves in the same second get the same name, and the later write replaces the
				// earlier file.
				String name = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());

				String returnvalue = saveImg(bitmap, name);

				Uri uri = Uri.fromFile(savedFile);

				// Both broadcasts go out before the result is checked, so they are also sent when
				// the save fails.
				getApplicationContext().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				getApplicationContext().sendBroadcast(
						new Intent("com.mct.app.savefinsh"));

				if (returnvalue != null) {
					Toast.makeText(PhotoEffectActivity.this, "Save Successfully",
							Toast.LENGTH_SHORT).show();
					issave = true;
					localDialog.dismiss();
					// Because this screen is finished, pressing back in FinalActivity does not
					// return here.
					finish();
					Intent i = new Intent(getApplicationContext(),
							FinalActivity.class);
					i.putExtra("path", returnvalue);
					startActivity(i);
				} else {
					Toast.makeText(PhotoEffectActivity.this,
							"There is Some Problem..Try Again...",
							Toast.LENGTH_SHORT).show();
					localDialog.dismiss();
				}
			}
		});
		btn_noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localDialog.dismiss();
			}
		});
	}
	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to name plus
	 * .jpg in destination. It returns the absolute path, or null when creating or writing the file
	 * throws an IOException. If the file already exists, createNewFile returns false, but the
	 * write still goes ahead and overwrites it.
	 */
	public String saveImg(Bitmap croppedImage,String name) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		savedFile = new File(destination, name + ".jpg");
		try {
			savedFile.createNewFile();
			FileOutputStream fo = new FileOutputStream(savedFile);
			fo.write(bytes.toByteArray());
			fo.close();

			// From KitKat on, the file goes to MediaScannerConnection through sendUpdateBroadCast;
			// earlier versions get an ACTION_MEDIA_MOUNTED broadcast for the file's Uri instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				sendUpdateBroadCast();
			}else{
				Uri uri = Uri.fromFile(savedFile);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
			}

		} catch (IOException e) {
			
			e.printStackTrace();
			// A failed write returns null, which the callers report as a problem.
			return null;
		}
	
		return savedFile.getAbsolutePath();
	}
	public void share_click(View view) {
		// If nothing has been saved yet, the current drawing cache is saved first and the new file
		// path is shared. After a save, the saved file is shared instead.
		if (!issave) {
			// Unlike the two dialogs, sharing reads the view's drawing cache instead of calling
			// loadBitmapFromView.
			mainPhoto.buildDrawingCache();
			Bitmap bitmap = mainPhoto.getDrawingCache();
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());

			String pathmain = saveImg(bitmap, name);
			
			Uri uri = Uri.fromFile(savedFile);

			getApplicationContext().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

			getApplicationContext().sendBroadcast(
					new Intent("com.mct.app.savefinsh"));
			
			// A failed write returns before the chooser opens, so nothing is shared; the scan
			// broadcasts above have already been sent by then.
			if (pathmain == null) {
				Toast.makeText(PhotoEffectActivity.this,
						"There is Some Problem..Try Again...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
		

			 share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share, "Share image using"));
			
			
		} else {

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
			startActivity(Intent.createChooser(share, "Share image using"));
		}
	}
	
	
	
	/**
	 * Handles only request code 11 with non-null data, and the result code plays no part. A
	 * missing frame extra falls back to R.drawable.frame_1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {

			if (requestCode == 11) {

				frameselected = data.getIntExtra("frame",
						R.drawable.frame_1);

				bit = BitmapFactory.decodeResource(getResources(),
						frameselected);

				// The decoded frame becomes the background of framerelative and replaces any
				// earlier frame.
				framerelative.setBackgroundDrawable(new BitmapDrawable(bit));
			}
		}
	}
	
	/**
	 * super.onBackPressed is not called, so back only opens the save prompt, and the screen closes
	 * through that dialog's buttons. Cancelling the dialog itself leaves the screen open.
	 */
	public void onBackPressed() {

		backSaveDialog();
	}

	/**
	 * Runs the same save steps as saveDialog, but after a successful save the yes button opens
	 * Main_Activity without finishing this screen, and the no button finishes the screen without
	 * saving.
	 */
	public void backSaveDialog() {
		localDialog = new Dialog(PhotoEffectActivity.this);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		localDialog.setContentView(R.layout.save_dialog);
		localDialog.setCancelable(true);
		localDialog.show();

		Button btn_yesButton, btn_noButton;
		btn_yesButton = localDialog.findViewById(R.id.btn_yesButton);
		btn_noButton = localDialog.findViewById(R.id.btn_noButton);

		btn_yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bitmap = loadBitmapFromView(mainPhoto);

				String name = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());

			    String returnvalue = saveImg(bitmap, name);

				Uri uri = Uri.fromFile(savedFile);

				getApplicationContext().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				getApplicationContext().sendBroadcast(
						new Intent("com.mct.app.savefinsh"));

				if (returnvalue != null) {
					Toast.makeText(PhotoEffectActivity.this, "Save Successfully",
							Toast.LENGTH_LONG).show();
					issave = true;
					localDialog.dismiss();

					Intent i = new Intent(getApplicationContext(),
							Main_Activity.class);
					startActivity(i);
				} else {
					Toast.makeText(PhotoEffectActivity.this,
							"There is Some Problem..Try Again...",
							Toast.LENGTH_LONG).show();
					localDialog.dismiss();
				}
			}
		});
		btn_noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localDialog.dismiss();
				PhotoEffectActivity.this.finish();
			}
		});
	}
	
	
	/**
	 * Builds every filter preview off the UI thread. The dialog blocks input until onPostExecute
	 * has set all 19 button backgrounds. If doInBackground stops early, the list holds fewer than
	 * 19 entries, and onPostExecute drops them so that the next Filter tap builds them again.
	 */
	@SuppressLint("NewApi")
	class loadImage extends AsyncTask<Void, Void, Void> {
		/**
		 * Created and shown in onPreExecute, then dismissed in both branches of onPostExecute.
		 */
		ProgressDialog pd;

		@Override
		protected void onPostExecute(Void result) {
			
			if (effectbits.size() < styles.length) {
				effectbits.clear();
				filteronce = true;
				horifilteration.setVisibility(View.GONE);
				pd.dismiss();
				Toast.makeText(PhotoEffectActivity.this,
						"There is Some Problem..Try Again...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Each button gets the preview it applies when tapped, because onFilterChange uses the
			// same index for the same button.
			filterButton0.setBackgroundDrawable(new BitmapDrawable(effectbits.get(0)));
			filterButton1.setBackgroundDrawable(new BitmapDrawable(effectbits.get(1)));
			filterButton2.setBackgroundDrawable(new BitmapDrawable(effectbits.get(2)));
			filterButton3.setBackgroundDrawable(new BitmapDrawable(effectbits.get(3)));
			filterButton4.setBackgroundDrawable(new BitmapDrawable(effectbits.get(4)));
			filterButton5.setBackgroundDrawable(new BitmapDrawable(effectbits.get(5)));
			filterButton6.setBackgroundDrawable(new BitmapDrawable(effectbits.get(6)));
			filterButton7.setBackgroundDrawable(new BitmapDrawable(effectbits.get(7)));
			filterButton8.setBackgroundDrawable(new BitmapDrawable(effectbits.get(8)));
			filterButton9.setBackgroundDrawable(new BitmapDrawable(effectbits.get(9)));
			filterButton10.setBackgroundDrawable(new BitmapDrawable(effectbits.get(10)));
			filterButton11.setBackgroundDrawable(new BitmapDrawable(effectbits.get(11)));
			filterButton12.setBackgroundDrawable(new BitmapDrawable(effectbits.get(12)));
			filterButton13.setBackgroundDrawable(new BitmapDrawable(effectbits.get(13)));
			filterButton14.setBackgroundDrawable(new BitmapDrawable(effectbits.get(14)));
			filterButton15.setBackgroundDrawable(new BitmapDrawable(effectbits.get(15)));
			filterButton16.setBackgroundDrawable(new BitmapDrawable(effectbits.get(16)));
			filterButton17.setBackgroundDrawable(new BitmapDrawable(effectbits.get(17)));
			filterButton18.setBackgroundDrawable(new BitmapDrawable(effectbits.get(18)));
			
			pd.dismiss();
		}

		@Override
		protected void onPreExecute() {
			try {
				
				// The dialog is shown before its layout is set, and setContentView after show
				// replaces the default progress content with activity_progress. Making it
				// non-cancelable keeps back from closing it while the previews build.
				pd = new ProgressDialog(PhotoEffectActivity.this);
				pd.show();
				pd.setContentView(R.layout.activity_progress);
				pd.setCancelable(false);
			} catch (Exception e) {
				e.toString();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Catching Throwable also catches errors such as OutOfMemoryError raised by the
			// filters, so the task still reaches onPostExecute, where a short list is handled.
			try{
			for(int i=0;i<styles.length;i++)
			{
				// Slot i of effectbits holds applyStyle(i + 1), the style that styles[i] names, so
				// the list order is the style order. styles has 19 names, which yields the 19
				// entries the buttons and onPostExecute read.
				effectbits.add(applyStyle(i + 1));
			}
			}catch (Throwable err) {

				try {
	            
					err.printStackTrace();
				} catch (Exception ex) {
					
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Called from saveImg on KitKat and later, after the output stream is closed, so the scanner
	 * reads the complete file. Any exception from starting the scan is discarded, and the save
	 * still counts as successful.
	 */
	private void sendUpdateBroadCast() {

		try {

			// The scanner is given the saved file's path. The toast appears only when the scanner
			// reports completion.
			MediaScannerConnection.scanFile(this,
					new String[] { savedFile.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {

							Toast.makeText(getApplicationContext(),
									"File Scanned", Toast.LENGTH_LONG).show();

						}

					});

		} catch (Exception ex) {

			ex.toString();

		}
	}
			
}
