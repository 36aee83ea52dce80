package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Discover
 */
public class Discover extends IxvetoFragment implements ActionBar.TabListener {


    /**
     * TabHostViewPagerAdapter use for CustomTabHost
     */
    private TabHostViewPagerAdapter adapter;

    /**
     * Variable CustomTabHost
     */
    private CustomTabHost mCustomTabHost;

    /**
     * current position
     */
    private int mCurrentPosition = -1;

    /**
     * Called when the activity is starting. This is where most initialization should go
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and tabs are built only once. Later onCreate calls reuse them.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.discover, null, false);
            mCustomTabHost = (CustomTabHost) containerView.findViewById(R.id.discover_custom_tabhost);
            setDataViewPager();
            initTabHost();
            setEvents();
        }
    }

    /**
     * Set data to adapter {@link TabHostViewPagerAdapter};
     */
    private void setDataViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // List order fixes page positions 0, 1 and 2. These must match the tab indices and tags in
        // initTabHost.
        fragments.add(new DiscoverNewPhotos());
        fragments.add(new DiscoverPopular());
        fragments.add(new DiscoverFeatured());
        adapter = new TabHostViewPagerAdapter(getFragmentManager(), fragments);
        mCustomTabHost.getViewPager().setAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so swiping does not destroy them and lose
        // their loaded photos.
        mCustomTabHost.getViewPager().setOffscreenPageLimit(3);
    }

    /**
     * Init for tabhost
     */
    private void initTabHost() {
        // The array size must equal the number of tabs and pages.
        mCustomTabHost.setTxtTabSpec(new TextView[3]);
        View tabNewPhoto = mCustomTabHost.getTabIndicator(getString(R.string.tab_new_photos), 0);
        View tabPopular = mCustomTabHost.getTabIndicator(getString(R.string.tab_popular), 1);
        View tabFeatured = mCustomTabHost.getTabIndicator(getString(R.string.tab_featured), 2);
        mCustomTabHost.setNewTabSpec("tab0", tabNewPhoto);
        mCustomTabHost.setNewTabSpec("tab1", tabPopular);
        mCustomTabHost.setNewTabSpec("tab2", tabFeatured);
    }

    /**
     * Set Event when select another item.
     */
    private void setEvents() {
        mCustomTabHost.getViewPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab host and the stored position in step with swipes. All tabs are
                // then recoloured for the new selection.
                mCurrentPosition = position;
                mCustomTabHost.getTabHost().setCurrentTab(position);
                for (int i = 0; i < mCustomTabHost.getTabHost().getTabWidget().getChildCount(); i++) {
                    mCustomTabHost.setColorTxtTabSpec(i);
                }
            }
        });

        // Registers a click handler for each tab the tab widget holds.
        for (int j = 0; j < mCustomTabHost.getTabHost().getTabWidget().getChildCount(); j++) {
            mCustomTabHost.setOnClickTab(j);
        }
    }

    /**
     * Called when the fragment is visible to the use and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.capslock_discover));
        // -1 marks the first resume, when the pages run their own onResume. Later resumes forward
        // onResume to the current page by hand.
        if (mCurrentPosition == -1) {
            mCurrentPosition = 0;
        } else {
            adapter.getItem(mCurrentPosition).onResume();
        }
    }

    /**
     * {@link ActionBar.TabListener} onTabReselected
     *
     * @param tab                 {@link ActionBar.Tab}
     * @param fragmentTransaction {@link FragmentTransaction}
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * {@link ActionBar.TabListener} onTabSelected
     *
     * @param tab                 {@link ActionBar.Tab}
     * @param fragmentTransaction {@link FragmentTransaction}
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Selecting an action bar tab drives the pager to the same position.
        mCustomTabHost.getViewPager().setCurrentItem(tab.getPosition());
        mCurrentPosition = tab.getPosition();
    }

    /**
     * {@link ActionBar.TabListener} onTabUnselected
     *
     * @param tab                 {@link ActionBar.Tab}
     * @param fragmentTransaction {@link FragmentTransaction}
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

}
