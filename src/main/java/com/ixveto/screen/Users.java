/*
 * Builds a profile screen whose four tabs are pages of a ViewPager inside a CustomTabHost: photo
 * spots, wanna-shoot, followers, and a fourth page that is the followings list when the profile is
 * the signed-in user and an about page otherwise. onCreate inflates the layout and then runs
 * getBundle, setViewPager, initTabHost and setEvents in that order, because the pages and labels
 * depend on mOwner and mIsMyself set by getBundle. Each onResume calls onRefresh, which asks
 * ProfileService for the profile and tells the child pages to reload. onSuccess passes the parsed
 * user to updateTextTab, and child pages report their own counts back through onChangeText.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.CustomTabHost;
import com.ixveto.common.PButton;
import com.ixveto.common.PTextView;
import com.ixveto.interfaces.FollowingBtn;
import com.ixveto.interfaces.UserListener;
import com.ixveto.object.FbUserInfo;
import com.ixveto.object.FollowUserButton;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ProfileService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Users extends IxvetoFragment implements ActionBar.TabListener, TabHost.OnTabChangeListener,
		UserListener, ResponseListener {
	private CustomTabHost mCustomTabHost;
	private PTextView mTvUsername, mTvAddress;
	private RoundedImageView mIvAvatar;
	private FollowUserButton mBtnFollow;
	private TabHostViewPagerAdapter mAdapter;
	private String mUserId;
	private RelativeLayout mOtherUserLayout;
	private ClusteringMap mClusteringMap;
	private PButton mBtnMap;
	/**
	 * Stays -1 until onCreate sets it to TAB_PHOTOS, then follows the page the pager selects.
	 */
	private int mCurrentTab = -1;
	public static final int TAB_PHOTOS = 0;
	public static final int TAB_COLLECTS = 1;
	public static final int TAB_FOLLOWERS = 2;
	public static final int TAB_FOLLOWINGS = 3;
	/**
	 * Shares index 3 with TAB_FOLLOWINGS: the fourth page is Following for the signed-in user and
	 * AboutUserPage for anyone else, so code that casts page 3 must check mIsMyself first.
	 */
	public static final int TAB_ABOUTS = TAB_FOLLOWINGS;
	private boolean mIsMyself;
	private String mUsernameUppercase;
	private Owner mOwner;
	private String mTextTabPhotos;
	private String mTextTabCollects;
	private String mTextTabFollowers;
	private String mTextTabFollowings;
	private String mTextTabAbouts;
	private ProfileService mProfileService;
	/**
	 * False until the first onResume, so child pages are only resumed by hand on later resumes.
	 */
	private boolean mIsCreated;

	public int getCurrentPosition() {
		return mCurrentTab;
	}

	public TabHostViewPagerAdapter getAdapter() {
		return mAdapter;
	}

	public Users() {
	}

	/**
	 * The Owner is stored under its class name, which is the same key getBundle reads it back
	 * with.
	 */
	public static Users getInstance(Owner user) {
		Users frag = new Users();
		Bundle args = new Bundle();
		args.putSerializable(Owner.class.getName(), user);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentTab = TAB_PHOTOS;
		// Each label ends in a newline so a count appended later sits on a second line, e.g. label
		// + "12".
		mTextTabPhotos = getString(R.string.user_photo_spot_tab) + "\n";
		mTextTabCollects = getString(R.string.user_wanna_shoot_tab) + "\n";
		mTextTabFollowers = getString(R.string.user_follower_tab) + "\n";
		mTextTabFollowings = getString(R.string.user_following_tab) + "\n";
		mTextTabAbouts = getString(R.string.user_about_tab) + "\n";
		// The view tree and pages are built only while containerView is still null, so a second
		// onCreate on the same instance keeps the existing layout.
		if (containerView == null) {
			getControls();
			getBundle();
			setViewPager();
			initTabHost();
			setEvents();
		}
	}

	private void getControls() {
		containerView = inflater.inflate(R.layout.users, null, false);
		mCustomTabHost = (CustomTabHost) containerView
				.findViewById(R.id.user_tabhost_layout);
		mTvUsername = (PTextView) containerView
				.findViewById(R.id.user_username_txt);
		mTvAddress = (PTextView) containerView
				.findViewById(R.id.user_address_txt);
		mIvAvatar = (RoundedImageView) containerView
				.findViewById(R.id.user_avatar_iv);
		mBtnFollow = (FollowUserButton) containerView
				.findViewById(R.id.user_follow_btn);
		mOtherUserLayout = (RelativeLayout) containerView
				.findViewById(R.id.user_layout_other_user);
		mBtnMap = (PButton) containerView
				.findViewById(R.id.users_btn_mapview);		
	}

	private void setEvents() {
		mBtnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays disabled until onResume enables it again, so repeated taps before the map
				// appears open only one map.
				mBtnMap.setEnabled(false);
				mClusteringMap = new ClusteringMap();
				mClusteringMap.setData(mUsernameUppercase, mUserId, true);
				showFragment(mClusteringMap);
			}
		});
		mCustomTabHost.getViewPager().setOnPageChangeListener(
				new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int arg) {
						// Keeps the tab strip in step with swipes, and each tab is recoloured so
						// only the current one shows as selected.
						mCustomTabHost.getTabHost().setCurrentTab(arg);
						setTitleActionbar(arg);
						mCurrentTab = arg;
						for (int i = 0; i < mCustomTabHost.getTabHost()
								.getTabWidget().getChildCount(); i++) {
							mCustomTabHost.setColorTxtTabSpec(i);
						}
					}
				});
		// onTabChanged shows the map button only on the first tab of another user's profile.
		mCustomTabHost.getTabHost().setOnTabChangedListener(this);
		for (int i = 0; i < mCustomTabHost.getTabHost().getTabWidget()
				.getChildCount(); i++) {
			mCustomTabHost.setOnClickTab(i);
		}
	}

	private void getBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mOwner = new Owner();
			mOwner = (Owner) bundle.getSerializable(Owner.class.getName());
			if (mOwner != null) {
				CheckObject check = new CheckObject();				
				mUserId = mOwner.getId();
				mUsernameUppercase = mOwner.getUsername();
				// A null username becomes empty so later toUpperCase calls on the title have a
				// string to work with.
				if (mUsernameUppercase == null) {
					mUsernameUppercase = "";
				}
				else {
					mUsernameUppercase = mUsernameUppercase.toUpperCase();
				}
				// Visibility and mIsMyself are set only for a non-empty id; otherwise mIsMyself
				// stays false and both views keep their layout visibility.
				if (check.checkStringIsNotEmpty(mUserId)) {
					mOwner.setId(mUserId);
					if (Util.isMe(mActivity, mUserId)) {
						mOtherUserLayout.setVisibility(View.GONE);
						mIsMyself = true;
						mBtnMap.setVisibility(View.GONE);
					} else {
						mOtherUserLayout.setVisibility(View.VISIBLE);
						mIsMyself = false;
						mBtnMap.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void setViewPager() {
		// Pages are added at indices 0 to 3 in order, so list positions match the TAB_ constants.
		// mOwner must already be set by getBundle, since its id is read here.
		List<Fragment> listFragments = new ArrayList<Fragment>();
		listFragments.add(
				TAB_PHOTOS,
				PhotoSpotOfUser.newInstance(this, mOwner.getId(),
						mIsMyself));
		listFragments
				.add(TAB_COLLECTS, WannaShootOfUser.newInstance(this, mOwner.getId(), mIsMyself));
		listFragments.add(TAB_FOLLOWERS,
				Follower.newInstance(this, mOwner.getId(), mIsMyself));
		if (mIsMyself) {
			listFragments.add(TAB_FOLLOWINGS,
					Following.newInstance(this, mIsMyself));
		} else {
			listFragments.add(TAB_ABOUTS, new AboutUserPage());
		}
		mAdapter = new TabHostViewPagerAdapter(getFragmentManager(),
				listFragments);
		mCustomTabHost.getViewPager().setAdapter(mAdapter);
		// A limit of 4 covers every other page of the four, so the pager keeps all pages alive and
		// the reload methods can reach them through the adapter.
		mCustomTabHost.getViewPager().setOffscreenPageLimit(4);
	}

	private void initTabHost() {
		// One TextView slot for each of the four tabs.
		mCustomTabHost.setTxtTabSpec(new TextView[4]);
		mCustomTabHost
				.setColorOfCurrentTab(getResources().getColor(R.color.red));
		mCustomTabHost.setTextSize(13);
		// Labels start with a count of 0 until the profile or a child page reports a real count.
		View tabPhotos = mCustomTabHost.getTabIndicator(mTextTabPhotos
				+ "0", 0);
		View tabCollects = mCustomTabHost.getTabIndicator(mTextTabCollects
				+ "0", 1);
		View tabFollowers = mCustomTabHost.getTabIndicator(mTextTabFollowers
				+ "0", 2);
		View tabFollowings = mCustomTabHost.getTabIndicator(
				mTextTabFollowings + "0", 3);
		// Set the name of the tab and view when clicked
		mCustomTabHost.setNewTabSpec("tab0", tabPhotos);
		mCustomTabHost.setNewTabSpec("tab1", tabCollects);
		mCustomTabHost.setNewTabSpec("tab2", tabFollowers);
		mCustomTabHost.setNewTabSpec("tab3", tabFollowings);
		// For another user the fourth label is the about text with no count.
		if (mIsMyself) {
			mCustomTabHost.setTextTab(3,
					mTextTabFollowings + "0");
		} else {
			mCustomTabHost.setTextTab(3, mTextTabAbouts);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleActionbar(mCurrentTab);
		// On later resumes the child pages have their onResume called directly. On the first
		// resume the flag is only set, because the pages resume on their own.
		if (mIsCreated) {
			reloadPhotos(false);
			reloadCollects(false);
			reloadFollower(false);
			if (mIsMyself) {
				reloadFollowing(false);
			}
		}
		else {
			mIsCreated = true;
		}
		// Runs on every resume, so the profile and all four kinds of list are fetched again each
		// time the screen returns.
		onRefresh(true, true, true, true);		
		mBtnMap.setEnabled(true);
	}

	/**
	 * Another user's profile always shows their username. The signed-in user sees a per-tab title,
	 * and an unknown position gives an empty title.
	 */
	private void setTitleActionbar(int pos) {
		String title = "";
		if (!mIsMyself) {
			title = mUsernameUppercase;
		} else {
			switch (pos) {
			case TAB_PHOTOS:
				title = getString(R.string.user_photo_spot);
				break;
			case TAB_COLLECTS:
				title = getString(R.string.user_wanna_shoot);
				break;
			case TAB_FOLLOWERS:
				title = getString(R.string.user_follower);
				break;
			case TAB_FOLLOWINGS:
				title = getString(R.string.user_following);
				break;
			default:
				break;
			}
		}
		setTitleActionBar(title.toUpperCase());
	}

	private void setAboutUserPage(final Owner owner) {
		mCustomTabHost.setTextTab(TAB_ABOUTS, mTextTabAbouts);
		// The cast holds because this is called only from the branch where the profile is not the
		// signed-in user's, so page 3 is AboutUserPage. A page that has not yet run onCreate is
		// skipped.
		AboutUserPage fragment = (AboutUserPage) mAdapter.getItem(TAB_ABOUTS);
		if (fragment != null && fragment.mIsCreated) {
			fragment.setData(owner);
		}
	}

	@Override
	public void onTabChanged(String arg0) {
		if (!mIsMyself) {
			if (mCustomTabHost.getTabHost().getCurrentTab() == 0) {
				mBtnMap.setVisibility(View.VISIBLE);
			} else {
				mBtnMap.setVisibility(View.GONE);
			}
		} else {
			mBtnMap.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Forwards an ActionBar tab selection to the pager, which in turn updates the tab host
		// through onPageSelected.
		mCustomTabHost.getViewPager().setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	private void setDataFollow(final Owner owner) {
		mBtnFollow.initialize(mActivity);
		mBtnFollow.setIsFollow();

		// The owner's follow status picks the button's starting state.
		if (owner.isFollow_status()) {
			mBtnFollow.setIsFollowing();
		} else {
			mBtnFollow.setIsFollow();
		}

		mBtnFollow.eventClick(owner.getId(), new FollowingBtn() {
			@Override
			public void follow(boolean isFollowing) {
				// After a follow or unfollow, the photos, followers and followings are refreshed,
				// but not the wanna-shoot list.
				owner.setFollow_status(isFollowing);
				onRefresh(true, false, true, true);
			}
		});
	}

	@Override
	public void setUserInfo(Owner owner) {
		if (owner != null) {
			mOwner = owner;
			// Puts back the id read from the arguments, so the owner keeps the id this screen was
			// opened with.
			owner.setId(mUserId);
			mUsernameUppercase = owner.getUsername().toUpperCase();
			// Deciding by username can switch mIsMyself after the pages were built. The header,
			// follow button and about page are filled only for another user.
			if (mUsernameUppercase.equals(PSDLUser.get(mActivity).getUsername().toUpperCase())) {
				mIsMyself = true;
			} else {				
				mIsMyself = false;
				setAboutUserPage(owner);
				setDataFollow(owner);
				if (owner.getFull_name() != null) {
					mTvUsername.setText(owner.getFull_name());
				}
				else {
					String username = owner.getUsername();
					mTvUsername.setText(username);
				}			
				if (owner.getAvatar() != null) {
					PicassoHelper.loadAvatar(mActivity, owner.getAvatar(),
							mIvAvatar);
				}
				// The owner's address is shown only when FbUserInfo.location is the empty string.
				if (FbUserInfo.location.equals("")) {
					if (owner.getAddress() != null)
						mTvAddress.setText(owner.getAddress());
				}
			}
			// update text in tab
			updateTextTab(owner);
		}
	}

	/**
	 * Each reload method follows this pattern: true calls reloadData, false calls the page's
	 * onResume, and a page that has not run onCreate is left alone.
	 */
	private void reloadPhotos(boolean isReload) {
		PhotoSpotOfUser frag = (PhotoSpotOfUser) mAdapter.getItem(0);
		if (frag != null && frag.mIsCreated) {
			if (isReload) {
				frag.reloadData();
			}
			else {
				frag.onResume();
			}
		}
	}

	private void reloadCollects(boolean isReload) {
		WannaShootOfUser frag = (WannaShootOfUser) mAdapter.getItem(1);
		if (frag != null && frag.mIsCreated) {
			if (isReload) {
				frag.reloadData();
			}
			else {
				frag.onResume();
			}
		}
	}

	private void reloadFollower(boolean isReload) {
		Follower frag = (Follower) mAdapter.getItem(2);
		if (frag != null && frag.mIsCreated) {
			if (isReload) {
				frag.reloadData();				
			}
			else {
				frag.onResume();
			}
		}
	}

	private void reloadFollowing(boolean isReload) {
		// Index 3 is a Following page only for the signed-in user, so every caller checks
		// mIsMyself first.
		Following frag = (Following) mAdapter.getItem(3);
		if (frag != null && frag.mIsCreated) {
			if (isReload) {
				frag.reloadData();				
			}
			else {
				frag.onResume();
			}
		}
	}

	@Override
	public void onRefresh(boolean isPhotos, boolean isCollects,
			boolean isFollowers, boolean isFollowings) {
		// Created lazily on first refresh, and later responses are matched against this one
		// instance in onSuccess.
		if (mProfileService == null) {
			mProfileService = new ProfileService(mActivity, this);
		}
		if (mIsMyself) {
			mProfileService.getProfile();
		} else {
			mProfileService.getProfileOtherUser(mUserId);
		}
		if (isFollowers) {
			reloadFollower(true);
		}
		// Followings are reloaded only for the signed-in user, because for others page 3 is the
		// about page.
		if (mIsMyself) {
			if (isFollowings) {
				reloadFollowing(true);
			}
		}
		if (isPhotos) {
			reloadPhotos(true);
		}
		if (isCollects) {
			reloadCollects(true);
		}
	}

	@Override
	public void onChangeText(int position, String content) {
		mCustomTabHost.setTextTab(position, content);
	}

	private void updateTextTab(Owner owner) {
		if (owner != null) {
			// For the signed-in user the photos label is not changed here.
			if (!mIsMyself) {
				mCustomTabHost.setTextTab(TAB_PHOTOS,
						mTextTabPhotos + owner.getPhotos_count());
			}
			mCustomTabHost.setTextTab(TAB_COLLECTS,
					mTextTabCollects + owner.getPins_count());
			mCustomTabHost.setTextTab(TAB_FOLLOWERS,
					mTextTabFollowers + owner.getFollowers_count());
			if (mIsMyself) {
				mCustomTabHost.setTextTab(TAB_FOLLOWINGS,
						mTextTabFollowings + owner.getFollowed_users_count());
			} else {
				mCustomTabHost.setTextTab(TAB_FOLLOWINGS, mTextTabAbouts);
			}
		} else {
			mCustomTabHost.setTextTab(TAB_PHOTOS,
					mTextTabPhotos + "0");
			mCustomTabHost.setTextTab(TAB_COLLECTS,
					mTextTabCollects + "0");
			mCustomTabHost.setTextTab(TAB_FOLLOWERS,
					mTextTabFollowers + "0");
			if (mIsMyself) {
				mCustomTabHost.setTextTab(TAB_FOLLOWINGS,
						mTextTabFollowings + "0");
			} else {
				mCustomTabHost.setTextTab(TAB_FOLLOWINGS, mTextTabAbouts);
			}
		}
	}

	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onFinish(IxvetoClient client) {

	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {

	}

	@Override
	public void onProcess(float process) {

	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonData) {
		// Only responses from the profile service are handled. The other callbacks are empty, so a
		// failed request leaves the labels as they were.
		if (client == mProfileService) {
			ProfileService profileService = (ProfileService) client;
			if (profileService.parseJson(jsonData)) {
				updateTextTab(profileService.user);
			}
		}
	}
}
