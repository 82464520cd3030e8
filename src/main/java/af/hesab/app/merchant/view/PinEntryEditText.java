/*
 * Draws an entered code as separate characters, one per evenly spaced slot. init sets the spacing,
 * the slot count and the length filter once, in every constructor. onDraw then splits the padded
 * width among the slots and draws a line under each one, with the character centred above it.
 * Because the filter matches the slot count, the text never has more characters than there are
 * slots.
 */
package af.hesab.app.merchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * An EditText for one-time codes that draws each character in its own slot above a short line.
 * The number of slots is the view's android:maxLength (6 when none is set), and typing stops once
 * every slot is filled.
 */
public class PinEntryEditText extends AppCompatEditText {

    public static final int DEFAULT_LENGTH = 6;
    public int slotCount = DEFAULT_LENGTH;
    public float slotSpace;
    public float lineSpace;
    public Paint linePaint;

    public PinEntryEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        // Spacing is given in dp and turned into pixels; at density 2 both gaps are 16 px.
        slotSpace = 8 * density;
        lineSpace = 8 * density;
        if (attrs != null) {
            slotCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", DEFAULT_LENGTH);
        }
        // Ties the maximum text length to the number of slots, so typing past the last slot is
        // refused.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(slotCount)});
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(getCurrentTextColor());
        // Removing the background leaves only the slot lines drawn by onDraw.
        setBackgroundResource(0);
        setCursorVisible(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int available = getWidth() - getPaddingRight() - getPaddingLeft();
        // Width left after the gaps, split evenly: 360 px wide with no padding, 6 slots and 16 px
        // gaps gives (360 - 80) / 6 ≈ 46.7 px per slot.
        float slotWidth = (available - slotSpace * (slotCount - 1)) / slotCount;
        int bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText() == null ? "" : getText();
        // Capped at slotCount, so the widths array and the loop never go past the slots.
        int length = Math.min(text.length(), slotCount);
        float[] widths = new float[length];
        getPaint().getTextWidths(text, 0, length, widths);
        getPaint().setColor(getCurrentTextColor());
        float start = getPaddingLeft();
        for (int i = 0; i < slotCount; i++) {
            canvas.drawLine(start, bottom, start + slotWidth, bottom, linePaint);
            if (i < length) {
                float middle = start + slotWidth / 2;
                // Centres the character in its slot using its measured width, with the baseline
                // lineSpace above the slot line.
                canvas.drawText(text, i, i + 1, middle - widths[i] / 2, bottom - lineSpace, getPaint());
            }
            start += slotWidth + slotSpace;
        }
    }
}
