/*
 * Fetches a flat list of profiles by POST, shows it in a vertical CustomRecyclerView through
 * CategoriesAdapter, and opens DpDetailsActivity for a tapped row. onCreateView creates the quotes
 * list, then initViews wires the banner, item taps and swipe refresh, and loadQuotes runs when
 * online. loadQuotes appends parsed entries to quotes, and setupRecyclerView attaches a fresh
 * adapter over that same list. A swipe clears quotes first, so each fetch replaces the rows rather
 * than extending them. Taps read quotes by position, so the adapter must be built over this same
 * list object.
 */
package Zalledor.LoveGuru.fragments;

import Zalledor.LoveGuru.adapters.CategoriesAdapter;
import Zalledor.LoveGuru.activities.DpDetailsActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.model.UserProfile;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.CustomRecyclerView;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.RecyclerItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private View rootView;
    private CustomRecyclerView recyclerView;
    private LottieAnimationView animationView;
    /**
     * Shared by the tap handler, the refresh listener, loadQuotes and the adapter; it is created
     * once in onCreateView and afterwards only cleared or appended to.
     */
    ArrayList<UserProfile> quotes;
    private SwipeRefreshLayout swipeRefresh;

    private LinearLayout bannerContainer;

    private void initViews() {
        RelativeLayout rel_ad = rootView.findViewById(R.id.rel_ads);
        rel_ad.setVisibility(View.VISIBLE);

        // Banner Ad
        RelativeLayout adView = rootView.findViewById(R.id.adView);
        bannerContainer = rootView.findViewById(R.id.banner_container);
        RelativeLayout rel_fb = rootView.findViewById(R.id.rel_fb);
        RelativeLayout rel_ad2 = rootView.findViewById(R.id.rel_ad);
        

        // Same gate as the banner in CategoryFragment: requested only when online and
        // AdConfig.status is set.
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null) {
                AdManager.loadBannerAd(getActivity(), adView, bannerContainer, rel_fb, rel_ad2);
            }
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {
                        Intent intent = new Intent(view.getContext(), DpDetailsActivity.class);
                        // The position indexes quotes directly, which matches the adapter's rows
                        // because setupRecyclerView builds the adapter over this list.
                        intent.putExtra("key", quotes.get(position).getId());
                        intent.putExtra("name", quotes.get(position).getName());
                        // The intent's status is fixed at "3", while MyPref receives the entry's
                        // own status from the server.
                        intent.putExtra("status", "3");

                        final SharedPreferences.Editor preference = view.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
                        preference.putString("status", quotes.get(position).getStatus());
                        preference.apply();
                        startActivity(intent);
                        // The activity has already been started either way; only the ad counter
                        // and interstitial are skipped offline or before AdConfig.status is set.
                        if (HomeFragment2.isOnline(view.getContext())) {
                            if (AdConfig.status != null) {
                                AdManager.incrementAdCount();
                                AdManager.showInterstitialAd();
                            }
                        } else {
                            Toast.makeText(view.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }

                        com.c.a.a.a_2.c(view.getContext());

                    }

                })
        );
        animationView = rootView.findViewById(R.id.animation_view);
        swipeRefresh = rootView.findViewById(R.id.swipe);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity activity = (MainActivity) rootView.getContext();
                if (HomeFragment2.isOnline(rootView.getContext())) {
                    activity.onSwipeRefresh();
                    // The rows are cleared and the adapter notified before the refetch, so the old
                    // entries vanish while the request is pending; loadQuotes only appends.
                    quotes.clear();
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    loadQuotes();
                } else {
                    Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the list by POST and fills quotes. If an entry lacks id, name, image or status, the
     * entries parsed before it are shown, with the no-data toast.
     */
    private void loadQuotes() {
        animationView.setVisibility(View.VISIBLE);
        String feedUrl = getString(R.string.link) + getString(R.string.servicepath) + "quotes_category.php";
        Log.e("getDatafromServer", "getDatafromServer: " + feedUrl);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, feedUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("Response", s);
                        animationView.setVisibility(View.GONE);

                        try {
                            JSONArray feedArray;
                            JSONObject obj = new JSONObject(s);
                            // Unlike get_category, the reply's status field is never checked here;
                            // a missing data array throws before anything is added.
                            feedArray = obj.getJSONArray("data");

                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject singleObj = feedArray.getJSONObject(i);

                                String id = singleObj.getString("id");
                                String name = singleObj.getString("name");
                                String image = singleObj.getString("image");
                                String status = singleObj.getString("status");

                                UserProfile item = new UserProfile();
                                item.setId(id);
                                item.setName(name);
                                item.setStatus(status);
                                item.setImage(image);

                                quotes.add(item);

                            }
                            // A new layout manager and adapter are attached on every load instead
                            // of updating the existing adapter.
                            setupRecyclerView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("", "onResponse: " + e.getMessage());
                            setupRecyclerView();
                            Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a request failure only the animation is hidden: no adapter is
                        // attached and no toast is shown.
                        animationView.setVisibility(View.GONE);
                    }
                });

        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(rootView.getContext(), quotes);
        recyclerView.setAdapter(categoriesAdapter);

        categoriesAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homefragment, container, false);
        // quotes must exist before initViews, whose tap and refresh listeners use it, and before
        // loadQuotes appends to it.
        quotes = new ArrayList<>();
        initViews();

        if (HomeFragment2.isOnline(rootView.getContext())) {
            loadQuotes();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
