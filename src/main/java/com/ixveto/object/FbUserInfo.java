package com.ixveto.object;

/**
 * Static, so it is shared by the whole process and lost when the process ends. It is empty, not
 * null, until set.
 */
public class FbUserInfo {
    // the location of the Facebook user of the last Facebook login or sign-up
    public static String location = "";
}
