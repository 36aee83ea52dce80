// Stand-in for org.achartengine.renderer.XYSeriesRenderer of AChartEngine (not served here).
// Only the colour is drawn by the stand-in; the other settings are taken and not drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {

	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setFillPoints(boolean fill) {
	}

	public void setLineWidth(float lineWidth) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setShowLegendItem(boolean showLegend) {
	}
}
