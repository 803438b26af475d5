package cn.jpush.android.api;

import android.content.Context;

/** Push stand-in for JPush: there is no push service here; init does nothing and no registration id is given. */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        // Always empty here, while JPush gives the registration id once registered.
        return "";
    }
}
