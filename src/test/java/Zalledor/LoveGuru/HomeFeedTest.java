/*
 * Drives the home tab under Robolectric against the server that AppHost.prepare sets up, and
 * checks what the tab shows and does. It checks the cards the server's feed turns into, the share,
 * copy, download and detail actions on them, paging as the list reaches its end, and pull to
 * refresh. The static helpers here are reused by other test classes, and TagsTest imports all of
 * them statically. Each test builds a fresh MainActivity after prepare has granted storage
 * permissions and pointed external storage at a temporary folder, so download destinations can be
 * checked as paths. Share counts live on the server and are read back over HTTP, so a test
 * compares against the count it read just before tapping.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.fragments.HomeFragment2;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: the home feed (tab 0), its paging, pull to refresh and the row actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadShareTest.LegacyStorageRequest.class, DownloadShareTest.SizedDownloadManager.class})
public class HomeFeedTest {
    // The first quote's text; the first text card, the share chooser's text and the clipboard copy
    // must all equal it, here and in TagsTest.
    static final String QUOTE_1 = "तुम मिले तो लगा, ज़िंदगी मुस्कुराने लगी।";
    // A new folder for each test, which prepare makes both the external storage root and the
    // public storage directory.
    @Rule public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        prepare(storage);
    }

    /** The server, storage permission and a public folder in storage. */
    static void prepare(TemporaryFolder storage) {
        // AppHost.prepare runs first, then both storage permissions are granted and both storage
        // roots point at the same folder, so a download's public "LoveGuru" destination resolves
        // inside the temporary folder.
        AppHost.prepare();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
    }

    /** The fragment shown on tab i once the pager is up. */
    static <T> T tab(MainActivity activity, int i, Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager can only change tab once it has an adapter; the fragment of the wanted type is
        // then awaited, because it reaches the fragment manager only after the pager creates it.
        AppHost.waitFor("the pager", () -> pager.getAdapter() != null);
        pager.setCurrentItem(i);
        AppHost.waitFor("tab " + i, () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        // If the fragment manager holds several fragments of the type, the first one in its list
        // is returned.
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // The list is handed back only when its adapter holds exactly count items and at least one
        // row view exists, so callers can use getChildAt at once.
        AppHost.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** The server's share count of a quote of category 1 (get_quotes.php gives the item id as name). */
    static int quoteShares(String id) throws Exception {
        String link = RuntimeEnvironment.getApplication().getString(R.string.link);
        // The \A delimiter makes the Scanner return the whole response as one token; only the
        // first 50 quotes of category 1 are searched, so a quote beyond them ends in the
        // AssertionError below.
        JSONArray data = new org.json.JSONObject(new Scanner(new URL(link + "api/get_quotes.php?cat_id=1&pageno=1&records=50").openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getString("name").equals(id)) {
                return data.getJSONObject(i).getInt("share");
            }
        }
        throw new AssertionError("no quote " + id);
    }

    /** Pulls to refresh; the finger then scrolls the list back while the reload runs. */
    static void pullToRefresh(View root, RecyclerView list, int rows) {
        RecyclerView.Adapter before = list.getAdapter();
        // The SwipeRefreshLayout's private mListener is called directly, so the refresh runs
        // without any swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(root.findViewById(R.id.swipe), "mListener").onRefresh();
        list.scrollBy(0, -1000);
        // The reload counts as done only when the list holds a different adapter object with the
        // expected row count, so a refresh that reused the old adapter would never satisfy this
        // wait.
        AppHost.waitFor("the reload", () -> list.getAdapter() != before && list.getAdapter().getItemCount() == rows);
    }

    /** How many rows the adapter reports inserted from now on, as its list hears of them. */
    static int[] insertedRows(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer add to a count that the caller still
        // holds; only insert notifications add to it. Example: page 2 of the home feed inserts 12
        // rows, so the array then reads 12.
        int[] rows = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }
        });
        return rows;
    }

    static String viewTypes(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each view type is appended as one digit, so twelve rows give a twelve-character
            // string; a type of two digits would run into its neighbour.
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** Tapping a photo downloads it from uploads/image into the public folder; cancel ends it. */
    static void checkPhotoDownload(View root, RecyclerView list, int position, String file) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cat_image).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request checked is the last one queued with the shadow DownloadManager, so it is the
        // one this tap created.
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.link) + "uploads/image/" + file, shadowOf(request).getUri().toString());
        // The destination must be the file inside the public "LoveGuru" folder under the temporary
        // storage root, compared as paths.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory("LoveGuru"), file).toURI().getPath(), shadowOf(request).getDestination().getPath());
        View progress = root.findViewById(R.id.rel_showProgress);
        // The progress panel has to appear before cancel is pressed; after the cancel it must be
        // GONE and the "Download cancelled" toast shown.
        AppHost.waitFor("the progress", () -> progress.getVisibility() == View.VISIBLE);
        root.findViewById(R.id.btn_cancelDownload).performClick();
        AppHost.waitFor("the cancel", () -> progress.getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("Download cancelled"));
    }

    /** The card at the position, scrolled into view. */
    static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A row off screen has no view holder, so the list is scrolled first and the holder
        // awaited before its item view is used.
        AppHost.waitFor("card " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeTabShowsTheServersCardsAndItsActionsWork() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(activity, 0, HomeFragment2.class).getView();
        RecyclerView list = rows(root, R.id.recyclerview, 12);
        // share 3 text, 2 photo, 1 video, and an ad slot (0) before the 5th and 9th item
        assertEquals("321302312033", viewTypes(list));
        // In "321302312033" the zeros sit at positions 4 and 9, so the 12 rows are ten items and
        // two ad slots; child 0 is therefore a text card and child 1 a photo card.
        View quote = list.getChildAt(0);
        assertEquals(QUOTE_1, ((TextView) quote.findViewById(R.id.cat_image)).getText().toString());
        assertEquals("101 Likes", ((TextView) list.getChildAt(1).findViewById(R.id.txt_like)).getText().toString());

        // The count is read before the tap so the wait can expect exactly one more; the same tap
        // also starts the share chooser.
        int shares = quoteShares("1");
        quote.findViewById(R.id.lay_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(QUOTE_1, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        AppHost.waitFor("the share counted", () -> quoteShares("1") == shares + 1);
        // The whatsapp button sends the quote text to the com.whatsapp package, and tapping the
        // text copies it to the clipboard.
        quote.findViewById(R.id.lay_whatsapp).performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp " + QUOTE_1, whatsApp.getPackage() + " " + whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        quote.findViewById(R.id.rele_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(QUOTE_1, clipboard.getText().toString());

        // Position 1 is the photo card; its save button then opens DetailActivity with key "home"
        // and the item's status, id, file name and category name as extras.
        checkPhotoDownload(root, list, 1, "couple_01.png");
        list.getChildAt(1).findViewById(R.id.lay_save).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("home 2 101 couple_01.png Couple DP", detail.getStringExtra("key") + " " + detail.getStringExtra("status") + " "
                + detail.getStringExtra("id") + " " + detail.getStringExtra("name") + " " + detail.getStringExtra("cat_name"));
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // The extra reads "Couple DP" but the title reads "Couple Dp", so the detail screen
        // changes the category name's case.
        assertEquals("Couple Dp", ((TextView) shown.findViewById(R.id.tittle)).getText().toString());
        // Position 2 is the video card (type 1); its play button opens DetailActivity with status
        // "1".
        card(list, 2).findViewById(R.id.lay_play).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName() + " 1", video.getComponent().getClassName() + " " + video.getStringExtra("status"));
    }

    /** In a new process, Facebook on a photo card reaches Facebook; a later tap on a photo only downloads. */
    @Test
    public void facebookOnAPhotoCardSharesItAndALaterTapSharesNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = rows(tab(activity, 0, HomeFragment2.class).getView(), R.id.recyclerview, 12);
        // installFacebook returns the package the share intent has to target.
        String facebook = DownloadShareTest.installFacebook(activity);
        list.getChildAt(1).findViewById(R.id.lay_facebook).performClick();
        // The share waits on the photo's download, so marking the last request successful is what
        // lets the share intent start.
        DownloadShareTest.finish(DownloadShareTest.lastRequest(activity), DownloadManager.STATUS_SUCCESSFUL);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(facebook, shared.getPackage());
        assertTrue(shared.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").containsKey("PHOTOS"));

        // Position 5 is another photo card; finishing its download must start nothing, so the
        // earlier share cannot fire again on a later download.
        card(list, 5).findViewById(R.id.cat_image).performClick();
        DownloadShareTest.finish(DownloadShareTest.lastRequest(activity), DownloadManager.STATUS_SUCCESSFUL);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scrollingToTheEndLoadsEachNextPageOnceUntilTheLastAndPullToRefreshStartsOver() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment2 home = tab(activity, 0, HomeFragment2.class);
        RecyclerView list = rows(home.getView(), R.id.recyclerview, 12);
        // Counting starts once page 1 is on screen, so only rows added by later pages are counted.
        int[] inserted = insertedRows(list.getAdapter());
        // A scroll far past the end reaches the last row; the small scroll back afterwards leaves
        // room for the next long scroll to move the list, since scrollBy at the bottom edge moves
        // nothing.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        // The page number rises to 2 as soon as the end is reached, before page 2 has arrived.
        assertEquals(2, home.pageNo);
        AppHost.waitFor("page 2", () -> list.getAdapter().getItemCount() == 24);
        // Page 2 adds ten items and two ad slots, 12 rows, for 24 in all.
        assertEquals(12, inserted[0]);
        // the next page restarts the ad slot pattern
        assertEquals("321302312033" + "213203123032", viewTypes(list));
        // without the server page 3 fails, and the next scroll asks for it again
        AppHost.serverReachable(false);
        // With the server unreachable, pageNo goes to 3 on the scroll and falls back to 2 when the
        // request fails, so page 3 is asked for again later.
        list.scrollBy(0, 100000);
        assertEquals(3, home.pageNo);
        AppHost.waitFor("page 3 to fail", () -> home.pageNo == 2);
        AppHost.serverReachable(true);
        list.scrollBy(0, -10);
        // 38 items: pages 3 and 4 (8 items, 9 rows), then the server's empty page (status "0")
        for (int rows : new int[] {36, 45}) {
            list.scrollBy(0, 100000);
            AppHost.waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        }
        // The next request gets the empty page: the "No data found" toast shows and the count
        // stays at 45.
        list.scrollBy(0, 100000);
        AppHost.waitFor("the end", () -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(45, list.getAdapter().getItemCount());

        // A refresh starts over at page 1 with a new adapter of 12 rows in the first page's
        // pattern.
        pullToRefresh(home.getView(), list, 12);
        assertEquals(1, home.pageNo);
        assertEquals("321302312033", viewTypes(list));
    }
}
