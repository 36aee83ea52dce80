/*
 * Hosts the home screen: a two-tab pager with the feed and activities fragments, and a weather bar
 * showing the next blue or golden hour at the device's position that opens the weather screen when
 * tapped. One instance is kept in a static field, and its view is inflated once and returned by
 * every onCreateView. On the first view creation a GPS callback drives two steps: computing
 * sun-phase times for the position, and an HTTP forecast request whose parsed reply fills ten
 * daily items handed to the weather screen. Child tabs can call onChangeTab to be swapped for a
 * top-users list or back.
 */
package com.ixveto.screen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.syrivia.suncalc.SunCalc;
import com.syrivia.suncalc.models.SunPhase;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomTabHost;
import com.ixveto.interfaces.HomeListener;
import com.ixveto.network.GPSTracker;
import com.ixveto.object.WeatherListItem;
import com.ixveto.object.WeatherResult;
import com.ixveto.tech.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class Home extends IxvetoFragment implements ActionBar.TabListener,
        TabHost.OnTabChangeListener, HomeListener {

    /**
     * Shared instance handed out by getInstance and cleared in onDestroy once the fragment is
     * being removed.
     */
    public static Home instance;
    public static final int TAB_FEEDS = 0;
    public static final int TAB_ACTIVITIES = 1;
    private CustomTabHost mCustomTabHost;
    private TabHostViewPagerAdapter mAdapter;
    private List<Fragment> mListFragments;
    private boolean mIsCreated;

    private RelativeLayout mWeatherBar;
    private List<WeatherListItem> mWeatherListItems = new ArrayList<>();
    /**
     * Base forecast address, overridable by the ixveto.weather system property; latitude, a comma,
     * longitude and ".json" are appended to it.
     */
    private static final String WEATHER_URL = System.getProperty("ixveto.weather", "http://api.wunderground.com/api/YOUR_API_KEY/forecast10day/q/");
    /**
     * Number of daily entries required; updateWeatherListItems builds exactly this many or none.
     */
    private static final int NUMBER_OF_WEATHER_ITEMS = 10;
    private TextView mMagicHourText;
    private Typeface myTypeface;
    /**
     * Makes the location lookup run only on the first onCreateView of this instance.
     */
    private boolean isTheFirstLaunch = true;

    public static Home getInstance() {

        // The flag is set only for a newly created instance; a reused one keeps it false and skips
        // the location lookup.
        if (instance == null) {
            instance = new Home();
            instance.isTheFirstLaunch = true;
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Layout, pager and tabs are built once per instance; a later onCreate keeps the existing
        // containerView and its fragments.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.home, null, false);
            mWeatherBar = (RelativeLayout) containerView.findViewById(R.id.weather_bar);
            mCustomTabHost = (CustomTabHost) containerView.findViewById(R.id.home_custom_tabhost);

            myTypeface = Typeface.createFromAsset(mActivity.getAssets(), getResources().getString(R.string.font_bold));

            setDataViewPager();
            initTabHost();
            setEvents();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.home, container, false);

        // The newly inflated view is dropped when a cached container exists, so the same view tree
        // and listeners come back each time.
        if(containerView != null){
            rootView = containerView;
        }

        setClickListenerForWeather();

        if (isTheFirstLaunch) {
            setMagicHourWithCurrentLocation();

            isTheFirstLaunch = false;
        }

        super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    private void setDataViewPager() {
        mListFragments = new ArrayList<>();
        // Positions in this list match TAB_FEEDS and TAB_ACTIVITIES, which onChangeTab uses as
        // indices to swap entries.
        mListFragments.add(TAB_FEEDS, com.ixveto.screen.Feeds.newInstance(this));
        mListFragments.add(TAB_ACTIVITIES, com.ixveto.screen.Activities.newInstance(this));

        mAdapter = new TabHostViewPagerAdapter(getFragmentManager(), mListFragments);
        mCustomTabHost.getViewPager().setAdapter(mAdapter);
    }

    private void initTabHost() {
        // The label array is sized for the two tabs created below.
        mCustomTabHost.setTxtTabSpec(new TextView[2]);

        View tab0 = mCustomTabHost.getTabIndicator(getString(R.string.feeds),
                0);
        View tab1 = mCustomTabHost.getTabIndicator(getString(R.string.activities),
                1);

        mCustomTabHost.setNewTabSpec("tab0", tab0);
        mCustomTabHost.setNewTabSpec("tab1", tab1);

    }

    private void setEvents() {
        mCustomTabHost.getTabHost().setOnTabChangedListener(this);

        // Swipes are mirrored to the tab host, then setColorTxtTabSpec runs for every tab index so
        // each label's color is updated.
        mCustomTabHost.getViewPager().setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        mCustomTabHost.getTabHost().setCurrentTab(position);

                        for (int i = 0; i < mCustomTabHost.getTabHost().getTabWidget()
                                .getChildCount(); i++) {
                            mCustomTabHost.setColorTxtTabSpec(i);
                        }
                    }

                });
    }

    @Override
    public void onResume() {

        if(Util.checkShowTodayPhoto(mActivity)){
            mActivity.getMenu().setLockedMenu();
        }

        super.onResume();

        setTitleActionBar(getString(R.string.capslock_what_new));
        // The first resume only marks the fragment created; later resumes also call onResume on
        // each child fragment directly.
        if (mIsCreated) {

            for (int i = 0; i < mListFragments.size(); i++) {
                mAdapter.getItem(i).onResume();
            }

        } else {
            mIsCreated = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(instance != null && instance.isRemoving()){
            instance = null;
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mCustomTabHost.getViewPager().setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab clicks move the pager to the same index; with the page listener this keeps tabs and
        // pages in step both ways.
        mCustomTabHost.getViewPager().setCurrentItem(mCustomTabHost.getTabHost().getCurrentTab());
    }


    @Override
    public void onChangeTab(int positionTab, boolean isTop100User) {
        if (positionTab == TAB_FEEDS){
            getFragmentManager().beginTransaction().remove(mListFragments.get(TAB_FEEDS)).commit();
            mListFragments.remove(TAB_FEEDS);
            if(isTop100User){
                mListFragments.add(positionTab, Feeds.newInstance(this));
            }else{
                mListFragments.add(TAB_FEEDS, Top100Users.newInstance(this, positionTab));
            }
        }else if(positionTab == TAB_ACTIVITIES){
            getFragmentManager().beginTransaction().remove(mListFragments.get(TAB_ACTIVITIES)).commit();
            mListFragments.remove(TAB_ACTIVITIES);
            if(isTop100User){
                mListFragments.add(positionTab, Activities.newInstance(this));
            }else{
                mListFragments.add(TAB_ACTIVITIES, Top100Users.newInstance(this, positionTab));
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    private void setMagicHourWithCurrentLocation() {
        new GPSTracker(mActivity,
                new GPSTracker.GPSDialogListener() {
                    @Override
                    public void isOK(boolean isOk, GPSTracker gps, boolean isGPS) {
                        // On failure nothing is shown; the magic hour and weather are filled only
                        // after a position is obtained.
                        if (isOk) {
                            setNextMagicHour(gps.getLatitude(), gps.getLongitude());
                            getWeatherData(gps);
                        }
                    }
                });
    }

    private void setNextMagicHour(double lat, double lon) {

        TextView type = (TextView) mWeatherBar.findViewById(R.id.weather_next_magic_hour_type);
        mMagicHourText = (TextView) mWeatherBar.findViewById(R.id.weather_magic_hour_value);
        Calendar nextMagicHour = null;

        String nextMagicHourType = "";

        Calendar currentTime = Calendar.getInstance();
        List<SunPhase> sunPhaseList = SunCalc.getPhases(currentTime, lat, lon);
        // Slots 0 to 3 hold morning civil twilight, morning golden hour, evening golden hour and
        // evening civil twilight, in the order the checks below test them.
        SunPhase sunPhases[] = new SunPhase[4];

        for (SunPhase e : sunPhaseList) {
            if (e.getName() == SunPhase.Name.TWILIGHT_CIVIL_MORNING) {
                sunPhases[0] = e;
                continue;
            }
            if (e.getName() == SunPhase.Name.GOLDEN_HOUR_MORNING) {
                sunPhases[1] = e;
                continue;
            }
            if (e.getName() == SunPhase.Name.GOLDEN_HOUR_EVENING) {
                sunPhases[2] = e;
                continue;
            }
            if (e.getName() == SunPhase.Name.TWILIGHT_CIVIL_EVENING) {
                sunPhases[3] = e;
                continue;
            }
        }

        // The first phase whose start is still ahead of the current time of day wins; twilight
        // phases are labelled blue hour and golden phases golden hour.
        if (compareCalendar(currentTime, sunPhases[0].getStartDate()) < 0) {
            nextMagicHourType = getResources().getString(R.string.blue_hour_weatherbar);
            nextMagicHour = sunPhases[0].getStartDate();
        } else if (compareCalendar(currentTime, sunPhases[1].getStartDate()) < 0) {
            nextMagicHourType = getResources().getString(R.string.golden_hour_weatherbar);
            nextMagicHour = sunPhases[1].getStartDate();
        } else if (compareCalendar(currentTime, sunPhases[2].getStartDate()) < 0) {
            nextMagicHourType = getResources().getString(R.string.golden_hour_weatherbar);
            nextMagicHour = sunPhases[2].getStartDate();
        } else if (compareCalendar(currentTime, sunPhases[3].getStartDate()) < 0) {
            nextMagicHourType = getResources().getString(R.string.blue_hour_weatherbar);
            nextMagicHour = sunPhases[3].getStartDate();
        } else {
            //See next day
            currentTime.add(Calendar.DATE, 1);
            sunPhaseList = SunCalc.getPhases(currentTime, lat, lon);

            for (SunPhase e : sunPhaseList) {
                if (e.getName() == SunPhase.Name.TWILIGHT_CIVIL_MORNING) {
                    nextMagicHourType = getResources().getString(R.string.blue_hour_weatherbar);
                    nextMagicHour = e.getStartDate();
                }
            }
        }

        type.setText(nextMagicHourType);

        // Shows the chosen start as hours and minutes, for example 06:42.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        mMagicHourText.setText(sdf.format(nextMagicHour.getTime()));
    }

    private void setClickListenerForWeather() {
        mWeatherBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Weather weather = Weather.getInstance();
                showFragment(weather);
            }
        });
    }

    private void getWeatherData(final GPSTracker gps) {

        // The request runs asynchronously; the forecast is applied from the response handler.
        AsyncHttpClient client = new AsyncHttpClient();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(WEATHER_URL);
        urlBuilder.append(gps.getLatitude());
        urlBuilder.append(",");
        urlBuilder.append(gps.getLongitude());
        urlBuilder.append(".json");


        client.get(urlBuilder.toString(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("weatherResult", "false");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // Any error while parsing or building the items is printed and otherwise ignored.
                try{

                    Gson gson = new Gson();
                    WeatherResult weatherResult = gson.fromJson(responseString, WeatherResult.class);
                    updateWeatherListItems(weatherResult, gps);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateWeatherListItems(WeatherResult result, GPSTracker gps) {


        mWeatherListItems.clear();

        // Index 0 is today and index i is today plus i days, paired with the i-th forecast day of
        // the reply.
        for (int i = 0; i < NUMBER_OF_WEATHER_ITEMS; i++) {

            Calendar date = Calendar.getInstance();
            if(i > 0){
                date.add(Calendar.DATE, i);
            }

            // If the reply, any level of its forecast, the i-th day or its conditions is absent,
            // or the tracker is null, the list is emptied and the method returns before the
            // weather screen receives it.
            if (result == null || result.getForecast() == null
                    || result.getForecast().getSimpleforecast() == null
                    || result.getForecast().getSimpleforecast()
                    .getForecastday() == null
                    || result.getForecast().getSimpleforecast()
                    .getForecastday().size() <= i
                    || result.getForecast().getSimpleforecast()
                    .getForecastday().get(i) == null
                    || result.getForecast().getSimpleforecast()
                    .getForecastday().get(i).getConditions() == null || gps == null) {
                mWeatherListItems.clear();
                return;
            }
            WeatherListItem forecastWeatherItem = new WeatherListItem(date,
                    result.getForecast().getSimpleforecast().getForecastday().get(i).getConditions(), gps.getLatitude(), gps.getLongitude());

            mWeatherListItems.add(forecastWeatherItem);
        }

        Weather.getInstance().setWeatherListItems(mWeatherListItems);
        Weather.getInstance().notifyDataChanged();

    }

    /**
     * Compares only time of day: each calendar is formatted as HHmm and read as a number, so 18:05
     * becomes 1805 against 06:30 as 630, returning 1. Equal times also return 1, so a phase
     * starting this minute counts as passed, and the date is ignored; a failed parse leaves that
     * side at 0.
     */
    private int compareCalendar(Calendar cal1, Calendar cal2) {

        int date1 = 0;
        int date2 = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        try {
            date1 = Integer.parseInt(sdf.format(cal1.getTime()));
            date2 = Integer.parseInt(sdf.format(cal2.getTime()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return (date1 >= date2) ? 1 : -1;
    }
}
