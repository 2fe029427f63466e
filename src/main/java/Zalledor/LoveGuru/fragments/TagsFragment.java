/*
 * Shows a three-column grid of tags loaded from the service's tag endpoint, with a banner ad and a
 * tap that opens the tag's detail screen. onCreateView creates the tags list, then setupViews
 * wires ads, row taps and swipe-to-refresh before loadTags is called if online. loadTags adds each
 * parsed tag to the shared list, and setupRecycler installs a new adapter over it. refreshTags
 * clears the list first, so a reload does not duplicate entries.
 */
package Zalledor.LoveGuru.fragments;

import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.TagDetailActivity;
import Zalledor.LoveGuru.adapters.InstagramAdapter;
import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.CustomRecyclerView;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.RandomAdHelper;
import Zalledor.LoveGuru.utils.RecyclerItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsFragment extends Fragment {
    private CustomRecyclerView recyclerView;
    ArrayList<QuoteItem> tags;
    private LinearLayout bannerContainer;
    private LottieAnimationView loadingAnimation;
    SwipeRefreshLayout refreshLayout;
    private View rootView;

    /**
     * The banner loads only when online and ad settings exist. Row taps look tags up by position,
     * so the grid must show this same list. A tap passes the item's tag and share value, then
     * triggers the interstitial and random-ad helpers.
     */
    private void setupViews() {
        RelativeLayout adContainer = rootView.findViewById(R.id.rel_ads);
        adContainer.setVisibility(View.VISIBLE);
        RelativeLayout adView = rootView.findViewById(R.id.adView);
        bannerContainer = rootView.findViewById(R.id.banner_container);
        RelativeLayout fbBannerContainer = rootView.findViewById(R.id.rel_fb);
        RelativeLayout adMobContainer = rootView.findViewById(R.id.rel_ad);
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null) {
                AdManager.loadBannerAd(getActivity(), adView, bannerContainer, fbBannerContainer, adMobContainer);
            }
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), TagDetailActivity.class);
                intent.putExtra("tag", tags.get(position).getTag());
                intent.putExtra("status", tags.get(position).getShare());
                startActivity(intent);
                AdManager.incrementAdCount();
                AdManager.showInterstitialAd();
                RandomAdHelper.showRandomAd(view.getContext());
            }
        }));
        loadingAnimation = rootView.findViewById(R.id.animation_view);
        refreshLayout = rootView.findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(() -> refreshTags());
    }

    /**
     * Needs MainActivity as host. Clearing tags and notifying any current adapter before the
     * reload keeps stale rows off screen and keeps loadTags from adding to old entries. The swipe
     * spinner stops at once, since loadTags has its own animation.
     */
    private void refreshTags() {
        MainActivity parentActivity = (MainActivity) rootView.getContext();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            parentActivity.onSwipeRefresh();
            tags.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            loadTags();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        refreshLayout.setRefreshing(false);
    }


    /**
     * Sends a POST with no body parameters to tag.php, reads only each item's tag into a QuoteItem
     * and adds it to tags. A JSON error keeps the items already added and skips the grid setup,
     * and a network error shows the no-data toast.
     */
    private void loadTags() {
        loadingAnimation.setVisibility(View.VISIBLE);
        String reqString = getString(R.string.link) + getString(R.string.servicepath) + "tag.php";
        Log.e("getDatafromServer", "getDatafromServer: " + reqString);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.POST, reqString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                loadingAnimation.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String tag = jsonObject1.getString("tag");
                        QuoteItem quoteItem = new QuoteItem();
                        quoteItem.setTag(tag);
                        tags.add(quoteItem);
                    }
                    setupRecycler();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingAnimation.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            }
        }));

    }

    /**
     * Creates a new grid layout and adapter on every load, and the adapter gets the same tags list
     * that the click listener reads.
     */
    private void setupRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        InstagramAdapter instagramAdapter = new InstagramAdapter(rootView.getContext(), tags);
        recyclerView.setAdapter(instagramAdapter);
    }

    /**
     * tags must exist before setupViews, whose refresh and click handlers read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homefragment, container, false);
        tags = new ArrayList<>();
        setupViews();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            loadTags();

        } else {

            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        }

        return rootView;
    }

    /**
     * Preloads an interstitial on each resume when online and ad settings exist; when offline, it
     * only shows a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null)
                AdManager.loadInterstitialAd(getActivity());
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }
}
