package Zalledor.LoveGuru.activities;

import Zalledor.LoveGuru.adapters.MainPagerAdapter;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.DepthPageTransformer;
import Zalledor.LoveGuru.utils.MyApplication;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.Zalledor.LoveGuru.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: the six tabs of MainPagerAdapter. The pager is set once the ad settings have
 * been asked for, whether or not the request succeeds, so that the lists' ad rows can read
 * AdConfig.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadAdSettings(true);
    }

    /**
     * Called by every screen's pull to refresh. It asks for the ad settings again; it needs no
     * context of its own, because TagDetailActivity calls it on an instance that never started.
     */
    public void onSwipeRefresh() {
        loadAdSettings(false);
    }

    private void loadAdSettings(final boolean setPager) {
        final Context context = MyApplication.getInstance();
        String url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "ad_settings.php";
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("status").equals("1")) {
                        JSONObject data = jObj.getJSONObject("data");
                        AdConfig.saveConfig(context, data.getString("count"), data.getString("status"), data.getString("banner_id"),
                                data.getString("app_id"), data.getString("interstitial_id"), data.getString("native_id"));
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "ad settings: " + e.getMessage());
                }
                if (setPager) {
                    setupPager();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (setPager) {
                    setupPager();
                }
            }
        }));
    }

    private void setupPager() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), this));
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
