/* Stand-in for MPAndroidChart 2.x (not served by any registry): a y axis (range, label count, side). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    private int labelCount = 6;
    private boolean forceLabels;
    private float customAxisMax = Float.NaN;
    private float customAxisMin = Float.NaN;
    private float spacePercentTop = 10f;
    private float spacePercentBottom = 10f;
    private boolean startAtZero = true;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    /**
     * About count intervals between labels; with force the labels are exactly count + 1 evenly
     * spaced values, otherwise the interval is rounded to a readable step.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(count, 25));
        this.forceLabels = force;
    }

    public void setAxisMaxValue(float max) {
        this.customAxisMax = max;
    }

    public void setAxisMinValue(float min) {
        this.customAxisMin = min;
    }

    /** Room above the highest value, in percent of the value range (when no max is set). */
    public void setSpaceTop(float percent) {
        this.spacePercentTop = percent;
    }

    /** Room below the lowest value, in percent of the value range (when no min is set). */
    public void setSpaceBottom(float percent) {
        this.spacePercentBottom = percent;
    }

    /** When no min is set, the axis starts at 0 (for values that are not negative). */
    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    /** NaN when not set. */
    public float getAxisMaxValue() {
        return customAxisMax;
    }

    /** NaN when not set. */
    public float getAxisMinValue() {
        return customAxisMin;
    }

    public float getSpaceTop() {
        return spacePercentTop;
    }

    public float getSpaceBottom() {
        return spacePercentBottom;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }
}
