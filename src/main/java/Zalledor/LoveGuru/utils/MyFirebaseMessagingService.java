/*
 * Receives Firebase Cloud Messaging tokens and data pushes and turns the pushes into system
 * notifications. onNewToken checks two values in the AdConfig.PREF_NAME preferences to decide
 * whether to register the token through sendTokenToServer, and a successful server reply writes
 * those same two values. onMessageReceived strips the data map down to JSON and hands it to
 * handleQuotePush. That method picks one of three notification builders from the payload's status
 * and attaches a PendingIntent that opens DetailActivity with the quote fields as extras. Without
 * a quote payload, or with any other status, a plain notification opening MainActivity is shown,
 * and all builders post under a random ID on one shared channel.
 */
package Zalledor.LoveGuru.utils;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The isFirstTime flag defaults to true when absent and is cleared only after the server
     * confirms. A failed send is retried with the next value passed here, and a token other than
     * the one the server confirmed is sent too.
     */
    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "Refreshed token:>>>> " + s);
        Log.e(TAG, "Refreshed token:>>>> " + s);
        Log.e(TAG, "Refreshed token:>>>> " + s);
        Log.e(TAG, "Refreshed token:>>>> " + s);
        boolean isFirstTime = getSharedPreferences(AdConfig.PREF_NAME, MODE_PRIVATE).getBoolean("isFirstTime", true);
        // The stored token is read with s itself as the default, so when no token has been saved
        // the comparison is equal and only isFirstTime can cause a send. With "abc" saved and
        // "xyz" arriving, the tokens differ and the send happens even when isFirstTime is false.
        if (isFirstTime || !s.equals(getSharedPreferences(AdConfig.PREF_NAME, MODE_PRIVATE).getString("token", s))) {
            sendTokenToServer(s);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only the data part of a message leads to a notification here; a notification part is
        // just logged below, and an empty data map skips parsing.
        if (remoteMessage.getData().size() > 0) {
            // getData() is turned into a string, the "{message=" prefix is removed, and
            // the last character is dropped. For example, {message={"title":"x"}} becomes
            // {"title":"x"}, which then parses as JSON.
            String dataPayload = remoteMessage.getData().toString().replace("{message=", "");
            dataPayload = dataPayload.substring(0, dataPayload.length() - 1);
            Log.e(TAG, "push json: " + dataPayload);
            // Any parse or handling failure is caught and logged, so a malformed payload shows no
            // notification and does not end the service call with an exception.
            try {
                JSONObject obj = new JSONObject(dataPayload);
                handleQuotePush(obj);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Title and message are read with optString, which does not throw on missing keys. Every
     * quotes_details field, though, is read with getString, so a single missing field throws
     * JSONException. That exception lands in the outer catch, and no notification is shown at all,
     * not even the plain one. Each status branch returns after posting, so showSimpleNotification
     * runs only when quotes_details is absent or its status is not "1", "2" or "3".
     */
    private void handleQuotePush(JSONObject obj) {
        try {
            JSONObject jObject = new JSONObject(obj.toString());
            String message = jObject.optString("message");
            String title = jObject.optString("title");
            JSONObject payload = jObject.optJSONObject("quotes_details");
            if (payload != null) {
                String catName = payload.getString("cat_name");
                String like = payload.getString("like");
                String name = payload.getString("name");
                String catId = payload.getString("cat_id");
                String share = payload.getString("share");
                String id = payload.getString("id");
                String tag = payload.getString("tag");
                String status = payload.getString("status");
                String video_thumb = payload.getString("video_thumb");
                // Status "1" posts a big-picture notification whose picture is video_thumb,
                // fetched from the thumbnail folder by downloadBitmap.
                if (status.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("key", "home");
                    intent.putExtra("message", message);
                    intent.putExtra("cat_name", catName);
                    intent.putExtra("like", like);
                    intent.putExtra("name", name);
                    intent.putExtra("share", share);
                    intent.putExtra("cat_id", catId);
                    intent.putExtra("tag", tag);
                    intent.putExtra("video_thumb", video_thumb);
                    intent.putExtra("id", id);
                    intent.putExtra("status", status);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addParentStack(DetailActivity.class);
                    stackBuilder.addNextIntent(intent);
                    // The request code is the current time truncated to int, so pushes at
                    // different moments get separate PendingIntents. Intent matching ignores
                    // extras, so a shared request code would reuse an earlier PendingIntent that
                    // carries the earlier quote's extras. FLAG_ONE_SHOT lets each one be sent
                    // once.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                            intent, PendingIntent.FLAG_ONE_SHOT);
                    intent.putExtra("message", message);
                    showNotificationWithBitmap(getApplicationContext(), title, message, video_thumb, resultPendingIntent, status);
                    return;
                } else if (status.equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("key", "home");
                    intent.putExtra("status", status);
                    intent.putExtra("message", message);
                    intent.putExtra("cat_name", catName);
                    intent.putExtra("like", like);
                    intent.putExtra("name", name);
                    intent.putExtra("share", share);
                    intent.putExtra("cat_id", catId);
                    intent.putExtra("tag", tag);
                    intent.putExtra("video_thumb", video_thumb);
                    intent.putExtra("id", id);
                    intent.putExtra("message", message);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                            intent, PendingIntent.FLAG_ONE_SHOT);
                    showNotificationWithBitmap(getApplicationContext(), title, message, name, resultPendingIntent, status);
                    return;
                } else if (status.equals("3")) {
                    Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("key", "home");
                    intent.putExtra("message", message);
                    intent.putExtra("cat_name", catName);
                    intent.putExtra("like", like);
                    intent.putExtra("name", name);
                    intent.putExtra("share", share);
                    intent.putExtra("cat_id", catId);
                    intent.putExtra("tag", tag);
                    intent.putExtra("video_thumb", video_thumb);
                    intent.putExtra("id", id);
                    intent.putExtra("status", status);
                    intent.putExtra("message", message);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                            intent, PendingIntent.FLAG_ONE_SHOT);
                    showNotificationWithImage(getApplicationContext(), title, message, name, resultPendingIntent, status);
                    return;
                }
            }
            showSimpleNotification(title, message);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Posts a text notification that opens MainActivity. The ID is nextInt(61) + 20, so 20 to 80:
     * a draw of 0 gives 20 and a draw of 60 gives 80. Different IDs keep earlier notifications on
     * screen, but with 61 possible values two pushes can share an ID, and then the later one
     * replaces the earlier.
     */
    private void showSimpleNotification(String title, String desc) {
        int rand = new Random().nextInt(61);
        rand = rand + 20;
        Log.e(TAG, "sendNotification:random " + rand);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every plain notification uses request code 0 with the same intent, so while one is still
        // active they all resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.appicon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                        .setContentText(desc)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (O), and there a notification posted
        // to a missing channel is not shown, so the channel is created before notify. Creating a
        // channel whose ID already exists does not reset settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "Quote Updates", importance);
            // Java assertions are off unless enabled, so the null check below is what actually
            // guards notify.
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }
        if (notificationManager != null) {
            notificationManager.notify(rand, notificationBuilder.build());
        }

    }

    /**
     * Posts a big-picture notification after downloading the picture synchronously.
     * FirebaseMessagingService calls onMessageReceived off the main thread, so the network call
     * does not block the UI, but the notification waits for it. The same 20-to-80 random ID and
     * shared channel apply as in showSimpleNotification.
     */
    private void showNotificationWithBitmap(Context context, String title, String desc, String image, PendingIntent resultPendingIntent, String status) {
        int rand = new Random().nextInt(61);
        rand = rand + 20;
        Log.e(TAG, "sendNotification:random " + rand);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // If the download fails, downloadBitmap returns null and that null is passed to the
        // big-picture style.
        Bitmap bitmap = downloadBitmap(image, status);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        // On Android 6.0 (M) and older the description goes on the sub text line; on later
        // versions it is the content text.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            notificationBuilder.setSubText(desc);
        } else {
            notificationBuilder.setContentText(desc);
        }
        notificationBuilder
                .setSmallIcon(R.mipmap.appicon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appicon)).setAutoCancel(true)
                .setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(resultPendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "Quote Updates", importance);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }
        if (notificationManager != null) {
            notificationManager.notify(rand, notificationBuilder.build());
        }

    }

    /**
     * Despite the image argument, nothing is loaded. The string becomes the BigTextStyle expanded
     * text, while desc fills the collapsed line as in showNotificationWithBitmap, and priority
     * stays at its default.
     */
    private void showNotificationWithImage(Context context, String title, String desc, String image, PendingIntent resultPendingIntent, String status) {
        int rand = new Random().nextInt(61);
        rand = rand + 20;
        Log.e(TAG, "sendNotification:random " + rand);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            notificationBuilder.setSubText(desc);
        } else {
            notificationBuilder.setContentText(desc);
        }
        notificationBuilder
                .setSmallIcon(R.mipmap.appicon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(image))
                .setContentIntent(resultPendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appicon)).setAutoCancel(true)
                .setSound(defaultSoundUri);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "Quote Updates", importance);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }
        if (notificationManager != null) {
            notificationManager.notify(rand, notificationBuilder.build());
        }

    }

    /**
     * Builds the URL from the R.string.link base plus a folder chosen by status, then decodes the
     * response into a Bitmap. Status "1" uses the thumbnail folder and "2" the image folder:
     * status "2" with image "a.jpg" gives link + "uploads/image/a.jpg". Only those two statuses
     * set a URL, and showNotificationWithBitmap is called only with them. An IOException is
     * printed and null is returned; decodeStream also returns null for data it cannot decode. The
     * image name is inserted without URL encoding.
     */
    private Bitmap downloadBitmap(String image, String status) {
        URL url = null;
        Bitmap bm = null;
        try {
            if (status.equals("1")) {
                url = new URL(getString(R.string.link) + "uploads/thumbnail/" + image);
            } else if (status.equals("2")) {
                url = new URL(getString(R.string.link) + "uploads/image/" + image);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bm = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Registers the token with a GET to the R.string.link base plus api/token.php, passing
     * type=android and the token as query parameters. Only spaces are percent-encoded. The request
     * is answered asynchronously, so the preferences below change only after this method has
     * returned.
     */
    private void sendTokenToServer(final String token) {
        String url = (getString(R.string.link) + "api/token.php?type=android&token=" + token).replace(" ", "%20");
        Log.e("url", url);
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    // Expects a body like {"data":{"success":"1","register":"..."}}. A body
                    // without data or success throws JSONException, which is printed and leaves
                    // the preferences unchanged, so the next onNewToken sends again.
                    JSONObject jObj = new JSONObject(response).getJSONObject("data");
                    if (jObj.getString("success").equals("1")) {
                        Toast.makeText(getApplicationContext(), jObj.getString("register"), Toast.LENGTH_SHORT).show();
                        // onNewToken compares against both stored values: once isFirstTime is
                        // false, a token different from the saved one is the only trigger for
                        // another send. The two values are written with separate apply calls.
                        getSharedPreferences(AdConfig.PREF_NAME, MODE_PRIVATE).edit().putBoolean("isFirstTime", false).apply();
                        getSharedPreferences(AdConfig.PREF_NAME, MODE_PRIVATE).edit().putString("token", token).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, such as with no connection
                // or a timeout, so those failures pass silently; otherwise the HTTP status code is
                // shown as a toast.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e(" Statuscode", String.valueOf(networkResponse.statusCode));
                    Toast.makeText(getApplicationContext(), String.valueOf(networkResponse.statusCode), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The app's one request queue takes it.
        MyApplication.getInstance().getRequestQueue().add(mStringRequest);
    }
}
