/*
 * Decides when to show a rate-this-app dialog from counters and timestamps kept in a private
 * SharedPreferences file. Static helpers called elsewhere record launches, like/pin/comment
 * actions, the first-use time, the last cancel time and whether the app was rated, and
 * showRateDialog reads them back. If the stored version name differs from the installed one, all
 * of this data is wiped so counting restarts. When the user had already rated, the new version
 * name is also kept in a separate prefs file. Thresholds are static, so values set through any
 * instance apply to every later call.
 */
package com.ixveto.apprate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class AppRate {
    /**
     * Tag passed to DialogFragment.show when the rate dialog is displayed.
     */
    public final static String SHOW_DIALOG_RATE_APP = "show_dialog_rate_app";
    private final static String PREF_NAME = "name_prefs";
    /**
     * Default values Setup
     */
    private static long minLaunchesUntilPrompt = 0;
    /**
     * Days after first use before the first prompt; showRateDialog converts this to milliseconds.
     */
    private static long minDaysUntilPrompt = 0;
    /**
     * Days after a cancel before the dialog may appear again.
     */
    private static long minDaysCannelDialog = 0;
    /**
     * Action count that, like the launch count, must be matched exactly before the dialog is
     * considered.
     */
    private static long minActionLikePinComment = 0;
    /**
     * Prefs opened by the constructor and read by showRateDialog; the static helpers open the same
     * file on their own.
     */
    private SharedPreferences preferences;

    public AppRate(Activity hostActivity) {
        preferences = hostActivity.getSharedPreferences(PREF_NAME, 0); // 0 - for private
    }

    /**
     * Setters write the shared static thresholds and return this so calls can be chained.
     */
    public AppRate setMinActionLikePinComment(long minActionLikePinComment) {
        AppRate.minActionLikePinComment = minActionLikePinComment;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        AppRate.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    public AppRate setMinDaysCannelDialog(long minDaysCannelDialog) {
        AppRate.minDaysCannelDialog = minDaysCannelDialog;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        AppRate.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    /**
     * Clears every key in the rating prefs, including counters, dates, the rated flag and the
     * stored version name; the separate version prefs file is untouched.
     */
    public static void reset(Context context) {
        context.getSharedPreferences(PREF_NAME, 0).edit().clear().commit();
    }

    public static void incrementLaunchCounter(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor;
        long launch_count;
        long launch_count_old = preferences.getLong("launch_count", 0);
        // Counts up to minLaunchesUntilPrompt and then stops, so the stored value caps at the
        // threshold: with 5 it goes 1, 2, ... 5 and stays 5, while with 0 it never leaves 0.
        if (launch_count_old != minLaunchesUntilPrompt) {
            editor = preferences.edit();
            launch_count = launch_count_old + 1;
            editor.putLong("launch_count", launch_count);
            // The version name is stored the first time a counter is written, giving
            // showRateDialog a value to compare with the installed version.
            String version_name = preferences.getString("version_name_of_app", "");
            if ("".equals(version_name)) {
                version_name = getVersionName(context);
                editor.putString("version_name_of_app", version_name);
            }
            editor.commit();
        }
    }

    public static void incrementActionLikePinComment(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor;
        long actionLikePinCommentNew;
        long actionLikePinCommentOld = preferences.getLong("action_like_pin_comment_count", 0);
        // Same capping as the launch counter, applied to the like/pin/comment count.
        if (actionLikePinCommentOld != minActionLikePinComment) {
            editor = preferences.edit();
            actionLikePinCommentNew = actionLikePinCommentOld + 1;
            editor.putLong("action_like_pin_comment_count", actionLikePinCommentNew);
            String version_name = preferences.getString("version_name_of_app", "");
            if ("".equals(version_name)) {
                version_name = getVersionName(context);
                editor.putString("version_name_of_app", version_name);
            }
            editor.commit();
        }
    }

    public static void saveDateFirstUseApp(Context context) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        Long date_firstLaunch;
        preferences = context.getSharedPreferences(PREF_NAME, 0);
        editor = preferences.edit();
        date_firstLaunch = preferences.getLong("date_firstlaunch", 0);
        // Keeps the earliest time: only the first call writes the current milliseconds, and later
        // calls change nothing.
        if (date_firstLaunch == 0) {

            editor.putLong("date_firstlaunch", Long.valueOf(System.currentTimeMillis()));
        }
        editor.commit();
    }

    private static Long getDateCannelRateDialog(Context context, SharedPreferences preferences) {
        if (preferences == null) preferences = context.getSharedPreferences(PREF_NAME, 0);
        Long date_cannel = preferences.getLong("date_cannel_dialog", 0);
        return date_cannel;
    }

    public static void saveDateCannelRateDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, 0);
        // The old key is removed before the put writes it again, so the stored value is simply the
        // most recent cancel time.
        clearDateCannelRateDialog(context, preferences);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("date_cannel_dialog", Long.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    private static void clearDateCannelRateDialog(Context context, SharedPreferences preferences) {
        SharedPreferences.Editor editor;
        Long date_cannel;
        if (preferences == null)
            preferences = context.getSharedPreferences(PREF_NAME, 0);
        date_cannel = getDateCannelRateDialog(context, preferences);
        if (date_cannel != 0) {
            editor = preferences.edit();
            editor.remove("date_cannel_dialog");
            editor.commit();
        }
    }

    /**
     * Removes the rated flag when it is set; a null preferences argument makes it open the prefs
     * file itself.
     */
    public static void clearDataRatedApp(Context context, SharedPreferences preferences) {
        if (preferences == null)
            preferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor;
        long rate_count;
        rate_count = getDataRatedApp(context, preferences);
        if (rate_count != 0) {
            editor = preferences.edit();
            editor.remove("rated_app");
            editor.commit();
        }
    }

    public static void saveDataRatedApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, 0);
        clearDataRatedApp(context, preferences);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        // Storing 1 makes showRateDialog skip every prompt until the installed version changes.
        long rate_count = 1;
        editor.putLong("rated_app", rate_count);
        editor.commit();
    }

    private static long getDataRatedApp(Context context, SharedPreferences preferences) {
        if (preferences == null)
            preferences = context.getSharedPreferences(PREF_NAME, 0);
        long rate_count = preferences.getLong("rated_app", 0);
        return rate_count;
    }

    /**
     * Saves the installed version name in a prefs file that reset does not clear, but only if none
     * is stored there yet, so later calls keep the first name saved.
     */
    private void saveVersionNameUpdate(Context context) {
        SharedPreferences preferencesNewVersion = context.getSharedPreferences("update_version_name_prefs", 0);
        String new_version_name = preferencesNewVersion.getString("version_name_of_app", "");
        if ("".equals(new_version_name)) {
            SharedPreferences.Editor editor = preferencesNewVersion.edit();
            new_version_name = getVersionName(context);
            editor.putString("version_name_of_app", new_version_name);
            editor.commit();
        }
    }

    /**
     * Returns the name kept by saveVersionNameUpdate, or the empty string if none was saved.
     */
    public static String getVersionNameUpdated(Context context) {
        SharedPreferences preferencesOldVersion = context.getSharedPreferences("update_version_name_prefs", 0);
        String version_name_updated = preferencesOldVersion.getString("version_name_of_app", "");
        return version_name_updated;
    }

    public void showRateDialog(Context context, FragmentManager fragmentManager, DialogFragment dialog) {
        String version_name_new;
        String version_name_old;
        long launch_count;
        long rate_count;
        long actionLikePinComment;
        Long date_cannel;
        Long date_firstLaunch;
        rate_count = getDataRatedApp(context, preferences);
        version_name_new = getVersionName(context);
        version_name_old = preferences.getString("version_name_of_app", "");
        // A stored name that differs from the installed one, including the empty default before
        // any counter was written, leads to a reset instead of a prompt.
        if (!version_name_new.equals(version_name_old)) {
            if (rate_count > 0) {
                saveVersionNameUpdate(context);
            }
            // Runs after saveVersionNameUpdate, whose separate file survives this clear.
            reset(context);//just reset prefs
        } else if (rate_count <= 0) {
            launch_count = preferences.getLong("launch_count", 0);
            date_firstLaunch = preferences.getLong("date_firstlaunch", 0);
            actionLikePinComment = preferences.getLong("action_like_pin_comment_count", 0);
            date_cannel = preferences.getLong("date_cannel_dialog", 0);
            // Both counters must sit at their caps; because the increment methods stop there,
            // equality means each threshold has been reached.
            if (launch_count == minLaunchesUntilPrompt && actionLikePinComment == minActionLikePinComment) {
                // After a cancel, the wait runs from the cancel time: minDaysCannelDialog 3 gives
                // 3 × 86,400,000 = 259,200,000 ms.
                if (date_cannel != 0 && System.currentTimeMillis() >= date_cannel + (minDaysCannelDialog * 24 * 60 * 60 * 1000)) {
                    if (dialog != null) dialog.show(fragmentManager, SHOW_DIALOG_RATE_APP);
                }
                // With no cancel recorded, the wait runs from first use; if that time was never
                // saved it reads 0 and any realistic day count has already passed. The two
                // branches exclude each other, so the dialog shows at most once per call.
                if (date_cannel == 0 && System.currentTimeMillis() >= date_firstLaunch + (minDaysUntilPrompt * 24 * 60 * 60 * 1000)) {
                    if (dialog != null) dialog.show(fragmentManager, SHOW_DIALOG_RATE_APP);
                }
            }
        }
    }

    //get version name of app
    private static final String getVersionName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Returns the application's label from its package info, or "(unknown)" when the package
     * lookup throws.
     */
    public static final String getApplicationName(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }
}
