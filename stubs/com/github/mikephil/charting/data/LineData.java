/* Stand-in for MPAndroidChart 2.x (not served by any registry): the x labels and the line data sets of a LineChart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<String> xVals = new ArrayList<String>();
    private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
    private int xIndexMax = -1;

    public LineData() {
    }

    /** Appends one x label; label i belongs to x index i. */
    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public void addDataSet(LineDataSet set) {
        if (set != null) {
            dataSets.add(set);
            notifyDataChanged();
        }
    }

    /** The set at index, or null when there is none. */
    public LineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void addEntry(Entry e, int dataSetIndex) {
        LineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null && e != null) {
            set.addEntry(e);
            notifyDataChanged();
        }
    }

    /** Removes e (or an entry with the same x index and value) from the set; false if none was found. */
    public boolean removeEntry(Entry e, int dataSetIndex) {
        LineDataSet set = getDataSetByIndex(dataSetIndex);
        boolean removed = set != null && set.removeEntry(e);
        if (removed) {
            notifyDataChanged();
        }
        return removed;
    }

    /** Recomputes the x extent after the sets were changed. */
    public void notifyDataChanged() {
        xIndexMax = -1;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getYVals()) {
                xIndexMax = Math.max(xIndexMax, e.getXIndex());
            }
        }
    }

    // ---------------------------------------------------------------- read by the chart

    public List<String> getXVals() {
        return new ArrayList<String>(xVals);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Highest x index in use, by a label or by an entry (-1 when empty). */
    public int getXIndexMax() {
        return Math.max(xVals.size() - 1, xIndexMax);
    }

    /** Smallest value of the sets drawn against axis; NaN when they hold no entries. */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.NaN;
        for (LineDataSet set : dataSets) {
            if (set.getAxisDependency() != axis) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                min = Float.isNaN(min) ? e.getVal() : Math.min(min, e.getVal());
            }
        }
        return min;
    }

    /** Largest value of the sets drawn against axis; NaN when they hold no entries. */
    public float getYMax(YAxis.AxisDependency axis) {
        float max = Float.NaN;
        for (LineDataSet set : dataSets) {
            if (set.getAxisDependency() != axis) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                max = Float.isNaN(max) ? e.getVal() : Math.max(max, e.getVal());
            }
        }
        return max;
    }
}
