/*
 * Robolectric tests that start the app against the stub backend and check which ad network
 * AdConfig.status picks for banners, list ad rows, interstitials and native ads. Each test builds
 * a screen, runs the main looper through AppHost.waitFor until tabs and rows appear, and then
 * reads the ad objects the app made. Some of those objects come from AdManager's private static
 * fields through reflection. AdConfig is static and shared by every test in the run, so setUp
 * snapshots its six values and tearDown puts them back, even when a test has changed them through
 * saveConfig or by direct assignment.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.Zalledor.LoveGuru.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import Zalledor.LoveGuru.activities.DpDetailsActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.PhotosDetail;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Holds the six AdConfig values in the order count, status, bannerId, appId, interstitialId,
     * nativeId; tearDown writes them back by these same indexes.
     */
    private String[] saved;

    @Before
    public void setUp() {
        AppHost.prepare();
        // The snapshot is taken before any activity starts, so values written later by the app's
        // own ad-settings request are undone as well.
        saved = new String[] {AdConfig.count, AdConfig.status, AdConfig.bannerId, AdConfig.appId, AdConfig.interstitialId, AdConfig.nativeId};
    }

    /** AdConfig is static and outlives this test's application: leave it as it was. */
    @After
    public void tearDown() {
        AdConfig.count = saved[0];
        AdConfig.status = saved[1];
        AdConfig.bannerId = saved[2];
        AdConfig.appId = saved[3];
        AdConfig.interstitialId = saved[4];
        AdConfig.nativeId = saved[5];
    }

    private static MainActivity start() {
        // MainActivity sets its pager only after the ad-settings request has answered or failed,
        // so the tabs exist only after the looper has delivered Volley's callback.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // When the count reaches six, AdConfig already holds whatever the server's response saved.
        AppHost.waitFor("the tabs", () -> tabs.getTabCount() == 6);
        return activity;
    }

    /** Selects a tab and returns its page once shown. */
    private static ViewGroup page(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        // Each page fragment is found under the tag "android:switcher:" + pager id + ":" +
        // position, which is the naming FragmentPagerAdapter uses.
        String tag = "android:switcher:" + pager.getId() + ":" + tab;
        // If the fragment is still null, the condition throws, and waitFor fails at once with an
        // AssertionError instead of retrying.
        AppHost.waitFor("the page", () -> activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The page's list, once it shows rows. */
    private static RecyclerView rows(ViewGroup page) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // A list gets its adapter only after its data request answers, so this waits for both the
        // adapter and at least one laid-out row.
        AppHost.waitFor("the rows", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The holder the list's adapter makes for each row's view type, as the list would. */
    private static String holders(RecyclerView list) {
        StringBuilder kinds = new StringBuilder();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created here but never bound, so every position is named, including rows
            // that are off screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            // The regex trims a trailing "ViewHolder" or "Holder": "PhotoViewHolder" becomes
            // "Photo" and "AdMobHolder" becomes "AdMob". A holder class with an empty simple name
            // adds nothing before its space, which leaves two spaces in a row.
            kinds.append(holder.getClass().getSimpleName().replaceAll("(View)?Holder$", "")).append(' ');
        }
        // trim drops only the final space, so empty names between other names stay visible as
        // doubled spaces.
        return kinds.toString().trim();
    }

    private static Object adManagerField(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        // The owner is null because the field is static.
        return field.get(null);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The real play-services-ads 8.4.0 cannot load an ad here (its servers are unreachable), so
     * isLoaded stays false. Its internal ad manager (InterstitialAd.zzoL.zzuL) is wrapped to
     * answer isReady from state[1] (1: loaded) and to count showInterstitial in state[0]; all
     * else goes to the real one.
     */
    private static int[] countShows(InterstitialAd interstitial) throws Exception {
        Object client = field(interstitial, "zzoL");
        Field managerField = client.getClass().getDeclaredField("zzuL");
        managerField.setAccessible(true);
        Object manager = managerField.get(client);
        // state[0] counts showInterstitial calls and starts at 0; state[1] starts at 1, so the ad
        // reports itself ready until the test changes it.
        int[] state = {0, 1};
        // Proxy.newProxyInstance needs the field's type to be an interface. Calls other than
        // isReady and showInterstitial go to the saved real manager with the same arguments.
        managerField.set(client, Proxy.newProxyInstance(managerField.getType().getClassLoader(), new Class<?>[] {managerField.getType()},
                (proxy, method, args) -> method.getName().equals("isReady") ? (Object) (state[1] == 1)
                        : method.getName().equals("showInterstitial") ? (Object) (state[0]++) : method.invoke(manager, args)));
        // The array is shared with the proxy's handler, so the test can switch readiness and read
        // the show count between clicks.
        return state;
    }

    @Test
    public void theInterstitialShowsOnEveryCountthClick() throws Exception {
        MainActivity activity = start();
        RecyclerView home = rows(page(activity, 0));
        InterstitialAd interstitial = (InterstitialAd) adManagerField("mInterstitialAdGoogle");
        // The interstitial already exists when Home shows, built from the ad settings the app
        // loaded at start.
        assertEquals("ca-app-pub-0000000000000000/1000000003", interstitial.getAdUnitId());
        int[] shows = countShows(interstitial);
        // The click counter is static and outlives a test: start it as the app does.
        Field count = AdManager.class.getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(null, 0);
        // Only the first Home row's save button is clicked; every click goes through AdManager's
        // shared click counter.
        View save = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_save);
        StringBuilder shownAfterEachClick = new StringBuilder();
        for (int click = 1; click <= 9; click++) {
            // Clicks 1 to 7 report a loaded ad and clicks 8 and 9 do not. Only click 9 is also a
            // multiple of 3, so it alone tests the not-loaded case.
            shows[1] = click < 8 ? 1 : 0;
            save.performClick();
            shownAfterEachClick.append(shows[0]);
        }
        assertEquals("count \"3\": shown on clicks 3 and 6; on 9 no ad is loaded", "001112222", shownAfterEachClick.toString());
    }

    @Test
    public void theStatusChoosesGoogleOrFacebookForBannersListAdsAndInterstitials() throws Exception {
        MainActivity activity = start();
        RecyclerView home = rows(page(activity, 0));
        // Under status "2" the twelve Home positions hold ten items and two AdMob rows, at
        // positions 4 and 9.
        assertEquals("Text Photo Video Text AdMob Photo Text Video Photo AdMob Text Text", holders(home));
        // Status "1" from here: the Categories page was built beside Home under "2", DP and Photos are built now.
        AdConfig.saveConfig(activity, "3", "1", "fb-banner", "fb-app", "fb-interstitial", "fb-native");
        // The Categories page keeps the Google banner it was built with, so its unit id is still
        // the earlier one.
        ViewGroup categories = page(activity, 1);
        AdView banner = (AdView) ((ViewGroup) categories.findViewById(R.id.adView)).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/1000000001", banner.getAdUnitId());
        ViewGroup dp = page(activity, 2);
        com.facebook.ads.AdView fbBanner = (com.facebook.ads.AdView) ((ViewGroup) dp.findViewById(R.id.banner_container)).getChildAt(0);
        assertEquals("fb-banner", fbBanner.getPlacementId());
        // With status "1" the DP page puts a Facebook banner in banner_container and leaves the
        // Google adView empty.
        assertEquals(0, ((ViewGroup) dp.findViewById(R.id.adView)).getChildCount());
        RecyclerView photos = rows(page(activity, 3));
        // The Photos list has eleven positions: five photos, a Facebook ad at position 5, then
        // five more photos.
        assertEquals("Photo Photo Photo Photo Photo FacebookAd Photo Photo Photo Photo Photo", holders(photos));
        assertEquals("fb-interstitial", ((com.facebook.ads.InterstitialAd) adManagerField("mInterstitialAdFacebook")).getPlacementId());
    }

    @Test
    public void withNoAdNetworkChosenAnAdSlotIsAnEmptyRow() throws Exception {
        MainActivity activity = start();
        RecyclerView home = rows(page(activity, 0));
        RecyclerView photos = rows(page(activity, 3));
        RecyclerView videos = rows(page(activity, 4));
        // The status is set directly, without saveConfig, after the lists are built. holders()
        // makes new holders, so the ad slots' view types now produce empty rows.
        AdConfig.status = "0";
        // an empty row's holder has no class name
        assertEquals("Text Photo Video Text  Photo Text Video Photo  Text Text", holders(home));
        assertEquals("Photo Photo Photo Photo Photo  Photo Photo Photo Photo Photo", holders(photos));
        assertEquals("Video Video Video Video Video  Video Video Video Video Video", holders(videos));
        activity.getSharedPreferences("MyPref", 0).edit().putString("status", "2").commit();
        Intent couples = new Intent().putExtra("key", "4").putExtra("name", "Couple DP").putExtra("status", "2");
        // key "4" is the Couple DP category. The screen is built by hand, because Robolectric does
        // not start activities from intents.
        RecyclerView dp = Robolectric.buildActivity(DpDetailsActivity.class, couples).setup().get().findViewById(R.id.detail_list);
        // Only the adapter is awaited, because the check below creates a holder itself and needs
        // no shown rows.
        AppHost.waitFor("the DP rows", () -> dp.getAdapter() != null);
        // view type 0 is an ad slot's (a category shows one once it has more than five items)
        assertEquals(View.class, dp.getAdapter().createViewHolder(dp, 0).itemView.getClass());
    }

    @Test
    public void theVideoDetailShowsATopBannerOrANativeAdByStatus() throws Exception {
        Intent video = new Intent().putExtra("key", "video").putExtra("imgname", "romantic_01.mp4").putExtra("status", "1")
                .putExtra("cat_name", "romantic videos").putExtra("id", "201").putExtra("like", "5").putExtra("share", "6");
        // saveConfig gets the application as its context, so the ad config can be changed before
        // any activity of this test exists.
        AdConfig.saveConfig(RuntimeEnvironment.getApplication(), "3", "2", "g-banner", "g-app", "g-interstitial", "g-native");
        PhotosDetail google = Robolectric.buildActivity(PhotosDetail.class, video).setup().get();
        // Under status "2" the video screen puts a Google banner with the saved banner id into
        // adView.
        assertEquals("g-banner", ((AdView) ((ViewGroup) google.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());
        AdConfig.saveConfig(RuntimeEnvironment.getApplication(), "3", "1", "fb-banner", "fb-app", "fb-interstitial", "fb-native");
        PhotosDetail facebook = Robolectric.buildActivity(PhotosDetail.class, video).setup().get();
        // Under status "1" the same intent gives an empty adView. AdManager's static nativeAd then
        // holds the Facebook placement saved with the config.
        assertEquals(0, ((ViewGroup) facebook.findViewById(R.id.adView)).getChildCount());
        assertEquals("fb-native", ((NativeAd) adManagerField("nativeAd")).getPlacementId());
    }
}
