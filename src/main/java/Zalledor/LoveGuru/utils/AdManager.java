/*
 * Loads and shows ads from the Google Mobile Ads SDK or the Facebook Audience Network SDK, picked
 * by AdConfig.status ("2" Google, "1" Facebook), with unit IDs taken from AdConfig.
 * AdConfig.status must be non-null before any method that reads it is called, since equals is
 * invoked on it. Interstitials take two steps: loadInterstitialAd keeps one ad in a static field,
 * and showInterstitialAd later shows it only when the static counter advanced by incrementAdCount
 * equals AdConfig.count. The native ad always uses Facebook and the top banner always uses Google,
 * whatever the status. Banners and the native ad switch container visibility from their load
 * callbacks.
 */
package Zalledor.LoveGuru.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static InterstitialAd mInterstitialAdFacebook;
    private static com.google.android.gms.ads.InterstitialAd mInterstitialAdGoogle;
    private static NativeAd nativeAd;
    /**
     * Counter shared by incrementAdCount and showInterstitialAd; as a static int it starts at 0
     * and lasts for the process.
     */
    private static int count;

    /**
     * Shows nothing unless the counter currently equals AdConfig.count and an ad from an earlier
     * loadInterstitialAd with the same status has finished loading; the counter is not changed
     * here. A status other than "1" or "2" does nothing, and a non-numeric count throws
     * NumberFormatException.
     */
    public static void showInterstitialAd() {
        if (AdConfig.status.equals("2")) {

            if (count == Integer.parseInt(AdConfig.count)) {
                if (mInterstitialAdGoogle != null) {
                    if (mInterstitialAdGoogle.isLoaded()) {
                        mInterstitialAdGoogle.show();
                    }
                }
            }
        } else if (AdConfig.status.equals("1")) {
            if (count == Integer.parseInt(AdConfig.count)) {
                if (mInterstitialAdFacebook != null) {
                    if (mInterstitialAdFacebook.isAdLoaded()) {
                        mInterstitialAdFacebook.show();
                    }
                }
            }
        }
    }

    /**
     * Each call replaces the stored ad of that network with a new one and starts loading it,
     * dropping any older loaded ad. No listener is attached, so nothing reloads the ad after it is
     * shown; another call is needed.
     */
    public static void loadInterstitialAd(Activity activity) {
        if (AdConfig.status.equals("2")) {
            mInterstitialAdGoogle = new com.google.android.gms.ads.InterstitialAd(activity);
            mInterstitialAdGoogle.setAdUnitId(AdConfig.interstitialId);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            mInterstitialAdGoogle.loadAd(adRequest);
        } else if (AdConfig.status.equals("1")) {
            mInterstitialAdFacebook = new InterstitialAd(activity, AdConfig.interstitialId);
            mInterstitialAdFacebook.loadAd();
        }
    }

    /**
     * Ignores AdConfig.status. The listener reads the static nativeAd field rather than the ad it
     * is given, so if this method runs again before an earlier load completes, that callback fills
     * the views from the newer ad. Each successful load adds another inflated layout to
     * nativeAdContainer.
     */
    public static void loadNativeAd(Activity activity, LinearLayout nativeAdContainer) {
        nativeAd = new NativeAd(activity, AdConfig.nativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("", "onError: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // R.id.rel_ads must exist in the activity's layout; otherwise findViewById returns
                // null and this line throws.
                activity.findViewById(R.id.rel_ads).setVisibility(View.VISIBLE);
                // Inflating with the container as parent but attachToRoot false gives the layout
                // the right LayoutParams, and addView then attaches it once.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.custom_native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.sponsored_label);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                nativeAdCallToAction.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices view
                AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                // The AdChoices container is looked up on the activity, not inside the inflated ad
                // layout.
                LinearLayout adChoicesContainer = (LinearLayout) activity.findViewById(R.id.ad_choices_container);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action respond to clicks. The whole adView is
                // registered, and the media and icon views are handed to the SDK to fill.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * For status "2", a Google banner goes into adViewContainer, and its load shows rel_ads and
     * hides the placeholder. For status "1", a 50dp-high Facebook banner goes into
     * fbBannerContainer, and its load does the reverse: rel_ads is hidden and the placeholder is
     * shown. Any other status adds nothing. Each call adds a new banner view, so calling twice on
     * one screen stacks two.
     */
    public static void loadBannerAd(Activity activity, RelativeLayout adViewContainer, LinearLayout fbBannerContainer, RelativeLayout rel_ads_placholder, RelativeLayout rel_ads) {
        if (AdConfig.status.equals("2")) {
            com.google.android.gms.ads.AdView adView;
            adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(AdConfig.bannerId);
            adViewContainer.addView(adView);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    rel_ads.setVisibility(View.VISIBLE);
                    rel_ads_placholder.setVisibility(View.GONE);
                }
            });
        } else if (AdConfig.status.equals("1")) {
            AdView adView = new AdView(activity, AdConfig.bannerId, AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            fbBannerContainer.addView(adView);
            // Request an ad
            adView.loadAd();
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e("", "onError: " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    rel_ads.setVisibility(View.GONE);
                    rel_ads_placholder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Always uses Google ads with AdConfig.bannerId, whatever the status. It reveals rel_top_ads
     * only once a banner has loaded; a failed load leaves that view as it was.
     */
    public static void loadTopBannerAd(Context context, RelativeLayout adViewContainer, RelativeLayout rel_top_ads) {
        com.google.android.gms.ads.AdView adView;
        adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(AdConfig.bannerId);
        adViewContainer.addView(adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rel_top_ads.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Advances the counter that showInterstitialAd compares against. With AdConfig.count "3" the
     * values go 1, 2, 3, 4. Then 4 > 3 resets to 1 and the increment gives 2, so the cycle is 2,
     * 3, 4 and the counter equals 3 once every three calls. With "1" the counter reaches 2 on the
     * second call and stays at 2, reset to 1 and incremented each time, so it never equals 1
     * again.
     */
    public static void incrementAdCount() {
        if (count > Integer.parseInt(AdConfig.count)) {
            count = 1;
        }
        count++;
    }
}
