/*
 * End-to-end tests of the Categories and DP tabs. Each test opens a tab, taps a category with real
 * touch events, and checks the intent that was started. It then builds the next screen from that
 * intent and checks its rows and actions. Robolectric does not launch started activities:
 * nextStarted takes the recorded intent and start builds the screen by hand. Expected like and
 * share counts are fetched from the server while the test runs, because other tests change them.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.DpDetailsActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.PhotosDetail;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** MainActivity on the given tab, once the list with listId shows rows; gives the tab's page. */
    static View openTab(int tab, int listId) {
        // Each call builds a new MainActivity and with it new pages and new requests.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor("the tabs", () -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 6);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
        // The rows come from the page's own request, so the wait is on the given list and not only
        // on the tabs.
        AppHost.waitFor("rows of tab " + tab, () -> ((ViewGroup) page.findViewById(listId)).getChildCount() > 0);
        return page;
    }

    /** Texts of the shown rows' views with one of textIds, row by row. */
    static List<String> texts(ViewGroup list, int... textIds) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int textId : textIds) {
                // Rows without the id are skipped. Passing two ids therefore interleaves headers
                // and items in row order, as the DP test does.
                TextView text = list.getChildAt(i).findViewById(textId);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    /** A finger's tap on the row at childIndex. */
    static void tap(ViewGroup list, int childIndex) {
        View row = list.getChildAt(childIndex);
        // The point is 5 pixels inside the row's top-left corner. getLeft and getTop are relative
        // to the list, which is also the frame for events dispatched to it.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 20 ms after the down at the same point, well within a tap, so the row sees
        // a click and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock by 500 ms runs the tasks the touch posted, including the click,
        // before the caller checks for a started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** How many requests the app made to the endpoint (with its parameters) so far. */
    static long requests(String endpoint) {
        // Counts the Log lines written under the "getDatafromServer" tag whose message contains
        // the endpoint; ShadowLog keeps every line for the test.
        return ShadowLog.getLogsForTag("getDatafromServer").stream().filter(log -> log.msg.contains(endpoint)).count();
    }

    /**
     * Pulls the page to refresh, as SwipeRefreshLayout does once the finger is lifted; the finger
     * then scrolls the list back while the reload runs.
     */
    static void pullToRefresh(View page) throws Exception {
        // mListener is private in SwipeRefreshLayout. Calling onRefresh directly triggers the same
        // reload without simulating the drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipe))).onRefresh();
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollBy(0, -1000);
    }

    /** The items the server lists now for the query (its counts change while other tests run). */
    static JSONArray served(String query) throws Exception {
        String link = RuntimeEnvironment.getApplication().getString(R.string.link);
        // The page is fetched with java.net outside the app's queue and looper, so it reflects the
        // server's state at this moment.
        try (InputStream in = new URL(link + "api/" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    /** "[N Likes, ...]" for the first count items, N read from field. */
    static String likes(JSONArray items, String field, int count) throws Exception {
        List<String> likes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The chosen field's value gets " Likes" appended; for example, a "share" value of "5"
            // gives "5 Likes".
            likes.add(items.getJSONObject(i).getString(field) + " Likes");
        }
        return likes.toString();
    }

    static Intent nextStarted() {
        // Removes the oldest recorded started intent and returns it, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String extras(Intent intent, String... names) {
        // For example, "DpDetailsActivity key=2 name=Sad Love Shayari status=3". An absent extra
        // prints as "null".
        StringBuilder text = new StringBuilder(intent.getComponent().getClassName().replace("Zalledor.LoveGuru.activities.", ""));
        for (String name : names) {
            text.append(' ').append(name).append('=').append(intent.getStringExtra(name));
        }
        return text.toString();
    }

    /** The next screen, started from its intent, once its list (listId) shows rows. */
    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent, int listId) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A listId of 0 means the screen has no list to wait for.
        if (listId != 0) {
            AppHost.waitFor("rows of " + screen, () -> ((ViewGroup) activity.findViewById(listId)).getChildCount() > 0);
        }
        return activity;
    }

    @Test
    public void quoteCategoryTapOpensItsQuotesOnceAndTheirActionsWork() throws Exception {
        View page = openTab(1, R.id.recyclerview);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        assertEquals("[Romantic Shayari, Sad Love Shayari]", texts(list, R.id.cate_name).toString());
        // without the server a refresh empties the list: no row of the old list is left to tap
        AppHost.serverReachable(false);
        pullToRefresh(page);
        // The animation view going away marks the end of the load, whether it succeeded or failed.
        AppHost.waitFor("the failed refresh", () -> page.findViewById(R.id.animation_view).getVisibility() == View.GONE);
        assertEquals(0, list.getChildCount());
        AppHost.serverReachable(true);
        // A successful reload sets a new adapter. Comparing adapters separates the reloaded rows
        // from any rows left over from earlier.
        RecyclerView.Adapter before = list.getAdapter();
        pullToRefresh(page);
        AppHost.waitFor("the reloaded rows", () -> list.getAdapter() != before && list.getChildCount() > 0);
        // Child 1 is the second category, so its intent carries key "2" and name "Sad Love
        // Shayari".
        tap(list, 1);
        Intent intent = nextStarted();
        assertEquals("DpDetailsActivity key=2 name=Sad Love Shayari status=3", extras(intent, "key", "name", "status"));
        // A second started intent would mean the tap had been handled twice.
        assertNull("one tap opens one screen", nextStarted());

        DpDetailsActivity quotes = start(DpDetailsActivity.class, intent, R.id.detail_list);
        assertEquals("Sad Love Shayari", ((TextView) quotes.findViewById(R.id.tittle)).getText().toString());
        RecyclerView rows = quotes.findViewById(R.id.detail_list);
        assertEquals("तेरी याद में ये दिल आज भी धड़कता है।\nबस तू पास नहीं।", texts(rows, R.id.cat_image).get(0));
        // The expected values come from page 1 of the same category, read from the server now.
        JSONObject quote = served("get_quotes.php?cat_id=2&pageno=1&records=10").getJSONObject(0);
        assertEquals(quote.getString("id") + " Likes", texts(rows, R.id.txt_like).get(0));
        // Clicking the second row's text copies that quote to the clipboard.
        rows.getChildAt(1).findViewById(R.id.rele_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) quotes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Some goodbyes say \"see you later\" and never come back.", clipboard.getText().toString());
        rows.getChildAt(0).findViewById(R.id.lay_save).performClick();
        intent = nextStarted();
        assertEquals("DetailActivity key=dp status=3 id=3 like=" + quote.getString("id") + " share=" + quote.getString("share")
                + " cat_name=Sad Love Shayari", extras(intent, "key", "status", "id", "like", "share", "cat_name"));
        // DetailActivity shows a single item and has no list, so 0 skips the wait.
        DetailActivity detail = start(DetailActivity.class, intent, 0);
        assertEquals(quote.getString("share") + " Shares", ((TextView) detail.findViewById(R.id.txt_tex_share_count)).getText().toString());
    }

    @Test
    public void dpCategoryTapOpensItsImagesAHeaderNothingAndSaveOpensThePhoto() throws Exception {
        View page = openTab(2, R.id.listview);
        ListView list = page.findViewById(R.id.listview);
        assertEquals("[Love DP, Couple DP, Rose DP, Shayari, Romantic Shayari, Sad Love Shayari, Status]",
                texts(list, R.id.txt_categories, R.id.txt_sub_categories).toString());
        // Child 0 is the "Love DP" header row, and the tap must start nothing.
        tap(list, 0);
        assertNull("a header opens nothing", nextStarted());
        tap(list, 1);
        Intent intent = nextStarted();
        assertEquals("DpDetailsActivity key=4 name=Couple DP status=2", extras(intent, "key", "name", "status"));

        // Status "2" means image items, so the DP screen lists images for category 4.
        DpDetailsActivity images = start(DpDetailsActivity.class, intent, R.id.detail_list);
        RecyclerView rows = images.findViewById(R.id.detail_list);
        JSONObject image = served("get_image.php?cat_id=4&pageno=1&records=10").getJSONObject(0);
        assertEquals(image.getString("id") + " Likes", texts(rows, R.id.txt_like).get(0));
        // Saving an image opens PhotosDetail with key "photo" and the file name in imgname, which
        // are the two extras PhotosDetail reads.
        rows.getChildAt(0).findViewById(R.id.lay_save).performClick();
        intent = nextStarted();
        assertEquals("PhotosDetail key=photo imgname=couple_01.png id=101 like=" + image.getString("id") + " share="
                + image.getString("share") + " status=2", extras(intent, "key", "imgname", "id", "like", "share", "status"));
        PhotosDetail detail = start(PhotosDetail.class, intent, 0);
        assertEquals(image.getString("share") + " Shares", ((TextView) detail.findViewById(R.id.txt_share_count)).getText().toString());
    }
}
