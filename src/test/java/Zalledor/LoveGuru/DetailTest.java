/*
 * Opens detail screens from rows of the main screen's tabs, and from a hand-built intent, then
 * works their like, share, copy and download buttons. row finds a tab's list through the fragment
 * tag of the ViewPager page. open taps a view, checks the intent that was captured and builds the
 * target activity from it. like checks that the server's count rises by exactly one. The class
 * reuses the storage and DownloadManager shadows and the helpers of DownloadShareTest, so
 * prepareStorage runs before the main activity is built.
 */
package Zalledor.LoveGuru;

import static Zalledor.LoveGuru.DownloadShareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.Zalledor.LoveGuru.R;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.google.android.exoplayer2.ui.PlayerView;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.PhotosDetail;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadShareTest.LegacyStorageRequest.class, DownloadShareTest.SizedDownloadManager.class})
public class DetailTest {
    // A fresh main activity for each test; row and open both read from it.
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        DownloadShareTest.prepareStorage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Row i of tab t, once the tab shows its rows. */
    private View row(int t, int i) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // All six tabs must be present before one is selected.
        AppHost.waitFor("the tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        pager.setCurrentItem(t, false);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds tab t's fragment without reaching into the adapter.
        String tag = "android:switcher:" + R.id.viewpager + ":" + t;
        AppHost.waitFor("the rows of tab " + t, () -> {
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
            // More than i children means row i is laid out; for example, row 0 needs at least one
            // child.
            return page != null && page.getView() != null
                    && ((RecyclerView) page.getView().findViewById(R.id.recyclerview)).getChildCount() > i;
        });
        // getChildAt counts laid-out children, so i is a row's place on screen, not its adapter
        // position.
        return ((RecyclerView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerview)).getChildAt(i);
    }

