package com.ixveto.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crittercism.app.Crittercism;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.screen.ARView;
import com.ixveto.screen.Discover;
import com.ixveto.screen.Explore;
import com.ixveto.screen.Home;
import com.ixveto.screen.MapTool;
import com.ixveto.screen.MySettings;
import com.ixveto.screen.Notifications;
import com.ixveto.screen.PlanScreen;
import com.ixveto.screen.Users;
import com.ixveto.sliding.NavDrawerItem;
import com.ixveto.sliding.NavDrawerListAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the navigation drawer. ListView positions equal the BTN_ constants because the header
 * takes position 0, while indexes into mNavDrawerItems and the adapter are one lower (BTN_HOME 3
 * is item 2).
 */
public class Menu {

    public static final int BTN_USER = 1;
    public static final int BTN_NOTIFICATIONS = 2;
    public static final int BTN_HOME = 3;
    public static final int BTN_EXPLORE = 4;
    public static final int BTN_DISCOVER = 5;
    public static final int BTN_MAPTOOL = 6;
    public static final int BTN_AR_VIEW = 7;
    public static final int BTN_PLAN = 8;
    public static final int BTN_SETTING = 9;

    // item of list menu slider
    private String[] mNavMenuTitles;
    // Item icon of list menu slider
    private String[] mNavMenuIcons;
    // Layout for navigation menu slider
    private DrawerLayout mDrawerLayout;
    // List and adapter of navigation menu slider
    private ListView mDrawerList;
    private NavDrawerListAdapter mAdapter;
    // Name of titles
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    // Contains list data of navigation menu slider
    private ArrayList<NavDrawerItem> mNavDrawerItems;
    // Instance Activity
    private IxvetoActivity mActivity;
    // Toggle of action bar
    private ActionBarDrawerToggle mDrawerToggle;

    // contain current tab using
    private int mCurrentTabId = -1;

    // using handler create runable
    private Handler mHandler;

    // For Crittercism
    private final String CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_APP_ID";

    /**
     * mActivity must be set before initNavDrawer, which reads it throughout. The Handler binds to
     * the calling thread's Looper, so build this on the UI thread.
     */
    public Menu(IxvetoActivity activity, View view) {
        mActivity = activity;
        mHandler = new Handler();

        initNavDrawer(view);
    }

    /**
     * Init drawer menu for activity
     *
     * @param view
     */
    private void initNavDrawer(View view) {
        // Both titles start as the activity title; only mTitle can change later, through setTitle.
        mTitle = mDrawerTitle = mActivity.getTitle();

        // Both arrays need at least nine entries in BTN_ order, since setDataForMenu reads indexes
        // 0 to 8 directly.
        mNavMenuTitles = mActivity.getResources().getStringArray(R.array.nav_drawer_items); // load titles from resources
        mNavMenuIcons = mActivity.getResources().getStringArray(R.array.nav_drawer_icons); // load icons from resources

        // The given view must contain both ids; otherwise the calls below throw on null.
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) view.findViewById(R.id.list_slidermenu);

        mDrawerLayout.setScrimColor(mActivity.getResources().getColor(android.R.color.transparent));

        // the toggle first: setDataForMenu registers it as the drawer listener
        initActionBarDrawerToggle();

        setDataForMenu();

        initCrittercism();

        showAppKeyHash(mActivity.getPackageName());

