/* Stand-in for MPAndroidChart 2.x (not served by any registry): the x axis (labels from the chart data's x values). */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;
    private boolean avoidFirstLastClipping;

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
        if (position != null) {
            this.position = position;
        }
    }

    /** Draws one label, then skips count labels; a negative count lets the chart choose. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    /** Keeps the first and last labels inside the chart instead of centring them on their line. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** -1 when the chart chooses. */
    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
