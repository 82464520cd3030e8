package af.hesab.app.merchant.qrmodule.view;

import af.hesab.app.merchant.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.qr.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */ 
public final class ViewfinderView extends View {

	/**
	 * Eight alpha steps make one pulse of the laser, one step per frame. At one redraw per 100 ms
	 * a full pulse takes about 800 ms.
	 */
	public static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	public final Paint paint;
	public final int maskColor;
	public final int resultColor;
	public final int frameColor;
	public final int laserColor;
	public final int resultPointColor;
	public String scanHint;
	public int scannerAlphaIndex;
	public Bitmap resultBitmap;
	public Collection<ResultPoint> possibleResultPoints;
	public Collection<ResultPoint> lastPossibleResultPoints;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// 15 scaled pixels; with a scaledDensity of 2.0 the text is 30 px.
		paint.setTextSize(15*scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		Resources resources = getContext().getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scanHint = context.getString(R.string.scan_hint);
		scannerAlphaIndex = 0;
		// This set is swapped for a new one at every draw that finds points in it.
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	/**
	 * Draws the mask, the frame, the laser line, the hint text and the
	 * possible result points.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Null until the camera supplies a framing rect; then nothing is drawn and no redraw is
		// scheduled.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four bands cover everything outside the frame. The +1 treats right and bottom as
		// inclusive, so the frame edges stay unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// setColor() also sets alpha from the colour, so opacity is forced back to full
			// afterwards.
			paint.setAlpha(255);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			paint.setColor(frameColor);
			// The border is 2 px thick on every side.
			canvas.drawRect(frame.left, frame.top, frame.right + 1,
					frame.top + 2, paint);
			canvas.drawRect(frame.left, frame.top + 2, frame.left + 2,
					frame.bottom - 1, paint);
			canvas.drawRect(frame.right - 1, frame.top, frame.right + 1,
					frame.bottom - 1, paint);
			canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1,
					frame.bottom + 1, paint);


			// Draw a "laser scanner" line through the middle to show
			// decoding is active
			paint.setColor(laserColor);
			paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
			scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
			// With top 100 and height 300, middle is 250 and the laser covers rows 249 to 251.
			int middle = frame.height() / 2 + frame.top;
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1,
					middle + 2, paint);
			//Drawing text below the viewfinder
			paint.setColor(Color.WHITE);
			// Baseline is a quarter of the frame height below the frame: bottom 400 and height 300
			// give 475.
			canvas.drawText(scanHint, frame.centerX(), frame.bottom + frame.height()/4, paint);
			
			

			// New points are drawn large and opaque once, then kept as the last set and drawn
			// small and half transparent on the next frame. A fresh set collects further points.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				// With no new points, the faded points vanish after one more frame.
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(255);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(127);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rectangle,
			// not the entire viewfinder mask.
			postInvalidateDelayed(100L, frame.left, frame.top, frame.right,
					frame.bottom);
		}
	}

}
