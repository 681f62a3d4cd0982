/* Stand-in for MPAndroidChart 2.x (not served by any registry): the entries of one line and how it is drawn. */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entries are kept in the order they were added; the chart draws them sorted by x index. Circle
 * colors apply by that added order (entry i gets color i, cycling). Sizes are in dp.
 */
public class LineDataSet {

    private final List<Entry> yVals = new ArrayList<Entry>();
    private final String label;

    private int color = 0xFF8CEAFF;
    private final List<Integer> circleColors = new ArrayList<Integer>(Collections.singletonList(0xFF8CEAFF));
    private int circleColorHole = Color.WHITE;
    private int fillColor = 0xFF8CEAFF;
    private int valueTextColor = Color.BLACK;
    private int highLightColor = 0xFFFFBB73;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float valueTextSize = 9f;
    private float cubicIntensity = 0.2f;
    private float highlightLineWidth = 0.5f;
    private boolean drawCubic;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private boolean drawHighlightIndicators = true;
    private final YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    /** yVals may be null for an empty set. */
    public LineDataSet(List<Entry> yVals, String label) {
        if (yVals != null) {
            this.yVals.addAll(yVals);
        }
        this.label = label;
    }

    // ---------------------------------------------------------------- entries (used by LineData)

    void addEntry(Entry e) {
        if (e != null) {
            yVals.add(e);
        }
    }

    /** Removes the first entry with the same x index and value as e (or e itself). */
    boolean removeEntry(Entry e) {
        if (e == null) {
            return false;
        }
        if (yVals.remove(e)) {
            return true;
        }
        for (int i = 0; i < yVals.size(); i++) {
            Entry other = yVals.get(i);
            if (other.getXIndex() == e.getXIndex() && Float.compare(other.getVal(), e.getVal()) == 0) {
                yVals.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The entries in the order they were added (a copy). */
    public List<Entry> getYVals() {
        return new ArrayList<Entry>(yVals);
    }

    public String getLabel() {
        return label;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    // ---------------------------------------------------------------- style setters

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = Math.max(0.2f, Math.min(width, 10f));
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = Math.max(1f, radius);
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = Math.max(6f, Math.min(size, 24f));
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = Math.max(0.05f, Math.min(intensity, 1f));
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        this.drawFilled = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }

    /** colors are color resource ids, resolved with the context's resources. */
    public void setCircleColors(int[] colors, Context c) {
        circleColors.clear();
        if (colors == null) {
            return;
        }
        Resources res = c.getResources();
        for (int id : colors) {
            int resolved;
            try {
                resolved = res.getColor(id);
            } catch (Resources.NotFoundException e) {
                resolved = id; // not a resource: take it as a color
            }
            circleColors.add(resolved);
        }
    }

    // ---------------------------------------------------------------- style getters (used by the chart)

    public int getColor() {
        return color;
    }

    /** Circle color of the entry at position index (in added order). */
    public int getCircleColor(int index) {
        if (circleColors.isEmpty()) {
            return color;
        }
        return circleColors.get(Math.abs(index) % circleColors.size());
    }

    public int getCircleHoleColor() {
        return circleColorHole;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public boolean isDrawHighlightIndicatorsEnabled() {
        return drawHighlightIndicators;
    }
}
