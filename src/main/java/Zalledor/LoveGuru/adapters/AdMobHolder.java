/*
 * Builds a banner AdView in code for one RecyclerView row, puts it inside the row's adView
 * container and requests an ad as soon as the holder is created. Once an ad has loaded, the row's
 * AdMob container is shown and its Facebook container is hidden, so a row stays in its inflated
 * state until then.
 */
package Zalledor.LoveGuru.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.Zalledor.LoveGuru.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import Zalledor.LoveGuru.utils.AdConfig;

class AdMobHolder extends RecyclerView.ViewHolder {
    View adContainer;
    public AdView adView;

    AdMobHolder(final View view) {
        super(view);
        this.adContainer = view.findViewById(R.id.adView);
        this.adView = new AdView(view.getContext());
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setAdUnitId(AdConfig.bannerId);
        ((RelativeLayout) this.adContainer).addView(this.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd; the change of visibility happens only when
        // onAdLoaded fires.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Show the AdMob container and hide the Facebook one
                view.findViewById(R.id.rel_ad).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rel_fb).setVisibility(View.GONE);
            }
        });
    }
}