    /** Taps the view and starts the screen it opens, checking its extras. */
    private <T extends Activity> T open(View view, Class<T> screen, String extras) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each start can be checked only
        // once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // extras alternates keys and values separated by spaces. For example, "status 3 id 1"
        // checks that status is "3" and id is "1". A value can't contain a space, and an odd count
        // of words throws ArrayIndexOutOfBoundsException.
        String[] pairs = extras.split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(pairs[i], pairs[i + 1], intent.getStringExtra(pairs[i]));
        }
        // Robolectric only records started activities, so the screen is built here from the
        // captured intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int count(Activity screen, int id) {
        // Takes the leading number of a count label; for example, "110 Shares" gives 110. A label
        // that doesn't start with digits throws NumberFormatException.
        return Integer.parseInt(text(screen.getWindow().getDecorView(), id).split(" ")[0]);
    }

    /** Likes the item and waits for the server's new count. */
    private static void like(Activity screen, int countId) {
        // The count is read before the tap, so the server's reply must raise it by exactly one,
        // for example from 410 to 411; waitFor keeps polling until then.
        int likes = count(screen, countId);
        screen.findViewById(R.id.like_).performClick();
        AppHost.waitFor("the like", () -> count(screen, countId) == likes + 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlike).getVisibility());
    }

    @Test
    public void aPhotoRowOpensItsDetailToLikeAndShareIt() throws IOException {
        // Tab 3 lists photos; its first row's save button opens PhotosDetail with that photo's
        // key, file name, id and status.
        PhotosDetail detail = open(row(3, 0).findViewById(R.id.lay_save), PhotosDetail.class,
                "key photo imgname couple_01.png id 101 status 2");
        assertEquals("Couple Dp", text(detail.getWindow().getDecorView(), R.id.tittle));
        ImageView photo = detail.findViewById(R.id.img_detail);
        AppHost.waitFor("the photo", () -> photo.getDrawable() != null);
        like(detail, R.id.txt_like);
        detail.findViewById(R.id.lay_img_share).performClick();
        // Sharing goes through a chooser, so the real share intent sits inside its EXTRA_INTENT.
        Intent chosen = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", chosen.getType());
        assertNotNull(chosen.getParcelableExtra(Intent.EXTRA_STREAM));
        AppHost.waitFor("the counted share", () -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
        // The count label must read as digits followed by " Shares", for example "3 Shares".
        assertTrue(text(detail.getWindow().getDecorView(), R.id.txt_share_count).matches("\\d+ Shares"));
        // Sending a photo to WhatsApp first downloads it from the server's image uploads folder.
        detail.findViewById(R.id.lay_img_whatsapp).performClick();
        ShadowRequest download = DownloadShareTest.lastRequest(detail);
        assertEquals(detail.getString(R.string.link) + "uploads/image/couple_01.png", download.getUri().toString());
        // Success writes the destination file, so the share that follows points at a file that
        // exists.
        DownloadShareTest.finish(download, DownloadManager.STATUS_SUCCESSFUL);
        Intent whatsApp = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(new File(((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void aVideoRowOpensItsDetailWithThePlayerAndTheAd() throws IOException {
        // Tab 4 lists videos; tapping a row's image opens the same PhotosDetail, this time with
        // key video and status 1.
        PhotosDetail detail = open(row(4, 0).findViewById(R.id.cat_image), PhotosDetail.class,
                "key video imgname romantic_01.mp4 id 201 status 1");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rel_video).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rel_banner).getVisibility());
        // Tapping play leaves the player set to play when ready.
        detail.findViewById(R.id.playp).performClick();
        assertTrue(((PlayerView) detail.findViewById(R.id.video_player)).getPlayer().getPlayWhenReady());
        like(detail, R.id.txt_vid_like);
        detail.findViewById(R.id.lay_whatsapp).performClick();
        // The download fails, yet the last request still targets the video's upload URL, which the
        // next assertion checks.
        DownloadShareTest.finish(DownloadShareTest.lastRequest(detail), DownloadManager.STATUS_FAILED);
        assertEquals(detail.getString(R.string.link) + "uploads/video/romantic_01.mp4",
                DownloadShareTest.lastRequest(detail).getUri().toString());
    }

    @Test
    public void homeItemsOpenTheirDetailWithTheirActions() {
        // Home tab rows open DetailActivity: row 0 is a quote with status 3 and row 1 a photo with
        // status 2.
        DetailActivity quote = open(row(0, 0).findViewById(R.id.lay_save), DetailActivity.class, "status 3 id 1");
        String text = "तुम मिले तो लगा, ज़िंदगी मुस्कुराने लगी।";
        assertEquals(text, text(quote.getWindow().getDecorView(), R.id.txt_quote));
        // On a quote, the video_download control copies the quote text to the clipboard.
        quote.findViewById(R.id.video_download).performClick();
        assertEquals(text, ((ClipboardManager) quote.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        quote.findViewById(R.id.lay_whatsapp).performClick();
        Intent whatsapp = shadowOf(quote).getNextStartedActivity();
        // Package and text are joined into one string, so a failure shows both.
        assertEquals("com.whatsapp " + text, whatsapp.getPackage() + " " + whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        AppHost.waitFor("the counted share", () -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
        quote.findViewById(R.id.lay_share).performClick();
        Intent chosen = shadowOf(quote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, chosen.getStringExtra(Intent.EXTRA_TEXT));
        quote.findViewById(R.id.lay_vid_facebook).performClick();
        Intent facebook = shadowOf(quote).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The quote travels in the Facebook protocol's method arguments, under the params bundle.
        assertEquals(text, facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("quote"));
        // Facebook answers that the quote is posted: nothing is shared again
        shadowOf(quote).receiveResult(facebook, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(facebook, new Bundle(), null));
        // Null here means the result started no further activity.
        assertNull(shadowOf(quote).getNextStartedActivity());
        like(quote, R.id.txt_vid_like);

        DetailActivity photo = open(row(0, 1).findViewById(R.id.lay_save), DetailActivity.class, "status 2 name couple_01.png");
        ImageView image = photo.findViewById(R.id.img_detail);
        AppHost.waitFor("the photo", () -> image.getDrawable() != null);

        // An intent with every extra the detail reads, including like and share counts, opens a
        // video item directly, without any list row.
        Intent pushed = new Intent().putExtra("key", "home").putExtra("status", "1").putExtra("name", "song_01.mp4")
                .putExtra("id", "203").putExtra("like", "380").putExtra("share", "110").putExtra("cat_name", "love songs");
        DetailActivity video = Robolectric.buildActivity(DetailActivity.class, pushed).setup().get();
        assertEquals(View.VISIBLE, video.findViewById(R.id.rel_video).getVisibility());
        // The share count shown comes from the intent's share extra.
        assertEquals("110 Shares", text(video.getWindow().getDecorView(), R.id.txt_vid_share_count));
    }
}
