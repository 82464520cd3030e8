/*
 * ZXing ResultPointCallback that forwards each possible result point found while decoding,
 * unchanged, to the given ViewfinderView.
 */
package app.qrcode.view;

import af.hesab.app.merchant.qrmodule.view.ViewfinderView;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {
    public final ViewfinderView viewfinder;

    public ViewfinderResultCallback(ViewfinderView viewfinder){
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