        // hide the action bar
        mActivity.getSupportActionBar().hide();
        mDrawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.LEFT);

    }

    /**
     * Set data for adapter and event click for menu list (slider list)
     */
    private void setDataForMenu() {
        mNavDrawerItems = new ArrayList<>();

        // adding nav drawer items to array
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[0], mNavMenuIcons[0]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[1], mNavMenuIcons[1]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[2], mNavMenuIcons[2]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[3], mNavMenuIcons[3]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[4], mNavMenuIcons[4]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[5], mNavMenuIcons[5]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[6], mNavMenuIcons[6]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[7], mNavMenuIcons[7]));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[8], mNavMenuIcons[8]));

        // setting the nav drawer list adapter
        mAdapter = new NavDrawerListAdapter(mActivity, mNavDrawerItems);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header, mDrawerList, false);
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer, mDrawerList, false);

        // Header and footer are added as non-selectable, so the item listener only ever sees
        // positions 1 to 9. Both are added before setAdapter.
        mDrawerList.addHeaderView(header, null, false);
        mDrawerList.addFooterView(footer, null, false);

        setEvents(footer);

        mDrawerList.setAdapter(mAdapter);
    }

    /**
     * Init actionbar drawer toggle for list slider
     */
    private void initActionBarDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout,
                R.drawable.ic_drawer, // nav menu toggle icon
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {

            public void onDrawerClosed(View view) {
                mActivity.getSupportActionBar().setTitle(mTitle);
                // calling onPrepareOptionsMenu() to show action bar icons
                mActivity.invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                GAUtil.sendTrackerView(mActivity, "Main Menu");
                GAUtil.sendEvent(mActivity, "Main Menu", "Main Menu", "Show menu");
                mActivity.getSupportActionBar().setTitle(mDrawerTitle);
                // calling onPrepareOptionsMenu() to hide action bar icons
                mActivity.invalidateOptionsMenu();
            }
        };
    }

    /**
     * Init Crittercism (only for non-debuggable builds)
     */
    private void initCrittercism() {
        // Crash reporting is set up only when the manifest does not mark the build debuggable.
        boolean isDebuggable = (0 != (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (!isDebuggable) {
            try {
                JSONObject crittercismConfig = new JSONObject();
                // If the package lookup or a JSON put fails, the trace is printed and
                // initialization is skipped.
                PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);

                // Prevent Crittercism from immediately sending the AppLoad on init:
                crittercismConfig.put("delaySendingAppLoad", true);

                crittercismConfig.put("shouldCollectLogcat", true);

                // Include Version Code in addition to Version Name:
                crittercismConfig.put("includeVersionCode", true);

                // Report the app's version name as custom version name:
                crittercismConfig.put("customVersionName", info.versionName);

                Crittercism.initialize(mActivity, CRITTERCISM_APP_ID, new com.crittercism.app.CrittercismConfig(crittercismConfig));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set event for menu (slider list)
     *
     * @param footer
     */
    private void setEvents(ViewGroup footer) {
        // Set the list's click listener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The position counts the header, so it already equals the matching BTN_ constant.
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Due to header menu slide
                mAdapter.setSelectedIndex(position - 1);
                onMenuSelected(position);
            }
        });
        // The footer is not a selectable list item, so it needs its own click listener.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.selectImage();
            }
        });
    }

    /**
     * reset the selection of menu
     */
    public void resetMenu() {
        // Set index for default tab menu is HOME
        mAdapter.setSelectedIndex(BTN_HOME - 1);
        // ListView positions include the header, so position BTN_HOME matches adapter index
        // BTN_HOME - 1.
        mDrawerList.setItemChecked(BTN_HOME, true);
        mDrawerList.setSelection(BTN_HOME);
    }

    /**
     * Listeners click and changed for each item of the menu
     * Listener run fragment matching with the item is clicked
     *
     * @param item of menu
     */
    public void onMenuSelected(final int item) {
        // unlock the menu
        setUnlockedMenu();

        mDrawerList.setItemChecked(item, true);

        mDrawerList.setSelection(item);
        // close drawerLayout
        mDrawerLayout.closeDrawer(mDrawerList);

        if (mCurrentTabId != item) {
            // Updated now rather than when the runnable runs, so a repeat selection within the
            // delay posts nothing.
            mCurrentTabId = item;
            // switch the fragment after a short delay
            Runnable mPendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Save all info current using tab
                    mActivity.setCurrentSelectedTabTag("" + item);

                    // A non-null fragment from the activity is reused whatever item was chosen,
                    // and the switch below is skipped.
                    Fragment lastFragment = mActivity.getLastFragment();

                    if (lastFragment != null) {
                        mActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, lastFragment)
                                .commit();
                    } else {
                        // Create new fragment
                        switch (item) {
                            case BTN_USER:
                                // The profile tab is built from the stored user's id and username.
                                PSDLUser psdlUser = PSDLUser.get(mActivity);
                                Owner owner = new Owner();
                                owner.setId(psdlUser.getId());
                                owner.setUsername(psdlUser.getUsername());
                                lastFragment = Users.getInstance(owner);
                                break;
                            case BTN_HOME:
                                lastFragment = new Home();
                                break;
                            case BTN_DISCOVER:
                                lastFragment = new Discover();
                                break;
                            case BTN_EXPLORE:
                                lastFragment = new Explore();
                                break;
                            case BTN_AR_VIEW:
                                lastFragment = new ARView();
                                break;
                            case BTN_NOTIFICATIONS:
                                lastFragment = new Notifications();
                                break;
                            case BTN_PLAN:
                                lastFragment = new PlanScreen();
                                break;
                            case BTN_MAPTOOL:
                                lastFragment = new MapTool();
                                break;
                            case BTN_SETTING:
                                lastFragment = new MySettings();
                                break;
                            // Any value outside 1 to 9 opens Home.
                            default:
                                lastFragment = new Home();
                                break;
                        }
                        mActivity.showFragment(lastFragment);
                    }
                }
            };

            // Each new selection posts its own runnable 300 ms later; quick successive picks run
            // in order.
            mHandler.postDelayed(mPendingRunnable, 300);
        }
    }

    /**
     * Log the key hash of the signatures of the given package
     *
     * @param packageName
     */
    public void showAppKeyHash(String packageName) {

        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Call when button click of ActionBar (Toggle) with an icon
     */
    public void toggle() {
        // Any exception from hiding the keyboard is printed, and the drawer still toggles.
        try {
            mActivity.hidenKeyboard(mActivity.getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    /**
     * Call hide menu slider
     */
    public void hideMenu() {
        try {
            mActivity.hidenKeyboard(mActivity.getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        }
    }

    /**
     * Check with locked menu
     *
     * @return lock mode of the left drawer
     */
    public int checkLockedMenu() {
        return mDrawerLayout.getDrawerLockMode(Gravity.LEFT);
    }

    /**
     * Set lock mode of drawer layout is LOCK_MODE_LOCKED_CLOSED
     */
    public void setLockedMenu() {
        if (null != mDrawerLayout) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Set lock mode of drawer layout is LOCK_MODE_UNLOCKED
     */
    public void setUnlockedMenu() {
        if (null != mDrawerLayout) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Reset UserName and Avatar for Current User
     */
    public void setUserNameAndAvatarOfCurrentUser(String userId, String userName, String userIcon) {
        NavDrawerItem drawerItem = new NavDrawerItem(userName, userIcon);
        mNavDrawerItems.remove(0);
        mNavDrawerItems.add(0, drawerItem);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reset Avatar for Current User
     */
    public void setUserOfAvatar(String userIcon) {
        mNavDrawerItems.get(0).setUrl_icon(userIcon);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Set the unread count shown in the menu
     */
    public void setCountUnRead(int unRead) {
        // Does nothing before setDataForMenu has built the list. The count is stored as text, so 5
        // becomes "5".
        if (mNavDrawerItems != null) {
            mNavDrawerItems.get(BTN_NOTIFICATIONS - 1).setCount(unRead + "");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a color value, not a resource id, as View.setBackgroundColor expects.
     */
    public void setBackgroundColor(int resColor) {
        mDrawerLayout.setBackgroundColor(resColor);
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    public NavDrawerListAdapter getAdapter() {
        return mAdapter;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Setting this to an item makes the next onMenuSelected for it skip the fragment switch; -1
     * forces one.
     */
    public void setCurrentTabId(int currentTabId) {
        this.mCurrentTabId = currentTabId;
    }

    public ListView getDrawerList() {
        return mDrawerList;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    /**
     * Only replaces the field; the ListView keeps the adapter it was given in setDataForMenu.
     */
    public void setAdapter(NavDrawerListAdapter adapter) {
        mAdapter = adapter;
    }
}
