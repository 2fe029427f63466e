/*
 * Tests how PhotosDetail downloads and shares a video, using Robolectric's shadowed
 * DownloadManager, and holds helpers that DetailTest reuses. Two shadows adjust the download
 * manager. prepareStorage points external storage at a new temporary folder, and lastRequest finds
 * the newest enqueued download. finish acts for the system: it writes the file, sets the status,
 * then waits for the app's polling thread to end. The tests cover progress and cancel, where a
 * finished download is sent, a failed download, the download-complete broadcast, a Facebook app
 * installed in the shadow package manager, and the counting of shares.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.PhotosDetail;
import Zalledor.LoveGuru.utils.MediaShareHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadShareTest.LegacyStorageRequest.class, DownloadShareTest.SizedDownloadManager.class})
public class DownloadShareTest {
    // The expected target, sad_01.mp4 in the app's folder under the temporary storage. Tests
    // delete it to force a fresh download.
    private File video;

    /** Reads the sizes through getInt too, as DownloadManager's cursor does. */
    @Implements(DownloadManager.class)
    public static class SizedDownloadManager extends ShadowDownloadManager {
        /**
         * Wraps the shadow's cursor so getInt reads the status column as is and every other column
         * as a long cast to int. For example, a total size of 4 << 20 comes back as 4194304. Sizes
         * of 2 GiB or more would not fit the cast.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    /**
     * Up to API 28, which the app targets, a download may go to any public folder; Robolectric's
     * API 35 request takes only the standard ones.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowRequest {
        /**
         * The real Request behind this shadow; it is returned so the builder's calls keep
         * chaining.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The folder is made first, since the temporary storage starts empty; the destination
            // is the folder plus subPath.
            File folder = Environment.getExternalStoragePublicDirectory(dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    /** Storage granted, public storage in a new folder; returns the app's download folder. */
    static File prepareStorage() throws IOException {
        AppHost.prepare();
        // A new temporary directory on each call, so every test starts with empty storage.
        Path root = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        // The storage root and every public folder map to one root, so a public download lands at
        // root/<subPath> and the app's files sit under root/LoveGuru.
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return new File(root.toFile(), "LoveGuru");
    }

    /** The download enqueued last. */
    static ShadowRequest lastRequest(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        // Takes the highest id as the last one enqueued, which relies on ids growing with each
        // enqueue; with no downloads the id stays -1.
        long id = -1;
        while (cursor.moveToNext()) {
            id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        // Shadow.extract gives the ShadowRequest of the real Request, which here is a
        // LegacyStorageRequest.
        return Shadow.extract(shadowOf(manager).getRequest(id));
    }

    /** Waits until no thread polls a download any more, or is yet to start, then runs what it posted. */
    static void pollingStopped() {
        // Only threads in the test thread's own group are checked.
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // A thread counts as busy if any frame of its stack belongs to MediaShareHelper or one of
        // its nested classes, which the prefix also matches. An empty stack is taken as a thread
        // that has not started yet.
        AppHost.waitFor("the download polling to stop", () -> Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(thread -> thread.getKey().getThreadGroup() == group && (thread.getValue().length == 0
                        || Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(MediaShareHelper.class.getName())))));
        // The main looper then runs the UI updates the polling thread posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the download as DownloadManager would, its file written when it succeeds. */
    static void finish(ShadowRequest request, int status) throws IOException {
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // One byte is enough for the checks that the file exists.
            Files.write(new File(request.getDestination().getPath()).toPath(), new byte[] {1});
        }
        request.setStatus(status);
        // Waiting here lets the assertions that follow see the app's reaction to the status.
        pollingStopped();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A video's detail as the Videos tab opens it. */
    private PhotosDetail videoDetail() {
        // The same extras the Videos tab passes: key video, the file name, id 202, category,
        // counts and status 1.
        Intent intent = new Intent().putExtra("key", "video").putExtra("imgname", "sad_01.mp4").putExtra("id", "202")
                .putExtra("cat_name", "sad videos").putExtra("like", "410").putExtra("share", "0").putExtra("status", "1");
        return Robolectric.buildActivity(PhotosDetail.class, intent).setup().get();
    }

    @Before
    public void setUp() throws IOException {
        video = new File(prepareStorage(), "sad_01.mp4");
    }

    @Test
    public void aDownloadShowsItsProgressAndCanBeCancelled() {
        PhotosDetail detail = videoDetail();
        View screen = detail.getWindow().getDecorView();
        detail.findViewById(R.id.lay_whatsapp).performClick();
        ShadowRequest request = lastRequest(detail);
        // 4 MiB in total with 1 MiB done, so 1048576 / 4194304 gives 25%.
        request.setTotalSize(4 << 20);
        request.setBytesSoFar(1 << 20);
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.link) + "uploads/video/sad_01.mp4", request.getUri().toString());
        assertEquals(Uri.fromFile(video), request.getDestination());
        // Runs the polling thread's updates one by one: idling would never end while it polls.
        long end = System.currentTimeMillis() + 10000;
        while (!text(screen, R.id.txt_progress).equals("Downloading 25%") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Downloading 25%", text(screen, R.id.txt_progress));
        // 4194304 bytes / 1048576 = 4, shown as MB with two decimals.
        assertEquals("4.00 MB", text(screen, R.id.txt_fileSize));
        assertEquals(25, ((ProgressBar) detail.findViewById(R.id.progressBarHorizontal)).getProgress());
        // The toolbar is hidden while the progress panel shows.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_toolbar).getVisibility());
        detail.findViewById(R.id.btn_cancelDownload).performClick();
        assertTrue(ShadowToast.showedToast("Download cancelled"));
        pollingStopped();
        // Cancelling removes the request from the download manager.
        assertEquals(0, shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(View.GONE, detail.findViewById(R.id.rel_showProgress).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_toolbar).getVisibility());
    }

    @Test
    public void aFinishedDownloadGoesWhereTheTapChoseAndIsNoticed() throws IOException {
        PhotosDetail detail = videoDetail();
        int[] buttons = {R.id.lay_whatsapp, R.id.lay_share};
        Intent[] shares = new Intent[2];
        for (int i = 0; i < 2; i++) {
            // Deleted before each tap so that a download is needed; an existing file is shared at
            // once, as the last test shows.
            video.delete();
            detail.findViewById(buttons[i]).performClick();
            finish(lastRequest(detail), DownloadManager.STATUS_SUCCESSFUL);
            // Each finished download starts one share, taken from the queue before the next tap.
            shares[i] = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals("com.whatsapp", shares[0].getPackage());
        assertEquals(Uri.fromFile(video), shares[0].getParcelableExtra(Intent.EXTRA_STREAM));
        Intent chosen = shares[1].getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent is checked for both the video type and the downloaded file's
        // Uri.
        assertEquals("video/* " + Uri.fromFile(video), chosen.getType() + " " + chosen.getParcelableExtra(Intent.EXTRA_STREAM));

        video.delete();
        detail.findViewById(R.id.lay_whatsapp).performClick();
        finish(lastRequest(detail), DownloadManager.STATUS_FAILED);
        // A failed download starts no share.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.GONE, detail.findViewById(R.id.rel_showProgress).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_toolbar).getVisibility());

        // The completion broadcast is sent by hand with id 1, as DownloadManager would send it
        // when a download ends.
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        Notification notice = shadowOf((NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(455);
        assertEquals("Love Guru: Download complete", shadowOf(notice).getContentTitle() + ": " + shadowOf(notice).getContentText());
    }

    /** A Facebook app's protocol versions: photo and video share. */
    public static class FacebookVersions extends ContentProvider {
        /**
         * Every query returns the same two rows in a single version column, whatever the uri,
         * selection or order; the Facebook SDK reads this list from the app's provider.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) {
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.newRow().add(20140204);
            versions.newRow().add(20141028);
            return versions;
        }
        /**
         * The remaining provider methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] arguments) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] arguments) { return 0; }
    }

    /** Installs a Facebook app that takes shares; returns its package. */
    static String installFacebook(Context context) {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registers FacebookVersions under the platform provider authority, so queries for that
        // authority reach it.
        facebook.providers = new ProviderInfo[] {new ProviderInfo()};
        facebook.providers[0].authority = "com.facebook.katana.provider.PlatformProvider";
        facebook.providers[0].name = FacebookVersions.class.getName();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(facebook);
        ComponentName share = new ComponentName(facebook.packageName, "Share");
        // A Share activity that takes the platform action with the default category, so the SDK
        // has an activity to start.
        packages.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(share, filter);
        // No signature check on a generic build for a debuggable app.
        ShadowBuild.setBrand("generic");
        // The flag is set on the app's own ApplicationInfo and stays set for the rest of the test.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        return facebook.packageName;
    }

    @Test
    public void aDownloadedVideoGoesToFacebookAsAVideo() throws IOException {
        PhotosDetail detail = videoDetail();
        String facebook = installFacebook(detail);
        detail.findViewById(R.id.lay_vid_facebook).performClick();
        finish(lastRequest(detail), DownloadManager.STATUS_SUCCESSFUL);
        Intent shared = shadowOf(detail).getNextStartedActivity();
        assertEquals(facebook, shared.getPackage());
        assertTrue(shared.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").containsKey("VIDEO"));
        // The file is now on disk, so a second tap shares at once with no download to finish.
        detail.findViewById(R.id.lay_vid_facebook).performClick();
        assertTrue("the downloaded video at once", shadowOf(detail).getNextStartedActivity()
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").containsKey("VIDEO"));
    }

    @Test
    public void aDownloadedFileIsSharedAndEachShareCountedInItsTable() throws IOException {
        PhotosDetail detail = videoDetail();
        View screen = detail.getWindow().getDecorView();
        // The file is written in advance, so sharing needs no download.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        detail.findViewById(R.id.lay_whatsapp).performClick();
        // WhatsApp gets the plain file Uri.
        assertEquals(Uri.fromFile(video), shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        // Waits until the count is no longer zero, that is, until the server has counted the first
        // share.
        AppHost.waitFor("the counted share", () -> !text(screen, R.id.txt_vid_share_count).startsWith("0 "));
        int shares = Integer.parseInt(text(screen, R.id.txt_vid_share_count).split(" ")[0]);
        detail.findViewById(R.id.lay_share).performClick();
        Intent chosen = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser gets a content Uri from the app's FileProvider for the downloads path, not
        // the file Uri.
        assertEquals("content://com.Zalledor.LoveGuru.fileprovider/downloads/sad_01.mp4", chosen.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        AppHost.waitFor("the next share", () -> text(screen, R.id.txt_vid_share_count).equals((shares + 1) + " Shares"));

        // category, status, and an id only the table of share.php?status=<1 videos, 2 images, 3 or 4 quotes> holds
        String[][] cases = {{"tags", "1", "201"}, {"tags", "2", "101"}, {"tags", "3", "1"}, {"home", "3", "2"}};
        for (String[] shared : cases) {
            // Counts toasts rather than reading the latest text, because the case before has
            // already left "Shared" as the latest toast.
            int shown = ShadowToast.shownToastCount();
            // Calls the helper directly with id, status and category, in that order.
            MediaShareHelper.sendStatusRequest(detail, shared[2], shared[1], shared[0]);
            AppHost.waitFor("Shared for " + Arrays.toString(shared), () -> ShadowToast.shownToastCount() > shown);
            assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        }
    }
}
