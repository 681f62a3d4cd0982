/* Stand-in for MPAndroidChart 2.x (not served by any registry): the legend (a color square and label per data set, drawn by the chart when enabled). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public Legend() {
    }
}
