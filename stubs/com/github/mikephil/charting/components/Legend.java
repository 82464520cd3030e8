// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.2.5, not served):
// only the return type of LineChart.getLegend(); the app calls nothing on it and the LineChart
// stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
}
