// Stands in for the app's backend (which can't be had): the uploaded files and the merchant QR images it serves.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * GET of what the uploads stored, under the paths the app builds from ApiUrls.uploadsBaseUrl
 * (profile photo and its "p_..._thumb") and merchantUploadsBaseUrl (merchant id + "_docs/categories/",
 * "_docs/items/" with their "m_..._thumb", and "_docs/" for the documents); and GET of
 * ".../qrcodes/QR.png" (the QR image host): a PNG QR code of that merchant QR number.
 */
public final class FileEndpoints {

    static final String UPLOADS = "/app/uploads/";

    private FileEndpoints() {
    }

    static void register(MerchantServer s) {
        s.onRaw(UPLOADS, c -> c.state.uploads.get(c.request.path.substring(c.request.path.indexOf(UPLOADS) + UPLOADS.length())));
        s.onRaw("/uploads/qrcodes/", FileEndpoints::qrImage);
    }

    /** "a.jpg" -> prefix + "a_thumb.jpg", split at the first dot as AppUtils.toThumbnailP/M do. */
    static String thumb(String prefix, String name) {
        int dot = name.indexOf('.');
        return dot < 0 ? prefix + name + "_thumb" : prefix + name.substring(0, dot) + "_thumb" + name.substring(dot);
    }

    /** Keeps the call's uploaded file where the app reads it back (a thumbnail is the same file). */
    static void store(ServerCall c, ServerState.User u, String label, String fileName) {
        byte[] bytes = c.request.fileBytes.values().iterator().next();
        String docs = "merchant/" + u.merchantId + "_docs/";
        if ("profile".equals(label)) {
            c.state.uploads.put(fileName, bytes);
            c.state.uploads.put(thumb("p_", fileName), bytes);
        } else if ("category".equals(label) || "item".equals(label)) {
            String dir = docs + ("item".equals(label) ? "items/" : "categories/");
            c.state.uploads.put(dir + fileName, bytes);
            c.state.uploads.put(dir + thumb("m_", fileName), bytes);
        } else {
            c.state.uploads.put(docs + fileName, bytes);
        }
    }

    /** ".../qrcodes/QR.png" -> a PNG QR code of QR when a merchant has that QR number, else none (404). */
    static byte[] qrImage(ServerCall c) throws Exception {
        String name = c.request.path.substring(c.request.path.lastIndexOf('/') + 1);
        String number = name.endsWith(".png") ? name.substring(0, name.length() - 4) : "";
        for (ServerState.Merchant m : c.state.merchants.values()) {
            if (number.equals("" + m.qrNumber)) {
                BitMatrix matrix = new QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        return null;
    }
}
