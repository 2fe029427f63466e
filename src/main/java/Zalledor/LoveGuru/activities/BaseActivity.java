/*
 * Base activity whose subclasses get the same startup: the base context passed to super is the one
 * LocaleHelper.setLocale returns for the "hi" locale code. It also initializes Firebase, registers
 * two ad test devices with the Facebook ad SDK, and in onCreate initializes Mobile Ads with
 * AdConfig.appId.
 */
package Zalledor.LoveGuru.activities;

import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.LocaleHelper;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "hi"));
        FirebaseApp.initializeApp(getApplicationContext());
        // The device's ANDROID_ID is read only to be logged.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("", "attachBaseContext: "+deviceId);
        AdSettings.addTestDevice("ead4f029-855a-446a-a4ae-a0ebc3bfb208");
        AdSettings.addTestDevice("b1edb806-61ae-4057-aab1-c89b5853d85f");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSettings.addTestDevice("b1edb806-61ae-4057-aab1-c89b5853d85f");
        FirebaseApp.initializeApp(getApplicationContext());
        MobileAds.initialize(this, AdConfig.appId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
