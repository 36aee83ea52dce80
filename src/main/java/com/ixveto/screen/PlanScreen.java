/*
 * Hosts three plan lists (new, upcoming, mine) in a pager that cannot be swiped, and switches
 * between them from a drop-down header. Taps on the header labels go through onClick, which stores
 * the chosen key in mCurrentScreen, recolors the labels, updates the action-bar sort text and
 * moves the pager to the matching page. The action-bar sort area opens and closes that header, and
 * each child fragment receives the same header view.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomViewPager;
import com.ixveto.tech.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanScreen extends IxvetoFragment implements View.OnClickListener {
    private CustomViewPager mViewPager;
    private TabHostViewPagerAdapter mAdapter;
    private List<Fragment> mListFragments;

    private TextView mTvMyPlans;
    private TextView mTvUpcomingPlans;
    private TextView mTvNewPlans;
    /**
     * Each screen key is a string resource id written as text; changeLayout and setDataActionBar
     * pass it back through Integer.parseInt to load the label, so these values must stay parseable
     * integers.
     */
    public static final String SCR_NEW = String.valueOf(R.string.plan_new);
    public static final String SCR_UPCOMING = String.valueOf(R.string.plan_upcoming);
    public static final String SCR_MY_PLANS = String.valueOf(R.string.plan_my_plans);
    private String mCurrentScreen = SCR_NEW;

    private RelativeLayout mLayoutHeader;
    private boolean mIsCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built only while containerView is still null, so a repeated onCreate on the
        // same instance keeps the existing pager, adapter and children.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.plan, null);

            mViewPager = (CustomViewPager) containerView.findViewById(R.id.plan_viewpager);

            // init layout header
            mLayoutHeader = (RelativeLayout) containerView.findViewById(R.id.plan_header_rl);
            mTvMyPlans = (TextView) containerView.findViewById(R.id.plan_my_plans_ptv);
            mTvUpcomingPlans = (TextView) containerView.findViewById(R.id.plan_upcoming_ptv);
            mTvNewPlans = (TextView) containerView.findViewById(R.id.plan_new_ptv);
            setColorTextView();

            // set listener
            mLayoutHeader.setOnClickListener(this);
            mTvNewPlans.setOnClickListener(this);
            mTvUpcomingPlans.setOnClickListener(this);
            mTvMyPlans.setOnClickListener(this);

            // init view pager
            mListFragments = new ArrayList<Fragment>(3);
            // Positions 0, 1 and 2 must match the indices onClick passes to setCurrentItem.
            mListFragments.add(0, NewPlans.newInstance(mLayoutHeader));
            mListFragments.add(1, UpcomingPlans.newInstance(mLayoutHeader));
            mListFragments.add(2, MyPlans.newInstance(mLayoutHeader));

            mCurrentScreen = SCR_NEW;
            mAdapter = new TabHostViewPagerAdapter(getFragmentManager(), mListFragments);
            mViewPager.setAdapter(mAdapter);
            // With swiping off, the page changes only through the header labels, which keeps
            // mCurrentScreen in step with the visible page.
            mViewPager.setPagingEnabled(false);

            // A limit of 3 keeps every child page alive beside the current one, and onResume
            // resumes all of them.
            mViewPager.setOffscreenPageLimit(3);
        }
    }

    private void setColorTextView() {
        // set color
        mTvNewPlans.setTextColor(getResources().getColor(R.color.color_font_common));
        mTvUpcomingPlans.setTextColor(getResources().getColor(R.color.color_font_common));
        mTvMyPlans.setTextColor(getResources().getColor(R.color.color_font_common));

        // Exactly one label turns red when mCurrentScreen matches a key; any other value leaves
        // all three in the common color.
        if (mCurrentScreen.equals(SCR_NEW)) {
            mTvNewPlans.setTextColor(getResources().getColor(R.color.red));
        } else if (mCurrentScreen.equals(SCR_UPCOMING)) {
            mTvUpcomingPlans.setTextColor(getResources().getColor(R.color.red));
        } else if (mCurrentScreen.equals(SCR_MY_PLANS)) {
            mTvMyPlans.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // set title
        setDataActionBar();

        // The first resume only sets the flag. On later resumes, each child's onResume is called
        // directly through the adapter.
        if (mIsCreated) {
            for (int i = 0; i < mListFragments.size(); i++) {
                mAdapter.getItem(i).onResume();
            }
        } else {
            mIsCreated = true;
        }
    }

    private void setDataActionBar() {
        setTitleActionBar(mActivity.getString(R.string.capslock_plan));
        getCustomActionBar().getRightBtnJoin().setVisibility(View.GONE);
        getCustomActionBar().getLeftBtnShare().setVisibility(View.GONE);
        getCustomActionBar().getBtnCalendar().setVisibility(View.GONE);

        getCustomActionBar().getSortPhotospotsLayout().setVisibility(View.VISIBLE);
        // The listener is replaced on every resume. It closes the menu, then hides the header with
        // an animation if it is visible, or shows it otherwise.
        getCustomActionBar().getSortPhotospotsLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getMenu().hideMenu();
                if (mLayoutHeader.getVisibility() == View.VISIBLE) {
                    ViewUtils.hideView(mActivity, mLayoutHeader, 400);
                } else {
                    ViewUtils.showView(mActivity, mLayoutHeader, 400, 100);
                }
            }
        });

        // For example, SCR_UPCOMING parses back to R.string.plan_upcoming, so the sort label shows
        // that string's text.
        getCustomActionBar().getTxtSortPhotospots().setText(getResources().getString(Integer.parseInt(mCurrentScreen)).toString());
    }

    private void changeLayout(String src) {
        // change name action bar
        mCurrentScreen = src;
        setColorTextView();
        getCustomActionBar().getTxtSortPhotospots().setText(getResources().getString(Integer.parseInt(mCurrentScreen)).toString());

        // Once a screen is picked, the header is hidden at once, without the animation that the
        // action-bar toggle uses.
        mLayoutHeader.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvNewPlans) {
            changeLayout(SCR_NEW);
            mViewPager.setCurrentItem(0, false);
        } else if (v == mTvUpcomingPlans) {
            changeLayout(SCR_UPCOMING);
            mViewPager.setCurrentItem(1, false);
        } else if (v == mTvMyPlans) {
            changeLayout(SCR_MY_PLANS);
            mViewPager.setCurrentItem(2, false);
        }
    }
}
