/*
 * Shows a tag's followers and photos as two swipeable pages joined to a two-tab host. onCreate
 * reads the tag name from the arguments and builds both page fragments with it. It also labels the
 * tabs and wires the page and tab listeners, once per inflated view. The pager and the tab host
 * keep each other on the same index and open on the photos page. Resume and pause are passed on to
 * the pages by hand, and the followers page reloads its data each time it is swiped to.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for display details tag information
 */
public class TagInfo extends IxvetoFragment implements ActionBar.TabListener, TabHost.OnTabChangeListener {

    private CustomTabHost mCustomTabHost;
    private TabHostViewPagerAdapter mAdapter;
    /**
     * False until the first onResume; each later resume forwards onResume to the pages.
     */
    private boolean mIsCreated;
    private String mNameOfTag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag name is read under this class's name and may be null, which setTitleActionBar
        // handles.
        mNameOfTag = getArguments().getString(TagInfo.class.getName());
        // Pages, tabs and listeners are set up only when the view is first inflated.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.discover, null, false);
            mCustomTabHost = (CustomTabHost) containerView.findViewById(R.id.discover_custom_tabhost);
            setDataViewPager();
            initTabHost();
            setEvents();
        }
    }

    /**
     * set adapter for the view pager
     */
    private void setDataViewPager() {
        Bundle bundle = new Bundle();
        // Both pages share this one Bundle, holding the tag name under the same key.
        bundle.putString(TagInfo.class.getName(), mNameOfTag);
        UserTag userTag = new UserTag();
        userTag.setArguments(bundle);
        userTag.setGetData(true);

        PhotoTag photoTag = new PhotoTag();
        photoTag.setArguments(bundle);
        photoTag.setGetData(true);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(userTag);
        fragments.add(photoTag);
        mAdapter = new TabHostViewPagerAdapter(getFragmentManager(), fragments);
        mCustomTabHost.getViewPager().setAdapter(mAdapter);
        // Index 1 is the photos page, matching tab 1 chosen in initTabHost.
        mCustomTabHost.getViewPager().setCurrentItem(1);
    }

    /**
     * set data for each of tab from tabhost
     */
    private void initTabHost() {
        // Sized for exactly the two tabs created below.
        mCustomTabHost.setTxtTabSpec(new TextView[2]);
        View indicatorTab0 = mCustomTabHost.getTabIndicator(getString(R.string.followers), 0);
        View indicatorTab1 = mCustomTabHost.getTabIndicator(getString(R.string.photos), 1);
        mCustomTabHost.setNewTabSpec("tab0", indicatorTab0);
        mCustomTabHost.setNewTabSpec("tab1", indicatorTab1);
        mCustomTabHost.getTabHost().setCurrentTab(1);
        mCustomTabHost.setColorTxtTabSpec(0);
        mCustomTabHost.setColorTxtTabSpec(1);
    }

    /**
     * set events for the view of the screen
     */
    private void setEvents() {
        mCustomTabHost.getViewPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // show tab selected
                mCustomTabHost.getTabHost().setCurrentTab(position);

                // change color of text tab
                for (int i = 0; i < mCustomTabHost.getTabHost().getTabWidget().getChildCount(); i++) {
                    mCustomTabHost.setColorTxtTabSpec(i);
                }
                // Reaching the followers page resumes it and reloads its data, but only once it
                // reports being created; moving to any other page pauses it.
                if (position == 0) {
                    UserTag userTag = (UserTag) mAdapter.getItem(0);
                    if (userTag != null && userTag.mIsCreated) {
                        userTag.onResume();
                        userTag.getData();
                    }
                } else {
                    mAdapter.getItem(0).onPause();
                }
            }
        });
        // Together with onPageSelected this keeps tab and page in step: picking a tab moves the
        // pager to that tab's index.
        mCustomTabHost.getTabHost().setOnTabChangedListener(this);

        for (int k = 0; k < mCustomTabHost.getTabHost().getTabWidget().getChildCount(); k++) {
            mCustomTabHost.setOnClickTab(k);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar();
        // The first resume only sets the flag; each later one calls onResume on every non-null
        // page.
        if (mIsCreated) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mAdapter.getItem(i) != null) {
                    mAdapter.getItem(i).onResume();
                }
            }
        } else {
            mIsCreated = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Every non-null page is paused along with this screen.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i) != null) {
                mAdapter.getItem(i).onPause();
            }
        }
    }

    /**
     * set title of action bar
     */
    private void setTitleActionBar() {
        // A missing tag name shows as an empty title; e.g. "sunset" shows as SUNSET.
        if (mNameOfTag == null) {
            mNameOfTag = "";
        }
        setTitleActionBar(mNameOfTag.toUpperCase());
    }


//------------------------------------implement for tab of action bar-----------------------------------------------------//

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Action-bar tab positions map straight to pager pages.
        mCustomTabHost.getViewPager().setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabChanged(String tabId) {
        mCustomTabHost.getViewPager().setCurrentItem(mCustomTabHost.getTabHost().getCurrentTab());
    }


}
