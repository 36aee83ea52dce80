/*
 * Builds rows of a daily sun, moon and weather list, each with a date, weather icon, rise and set
 * times, blue and golden hour ranges, a moon phase drawing and a collapsible detail section.
 * getView reuses a recycled row when given one and creates the rotated caption bitmap only for
 * newly inflated rows. It then runs every setter on each bind, because a recycled row still shows
 * the state of its previous position. Expanded state and clickability come from each
 * WeatherListItem, so changing them in the data and rebinding redraws the row.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.ixveto.animation.ExpandAnimation;
import com.ixveto.app.R;
import com.ixveto.object.WeatherListItem;
import com.ixveto.sunmoon.MoonDrawer;

import java.text.SimpleDateFormat;
import java.util.List;

public class WeatherListAdapter extends BaseAdapter {

	private Context mContext;
	private List<WeatherListItem> mWeatherListItemList;
	private LayoutInflater mInflater;

	public WeatherListAdapter(Context context,
			List<WeatherListItem> weatherListItemList,
			LayoutInflater inflater) {
		this.mContext = context;
		this.mWeatherListItemList = weatherListItemList;
		this.mInflater = inflater;
	}

	@Override
	public int getCount() {
		return mWeatherListItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWeatherListItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		if (listItem == null) {
			listItem = mInflater.inflate(R.layout.weather_listview_item, null);
			ImageView imageView = (ImageView) listItem.findViewById(R.id.vertical_text);
			// The caption does not depend on the position, so it is drawn once per inflated row.
			imageView.setImageBitmap(createWordBitmap());
		}
		setWeatherImage(listItem, position);
		displayDate(listItem, position);
		setSunMoonRiseSet(listItem, position);
		setMagicHours(listItem, position);
		setExpandableView(listItem, position);
		setBackgroundAlpha(listItem, position);
		setToggleBar(listItem, position);
		drawMoonFraction(listItem, position);
		// The row view carries its current position as its tag.
		listItem.setTag(position);
		return listItem;
	}
	private void drawMoonFraction(View listItem, int position){
		// A new 300 by 300 pixel bitmap is allocated on each bind. The value 150, half the size,
		// is passed for each of the last three drawing arguments, and the same bitmap is shown in
		// both moon image views.
		int size = 300;
		Bitmap tmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(tmp);
		MoonDrawer.drawMoon(c, mWeatherListItemList.get(position).getFraction(), mWeatherListItemList.get(position).isTheLaterHalf(), size/2, size/2, size/2);
		ImageView moonImageView = (ImageView) listItem.findViewById(R.id.moonimage);
		moonImageView.setImageBitmap(tmp);
		ImageView moonFractionImageView = (ImageView) listItem.findViewById(R.id.moonfraction);
		moonFractionImageView.setImageBitmap(tmp);
	}
	private void setWeatherImage(View listItem, int position) {
		ImageView imageImageView = (ImageView) listItem.findViewById(R.id.weather_image);
		// Integer.MIN_VALUE marks an item with no icon. Anything above it is used as a drawable
		// resource id; otherwise the image is cleared so a recycled row drops its old icon.
		if (mWeatherListItemList.get(position).getImageResourceId() > Integer.MIN_VALUE) {
			imageImageView.setImageResource(mWeatherListItemList.get(position).getImageResourceId());
		} else {
			imageImageView.setImageDrawable(null);
		}
	}
	
	private void setSunMoonRiseSet(View listItem, int position){
		// Times are shown as 24-hour hours and minutes, for example 18:05, in the default time
		// zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		TextView textField = (TextView) listItem.findViewById(R.id.sunrise_textview);
		// Sunrise takes element 0 of the sunrise list and sunset takes element 1 of the sunset
		// list, so the sunset list needs at least two entries.
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getSunRise().get(0).getTime()));
		textField = (TextView) listItem.findViewById(R.id.sunset_textview);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getSunSet().get(1).getTime()));
		textField = (TextView) listItem.findViewById(R.id.moonrise_textview);
		// Moon rise and set values are passed straight to the formatter rather than through a
		// Calendar.
		String date = simpleDateFormat.format(mWeatherListItemList.get(position).getMoonRise());
		textField.setText(date);
		textField = (TextView) listItem.findViewById(R.id.moonset_textview);
		date = simpleDateFormat.format(mWeatherListItemList.get(position).getMoonSet());
		textField.setText(date);
	}
	
	private void setMagicHours(View listItem, int position){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		// Each magic-hour list holds a start at index 0 and an end at index 1, so all four lists
		// need at least two entries.
		TextView textField = (TextView) listItem.findViewById(R.id.blue_hour_morning_start);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getBlueHourMorning().get(0).getTime()));
		textField = (TextView) listItem.findViewById(R.id.blue_hour_morning_end);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getBlueHourMorning().get(1).getTime()));
		textField = (TextView) listItem.findViewById(R.id.golden_hour_morning_start);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getGoldenHourMorning().get(0).getTime()));
		textField = (TextView) listItem.findViewById(R.id.golden_hour_morning_end);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getGoldenHourMorning().get(1).getTime()));
		textField = (TextView) listItem.findViewById(R.id.golden_hour_evening_start);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getGoldenHourEvening().get(0).getTime()));
		textField = (TextView) listItem.findViewById(R.id.golden_hour_evening_end);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getGoldenHourEvening().get(1).getTime()));
		textField = (TextView) listItem.findViewById(R.id.blue_hour_evening_start);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getBlueHourEvening().get(0).getTime()));
		textField = (TextView) listItem.findViewById(R.id.blue_hour_evening_end);
		textField.setText(simpleDateFormat.format(mWeatherListItemList.get(position).getBlueHourEvening().get(1).getTime()));
	}

	private void displayDate(View listItem, int position) {
		WeatherListItem weatherListItem = mWeatherListItemList.get(position);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
		TextView todayTextView = (TextView) listItem
				.findViewById(R.id.dayOfTheWeek);
		// The first row always reads as today instead of a weekday name; position 3, for example,
		// shows the abbreviated weekday of its own calendar date.
		if (position == 0) {
			todayTextView.setText(R.string.today);
		} else {
			todayTextView.setText(simpleDateFormat.format(weatherListItem
					.getCalendar().getTime()));
		}
		simpleDateFormat = new SimpleDateFormat("MMM");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd");
		TextView monthTextView = (TextView) listItem.findViewById(R.id.month);
		TextView dayOfMonthTextView = (TextView) listItem
				.findViewById(R.id.dayOfTheMonth);
		monthTextView.setText(simpleDateFormat.format(weatherListItem
				.getCalendar().getTime()));
		// The day of the month is two digits followed by a localized unit string, for example 05
		// for the fifth.
		dayOfMonthTextView.setText(simpleDateFormat2.format(weatherListItem
				.getCalendar().getTime()) + mContext.getResources().getString(R.string.unit_of_a_day));
	}

	private void setExpandableView(View listItem, int position) {
		View expandableView = listItem.findViewById(R.id.expandablecontainer);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandableView.getLayoutParams();
		// Every bind first collapses the section with a -600 bottom margin and GONE, so a recycled
		// row never keeps another item's expanded state; only expanded items then start the
		// ExpandAnimation.
		layoutParams.bottomMargin = -600;
		expandableView.setVisibility(View.GONE);
		if (mWeatherListItemList.get(position).isExpanded()) {
			ExpandAnimation expandAnimation = new ExpandAnimation(
					expandableView, 0);
			expandableView.startAnimation(expandAnimation);
		}
	}
	
	private void setToggleBar(View listItem, int position){
		FontAwesomeText toggleButtonImageView = (FontAwesomeText) listItem.findViewById(R.id.toggle_button);
		if (mWeatherListItemList.get(position).isExpanded()) {
			// Down arrow when expanded, right arrow when collapsed.
			toggleButtonImageView.setIcon("fa-angle-down");
		} else {
			toggleButtonImageView.setIcon("fa-angle-right");
		}
	}

	private void setBackgroundAlpha(View listItem, int position) {
		ImageView expandabeleBackground = (ImageView) listItem.findViewById(R.id.backgroundview);
		Animation animation;
		if (mWeatherListItemList.get(position).isExpanded()) {
			// A zero-length AlphaAnimation with fillAfter holds the background fully opaque when
			// expanded and fully transparent when collapsed, without changing the view's own alpha
			// property.
			animation = new AlphaAnimation(1.0f, 1.0f);
		} else {
			animation = new AlphaAnimation(0.0f, 0.0f);
		}
		animation.setDuration(0);
		animation.setFillAfter(true);
		expandabeleBackground.startAnimation(animation);
	}

	private Bitmap createWordBitmap() {
		// Draws the caption into a 250 by 50 bitmap, then rotates it by -90 degrees into a 50 by
		// 250 bitmap for vertical display.
		Bitmap textBitmap = Bitmap.createBitmap(250, 50, Bitmap.Config.ARGB_8888);
		float xOffset = textBitmap.getWidth() / 2;
		float yOffset = textBitmap.getHeight() / 2;
		Canvas canvas = new Canvas(textBitmap);
		canvas.drawColor(Color.TRANSPARENT);
		String string = String.valueOf(mContext.getResources().getString(R.string.expandable_magic_hour));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(30.0f);
		paint.setColor(Color.WHITE);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float width = paint.measureText(string);
		// Centres the text: xPos is 125 minus half the measured width. Ascent is negative and
		// descent positive, so subtracting their mean from 25 places the baseline where the glyphs
		// sit centred vertically.
		float xPos = xOffset - (width / 2);
		float yPos = (float) (yOffset - ((fm.ascent + fm.descent) / 2));
		canvas.drawText(string, xPos, yPos, paint);
		Matrix matrix = new Matrix();
		matrix.postRotate(-90);
		textBitmap = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), matrix, true);
		return textBitmap;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows whose item is not clickable are disabled in the list.
		return mWeatherListItemList.get(position).isClickable();
	}
	
}
