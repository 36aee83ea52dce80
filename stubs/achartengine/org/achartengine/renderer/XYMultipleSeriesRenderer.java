// Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer of AChartEngine (not served here).
// The stand-in draws plain bars: it uses the series renderers, the axis ranges, the margins and the bar
// spacing; the other settings (labels, grid, zoom, pan) are taken and not drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private double mBarSpacing;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	/** top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double getBarSpacing() {
		return mBarSpacing;
	}

	/**
	 * Does nothing in this stub, unlike AChartEngine, which keeps the text and draws it as a label
	 * at that X.
	 */
	public void addXTextLabel(double x, String text) {
	}

	/**
	 * Ignored here; in AChartEngine it sets about how many X labels are drawn.
	 */
	public void setXLabels(int xLabels) {
	}

	public void setYLabels(int yLabels) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setXLabelsPadding(float padding) {
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setXLabelsAngle(float angle) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	/**
	 * Ignored here; AChartEngine draws grid lines when this is true.
	 */
	public void setShowGrid(boolean showGrid) {
	}

	public void setGridColor(int color) {
	}

	public void setShowCustomTextGrid(boolean showGrid) {
	}

	public void setShowCustomTextGridX(boolean showGrid) {
	}

	public void setShowCustomTextGridY(boolean showGrid) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setMarginsColor(int color) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}
}
