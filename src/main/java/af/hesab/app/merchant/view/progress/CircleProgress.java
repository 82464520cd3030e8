/*
 * Draws progress as a circular arc over a grey ring, with the percentage as text in the centre.
 * setProgress clamps the value to 0..max and asks for a redraw. onDraw fits the largest circle
 * that fits inside the padding, draws the full ring first and then the coloured arc on top of it.
 */
package af.hesab.app.merchant.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress indicator: a grey ring with an arc swept clockwise from the top in proportion
 * to the progress (0 to 100), and the percentage written in the middle. Values outside 0 to 100
 * are clamped.
 */
public class CircleProgress extends View {
    public int progress = 0;
    /**
     * Denominator for both the clamp and the sweep angle; fixed at 100 since nothing here changes
     * it.
     */
    public int max = 100;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setColor(Color.rgb(0x30, 0x80, 0xE0));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Out-of-range input is clamped: -5 is stored as 0 and 130 as 100.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        // May be called from the upload thread, so the redraw is posted.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The stroke is subtracted because it is centred on the path and would otherwise be cut
        // off at the edges. At 100×80 px with no padding and an 8 px stroke, size is 72.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        // A view too small to fit the stroke draws nothing.
        if (size <= 0) {
            return;
        }
        // Centres the square: in the 100×80 example, left = 14 and top = 4.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Starts at -90° (the top) and sweeps clockwise; a progress of 25 gives 360 × 25 / 100 =
        // 90°.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, arcPaint);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the text is centred vertically on the circle.
        float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", bounds.centerX(), textY, textPaint);
    }
}
