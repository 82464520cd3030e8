/*
 * Builds QR code bitmaps with ZXing. QrCodeBuilder collects settings through chained setters and
 * public fields, and build copies them into a new QrCodeGenerator through the builder's static
 * getters. generate encodes the content into a bit matrix, paints it in the two colours and
 * overlays an optional centred logo. When a label is set, it places the code on a taller canvas
 * with the text below it.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Map;

public final class QrCodeGenerator {
    public int size;
    public int margin;
    public int foregroundColor;
    public int backgroundColor;
    public String content;
    public ErrorCorrectionLevel errorCorrection;
    public Bitmap logo;
    public int logoSize;
    public int logoAlpha;
    public PorterDuff.Mode logoBlendMode;
    public String label;

    /**
     * QR Code Builder used to configure and generate QR Code Bitmap
     */
    public static class QrCodeBuilder {
        /**
         * Defaults to 0. ZXing still draws at least one pixel per module plus the margin, so the
         * output can be wider than size.
         */
        public int size;
        public int foregroundColor = 0xFF000000;
        public int backgroundColor = 0xFFffffff;
        /**
         * The quiet zone in modules, passed to ZXing as EncodeHintType.MARGIN.
         */
        public int margin = 2;
        public String content;
        public Bitmap logo;
        public int logoSize;
        public int logoAlpha = 255;
        /**
         * Level L is the lowest; a higher level keeps more of the code readable when a logo covers
         * its centre.
         */
        public ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;
        public PorterDuff.Mode logoBlendMode = PorterDuff.Mode.SRC_OVER;
        public String label;

        /**
         * 创建二维码
         */
        public Bitmap build() throws WriterException {
            // Each call builds a fresh generator, so later setter calls on the builder only affect
            // later builds.
            return QrCodeGenerator.generateFrom(new QrCodeGenerator(this));
        }

        /**
         * 二维码的链接内容
         */
        public QrCodeBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Sets the size of QR Code
         *
         * @param size QR Code size
         */
        public QrCodeBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        /**
         * Sets the margin (white space) of the QR Code
         *
         * @param margin margin
         */
        public QrCodeBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * Sets the foreground color
         *
         * @param foregroundColor foreground color
         */
        public QrCodeBuilder setForeground(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        /**
         * Sets the background color
         *
         * @param backgroundColor background color
         */
        public QrCodeBuilder setBackground(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the error correction level
         *
         * @param errorCorrection error correction level
         */
        public QrCodeBuilder setErrorCorrection(ErrorCorrectionLevel errorCorrection) {
            this.errorCorrection = errorCorrection;
            return this;
        }

        /**
         * Static accessors that the QrCodeGenerator constructor reads to copy the builder's
         * settings.
         */
        public static int getMargin(QrCodeBuilder builder) {
            return builder.margin;
        }

        public static int getSize(QrCodeBuilder builder) {
            return builder.size;
        }

        public static int getForeground(QrCodeBuilder builder) {
            return builder.foregroundColor;
        }

        public static int getBackground(QrCodeBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getContent(QrCodeBuilder builder) {
            return builder.content;
        }

        public static ErrorCorrectionLevel getErrorCorrection(QrCodeBuilder builder) {
            return builder.errorCorrection;
        }

        public static Bitmap getLogo(QrCodeBuilder builder) {
            return builder.logo;
        }

        public static int getLogoSize(QrCodeBuilder builder) {
            return builder.logoSize;
        }

        public static int getLogoAlpha(QrCodeBuilder builder) {
            return builder.logoAlpha;
        }

        public static PorterDuff.Mode getLogoBlendMode(QrCodeBuilder builder) {
            return builder.logoBlendMode;
        }

        public static String getLabel(QrCodeBuilder builder) {
            return builder.label;
        }
    }

    /**
     * Copies every setting, so changing the builder afterwards does not affect this generator. The
     * logo Bitmap reference is shared rather than copied.
     */
    public QrCodeGenerator(QrCodeBuilder builder) {
        this.margin = QrCodeBuilder.getMargin(builder);
        this.size = QrCodeBuilder.getSize(builder);
        this.foregroundColor = QrCodeBuilder.getForeground(builder);
        this.backgroundColor = QrCodeBuilder.getBackground(builder);
        this.content = QrCodeBuilder.getContent(builder);
        this.errorCorrection = QrCodeBuilder.getErrorCorrection(builder);
        this.logo = QrCodeBuilder.getLogo(builder);
        this.logoSize = QrCodeBuilder.getLogoSize(builder);
        this.logoAlpha = QrCodeBuilder.getLogoAlpha(builder);
        this.logoBlendMode = QrCodeBuilder.getLogoBlendMode(builder);
        this.label = QrCodeBuilder.getLabel(builder);
    }


    public static Bitmap generateFrom(QrCodeGenerator code) throws WriterException {
        return code.generate();
    }

    public final Bitmap generate() throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        Map<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrection);
        hints.put(EncodeHintType.MARGIN, this.margin);
        // The content must be non-empty; ZXing rejects empty content with
        // IllegalArgumentException. Width and height are both size, which gives a square matrix.
        BitMatrix matrix = writer.encode(this.content, BarcodeFormat.QR_CODE, size, size, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // map the matrix bits to foreground and background colors
        int[] logoMixColorPixels = new int[width * height];
        // Pixels are stored row-major: the pixel at (x, y) sits at y * width + x, which matches
        // the stride passed to setPixels.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    logoMixColorPixels[y * width + x] = foregroundColor;
                } else {
                    logoMixColorPixels[y * width + x] = backgroundColor;
                }
            }
        }
        Bitmap bitmap_qr = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap_qr.setPixels(logoMixColorPixels, 0, width, 0, 0, width, height);

        int totalWidth;
        int totalHeight;
        if (logo != null && logoSize > 0) {
            // createBitmap may return the caller's own immutable bitmap, hence the identity check
            // before recycling. The mutable ARGB_8888 copy, which shadows the field, is what gets
            // drawn.
            Bitmap bmp_tmp = Bitmap.createBitmap(logo);
            Bitmap logo = bmp_tmp.copy(Bitmap.Config.ARGB_8888, true);
            if (bmp_tmp != this.logo) {
                bmp_tmp.recycle();
            }
            //get logo drawable
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();
            int logoXSize = logoSize;
            // Keeps the logo's aspect ratio: with size 400, logoSize 80 and a 200x100 logo, the
            // logo is drawn at 80x40 at offset (160, 180). The centring uses size, not the matrix
            // width.
            int logoYSize = logoSize * logoHeight / logoWidth;
            int logoX = (size - logoXSize) / 2;
            int logoY = (size - logoYSize) / 2;

            // draw the logo with the configured alpha and blend mode
            Paint mixPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // logoAlpha, from 0 to 255, scales the logo's opacity, and the blend mode decides how
            // the logo combines with the modules beneath it.
            mixPaint.setAlpha(logoAlpha);

            Xfermode xfermode = new PorterDuffXfermode(logoBlendMode);
            mixPaint.setXfermode(xfermode);

            Canvas canvas = new Canvas(bitmap_qr);
            Rect toRect = new Rect(0, 0, logoWidth, logoHeight);
            Rect fromRect = new Rect(0, 0, logoXSize, logoYSize);
            canvas.translate(logoX, logoY);
            // drawBitmap takes the source rect first, so toRect is the whole logo and fromRect is
            // the scaled target at the translated origin.
            canvas.drawBitmap(logo, toRect, fromRect, mixPaint);
        }

        //label是否设置
        if (!TextUtils.isEmpty(label)) {
            // The label canvas is half as tall again as the code: size 400 gives 400x600.
            totalWidth = size;
            totalHeight = size * 3 / 2;
        } else {
            // Without a label, the code bitmap is returned as is, with any logo already drawn on
            // it.
            return bitmap_qr;
        }

        Bitmap bitmap_qrlabel = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(foregroundColor);
        textPaint.setTextSize(20);
        textPaint.setAntiAlias(true);

        // The label uses 20-pixel text in the foreground colour, centred across the full width,
        // with 1.4 line spacing plus 0.2 pixels.
        StaticLayout layout = new StaticLayout(label, textPaint, totalWidth, Layout.Alignment.ALIGN_CENTER, 1.4f, 0.2f, false);

        Canvas canvas = new Canvas(bitmap_qrlabel);
        // Filling the background first colours the strip below the code, which the QR bitmap does
        // not cover.
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bitmap_qr, 0, 0, null);
        float textX = 0;
        // With integer arithmetic, size 400 puts the top of the text at y 450, which leaves 150
        // pixels; lines beyond the bitmap's bottom are clipped.
        float textY = size * 9 / 8;
        canvas.translate(textX, textY);
        layout.draw(canvas);
        return bitmap_qrlabel;
    }
}
