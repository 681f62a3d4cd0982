/* Stand-in for MPAndroidChart 2.x (not served by any registry): what axes and the legend share (on/off, text style). */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private final int textColor = Color.BLACK;
    private final float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp. */
    public float getTextSize() {
        return textSize;
    }
}
