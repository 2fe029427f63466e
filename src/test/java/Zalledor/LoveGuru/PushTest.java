/*
 * Feeds messages to MyFirebaseMessagingService as intent extras and checks the results: tokens
 * stored in the AdConfig preferences and registered with the server, and one notification for each
 * well-formed push. A push's style, picture and tap target depend on the item status. deliver
 * keeps one service controller for every message of a test, and posted clears the notifications
 * after reading them, so each check sees only the notification of the message just delivered.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Built on the first deliver and reused afterwards, so every later intent reaches the same
     * service instance.
     */
    private ServiceController<MyFirebaseMessagingService> service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        AppHost.prepare();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the intent's extras to the FCM stand-in, all to one service (one worker, in order). */
    private void deliver(Intent intent) {
        // The first call builds and creates the service with the intent; later calls put the new
        // intent into the same controller, and each call then starts the service.
        service = service == null ? Robolectric.buildService(MyFirebaseMessagingService.class, intent).create() : service.withIntent(intent);
        service.startCommand(0, 1);
    }

    private static Intent push(String title, String status, String name, String thumb) {
        // With a null status the message carries only a title and text; otherwise it adds an item
        // with the given status, name and thumb and fixed values: category "rose dp", 260 likes,
        // 71 shares, id 102.
        String details = status == null ? "" : ",\"quotes_details\":{\"cat_name\":\"rose dp\",\"like\":\"260\",\"name\":\"" + name
                + "\",\"cat_id\":\"5\",\"share\":\"71\",\"id\":\"102\",\"tag\":\"rose\",\"status\":\"" + status
                + "\",\"video_thumb\":\"" + thumb + "\"}";
        // The whole JSON travels as one "message" string extra.
        return new Intent().putExtra("message", "{\"title\":\"" + title + "\",\"message\":\"for you\"" + details + "}");
    }

    /** Waits for the one notification posted, removes it and returns it. */
    private Notification posted() {
        AppHost.waitFor("a notification", () -> shadowOf(notifications).getAllNotifications().size() > 0);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Exactly one notification must be present, and cancelAll clears it so the next call of
        // posted sees only the next message's notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        notifications.cancelAll();
        return notification;
    }

    private static Intent opens(Notification notification) {
        // The tap target is the intent saved in the shadow of the notification's content
        // PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachNewTokenIsRegisteredOnceAndStored() {
        // The nanoTime suffix makes the token new to the server, which answers "Token registered".
        String token = "token-" + System.nanoTime();
        deliver(new Intent().putExtra("token", token));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AdConfig.PREF_NAME, Context.MODE_PRIVATE);
        AppHost.waitFor("the token stored", () -> token.equals(prefs.getString("token", null)));
        assertEquals("the server's answer to a new token", "Token registered", ShadowToast.getTextOfLatestToast());
        // The same token a second time must not reach the server, while a changed one does, so
        // exactly two URLs are logged.
        deliver(new Intent().putExtra("token", token));
        deliver(new Intent().putExtra("token", token + "-next"));
        AppHost.waitFor("the refreshed token stored", () -> (token + "-next").equals(prefs.getString("token", null)));
        // sendTokenToServer logs each URL it asks for, on the service's worker thread, in order.
        assertEquals(2, ShadowLog.getLogsForTag("url").size());
    }

    @Test
    public void aPictureMessageShowsANotificationThatOpensTheItem() {
        // Status 2 with an empty thumb gives a notification with a picture, and its tap opens the
        // item's detail screen.
        deliver(push("New DP", "2", "rose_01.png", ""));
        Notification notification = posted();
        assertEquals("New DP", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("for you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("the picture from uploads/image", notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent opened = opens(notification);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        // The category "rose dp" is shown as "Rose Dp", and the like label joins the count 260
        // with the like string.
        assertEquals("Rose Dp", ((TextView) detail.findViewById(R.id.tittle)).getText().toString());
        assertEquals("260 " + detail.getString(R.string.like), ((TextView) detail.findViewById(R.id.txt_like)).getText().toString());
    }

    @Test
    public void eachStatusHasItsStyleAndItemAndAMalformedMessageShowsNothing() {
        // The first message lacks the text and most item keys and the second is not JSON; posted
        // allows exactly one notification, so neither of them may post one.
        deliver(new Intent().putExtra("message", "{\"title\":\"missing keys\",\"quotes_details\":{\"status\":\"2\"}}"));
        deliver(new Intent().putExtra("message", "not json"));
        // An unknown status "7" gets a big-text notification whose tap opens MainActivity.
        deliver(push("plain", "7", "x", "x"));
        Notification plain = posted();
        assertEquals("plain", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("for you", plain.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opens(plain).getComponent().getClassName());

        // Status 1 takes its picture from the thumb file and opens the item with status "1".
        deliver(push("video", "1", "romantic_01.mp4", "romantic_01.png"));
        Notification video = posted();
        assertNotNull("the picture from uploads/thumbnail", video.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("1", opens(video).getStringExtra("status"));

        // Status 3 shows no picture, uses the item name as its big text and passes the name to the
        // item screen.
        deliver(push("quote", "3", "Pyaar hi zindagi hai", ""));
        Notification quote = posted();
        assertNull(quote.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Pyaar hi zindagi hai", quote.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("3", opens(quote).getStringExtra("status"));
        assertEquals("Pyaar hi zindagi hai", opens(quote).getStringExtra("name"));
    }
}
