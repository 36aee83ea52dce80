// Stand-in for org.achartengine.chart.BarChart of AChartEngine (not served here).
// Draws one plain bar per point of each series, from the Y axis minimum up to the point, in the series' colour,
// inside the renderer's margins and axis ranges (nothing until both ranges are set);
// the series are drawn over one another (HEAPED).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart {

	public enum Type {
		HEAPED
	}

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = mRenderer.getMargins();
		float left = x + margins[1];
		float top = y + margins[0];
		float right = x + width - margins[3];
		float bottom = y + height - margins[2];
		double minX = mRenderer.getXAxisMin();
		double maxX = mRenderer.getXAxisMax();
		double minY = mRenderer.getYAxisMin();
		double maxY = mRenderer.getYAxisMax();
		if (!(maxX > minX) || !(maxY > minY) || right <= left || bottom <= top) {
			return;
		}
		double unitX = (right - left) / (maxX - minX);
		double unitY = (bottom - top) / (maxY - minY);
		float halfBar = (float) (unitX / (1 + mRenderer.getBarSpacing()) / 2);
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			paint.setColor(mRenderer.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				float cx = (float) (left + (series.getX(i) - minX) * unitX);
				float barTop = (float) (bottom - (Math.min(series.getY(i), maxY) - minY) * unitY);
				canvas.drawRect(cx - halfBar, barTop, cx + halfBar, bottom, paint);
			}
		}
	}
}
