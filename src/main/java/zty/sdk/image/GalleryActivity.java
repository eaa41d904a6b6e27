/*
 * Shows one PhotoItem, loaded on demand, in an ImageView driven by a single Matrix. fit() rebuilds
 * the matrix on each layout change to centre the whole bitmap and records fitScale; drag, pinch
 * and fling callbacks from TouchGestureHandler then post-multiply that matrix. scale tracks the
 * current zoom so pinches stay between fitScale and four times it, and each touch calls
 * scroller.forceFinished first.
 */
package zty.sdk.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.sdk.utils.ResUtils;

/**
 * One attached photo (extra "ID", its index in PhotoStore.photos) shown whole, to be dragged,
 * pinched between its fitted size and four times that, and flung.
 */
public class GalleryActivity extends Activity implements TouchGestureHandler.GestureCallback {

	private static final float MAX_ZOOM = 4f;

	private ImageView photo;
	private final Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private float scale = 1f;
	private TouchGestureHandler gestures;
	private ScrollerCompat scroller;
	private int flingX, flingY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(this, "gallery"));
		// A missing extra means index 0; an out-of-range index throws IndexOutOfBoundsException.
		PhotoItem item = PhotoStore.photos.get(getIntent().getIntExtra("ID", 0));
		item.ensureLoaded();
		photo = (ImageView) findViewById(ResUtils.getIdId(this, "gallery_photo"));
		photo.setScaleType(ImageView.ScaleType.MATRIX);
		photo.setImageBitmap(item.getBitmap());
		gestures = TouchGestureHandler.create(this, this);
		scroller = ScrollerCompat.create(this);
		photo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Fires on every layout change, so any zoom or pan resets to the fitted view.
				fit();
			}
		});
		photo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scroller.forceFinished(true);
				return gestures.onTouchEvent(event);
			}
		});
		findViewById(ResUtils.getIdId(this, "gallery_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The whole photo, centred in the view. */
	private void fit() {
		Bitmap bitmap = PhotoStore.photos.get(getIntent().getIntExtra("ID", 0)).getBitmap();
		if (bitmap == null || photo.getWidth() == 0) {
			return;
		}
		RectF source = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.setRectToRect(source, new RectF(0, 0, photo.getWidth(), photo.getHeight()), Matrix.ScaleToFit.CENTER);
		// The smaller ratio fits both sides: a 2000x1000 bitmap in a 1000x1000 view gives min(0.5,
		// 1.0) = 0.5, the scale setRectToRect applied.
		fitScale = Math.min((float) photo.getWidth() / bitmap.getWidth(), (float) photo.getHeight() / bitmap.getHeight());
		scale = fitScale;
		photo.setImageMatrix(matrix);
	}

	@Override
	public void onDrag(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		photo.setImageMatrix(matrix);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Clamps the wanted zoom, then scales by target/scale so the matrix ends at target: with
		// fitScale 0.5, scale 1.8 and factor 1.5, 2.7 clamps to 2.0, a step of 2.0/1.8.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * scaleFactor));
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		scale = target;
		photo.setImageMatrix(matrix);
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// The velocity comes negated, so the photo moves by the negated scroll.
		flingX = 0;
		flingY = 0;
		int range = Math.max(photo.getWidth(), photo.getHeight()) * 4;
		scroller.fling(0, 0, (int) velocityX, (int) velocityY, -range, range, -range, range, 0, 0);
		photo.postOnAnimation(new Runnable() {
			@Override
			public void run() {
				// Stops reposting once computeScrollOffset returns false.
				if (!scroller.computeScrollOffset()) {
					return;
				}
				// Each frame moves by the change since the previous frame, negated: offsets 0 then
				// 30 move the photo by -30.
				onDrag(flingX - scroller.currentX(), flingY - scroller.currentY());
				flingX = scroller.currentX();
				flingY = scroller.currentY();
				photo.postOnAnimation(this);
			}
		});
	}
}
