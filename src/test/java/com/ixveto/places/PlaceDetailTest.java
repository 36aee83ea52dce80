/*
 * Drives the app under Robolectric to check a landmark's detail screens against photos seeded on
 * the server before logging in. Each test uploads photos at one landmark, logs in, opens the
 * user's own newest photo and taps its location tag to reach LandMarksDetail. The first test opens
 * PhotoSpots and reads the first photo of its three tabs. The second opens LandmarkInfo, reads the
 * bars of its month and hour charts through reflection on the chart view, and then follows the
 * city line to the city's detail.
 */
package com.ixveto.places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.common.CustomGLViewBase;
import com.ixveto.common.CustomViewPager;
import com.ixveto.screen.LandMarksDetail;
import com.ixveto.screen.LandmarkInfo;
import com.ixveto.screen.PhotoSpots;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PlaceDetailTest extends PlacesTestCase {

	/**
	 * Matches the "yyyy-MM-dd HH:mm:ss" text that photoAt sends as a photo's taken_on.
	 */
	private static final DateTimeFormatter TAKEN_ON = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	@Test
	public void aLandmarksDetailShowsItsPhotosPopularNewestAndInTheNext30Days() {
		TestUser x = signUpOnServer("spring");
		TestUser y = signUpOnServer("summer");
		TestUser z = signUpOnServer("autumn");
		TestUser me = signUpOnServer("pagoda");
		// Sixty days back keeps these three photos out of the Next 30 days tab.
		String past = LocalDateTime.now().minusDays(60).format(TAKEN_ON);
		String liked = photoAt(x, "Liked pagoda", 35.5013, 138.8011, "3016", past);
		photoAt(y, "Plain pagoda", 35.5013, 138.8011, "3016", past);
		// Ten days ahead but a year back: the test expects Next 30 days to list it even though it
		// was taken about 355 days ago.
		photoAt(z, "Pagoda soon", 35.5013, 138.8011, "3016", LocalDateTime.now().plusDays(10).minusYears(1).format(TAKEN_ON));
		photoAt(me, "My pagoda", 35.5013, 138.8011, "3016", past);
		// One like from y is enough to put x's photo first in Popular.
		server().request("POST", "photos/" + liked + "/like_unlike.json", y.token);

		View photo = openMyNewestPhoto(me);
		tap(photo, "Chureito Pagoda");
		waitUntil("the landmark", () -> top() instanceof LandMarksDetail && texts().contains("CHUREITO PAGODA"));
		// Four users with one photo each give four spots and four photographers.
		assertTrue(texts().containsAll(Arrays.asList("4 photo spots", "4 photographers", "View map")));

		top().getView().findViewById(R.id.layout_photospots).performClick();
		idle(300);
		assertTrue(top() instanceof PhotoSpots);
		assertEquals("Liked pagoda", firstPhotoOf(0, R.id.txt_popular));
		assertEquals("My pagoda", firstPhotoOf(1, R.id.txt_newest));
		// The tab index and its header view are passed together, because the header is clicked and
		// the pager item at that index is read.
		assertEquals("Pagoda soon", firstPhotoOf(2, R.id.txt_next_30_days));
	}

	@Test
	public void aPlacesInfoChartsItsPhotosByMonthAndByHour() {
		TestUser other = signUpOnServer("evening");
		TestUser me = signUpOnServer("shrine");
		// This photo and the three below give the place four photos: three in March at 06:10 and
		// one in November at 17:40.
		photoAt(other, "Gates at dusk", 34.9671, 135.7727, "3013", "2025-11-02 17:40:00");
		for (int day = 1; day <= 3; day++) {
			photoAt(me, "Gates at dawn " + day, 34.9671, 135.7727, "3013", "2025-03-0" + day + " 06:10:00");
		}
		View photo = openMyNewestPhoto(me);
		tap(photo, "Fushimi Inari-taisha");
		waitUntil("the landmark", () -> top() instanceof LandMarksDetail && texts().contains("FUSHIMI INARI-TAISHA")
				&& texts().contains("4 photo spots"));

		activity.getCustomActionBar().getRightBtnInfo().performClick();
		idle(300);
		assertTrue(top() instanceof LandmarkInfo);
		waitUntil("the chart", () -> chart() != null);
		assertTrue(texts().containsAll(Arrays.asList(": Japan", ": Kyoto Prefecture", ": Kyoto", "4 photo spots", "3 landmarks")));
		assertFalse("no error shown", texts().contains("Could not read the server's response."));
		// Exactly one child shows the chart view was added only once.
		assertEquals(1, ((ViewGroup) top().getView().findViewById(R.id.layout_chart)).getChildCount());
		double[] months = new double[12];
		// Bars are shares of the four photos, zero-based by month: March (index 2) holds 3 of 4,
		// which is 75, and November (index 10) holds 1 of 4, which is 25.
		months[2] = 75;
		months[10] = 25;
		assertArrayEquals(months, bars(), 0.001);

		click(R.id.time_chart);
		double[] hours = new double[24];
		// The same photos by hour: 06:10 falls in bar 6 and 17:40 in bar 17.
		hours[6] = 75;
		hours[17] = 25;
		assertArrayEquals(hours, bars(), 0.001);

		// Tapping the city line opens a LandMarksDetail for the city itself.
		tap(top().getView(), ": Kyoto");
		waitUntil("the city", () -> top() instanceof LandMarksDetail && texts().contains("KYOTO"));
		assertTrue(texts().contains("3 landmarks"));
	}

	/** The chart shown by the info's ChartFragment, else null. */
	private GraphicalView chart() {
		View layout = activity.findViewById(R.id.chart_layout);
		// Returns null rather than throwing while the layout is missing or still empty, so
		// waitUntil can poll it.
		return layout == null || ((ViewGroup) layout).getChildCount() == 0 ? null
				: (GraphicalView) ((ViewGroup) layout).getChildAt(0);
	}

	/** The values of the bars the chart draws. */
	private double[] bars() {
		// The dataset is read from the private mChart and mDataset fields, so renaming those
		// fields breaks this helper.
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(ReflectionHelpers.getField(chart(), "mChart"), "mDataset");
		// The length follows the first series: 12 items for the month chart and 24 for the hour
		// chart.
		double[] values = new double[data.getSeriesAt(0).getItemCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = data.getSeriesAt(0).getY(i);
		}
		return values;
	}

	/** Chooses a tab of PhotoSpots, opens its first photo and comes back; the photo's title. */
	private String firstPhotoOf(int tab, int header) {
		click(header);
		CustomViewPager pager = (CustomViewPager) top().getView().findViewById(R.id.sort_photospot_parrent_viewpager);
		Fragment list = ((TabHostViewPagerAdapter) pager.getAdapter()).getItem(tab);
		ListView grid = ((CustomGLViewBase) list.getView().findViewById(R.id.popular_grid_view)).getPullListView()
				.getRefreshableView();
		// The grid needs a second child holding an img_photos_0 view before the click; the click
		// always goes to child 1.
		waitUntil("photos in tab " + tab, () -> grid.getChildCount() > 1 && grid.getChildAt(1).findViewById(R.id.img_photos_0) != null);
		grid.getChildAt(1).findViewById(R.id.img_photos_0).performClick();
		waitUntil("the photo", () -> !(top() instanceof PhotoSpots) && shownPhoto() != null);
		String title = ((TextView) shownPhoto().findViewById(R.id.txt_photo_desc)).getText().toString();
		// Going back returns to PhotoSpots, so the next call can click another header.
		activity.onBackPressed();
		idle(500);
		return title;
	}
}
