/*
 * Orders MTH items by channel from highest to lowest; equal channels compare as equal.
 */
package app.common;

import af.hesab.app.merchant.model.MTH;

import java.util.Comparator;

public final class MthDescComparator implements Comparator<MTH> {
    @Override
    public int compare(MTH left, MTH right) {
        return Integer.valueOf(right.getChannel()).compareTo(Integer.valueOf(left.getChannel()));
    }
}
