/*
 * Declares an empty public class with no fields or methods.
 */
package app.qrcode;

public class QrCodeHelper {
}
