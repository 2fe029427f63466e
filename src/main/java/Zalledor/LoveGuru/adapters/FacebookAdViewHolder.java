/*
 * Wraps a feed row that fills itself with a Facebook Audience Network native ad. The constructor
 * finds the ad container and immediately starts a load, so every holder that is created sends its
 * own request using AdConfig.nativeId. When the ad arrives, the listener inflates the ad layout
 * into the container and copies the ad's texts into it. It then attaches the AdChoices view and
 * registers the views for clicks and impressions. A failed load is only logged and leaves the
 * container empty.
 */
package Zalledor.LoveGuru.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import Zalledor.LoveGuru.utils.AdConfig;

public class FacebookAdViewHolder extends RecyclerView.ViewHolder {
	private final View itemView;
	/**
	 * Kept in a field so the load callback reads the same instance that was requested.
	 */
	private NativeAd nativeAd;
	/**
	 * Assigned only once an ad has loaded, so it stays null for rows whose load failed.
	 */
	private LinearLayout adView;
	private LinearLayout adContainer;

	public FacebookAdViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		this.adContainer = (LinearLayout) this.itemView.findViewById(R.id.native_ad_container);
		// The load begins during construction, before the holder is bound to any position.
		this.loadNativeAd();
	}

	private void loadNativeAd() {
		this.nativeAd = new NativeAd(itemView.getContext(), AdConfig.nativeId);

		this.nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Errors are only logged, under an empty tag; nothing is retried.
				Log.e("", "onError: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Add the Ad view into the container
				adView = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.custom_native_ad_layout, adContainer, false);
				// Once added, the inflated views are part of itemView's hierarchy, which the
				// lookups below rely on.
				adContainer.addView(adView);

				AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
				TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
				TextView sponsoredLabel = (TextView) adView.findViewById(R.id.sponsored_label);
				Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

				// Set the Text.
				nativeAdTitle.setText(nativeAd.getAdvertiserName());
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				nativeAdBody.setText(nativeAd.getAdBodyText());
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				// INVISIBLE rather than GONE keeps the button's space in the layout when the ad
				// has no call to action.
				nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
				sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

				// Add the AdChoices view
				AdChoicesView adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
				LinearLayout adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
				adChoicesContainer.addView(adChoicesView);
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				// Only the title and call-to-action react to taps; the media and icon views are
				// passed separately so the SDK can fill them.
				nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {}

			@Override
			public void onMediaDownloaded(Ad ad) {}
		});

		// Initiate a request to load an ad.
		this.nativeAd.loadAd();
	}// End of loadNativeAd
}// End of FacebookAdViewHolder class
