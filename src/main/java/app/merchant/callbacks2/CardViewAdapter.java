package app.merchant.callbacks2;

import android.support.v7.widget.CardView;

/** A pager adapter of bank cards that CardPageListener scales and raises while scrolling. */
public interface CardViewAdapter {
    float getScale();

    CardView getCardView(int position);

    int getCount();
}
