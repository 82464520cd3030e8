package app.common;

import android.content.Context;

/**
 * The divider that bill lists draw between rows: the theme's list divider, drawn by
 * {@link DividerItemDecoration} in the given orientation (1 = vertical list).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
