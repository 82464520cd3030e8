package af.hesab.app.merchant.common;

import android.content.Context;

import app.common.DividerItemDecoration;

/**
 * The divider between receipt rows: the theme's list divider, drawn by
 * {@link DividerItemDecoration} in the given orientation.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
