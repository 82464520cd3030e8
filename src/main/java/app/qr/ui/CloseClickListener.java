/*
 * Click listener that finishes the QR scanner activity it was built with, whichever view was
 * clicked.
 */
package app.qr.ui;

import af.hesab.app.merchant.qrmodule.activity.QrScannerActivity;

import android.view.View;

/**
 * Closes the QR scanner activity when clicked.
 *
 */
public class CloseClickListener implements View.OnClickListener {

    public final QrScannerActivity scanner;

    public CloseClickListener (QrScannerActivity scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onClick(View view) {

        scanner.finish();

    }

}
