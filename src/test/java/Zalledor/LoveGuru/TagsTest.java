/*
 * Checks the tags tab (tab 5) and a tag's results screen. It reuses HomeFeedTest's statically
 * imported helpers for storage setup, tab lookup, row waits, refresh, view types, share counts and
 * the photo download check. A tag opens through a real touch sequence on the grid rather than
 * performClick, and openTag requires each tap to start exactly one TagDetailActivity. The results
 * screen is built from that intent, so its title, rows and actions follow the chosen tag.
 */
package Zalledor.LoveGuru;

import static Zalledor.LoveGuru.HomeFeedTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.TagDetailActivity;
import Zalledor.LoveGuru.fragments.TagsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8 and 9: the tag grid (tab 5) and a tag's results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadShareTest.LegacyStorageRequest.class, DownloadShareTest.SizedDownloadManager.class})
public class TagsTest {
    // A new folder for each test, handed to prepare as the storage root.
    @Rule public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        prepare(storage);
    }

    /** A finger's tap on the child at position i. */
    static void tap(RecyclerView list, int i) {
        View child = list.getChildAt(i);
        // The touch point is the centre of the child's bounds within the list.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that reaches the grid's own
        // touch handling as a finger's would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the i-th tag of tab 5's grid; gives the one screen that opened. */
    static Intent openTag(MainActivity activity, RecyclerView grid, int i) {
        tap(grid, i);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A second started activity must not exist, so a tap that opened the tag twice fails here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(TagDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static RecyclerView grid(MainActivity activity) {
        // The tag grid is ready once it holds 12 tags.
        return rows(tab(activity, 5, TagsFragment.class).getView(), R.id.recyclerview, 12);
    }

    @Test
    public void tagsTabShowsTheTagsAndATapOpensThatTagOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        // The grid's children are plain TextViews holding the tag names.
        assertEquals("love pyar romantic", ((TextView) grid.getChildAt(0)).getText() + " " + ((TextView) grid.getChildAt(1)).getText()
                + " " + ((TextView) grid.getChildAt(2)).getText());
        assertEquals("pyar", openTag(activity, grid, 1).getStringExtra("tag"));
        // The grid's parent holds the swipe layout that the refresh helper looks up; after the
        // refresh a tap still opens one screen.
        pullToRefresh((View) grid.getParent(), grid, 12);
        assertEquals("romantic", openTag(activity, grid, 2).getStringExtra("tag"));
        // without the server a reload ends with the no-data toast, not with loading for ever
        View page = tab(activity, 5, TagsFragment.class).getView();
        // With the server unreachable, the refresh has to end with the loading animation gone and
        // the no-data toast shown.
        AppHost.serverReachable(false);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.findViewById(R.id.swipe), "mListener").onRefresh();
        AppHost.waitFor("the failed reload", () -> page.findViewById(R.id.animation_view).getVisibility() == View.GONE);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagResultsShowTheTagsItemsAndTheirActionsWork() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = openTag(main, grid(main), 0);
        TagDetailActivity activity = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
        // The tag "love" is shown as the title "Love".
        assertEquals("Love", ((TextView) activity.findViewById(R.id.tittle)).getText().toString());
        View root = activity.getWindow().getDecorView();
        RecyclerView list = rows(root, R.id.detail_list, 11);
        // Eleven rows: five items, an ad slot at position 5 and five more items.
        assertEquals("32132031323", viewTypes(list));
        View quote = list.getChildAt(0);
        quote.findViewById(R.id.rele_text).performClick();
        assertEquals(QUOTE_1, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The share count is read before the tap so the wait can expect exactly one more.
        int shares = quoteShares("1");
        quote.findViewById(R.id.lay_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(QUOTE_1, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        AppHost.waitFor("the share counted", () -> quoteShares("1") == shares + 1);

        checkPhotoDownload(root, list, 1, "couple_01.png");
        list.getChildAt(1).findViewById(R.id.lay_save).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail extras are the same as from the home feed except that key is "tags".
        assertEquals("tags 2 101 couple_01.png Couple DP", detail.getStringExtra("key") + " " + detail.getStringExtra("status") + " "
                + detail.getStringExtra("id") + " " + detail.getStringExtra("name") + " " + detail.getStringExtra("cat_name"));
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("Couple Dp", ((TextView) shown.findViewById(R.id.tittle)).getText().toString());

        list.scrollBy(0, 100000);
        // the next page follows the first: the tag's last two items after an ad slot
        AppHost.waitFor("page 2", () -> list.getAdapter().getItemCount() > 11);
        // Page 2 adds an ad slot and the tag's last two items, 14 rows, and the refresh returns to
        // the 11 rows of page 1.
        assertEquals("32132031323" + "032", viewTypes(list));
        pullToRefresh(root, list, 11);
    }
}
