/*
 * Listens for value selection on a chart tied to an activities receiver; both callbacks return
 * without acting, so picking or clearing a point changes nothing.
 */
package app.merchant.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class ChartValueListener implements OnChartValueSelectedListener {
    public final ActivitiesUpdateReceiver chart;

    public ChartValueListener(ActivitiesUpdateReceiver chart) {
        this.chart = chart;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }
}
