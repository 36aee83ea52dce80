/*
 * Tests of the map tool's adjust-location dialog, each starting with the device in Hanoi. A test
 * opens the map tool, opens the dialog from the custom action bar, then types, picks or fills in a
 * place. goAndSeeTheMapToolAt presses Go and checks that the dialog has closed and that the
 * sunrise line now starts at that place and points to that day's sunrise azimuth. openDialog must
 * run before any helper that reads the dialog's views, because it reassigns the dialog field to
 * the fragment now shown. Errors are read from toasts, and each toast is cleared once it has been
 * seen.
 */
package com.ixveto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Polyline;
import com.ixveto.app.R;
import com.ixveto.screen.AdjustLocationDialog;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdjustLocationTest extends ToolsTestCase {

	private static final double HANOI_LAT = 21.0285;
	private static final double HANOI_LON = 105.8542;

	private AdjustLocationDialog dialog;

	@Test
	public void choosingAPredictionMovesTheMapToolToThatPlace() {
		openMapTool(HANOI_LAT, HANOI_LON);
		openDialog();
		EditText address = field(R.id.adjust_location_address_location_et);
		// Typing letter by letter gives one text change per character, as a keyboard would, and
		// the predictions follow that text.
		address.append("T");
		address.append("o");
		address.append("k");

		// the places of the Google stand-in, and last the current location
		ListView predictions = (ListView) dialog.getView().findViewById(R.id.dialog_result_lst);
		// The last row is always the current-location entry, so more than one row means at least
		// one prediction has arrived.
		waitUntil("the predictions", () -> predictions.getAdapter() != null && predictions.getAdapter().getCount() > 1);
		int count = predictions.getAdapter().getCount();
		assertEquals("Current location", row(predictions, count - 1));
		// tower keeps the last row whose text starts with the tower's name, and stays -1 if no row
		// does.
		int tower = -1;
		for (int i = 0; i < count - 1; i++) {
			assertTrue(row(predictions, i), row(predictions, i).contains("Tokyo"));
			tower = row(predictions, i).startsWith("Tokyo Tower") ? i : tower;
		}

		// Position and id are both the row index; choosing it makes the dialog fetch the place's
		// details, which fill the fields later, hence the wait below.
		predictions.performItemClick(predictions.getAdapter().getView(tower, null, predictions), tower, tower);
		// The coordinates are compared as exact text, so the number of decimals the dialog shows
		// is part of what is checked.
		waitUntil("the place's details", () -> "35.6586".equals(text(R.id.adjust_location_latitude_et)));
		assertEquals("139.7454", text(R.id.adjust_location_longitude_et));
		String name = text(R.id.adjust_location_address_location_et);
		assertTrue(name, name.startsWith("Tokyo Tower, "));

		goAndSeeTheMapToolAt("Tokyo Tower", 35.6586, 139.7454);
		// The action bar shows the same full address the dialog's field held when Go was pressed.
		assertEquals(name, activity.getCustomActionBar().getTvAdjustLocation().getText().toString());
	}

	@Test
	public void aTypedAddressIsNamedByGeocodingAndCurrentLocationComesFromTheGps() {
		openMapTool(HANOI_LAT, HANOI_LON);
		openDialog();
		EditText address = field(R.id.adjust_location_address_location_et);
		address.setText("Eiffel Tower");
		// The Done action submits the typed text as the keyboard's Done key would, with no
		// prediction chosen.
		address.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil("the geocoded address", () -> "48.8584".equals(text(R.id.adjust_location_latitude_et)));
		assertEquals("2.2945", text(R.id.adjust_location_longitude_et));
		assertTrue(text(R.id.adjust_location_address_location_et).startsWith("Eiffel Tower, "));
		goAndSeeTheMapToolAt("the Eiffel Tower", 48.8584, 2.2945);

		// opened on the Eiffel Tower, a typed address goes though no prediction was chosen
		openDialog();
		EditText typed = field(R.id.adjust_location_address_location_et);
		// The field is emptied first so that the typed letters replace the geocoded address left
		// from the first Go.
		typed.setText("");
		for (char c : "Tokyo Tower".toCharArray()) {
			typed.append(String.valueOf(c));
		}
		ListView predictions = (ListView) dialog.getView().findViewById(R.id.dialog_result_lst);
		// Only the arrival of predictions is awaited; none is clicked, and Go still resolves the
		// typed text.
		waitUntil("the predictions", () -> predictions.getAdapter() != null && predictions.getAdapter().getCount() > 1);
		goAndSeeTheMapToolAt("Tokyo Tower", 35.6586, 139.7454);

		openDialog();
		dialog.getView().findViewById(R.id.adjust_location_use_current_location_ptv).performClick();
		// The device coordinates are compared with String.valueOf of the doubles, so the field
		// must hold exactly that form, e.g. "21.0285".
		assertEquals(String.valueOf(HANOI_LAT), text(R.id.adjust_location_latitude_et));
		assertEquals(String.valueOf(HANOI_LON), text(R.id.adjust_location_longitude_et));
		goAndSeeTheMapToolAt("the device", HANOI_LAT, HANOI_LON);
	}

	@Test
	public void unknownAddressesMissingFieldsAndImpossiblePlacesAreToldAndTheDialogStays() {
		openMapTool(HANOI_LAT, HANOI_LON);
		openDialog();
		EditText address = field(R.id.adjust_location_address_location_et);
		address.append("Q");
		address.append("z");
		address.append("x");
		// A nonsense text gets no predictions, and the dialog then holds no place for Go.
		waitUntil("no predictions", () -> placeChosen() == null);

		click(R.id.adjust_location_go_address_pbt, "No address found.");
		// the whole typed text is looked up, an ampersand and what follows it too
		ShadowToast.reset();
		address.setText("Ben Thanh Market & Le Loi");
		click(R.id.adjust_location_go_address_pbt, "No address found.");
		address.setText("");
		click(R.id.adjust_location_go_address_pbt, "Please enter an address.");
		// An empty latitude counts as missing; 95 lies beyond the ±90 range; a lone "-" is not a
		// number, yet it gets the same message as an impossible place.
		field(R.id.adjust_location_latitude_et).setText("");
		click(R.id.adjust_location_go_lat_lon_pbt, "Please enter a latitude and a longitude.");
		field(R.id.adjust_location_latitude_et).setText("95");
		field(R.id.adjust_location_longitude_et).setText("10");
		click(R.id.adjust_location_go_lat_lon_pbt, "This location does not exist.");
		field(R.id.adjust_location_latitude_et).setText("-");
		click(R.id.adjust_location_go_lat_lon_pbt, "This location does not exist.");

		// After all these errors the very same dialog instance is still shown, and the map has not
		// moved from the device's place.
		assertSame(dialog, activity.getSupportFragmentManager().findFragmentByTag(AdjustLocationDialog.class.getName()));
		assertAt("camera", HANOI_LAT, HANOI_LON, start(line(R.color.orange_level0)));
	}

	private void openDialog() {
		activity.getCustomActionBar().getAdjustLocationLayout().performClick();
		// The wait lets the dialog fragment be added before it is looked up by its class-name tag.
		idle(300);
		dialog = (AdjustLocationDialog) activity.getSupportFragmentManager()
				.findFragmentByTag(AdjustLocationDialog.class.getName());
	}

	/** Go: the dialog closes and the map tool draws that place's sunrise line from there. */
	private void goAndSeeTheMapToolAt(String what, double lat, double lon) {
		dialog.getView().findViewById(R.id.adjust_location_go_address_pbt).performClick();
		// A longer wait, since Go has to close the dialog and redraw the map's lines before they
		// are read.
		idle(1500);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AdjustLocationDialog.class.getName()) == null);
		Polyline sunrise = line(R.color.orange_level0);
		assertAt(what, lat, lon, start(sunrise));
		// The expected heading is today's sunrise azimuth at the new place, not the device's.
		assertHeading("sunrise at " + what, sunriseAzimuth(new Date(), lat, lon), heading(start(sunrise), end(sunrise)));
	}

	private void click(int button, String toast) {
		dialog.getView().findViewById(button).performClick();
		// The reset afterwards keeps a later click with the same message from passing on this
		// toast.
		waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The place the dialog holds for Go (null after the predictions failed). */
	private Object placeChosen() {
		// Reads the dialog's private field by reflection through the base class's field helper.
		return field(dialog, AdjustLocationDialog.class, "mPlaceLocation");
	}

	private EditText field(int id) {
		return (EditText) dialog.getView().findViewById(id);
	}

	private String text(int id) {
		return field(id).getText().toString();
	}

	private static String row(ListView list, int position) {
		// The row is built fresh from the adapter for this position, not taken from the list's
		// children.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_prediction)).getText().toString();
	}
}
