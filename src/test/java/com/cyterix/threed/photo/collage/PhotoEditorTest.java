/*
 * Robolectric tests that drive the app from the start screen through the photo editor: picking or
 * capturing, dragging and pinching, filter previews, frames, saving, sharing and going back. Most
 * tests begin with openFromGallery, which feeds a 2x2 PNG through a registered content URI and
 * opens the editor from the intent the start screen fires. open checks that each intent names the
 * expected activity before building it. touch and drawn send synthetic pointers and measure where
 * the view's matrix places the bitmap.
 */
package com.cyterix.threed.photo.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import cn.Ragnarok.BitmapFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

	static final int ORANGE = Color.rgb(220, 120, 40);
	/**
	 * Toast text the tests expect whenever filtering, saving or sharing fails.
	 */
	static final String PROBLEM = "There is Some Problem..Try Again...";
	/**
	 * The left column is orange and the right is blue, so a sample at a quarter of the width and
	 * half the height is orange at any uniform scale.
	 */
	Bitmap photo = Bitmap.createBitmap(new int[] { ORANGE, Color.BLUE, ORANGE, Color.BLUE }, 2, 2, Bitmap.Config.ARGB_8888);

	@Test
	public void galleryPhotoOpensInTheEditor() {
		PhotoEffectActivity editor = openFromGallery();
		assertTrue(photo.sameAs(editor.imgmain.bitmap));
		Bitmap shown = PhotoEffectActivity.loadBitmapFromView(editor.imgmain);
		assertEquals(ORANGE, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
	}

	@Test
	public void cameraPhotoOpensInTheEditor() {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
		main.findViewById(R.id.cameraButton).performClick();
		CameraPreview_Activity camera = Robolectric
				.buildActivity(CameraPreview_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Returns the test bitmap in the "data" extra, as a camera app's result would.
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(camera.isFinishing());
		PhotoEffectActivity editor = open(PhotoEffectActivity.class, shadowOf(camera).getNextStartedActivity());
		assertSame(photo, editor.imgmain.bitmap);
	}

	@Test
	public void dragMovesAndPinchZoomsThePhoto() {
		MultiTouchView view = openFromGallery().imgmain;
		RectF before = drawn(view);
		// DOWN records (100, 100); the MOVE to (130, 120) then translates by (30, 20), keeping the
		// width.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 130, 120);
		touch(view, MotionEvent.ACTION_UP, 130, 120);
		RectF moved = drawn(view);
		assertEquals(before.left + 30, moved.left, 0.01);
		assertEquals(before.top + 20, moved.top, 0.01);
		assertEquals(before.width(), moved.width(), 0.01);

		touch(view, MotionEvent.ACTION_DOWN, 40, 150);
		// Adds pointer index 1 at x 240, 200 pixels from the first; the index is packed into the
		// action's upper bits.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 150, 240, 150);
		// Each step moves both fingers 20 pixels further out, ending at -60 and 340, twice the
		// starting span; the 1.5 bound leaves slack below the ideal factor of 2.
		for (int step = 1; step <= 5; step++) {
			touch(view, MotionEvent.ACTION_MOVE, 40 - 20 * step, 150, 240 + 20 * step, 150);
		}
		assertTrue(drawn(view).width() > moved.width() * 1.5f);
	}

	@Test
	public void filterBuildsThePreviewsOffTheUiThread() {
		// AsyncTask work waits on this executor until runAll, so the editor can be inspected while
		// previews are pending.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		PhotoEffectActivity editor = openFromGallery();
		View filter = editor.findViewById(R.id.filterButton);
		filter.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals(View.VISIBLE, editor.horifilteration.getVisibility());

		// runAll runs the background step; idling the main looper then delivers its result on the
		// UI thread.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		// Entry 0 is gray (R = G = B) and entry 18 matches style 19, so entry i holds style i + 1.
		assertEquals(19, editor.effectbits.size());
		int gray = editor.effectbits.get(0).getPixel(0, 0);
		assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
		assertTrue(editor.effectbits.get(18).sameAs(BitmapFilter.changeStyle(photo, 19)));
		assertSame(editor.effectbits.get(18), ((BitmapDrawable) editor.filterButton18.getBackground()).getBitmap());

		editor.filterButton3.performClick();
		assertSame(editor.effectbits.get(3), editor.imgmain.bitmap);
		filter.performClick();
		// A second tap hides the strip and builds nothing: no new dialog, and runAll finds zero
		// tasks.
		assertEquals(View.GONE, editor.horifilteration.getVisibility());
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertEquals(0, background.runAll());

		// Undecodable bytes make filtering fail with the PROBLEM toast and a hidden strip; a later
		// tap queues one new task, so nothing is cached.
		editor = openFromGallery("not an image".getBytes());
		editor.findViewById(R.id.filterButton).performClick();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(PROBLEM, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, editor.horifilteration.getVisibility());
		editor.findViewById(R.id.filterButton).performClick();
		assertEquals(1, background.runAll());
	}

	@Test
	public void tappedFramePutsItAroundThePhotoAndBackKeepsIt() {
		PhotoEffectActivity editor = openFromGallery();
		editor.findViewById(R.id.frameButton).performClick();
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(11, pick.requestCode);
		FramesListActivity frames = open(FramesListActivity.class, pick.intent);
		// Position 1 is frames[1], frame_2, the drawable compared below.
		frames.frameGrid.performItemClick(null, 1, 1);
		assertTrue(frames.isFinishing());
		shadowOf(editor).receiveResult(pick.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
		BitmapDrawable frame = (BitmapDrawable) editor.framerelative.getBackground();
		assertTrue(frame.getBitmap().sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_2)));

		frames = open(FramesListActivity.class, pick.intent);
		// Back leaves the result unset, so the editor keeps the very same background drawable.
		frames.onBackPressed();
		shadowOf(editor).receiveResult(pick.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
		assertSame(frame, editor.framerelative.getBackground());
	}

	@Test
	public void saveWritesTheCapturedPictureAndOpensIt() {
		PhotoEffectActivity editor = openFromGallery();
		// Until external storage is reported mounted, destination is the app's private folder
		// named by Folder_name.
		assertEquals(editor.getDir(editor.getString(R.string.Folder_name), Context.MODE_PRIVATE), editor.destination);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		editor = openFromGallery();
		// Saving into a deleted folder shows the PROBLEM toast and keeps the editor open; mkdirs
		// restores the folder.
		editor.destination.delete();
		editor.findViewById(R.id.saveButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesButton).performClick();
		assertEquals(PROBLEM, ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		editor.destination.mkdirs();

		editor.findViewById(R.id.saveButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_noButton).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.saveButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesButton).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.Folder_name));
		File[] saved = folder.listFiles();
		// Only the Yes save left a file, named eight digits, an underscore, six digits and .jpg.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(editor.mainPhoto.getWidth(), picture.getWidth());
		int middle = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2);
		// JPEG is lossy, so the red channel may differ from orange by up to 8.
		assertEquals(Color.red(ORANGE), Color.red(middle), 8);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		assertTrue(editor.isFinishing());
		FinalActivity end = open(FinalActivity.class, shadowOf(editor).getNextStartedActivity());
		assertEquals(picture.getWidth(), end.savedImage.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void shareSavesThePictureAndSharesThatFile() {
		PhotoEffectActivity editor = openFromGallery();
		editor.findViewById(R.id.shareButton).performClick();
		// Sharing saves first, here into destination, and the first broadcast carries the saved
		// file's URI.
		String saved = editor.destination.listFiles()[0].getAbsolutePath();
		Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Uri.fromFile(new File(saved)), scan.getData());
		assertShared(editor, saved);

		editor = openFromGallery();
		// With file and folder deleted, sharing only toasts; the queue is cleared so only this
		// tap's starts count.
		new File(saved).delete();
		editor.destination.delete();
		shadowOf(editor).clearNextStartedActivities();
		editor.findViewById(R.id.shareButton).performClick();
		assertEquals(PROBLEM, ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void backAsksToSaveThenOpensTheStartOrCloses() {
		PhotoEffectActivity editor = openFromGallery();
		editor.onBackPressed();
		// Yes saves and then starts Main_Activity; the later share sends the file at the path
		// saved here.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesButton).performClick();
		assertEquals(Main_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		String saved = editor.destination.listFiles()[0].getAbsolutePath();
		editor.findViewById(R.id.shareButton).performClick();
		assertShared(editor, saved);

		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_noButton).performClick();
		assertTrue(editor.isFinishing());
	}

	private void assertShared(Activity editor, String saved) {
		// The ACTION_SEND intent sits in EXTRA_INTENT of the started intent, as with a chooser.
		Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(new File(saved)), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private PhotoEffectActivity openFromGallery() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		return openFromGallery(png.toByteArray());
	}

	private PhotoEffectActivity openFromGallery(byte[] picked) {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
		main.findViewById(R.id.galleryButton).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/1");
		// Puts the bytes behind the URI, so the start screen's openInputStream reads them.
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return open(PhotoEffectActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Maps the bitmap's bounds through the view's matrix, giving the rectangle where it is drawn.
	 */
	private static RectF drawn(MultiTouchView view) {
		RectF rect = new RectF(0, 0, view.bitmap.getWidth(), view.bitmap.getHeight());
		view.matrix.mapRect(rect);
		return rect;
	}

	/**
	 * xy holds an x, y pair per pointer; pointer ids count up from 0 and both times are 0.
	 */
	private static void touch(View view, int action, float... xy) {
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
