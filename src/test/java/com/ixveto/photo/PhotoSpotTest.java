/*
 * Uploads four photos by one author, opens the newest from Discover's new photos, and pages
 * through the photo spot pager to check each page. The pages follow upload order, newest first:
 * bridge, lake, pagoda, market. Native graphics mode gives real text widths, so the check that
 * tags wrap into rows without being cut has meaning. buttonsIn collects the tag buttons both to
 * check that layout and to find the tag to tap, which leads to TagInfo listing the two photos that
 * carry the tag.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixveto.app.R;
import com.ixveto.screen.DiscoverNewPhotos;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoTag;
import com.ixveto.screen.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A photo spot: the image and all it tells of the photo, its nearby photos, paging on, and its tags (real text widths). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSpotTest extends PhotoTestCase {

	@Test
	public void aPhotoSpotShowsThePhotoAndItsNearbyPhotosAndPagesToTheNext() {
		TestUser author = signUpOnServer("spotter");
		// A unique tag is shared only by the lake and bridge photos, so the tag's list holds
		// exactly two photos.
		String tag = uniqueName("lake");
		uploadPhotoOnServer(author, "Market at night", 21.0340, 105.8500);
		uploadPhotoOnServer(author, "Pagoda at noon", 21.0360, 105.8360);
		// Extra form fields follow as name and value pairs: ten tags, a landmark, the tripod and
		// difficulty tips, and EXIF values.
		String lake = uploadPhotoOnServer(author, "Lake at dawn", 21.0288, 105.8525, "photo[tag_list]",
				"sunset," + tag + ",morning,mist,reflection,willow,pagoda,stillness,blue hour,long exposure",
				"photo[poi_id]", "3001", "photo[tripod]", "1", "photo[difficulty]", "1",
				"photo[exif_attributes][camera_model]", "EOS 5D", "photo[exif_attributes][make]", "Canon",
				"photo[exif_attributes][aperture_value]", "f/8");
		String bridge = uploadPhotoOnServer(author, "Bridge at dusk", 21.0430, 105.8590, "photo[tag_list]", tag);
		logIn(signUpOnServer("viewer"));
		openDrawerEntry(5);
		waitUntil("new photos", () -> shown(DiscoverNewPhotos.class) != null);
		openPhoto(shown(DiscoverNewPhotos.class), bridge, "Bridge at dusk");

		ViewPager pager = (ViewPager) top().getView().findViewById(R.id.view_pager);
		// One page on from the bridge is the lake photo, the second newest.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		waitForSpotText("Lake at dawn");
		// The EXIF camera model arrives with the photo's detail, after the title, so it is waited
		// for on its own.
		waitForSpotText("EOS 5D");
		List<String> texts = textsIn(spot().getView());
		// "Photos 4" counts the author's four uploads here.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Lake at dawn at dawn", "Canon", "f/8",
				"#sunset", "#" + tag, "Vietnam", "Hanoi", "Hoan Kiem Lake", author.username.toUpperCase(), "Photos 4/Follower 0", "Taken on 2026-06-01 05:30:00")));
		assertEquals(View.VISIBLE, find(spot(), R.id.photo_spot_show_tip_tripod_iv).getVisibility());
		// ten tags take more than one row, each tag whole in its row
		ViewGroup rows = (ViewGroup) find(spot(), R.id.layout_tag);
		assertTrue("rows: " + rows.getChildCount(), rows.getChildCount() > 1);
		for (Button button : buttonsIn(rows)) {
			// A button fits in its row when its right edge is at most the row's width.
			assertTrue(button.getText() + " in its row", button.getRight() <= ((View) button.getParent()).getWidth());
		}

		// two pages on and back: the page passed on the way keeps its view
		pager.setCurrentItem(2);
		waitForSpotText("Pagoda at noon");
		pager.setCurrentItem(3);
		waitForSpotText("Market at night");
		pager.setCurrentItem(2);
		waitForSpotText("Pagoda at noon");
		pager.setCurrentItem(1);
		waitForSpotText("EOS 5D");

		// the nearby photos open under the photo
		PhotoSpot spot = spot();
		// The idle lets the page settle before the explore layout is tapped.
		idle(1000);
		find(spot, R.id.layout_explore).performClick();
		ListView nearby = (ListView) find(spot, R.id.grid_image);
		// The nearby grid counts as open only once it is shown and its adapter has at least one
		// row.
		waitUntil("the nearby photos", () -> nearby.isShown() && nearby.getAdapter().getCount() > 0);

		// a tag opens the photos that have it
		idle(1000);
		// Clicks every button whose text is the tag; only the lake page's tag button matches.
		for (Button button : buttonsIn(spot.getView())) {
			if (button.getText().toString().equals("#" + tag)) {
				button.performClick();
			}
		}
		waitUntil("the tag's photos", () -> top() instanceof TagInfo && shown(PhotoTag.class) != null
				&& shown(PhotoTag.class).getListPhoto().size() == 2);
		// Newest first: the bridge, uploaded after the lake, comes first.
		assertEquals(bridge, shown(PhotoTag.class).getListPhoto().get(0).getId());
		assertEquals(lake, shown(PhotoTag.class).getListPhoto().get(1).getId());
	}

	/**
	 * Walks the tree depth first and returns buttons in layout order. A view that is neither a
	 * Button nor a ViewGroup, including null, adds nothing.
	 */
	private static List<Button> buttonsIn(View view) {
		List<Button> found = new ArrayList<Button>();
		if (view instanceof Button) {
			found.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(buttonsIn(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
