/*
 * Shows server-supplied categories as one scrolling list in which each category's name row is
 * followed by its profile rows, and opens DpDetailsActivity for a tapped profile. onCreateView
 * finds the views and requests a banner in initViews, creates the category containers in initData,
 * then fetches with loadCategories when online. A swipe runs refreshData, which empties those
 * containers and fetches again. The POST reply is parsed into categoryMap, whose insertion order
 * fixes the order of the flattened rows given to CategoryAdapter. Each resume requests an
 * interstitial, and each profile tap passes the item's id, name and status on and stores the
 * status under MyPref.
 */
package Zalledor.LoveGuru.fragments;

import Zalledor.LoveGuru.activities.DpDetailsActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.adapters.CategoryAdapter;
import Zalledor.LoveGuru.model.TokenHolder;
import Zalledor.LoveGuru.model.UserProfile;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.RandomAdHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private ArrayList<TokenHolder> categories;
    /**
     * Keyed by category in the order the reply lists them, since LinkedHashMap iterates by
     * insertion; the flattening in loadCategories relies on that order.
     */
    private LinkedHashMap<TokenHolder, ArrayList<UserProfile>> categoryMap;
    private LottieAnimationView animationView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Mixed rows of TokenHolder headers and UserProfile items, rebuilt from categoryMap on every
     * reply with status "1" and handed to the adapter.
     */
    private ArrayList items;

    private LinearLayout bannerContainer;

    private void initViews() {
        RelativeLayout rel_ad = rootView.findViewById(R.id.rel_ads);
        rel_ad.setVisibility(View.VISIBLE);

        // Banner Ad
        RelativeLayout adView = rootView.findViewById(R.id.adView);
        bannerContainer = rootView.findViewById(R.id.banner_container);
        RelativeLayout rel_fb = rootView.findViewById(R.id.rel_fb);
        RelativeLayout rel_ad2 = rootView.findViewById(R.id.rel_ad);
        

        // The banner is requested only when online and AdConfig.status has been set. Offline, the
        // no-network toast shows here, and onCreateView shows it again before skipping the fetch.
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null) {
                AdManager.loadBannerAd(getActivity(), adView, bannerContainer, rel_fb, rel_ad2);
            }
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        listView = rootView.findViewById(R.id.listview);
        animationView = rootView.findViewById(R.id.animation_view);
        swipeRefresh = rootView.findViewById(R.id.swipe);

        // refreshData uses the containers made by initData, which onCreateView calls right after
        // this method; both finish before the view is returned, so no swipe can reach them
        // earlier.
        swipeRefresh.setOnRefreshListener(() -> refreshData());
    }

    private void refreshData() {
        // The cast requires the fragment's view context to be MainActivity, whose onSwipeRefresh
        // is called on each online refresh.
        MainActivity activity = (MainActivity) rootView.getContext();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            activity.onSwipeRefresh();
            categories.clear();
            // loadCategories clears categories but only puts into categoryMap, so the map is
            // emptied here before refetching.
            categoryMap.clear();
            loadCategories();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        // The swipe spinner stops at once in both branches; loading is shown by the Lottie
        // animation instead.
        swipeRefresh.setRefreshing(false);
    }

    private void loadCategories() {
        animationView.setVisibility(View.VISIBLE);
        categories.clear();
        // The endpoint is the link and servicepath string resources followed by the script name.
        String feedUrl = getString(R.string.link) + getString(R.string.servicepath) + "get_category.php";
        Log.e("getDatafromServer", "getDatafromServer: " + feedUrl);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, feedUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("Response", s);
                        animationView.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String success = jsonObject.getString("status");
                            // Any status other than "1" leaves the list as it was, with no toast;
                            // only the animation is hidden.
                            if (success.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    String catName = obj.getString("cat_name");
                                    TokenHolder category = new TokenHolder();
                                    category.setToken(catName);
                                    // Each category object carries its own nested data array of
                                    // profiles, each needing id, name, image and status; a missing
                                    // key throws JSONException and ends the whole parse.
                                    JSONArray data = obj.getJSONArray("data");
                                    ArrayList<UserProfile> categoryItems = new ArrayList<>();
                                    for (int j = 0; j < data.length(); j++) {
                                        JSONObject json = data.getJSONObject(j);
                                        String id = json.getString("id");
                                        String name = json.getString("name");
                                        String image = json.getString("image");
                                        String status = json.getString("status");

                                        UserProfile item = new UserProfile();
                                        item.setName(name);
                                        item.setId(id);
                                        item.setImage(image);
                                        item.setStatus(status);

                                        categoryItems.add(item);
                                    }
                                    categoryMap.put(category, categoryItems);
                                }

                                // Flatten into a single list: each category header followed by its items
                                items = new ArrayList<>();
                                // Example: category A with a1 and a2 and category B with b1 give
                                // rows [A, a1, a2, B, b1], so positions 0 and 3 are headers and 1,
                                // 2 and 4 are profiles.
                                for (TokenHolder key : categoryMap.keySet()) {
                                    items.add(key);
                                    items.addAll(categoryMap.get(key));
                                }
                                CategoryAdapter adapter = new CategoryAdapter(rootView.getContext(), items);
                                listView.setAdapter(adapter);
                                // The listener is replaced on each successful load and reads rows
                                // through that load's adapter.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        UserProfile item = (UserProfile) adapter.getItem(position);
                                        Intent intent = new Intent(view.getContext(), DpDetailsActivity.class);
                                        intent.putExtra("key", item.getId());
                                        intent.putExtra("name", item.getName());
                                        intent.putExtra("status", item.getStatus());

                                        // The status goes both into the intent and into the MyPref
                                        // preferences under the same key; apply commits
                                        // asynchronously.
                                        final SharedPreferences.Editor preference = view.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
                                        preference.putString("status", item.getStatus());
                                        preference.apply();

                                        startActivity(intent);
                                        
                                        // Unlike HomeFragment, these ad calls run without checking
                                        // the network or AdConfig.status.
                                        RandomAdHelper.showRandomAd(view.getContext());
                                        AdManager.incrementAdCount();
                                        AdManager.showInterstitialAd();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("", "onResponse: " + e.getMessage());
                            // A parse failure stops before the rows are rebuilt, so the adapter
                            // and click listener from the previous load stay; categories parsed
                            // before the bad entry remain in categoryMap.
                            animationView.setVisibility(View.GONE);
                            Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("", "onResponse: " + volleyError.getMessage());
                        // Network or HTTP failures only log and hide the animation; no toast is
                        // shown and the list keeps its previous rows.
                        animationView.setVisibility(View.GONE);
                    }
                });

        // The shared queue from MyApplication runs the request, and Volley delivers both listeners
        // on the main thread, which is why they touch views directly.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Must run before loadCategories, which puts into categoryMap without creating it.
     */
    private void initData() {
        categories = new ArrayList<>();
        categoryMap = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dpfragment2, container, false);
        initViews();
        initData();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            loadCategories();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests an interstitial on each resume when online and AdConfig.status is set. Offline,
        // a first start shows the no-network toast three times: from initViews, onCreateView and
        // here.
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null) {
                AdManager.loadInterstitialAd(getActivity());
            }
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }
}
