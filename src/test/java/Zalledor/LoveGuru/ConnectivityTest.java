/*
 * Drives the main screen under Robolectric with a shadowed ConnectivityManager to check how the
 * home tab behaves without a network. The active network is cleared before the activity is built,
 * so both the first load and a pull-to-refresh run offline. The test then restores or replaces the
 * active network and broadcasts CONNECTIVITY_ACTION, which is how the app learns of each change
 * and answers with a toast.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.fragments.HomeFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 16: offline the home feed shows the no-network toast; network changes reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void offlineShowsTheNoNetworkToastAndANetworkChangeReachesTheHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Kept so the same online network can be put back later, after it has been cleared.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // This has to happen before the activity is built, so that the first feed load already
        // sees no network.
        connectivity.setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment2 home = HomeFeedTest.tab(activity, 0, HomeFragment2.class);
        RecyclerView list = home.getView().findViewById(R.id.recyclerview);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion passes only if the refresh itself shows the toast again,
        // and not the one left from start-up.
        ShadowToast.reset();
        // Fires the listener the swipe layout holds in its private field, just as a user's pull
        // would; the field name is the support library's internal one.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(home.getView().findViewById(R.id.swipe), "mListener").onRefresh();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No adapter means the offline refresh put nothing into the list.
        assertNull(list.getAdapter());

        connectivity.setActiveNetworkInfo(online);
        // The shadow only changes what getActiveNetworkInfo returns; the broadcast is what tells
        // the app's receiver that something changed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor("the connected toast", () -> "Connected to the internet".equals(ShadowToast.getTextOfLatestToast()));
        // a network that is there but not connected counts as offline
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor("the offline toast", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }
}
