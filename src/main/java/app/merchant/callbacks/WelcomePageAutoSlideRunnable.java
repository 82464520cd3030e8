/*
 * Advances the welcome pager one page per run, looping through indices 0 to 2. For example, when
 * currentPage is 3 it resets to 0, page 0 is shown, and currentPage ends at 1.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.WelcomePageActivity;

/**
 * Represents a {@link Runnable} to
 * auto slide {@link WelcomePageActivity#pager}
 */
public class WelcomePageAutoSlideRunnable implements Runnable {

    public final WelcomeTimerTask pageHolder;

    public WelcomePageAutoSlideRunnable(WelcomeTimerTask pageHolder) {
        this.pageHolder = pageHolder;
    }

    @Override
    public void run() {
        if (pageHolder.activity.currentPage > 2) {
            pageHolder.activity.currentPage = 0;
        }
        pageHolder.activity.pager.setCurrentItem(pageHolder.activity.currentPage);
        pageHolder.activity.currentPage++;
    }
}
