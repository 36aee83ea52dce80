// Stand-in for org.achartengine.ChartFactory of AChartEngine (not served here).
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// Unlike AChartEngine, this doesn't check that the series counts match.
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}
}
