/*
 * Checks the videos tab (tab 4): its category chips, its paged list, a refresh, and the choice of
 * a chip, using CategoriesTest helpers for opening the tab, served JSON, request counts and taps.
 * After a chip tap the list shows that category's videos, loaded by a single request, and a tap on
 * a video opens its detail screen.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Zalledor.LoveGuru.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void videoChipFiltersThePagedListOnceAndATapOpensTheVideo() throws Exception {
        View page = CategoriesTest.openTab(4, R.id.recyclerview);
        RecyclerView chips = page.findViewById(R.id.category_recycle);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Three chips must be laid out before their labels are read.
        AppHost.waitFor("the chips", () -> chips.getChildCount() == 3);
        assertEquals("[Romantic Videos, Sad Videos, Love Songs]", CategoriesTest.texts(chips, R.id.txt_cat).toString());
        assertEquals(CategoriesTest.likes(CategoriesTest.served("all_video.php?pageno=1&records=10"), "like", 2),
                CategoriesTest.texts(list, R.id.txt_like).toString());
        int[] inserted = HomeFeedTest.insertedRows(list.getAdapter());
        // Reaching row 10 loads page two, which adds 3 rows for 14 in all.
        list.scrollToPosition(10);
        AppHost.waitFor("page two", () -> list.getAdapter().getItemCount() == 14);
        assertEquals(3, inserted[0]);

        // The refresh must replace the chip adapter, so the old one is kept for the comparison.
        RecyclerView.Adapter before = chips.getAdapter();
        CategoriesTest.pullToRefresh(page);
        AppHost.waitFor("the reloaded chips", () -> chips.getAdapter() != before && chips.getChildCount() == 3);
        // Chip 1, "Sad Videos", loads category 8, whose first page holds 4 rows.
        CategoriesTest.tap(chips, 1);
        AppHost.waitFor("the sad videos", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        JSONArray sad = CategoriesTest.served("get_video.php?cat_id=8&pageno=1&records=10");
        assertEquals(CategoriesTest.likes(sad, "like", 2), CategoriesTest.texts(list, R.id.txt_like).toString());
        // A single tap must cause exactly one request for that page.
        assertEquals("one tap loads the chosen category once", 1, CategoriesTest.requests("get_video.php?cat_id=8&pageno=1"));

        // Tapping the first video's image opens the detail screen with key "video", its file name,
        // id 202, the served like and share counts and status 1.
        list.getChildAt(0).findViewById(R.id.cat_image).performClick();
        assertEquals("PhotosDetail key=video imgname=sad_01.mp4 id=202 like=" + sad.getJSONObject(0).getString("like")
                + " share=" + sad.getJSONObject(0).getString("share") + " status=1",
                CategoriesTest.extras(CategoriesTest.nextStarted(), "key", "imgname", "id", "like", "share", "status"));
    }
}
