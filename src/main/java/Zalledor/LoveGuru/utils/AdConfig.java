/*
 * Holds the ad configuration in static fields that AdManager reads, and saveConfig also stores the
 * same six values in private preferences. The keys written here are the exact strings any reader
 * of those preferences must use. apply writes to disk in the background, so the static fields set
 * right after it are what the running process sees at once; nothing here reads the preferences
 * back.
 */
package Zalledor.LoveGuru.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfig {

    public static String count;
    public static String bannerId;
    public static String status;
    public static String appId;
    public static String interstitialId;
    /**
     * MyFirebaseMessagingService also keeps its isFirstTime flag and token in this preferences
     * file.
     */
    public static String PREF_NAME = "MyPref";
    public static String nativeId;
    public static final Object REGISTRATION_COMPLETE = "registrationComplete";

    public static void saveConfig(Context context, String count, String status, String bannerId, String appId, String interstitialId, String natvieId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("count", count);
        editor.putString("statuus", status);
        editor.putString("app_id", appId);
        editor.putString("banner_id", bannerId);
        editor.putString("interstial_id", interstitialId);
        editor.putString("native_id", natvieId);
        editor.apply();
        AdConfig.count = count;
        AdConfig.bannerId = bannerId;
        AdConfig.status = status;
        AdConfig.appId = appId;
        AdConfig.interstitialId = interstitialId;
        AdConfig.nativeId = natvieId;
    }

}
