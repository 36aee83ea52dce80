/*
 * Draws a landmark's photo counts as a percentage bar chart and switches between 12 monthly bars
 * and 24 hourly bars through two text tabs. The counts come from the LandmarksInfo in the fragment
 * arguments. setDataYAxis turns them into percentages, computes the Y maximum and rebuilds
 * mRenderer and mDataset. setDataMonth and setDataTime each create their GraphicalView once and
 * swap it into layoutChart. The background is a static map image for the country name, or the
 * state name, or the city name.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.object.LandmarksInfo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.tech.Util;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * <li> Bar chart of a landmark's photo share by month and by time of day</li>
 */
public class ChartFragment extends IxvetoFragment implements View.OnClickListener {
	private GraphicalView mChartViewMonth;
	private GraphicalView mChartViewTime;
	/**
	 * There are 13 labels placed at x = 0..12, with the last one empty, so the 12 month labels
	 * mark the slot edges while the bars sit at i + 0.5.
	 */
	private static final String[] sMonth= new String[] { "Jan","Feb", "Mar","Apr","May","Jun","Jul","Aug","Sep", "Oct","Nov","Dec","" };
	/**
	 * There are 25 labels at x = 0..24 for the 24 hourly slots, ending with an empty label at the
	 * right edge.
	 */
	private static final String[] sTime = new String[] { "12am","1am","2am","3am","4am","5am","6am","7am","8am","9am","10am","11am","12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm","" };
	/** Axis Y */
	private double [] dataYMonth;
	/** Axis Y */
	private double [] dataYTime ;
	/**
	 * Must be computed before getBarRenderer runs, because that method reads it for the axis
	 * maximum and the left margin.
	 */
	private double mYAxisMax = 0;
	
