/*
 * Shows a horizontal row of numbered steps and keeps it in line with a ViewPager. setViewPager
 * takes the step count and the starting page, and from then on the pager's page changes call
 * setCurrentStep. setLabels may raise the count. Each of these rebuilds the row through
 * buildSteps, which makes one TextView per step and then calls updateSteps to set the mark, label,
 * boldness and selection. setViewPager resets the count to the adapter's size, so call setLabels
 * afterwards if there are more labels than pages.
 */
package af.hesab.app.merchant.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of numbered steps, one per page of the ViewPager it follows. The current step is shown in
 * bold, the ones before it as done. Tapping a step (when the view is clickable) tells the step
 * listeners which step was tapped; moving to it is up to them.
 */
public class StepperIndicator extends LinearLayout {

    /**
     * Told which step the user tapped.
     */
    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    /**
     * Each tap goes to every listener in the order they were added; the same listener added twice
     * is told twice.
     */
    private final List<OnStepClickListener> stepListeners = new ArrayList<>();
    private final List<TextView> stepViews = new ArrayList<>();
    private CharSequence[] labels;
    /**
     * Taken from the adapter and raised, never lowered, by setLabels.
     */
    private int stepCount;
    private int currentStep;

    public StepperIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Takes the number of steps from the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        stepCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentStep(position);
            }
        });
        // Clamped to the last step: with 3 pages and the pager on item 5 this gives 2; with no
        // pages, max(-1, 0) makes it 0.
        currentStep = Math.min(pager.getCurrentItem(), Math.max(stepCount - 1, 0));
        buildSteps();
    }

    public void setLabels(CharSequence[] labels) {
        this.labels = labels;
        // More labels than pages adds extra steps; fewer labels leaves the count as it is, and the
        // steps without a label show only their mark.
        if (labels != null && labels.length > stepCount) {
            stepCount = labels.length;
        }
        buildSteps();
    }

    public void addStepListener(OnStepClickListener listener) {
        stepListeners.add(listener);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int step) {
        // Out-of-range steps are ignored. While stepCount is 0, any non-negative step is accepted.
        if (step < 0 || (stepCount > 0 && step >= stepCount)) {
            return;
        }
        currentStep = step;
        updateSteps();
    }

    private void buildSteps() {
        // Throws away the old step views, so a rebuild also drops their click handlers.
        removeAllViews();
        stepViews.clear();
        for (int i = 0; i < stepCount; i++) {
            TextView stepView = new TextView(getContext());
            stepView.setGravity(Gravity.CENTER);
            // Zero width with weight 1 gives every step an equal share of the row.
            stepView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            final int step = i;
            stepView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        // Goes over a copy, so a listener can add listeners during the callback
                        // without breaking the loop.
                        for (OnStepClickListener listener : new ArrayList<>(stepListeners)) {
                            listener.onStepClick(step);
                        }
                    }
                }
            });
            stepViews.add(stepView);
            addView(stepView);
        }
        updateSteps();
    }

    private void updateSteps() {
        for (int i = 0; i < stepViews.size(); i++) {
            TextView stepView = stepViews.get(i);
            // The label goes on a second line under the mark.
            String label = labels != null && i < labels.length ? "\n" + labels[i] : "";
            // With currentStep 2 and labels A, B, C, the steps read ✓/A, ✓/B and 3/C, with the
            // third one bold and selected.
            String mark = i < currentStep ? "\u2713" : String.valueOf(i + 1);
            stepView.setText(mark + label);
            stepView.setTypeface(null, i == currentStep ? Typeface.BOLD : Typeface.NORMAL);
            stepView.setSelected(i == currentStep);
        }
    }
}
