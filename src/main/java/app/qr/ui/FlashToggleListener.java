/*
 * Toggles the camera flash on each click, using the scanner's previewing flag as the record of
 * which way to switch next and updating the button icon to match.
 */
package app.qr.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.qrmodule.activity.QrScannerActivity;

import android.view.View;

import app.qr.camera.CameraManager;

/**
 * Listens for clicks to the flash button in the QR scanner and turn on/off the flash
 *
 */
public class FlashToggleListener implements View.OnClickListener {

    public final QrScannerActivity scanner;

    public FlashToggleListener(QrScannerActivity scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onClick(View view) {

        // A true flag turns the flash on, and false turns it off.
        if (QrScannerActivity.isPreviewing(scanner)){

            CameraManager.get().turnOnFlash();

        } else {

            CameraManager.get().turnOffFlash();

        }

        // The icon is chosen before the flag flips: a true flag shows the flash-off icon and then
        // becomes false, so the next click turns the flash off.
        QrScannerActivity.getFlashButton(scanner).setImageResource(QrScannerActivity.isPreviewing(scanner) ? R.drawable.ic_flash_off_white_36dp : R.drawable.ic_flash_on_white_36dp);
        QrScannerActivity.setPreviewing(scanner, !QrScannerActivity.isPreviewing(scanner));

    }

}
