/*
 * Checks the photos tab (tab 3): its first page against the server's, paging with ad slots until
 * an empty page, that no page is asked for twice, and the save and whatsapp actions on the first
 * photo. Tab opening, served JSON, request counts and intent extras come from CategoriesTest
 * helpers, and insert counting from HomeFeedTest.insertedRows.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Zalledor.LoveGuru.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** Storage granted and a fresh public folder, as the download actions need. */
    static Path storage() throws Exception {
        // A new temporary directory on each call; both storage roots point at it, so the app's
        // "LoveGuru" folder lies under the returned path, where the whatsapp check writes its
        // file.
        Path root = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return root;
    }

    @Test
    public void photosPageWithAdSlotsUntilAnEmptyPageAndSaveAndWhatsAppActions() throws Exception {
        Path root = storage();
        View page = CategoriesTest.openTab(3, R.id.recyclerview);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        JSONArray photos = CategoriesTest.served("all_image.php?pageno=1&records=10");
        // The like labels are compared with what CategoriesTest.likes builds from the served
        // page's "id" fields, which matches the like extra checked further down.
        assertEquals(CategoriesTest.likes(photos, "id", 2), CategoriesTest.texts(list, R.id.txt_like).toString());
        // Ten photos and one ad slot make the 11 rows.
        assertEquals(11, list.getAdapter().getItemCount());
        int[] inserted = HomeFeedTest.insertedRows(list.getAdapter());
        list.scrollToPosition(10);
        // Reaching the last row loads page two, which adds three rows (an ad slot and two photos)
        // for 14 in all.
        AppHost.waitFor("page two", () -> list.getAdapter().getItemCount() == 14);
        assertEquals(3, inserted[0]);
        List<Integer> adSlots = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            if (list.getAdapter().getItemViewType(i) == 1) {
                adSlots.add(i);
            }
        }
        // In this adapter view type 1 marks the ad slots, at positions 5 and 11.
        assertEquals("[5, 11]", adSlots.toString());
        list.scrollToPosition(13);
        AppHost.waitFor("the empty page three", () -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        list.scrollToPosition(0);
        // The conditions that are true at once only put a wait between the scrolls; the request
        // count below shows that reaching the end again asked for nothing.
        AppHost.waitFor("the top", () -> true);
        list.scrollToPosition(13);
        AppHost.waitFor("the end once more", () -> true);
        // Pages 1, 2 and the empty page 3 are each requested once.
        assertEquals("past the last page no more is asked for", 3, CategoriesTest.requests("all_image.php"));
        list.scrollToPosition(0);
        AppHost.waitFor("the top", () -> list.getChildAt(0).findViewById(R.id.lay_save) != null);

        list.getChildAt(0).findViewById(R.id.lay_save).performClick();
        assertEquals("PhotosDetail key=photo imgname=couple_01.png id=101 like=" + photos.getJSONObject(0).getString("id")
                + " share=" + photos.getJSONObject(0).getString("share") + " status=2",
                CategoriesTest.extras(CategoriesTest.nextStarted(), "key", "imgname", "id", "like", "share", "status"));
        // The whatsapp share sends the saved file, so a one-byte file is written where the
        // download puts it; the expected stream is that file's Uri.
        Path file = Files.createDirectories(root.resolve("LoveGuru")).resolve("couple_01.png");
        Files.write(file, new byte[1]);
        list.getChildAt(0).findViewById(R.id.lay_whatsapp).performClick();
        Intent whatsApp = CategoriesTest.nextStarted();
        assertEquals("com.whatsapp " + Uri.fromFile(file.toFile()), whatsApp.getPackage() + " " + whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