	private PTextView mTxtMonth;
	private PTextView mTxtTime;
	private int mode;
	private final int MONTH_MODE = 0, TIME_MODE = 1;
	private LandmarksInfo mInfo;
	private String nameLocation = "";
	private LinearLayout layoutChart;
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and the data are set up once, and later calls return the stored containerView.
		if(containerView == null){
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				// mInfo and both count arrays come only from the argument stored under
				// key_info_detail.
				mInfo = (LandmarksInfo) bundle.getSerializable("key_info_detail");
				dataYMonth = mInfo.getPhotos_count_each_month();
				dataYTime = mInfo.getPhotos_count_each_time();
			}
			containerView = inflater.inflate(R.layout.chart_layout, null, false);
			layoutChart = (LinearLayout) containerView.findViewById(R.id.chart_layout);
			mTxtMonth = (PTextView) containerView.findViewById(R.id.mont_chart);
			mTxtTime = (PTextView) containerView.findViewById(R.id.time_chart);
			ImageView mImgBackgroundMaps = (ImageView) containerView.findViewById(R.id.img_bg_maps_chart);
			mTxtMonth.setOnClickListener(this);
			mTxtTime.setOnClickListener(this);
			// Country comes first, then state, then city: an empty or missing country name with a
			// non-empty state name uses the state name.
			if(mInfo.getCountry() != null && mInfo.getCountry().getName() != null && mInfo.getCountry().getName().length() > 0){
				nameLocation = mInfo.getCountry().getName();	
			}
			if((nameLocation == null || nameLocation.length() <= 0) && mInfo.getState() != null && mInfo.getState().getName() != null && mInfo.getState().getName().length() > 0){
				nameLocation = mInfo.getState().getName();	
			}
			if((nameLocation == null || nameLocation.length() <= 0) && mInfo.getCity() != null && mInfo.getCity().getName() != null && mInfo.getCity().getName().length() > 0){
				nameLocation = mInfo.getCity().getName();	
			}
			PicassoHelper.loadImage(mActivity, Util.mapStaticUrlLocation(mActivity, nameLocation), mImgBackgroundMaps, null);
			// The fragment opens on the month tab with 12 bars.
			mode = MONTH_MODE;
			setDataMonth(mode,12);
		}
		return containerView;
	}

	private void setDataMonth(int mode ,int s) {
		updateTextView();
		setDataYAxis(mode,s);
		// On the first call the view is built from the dataset and renderer just produced by
		// setDataYAxis and replaces whatever layoutChart holds.
		if (mChartViewMonth == null) {
			mChartViewMonth = ChartFactory.getBarChartView(mActivity,mDataset, mRenderer, BarChart.Type.HEAPED);
			mChartViewMonth.setBackgroundColor(Color.WHITE);
			if(layoutChart.getChildCount() > 0){
				layoutChart.removeAllViews();
			}
			layoutChart.addView(mChartViewMonth,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			if (mode == TIME_MODE && layoutChart.getChildCount() > 0) {
				mChartViewMonth.setBackgroundColor(Color.WHITE);
				mChartViewMonth.repaint();
			}
			// Returning to the month tab takes out whatever chart layoutChart currently shows and
			// puts the month view back, then repaints it.
			if (mode == MONTH_MODE && layoutChart.getChildCount() > 0) {
				layoutChart.removeAllViews();
				layoutChart.addView(mChartViewMonth, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				mChartViewMonth.setBackgroundColor(Color.WHITE);
				mChartViewMonth.repaint();
			}
		}
		mChartViewMonth.setAlpha((float) 0.9);
	}

	private void setDataTime(int mode,int s) {
		updateTextView();
		setDataYAxis(mode,s);
		if (mChartViewTime == null) {
			mChartViewTime = ChartFactory.getBarChartView(mActivity,mDataset, mRenderer, BarChart.Type.HEAPED);
			mChartViewTime.setBackgroundColor(Color.WHITE);
			
			if(layoutChart.getChildCount() > 0){
				layoutChart.removeAllViews();
			}
			layoutChart.addView(mChartViewTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			if (mode == MONTH_MODE && layoutChart.getChildCount() > 0) {
				mChartViewTime.setBackgroundColor(Color.WHITE);
				mChartViewTime.repaint();
			}
			// Selecting the time tab again replaces the shown chart with the existing time view
			// and repaints it.
			if (mode == TIME_MODE && layoutChart.getChildCount() > 0) {
				layoutChart.removeAllViews();
				layoutChart.addView(mChartViewTime,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				mChartViewTime.setBackgroundColor(Color.WHITE);
				mChartViewTime.repaint();
			}
		}
		mChartViewTime.setAlpha((float) 0.9);
	}
	
	/**
	 * Shows the active tab in black with no underline and the other tab underlined in the common
	 * font colour, so it reads as the one to tap.
	 */
	private void updateTextView(){
		if(mode == MONTH_MODE){
			mTxtMonth.setTextColor(getResources().getColor(R.color.black));
			mTxtMonth.setPaintFlags(0);
			mTxtTime.setTextColor(getResources().getColor(R.color.color_font_common));
			mTxtTime.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		}else{
			mTxtTime.setTextColor(getResources().getColor(R.color.black));
			mTxtTime.setPaintFlags(0);
			mTxtMonth.setTextColor(getResources().getColor(R.color.color_font_common));
			mTxtMonth.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	/**
	 * Each bar is a share of the array total: with counts summing to 200 and January at 50,
	 * January gets 25. A zero total gives all zeros instead of dividing by zero. indexXAxis is 12
	 * or 24, and the array must hold at least that many entries.
	 */
	private void setDataYAxis(int mode, int indexXAxis) {
		double[] x = new double[indexXAxis];
		double[] popularity = new double[indexXAxis];
		if(mode == MONTH_MODE){
			double sum = 0;
			// The total covers the whole array, including any entries beyond indexXAxis.
			for (Double d : dataYMonth) {
				sum = sum + d;	
			}
			for (int i = 0; i < x.length; i++) {
				x[i] = i + 0.5;
				popularity[i] = sum == 0 ? 0 : (dataYMonth[i]/sum)*100;
			}
		}else{
			double sum = 0;
			for (Double d : dataYTime) {
				sum = sum + d;
			}
			for (int i = 0; i < x.length; i++) {
				x[i] = i + 0.5;
				popularity[i] = sum == 0 ? 0 : (dataYTime[i]/sum)*100;
			}
		}
		// The Y maximum is set first, because getBarRenderer reads mYAxisMax.
		mYAxisMax = generateYAxisMax(popularity);
		mRenderer = getBarRenderer(mode,indexXAxis);
		mDataset = getDataset(x, popularity);
	}

	/**
	 * Return dataSet
	 *
	 * @param x
	 *            bar positions on the X axis
	 * @param popularity
	 *            percentage for each bar
	 */
	private XYMultipleSeriesDataset getDataset(double[] x, double[] popularity) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries popularitySeries = new XYSeries("Popularity");
		// Builds a single series whose point i is at (x[i], popularity[i]); both arrays have the
		// same length.
		for (int i = 0; i < x.length; i++) {
			popularitySeries.add(x[i], popularity[i]);
		}
		dataset.addSeries(popularitySeries);
		return dataset;
	}

	/**
	 * Rounded-up maximum of the Y axis for the given values
	 * 
	 * @param values
	 */
	private double generateYAxisMax(double[] values) {
		// Both bounds start at 0, so for percentages, which are never negative, the minimum passed
		// on stays 0 and only the largest bar affects the result.
		double maxValue = 0;
		double minValue = 0;
		for (Double d : values) {
			if (maxValue < d) {
				maxValue = d;
			}
			if (minValue > d) {
				minValue = d;
			}
		}
		NiceScale nice = new NiceScale(minValue, maxValue, 10);
		return nice.getNiceMax();
	}

	/**
	 * Tạo Bar cho Barchart
	 * 
	 * @param mode
	 * @param s
	 *            maximum of the X axis
	 * @return
	 */
	public XYMultipleSeriesRenderer getBarRenderer(int mode,int s) {
		XYSeriesRenderer popularityRenderer = new XYSeriesRenderer();
		// Month bars use a fixed RGB colour, and time bars use the orange colour resource.
		if(mode == MONTH_MODE){
			popularityRenderer.setColor(Color.rgb(160, 193, 210));
		}else{
			popularityRenderer.setColor(getResources().getColor(R.color.orange));
		}
		popularityRenderer.setFillPoints(true);
		popularityRenderer.setLineWidth(1.0f);
		popularityRenderer.setDisplayChartValues(false);
		popularityRenderer.setShowLegendItem(false);
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		if(mode == MONTH_MODE){
			for (int i = 0; i < sMonth.length; i++) {
				multiRenderer.addXTextLabel(i, sMonth[i]);
			}
		}else if(mode == TIME_MODE){
			for (int i = 0; i < sTime.length; i++) {
				multiRenderer.addXTextLabel(i, sTime[i]);
			}
		}
		multiRenderer.setYLabels(10);
		multiRenderer.setYAxisMax(mYAxisMax);
		multiRenderer.setYAxisMin(0);
		// A count of 0 turns off the numeric X labels, so only the text labels added above are
		// drawn.
		multiRenderer.setXLabels(0);
		// The X axis runs from 0 to s, 12 or 24, so each bar centred at i + 0.5 fills its own
		// one-unit slot.
		multiRenderer.setXAxisMax(s);
		multiRenderer.setXAxisMin(0);

		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setXLabelsAlign(Paint.Align.LEFT);
		multiRenderer.setYLabelsPadding(5);
		multiRenderer.setXLabelsPadding(10);
		multiRenderer.setBarSpacing(0.5);

		multiRenderer.setShowGrid(true);
		multiRenderer.setBackgroundColor(Color.WHITE);
		multiRenderer.setGridColor(getResources().getColor(R.color.gray_level5));

		multiRenderer.setShowCustomTextGridX(true);
		multiRenderer.setShowCustomTextGridY(true);
		multiRenderer.setShowCustomTextGrid(true);
		multiRenderer.setXLabelsAngle(-45f);

		multiRenderer.setLabelsColor(Color.BLACK);
		multiRenderer.setLabelsTextSize(14);
		multiRenderer.setXLabelsColor(Color.BLACK);
		multiRenderer.setYLabelsColor(0, Color.BLACK);
		multiRenderer.setMarginsColor(Color.WHITE);

		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setPanEnabled(false, false);

		// The left margin grows with the printed width of the Y maximum: 40 rounds to the long 40,
		// which prints as "40.0", giving 4 characters and a margin of 28.
		final int PLAY_FACTOR = 7;
		int count = Double.toString(Math.round(mYAxisMax)).length();
		int lCount =  count * PLAY_FACTOR ;
		int[] margins = new int[] { 0, lCount, 0, 0 };
		multiRenderer.setMargins(margins);

		multiRenderer.addSeriesRenderer(popularityRenderer);
		return multiRenderer;
	}


	@Override
	public void onClick(View v) {
		// Each tab sets mode first, because updateTextView and setDataYAxis read it; the month tab
		// uses 12 bars and the time tab 24.
		switch (v.getId()) {
		case R.id.mont_chart:
			mode = MONTH_MODE;
			setDataMonth(mode,12);
			break;
		case R.id.time_chart:
			mode = TIME_MODE;
			setDataTime(mode,24);
			break;
		default:
			break;
		}
	}
}
