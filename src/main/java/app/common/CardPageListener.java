package app.common;

import app.merchant.callbacks2.CardViewAdapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * This class manages the observation of the position of
 * cards in the ViewPager as the user scrolls through the cards.
 */
public class CardPageListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    public ViewPager viewPager;
    public CardViewAdapter adapter;

    /**
     * When true, scrolling scales cards between 1.0 and 1.1. Elevation changes whether or not this
     * is set.
     */
    public boolean enlarged;

    public float lastOffset;

    public CardPageListener(ViewPager vp, CardViewAdapter adapter) {

        // Register the ViewPager for Page Change callbacks
        this.viewPager = vp;
        this.viewPager.addOnPageChangeListener(this);

        // Store the Adapter holding the card Views
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        float scale = adapter.getScale();

        int cardInQuestion = position;
        int otherCard = position + 1;
        float positionOffsetPowered = positionOffset;
        // The direction check picks which card takes each role. Either way, the card at position
        // ends up with factor 1 - positionOffset and the card at position + 1 with positionOffset.
        boolean leftOfCurrent = lastOffset > positionOffset;

        if (leftOfCurrent) {
            cardInQuestion = position + 1;
            otherCard = position;
            positionOffsetPowered = 1 - positionOffset;
        }

        // Get the two cards participating in the current animation:
        if (otherCard > adapter.getCount() - 1 || cardInQuestion > adapter.getCount() - 1) {
            return;
        }
        CardView cardView = adapter.getCardView(cardInQuestion);
        CardView cardView2 = adapter.getCardView(otherCard);


        // Scale and raise the card in question as the offset shrinks:
        if (cardView != null) {

            if(enlarged) {
                float popOutScale = (float) (0.1 * (1 - positionOffsetPowered) + 1);
                cardView.setScaleX(popOutScale);
                cardView.setScaleY(popOutScale);
            }

            float elevationBump = scale * 7;

            // Worked example with positionOffset 0.25 and adapter scale 2: the card at position
            // gets elevation 2 + 14 * 0.75 = 12.5, and the next card gets 2 + 14 * 0.25 = 5.5.
            // When enlarged, their scales are 1.075 and 1.025.
            cardView.setCardElevation(scale + (elevationBump * (1 - positionOffsetPowered)));
        }

        // Scale and raise the other card as the offset grows:
        if (cardView2 != null) {

            if(enlarged) {
                float popOutScale = (float) (0.1 * positionOffsetPowered + 1);
                cardView2.setScaleX(popOutScale);
                cardView2.setScaleY(popOutScale);
            }

            float elevationBump = scale * 7;

            cardView2.setCardElevation(scale + (elevationBump * positionOffsetPowered));
        }

        // Stored only to compare against on the next call.
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int state) {
    }

    /**
     * Animates only when the value actually changes. The current card goes to 1.1 or 1.0, the same
     * range the scroll path uses.
     */
    public void setEnlarged(boolean enlarged) {
        if(this.enlarged && !enlarged){
            CardView cur = adapter.getCardView(viewPager.getCurrentItem());
            if(cur != null) {
                cur.animate().scaleY(1f);
                cur.animate().scaleX(1f);
            }
        } else if(!this.enlarged && enlarged){
            CardView cur = adapter.getCardView(viewPager.getCurrentItem());
            if(cur != null) {
                cur.animate().scaleY(1.1f);
                cur.animate().scaleX(1.1f);
            }
        }
        this.enlarged = enlarged;
    }
}
