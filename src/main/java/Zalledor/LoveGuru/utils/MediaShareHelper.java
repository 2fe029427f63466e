/*
 * Downloads media through the system DownloadManager, shows its progress in views the caller
 * passes in from a background polling thread, and then hands the finished file to a share target
 * picked by three flags. startMediaDownload builds the URL, enqueues the request, starts
 * trackDownloadProgress and wires the cancel button to cancelDownload, all keyed by the id the
 * DownloadManager returns. The other helpers build SEND intents or Facebook SDK dialogs for files,
 * links and text, and sendStatusRequest reports a share or like to the server with a Volley GET.
 * The class has no fields, so every piece of state travels in parameters.
 */
package Zalledor.LoveGuru.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.GraphRequest;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaShareHelper {
    /**
     * Each call creates a new Typeface from the asset file, so callers that reuse the font should
     * keep the result.
     */
    public static Typeface loadBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
    }
    public static Typeface loadRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
    }

    /**
     * The shared link is the playStore_address string resource followed by the package name, and
     * the caption's HTML is stripped to plain text for the quote. The dialog opens only when the
     * SDK reports it can show link content; otherwise nothing is shown and no message appears.
     */
    public static void shareLinkToFacebook(Activity activity, final String caption, com.facebook.CallbackManager callbackManager, final String id, final String status, final String category) {
        try {
            final com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(activity);
            if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
                com.facebook.share.model.ShareLinkContent shareContent = new com.facebook.share.model.ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(activity.getString(R.string.playStore_address) + activity.getPackageName()))
                        .setQuote(Html.fromHtml(caption).toString()).build();
                shareDialog.show(shareContent);
            }
            // The callback is registered even when no dialog was shown, and results reach it only
            // through the CallbackManager passed in.
            shareDialog.registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
                @Override
                public void onSuccess(com.facebook.share.Sharer.Result result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(com.facebook.FacebookException error) {
                    // Success and cancel are ignored; only errors leave a trace, in the log.
                    Log.e(GraphRequest.TAG, "onError: " + error.getMessage());
                }
            });
        }catch (Exception e){
                // Any failure while building or showing the dialog is only printed, so the caller
                // is never told.
                e.printStackTrace();
        }

    }

    public static void startMediaDownload(final Activity activity, final String category, final String fileName, final File file, final String caption, final TextView size, final TextView percentage, final ProgressBar progressBar, final Boolean shareToWhatsApp, final Boolean shareToOther, final Boolean shareToFacebook, final ImageButton cancel, final RelativeLayout layoutPercentage, final CardView shareDownloadButtonBox, final String id, final DownloadManager dm) {

        // Only category "1" gets the start toast.
        if (category.equals("1")) {
            Toast.makeText(activity, activity.getString(R.string.downloadstart), Toast.LENGTH_SHORT).show();
        }
        // This default is replaced below for "1" (video) and "2" (image). For other categories
        // "photo" gives uploads/image/ and any other value, such as "video", gives uploads/video/.
        String downloadUrl = category.equals("photo") ? activity.getString(R.string.link) + "uploads/image/" + fileName : activity.getString(R.string.link) + "uploads/video/" + fileName;

        if (category.equals("1")) {
            downloadUrl = activity.getString(R.string.link) + "uploads/video/" + fileName;
        } else if (category.equals("2")) {
            downloadUrl = activity.getString(R.string.link) + "uploads/image/" + fileName;
        }
        // Spaces are the only characters escaped. For example, "my clip.mp4" becomes
        // "my%20clip.mp4" in the URL, while the saved file keeps the original name.
        Uri downloadUri = Uri.parse(downloadUrl.replace(" ", "%20"));
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data is allowed, but not roaming. The file lands under the public
        // external folder named by destinationFolderName and keeps the given fileName.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        String title = activity.getString(R.string.downloading) + fileName;
        request.setTitle(title);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(activity.getString(R.string.destinationFolderName), fileName);
        // The returned id is the one key shared by the polling thread and the cancel button.
        final long id_download = dm.enqueue(request);
        Log.e("OUT", id_download + "");
        // Polling starts before the cancel listener is set; both use the same id_download.
        trackDownloadProgress(id_download, activity, percentage, size, progressBar, category, shareToWhatsApp, shareToOther, shareToFacebook, file, caption, cancel, layoutPercentage, shareDownloadButtonBox, id, dm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the download deletes its row, so the polling thread's next query finds
                // no row, restores the share box and stops.
                cancelDownload(id_download, activity, dm);
            }
        });
    }

    /**
     * Runs a new thread that queries the download by id in a loop until it is gone, failed or
     * successful. Each view change is posted to the UI thread, and on success the file goes to one
     * share target.
     */
    public static void trackDownloadProgress(final Long refId, final Activity activity, final TextView percentage, final TextView size, final ProgressBar progressBar, final String category, final Boolean shareToWhatsApp, final Boolean shareToOther, final Boolean shareToFacebook, final File file, final String caption, final ImageButton cancel, final RelativeLayout layoutPercentage, final CardView shareDownloadButtonBox, final String id, final DownloadManager dm) {
        Runnable updateProgResult = new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;

                // The loop ends only when one of the three exit branches sets downloading to false
                // or when an exception leaves run().
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(refId);
                    try {
                        Cursor cursor = dm.query(q);
                        // A null or empty cursor means the download row no longer exists, for
                        // example after cancelDownload. The share box comes back and continue ends
                        // the loop.
                        if (cursor == null || cursor.getCount() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutPercentage.setVisibility(View.GONE);
                                    shareDownloadButtonBox.setVisibility(View.VISIBLE);

                                }
                            });
                            if (cursor != null) {
                                cursor.close();
                            }
                            downloading = false;
                            continue;
                        }
                        cursor.moveToFirst();
                        final int bytes_downloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int total_size = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // On failure the progress area is hidden without any message, and the loop
                        // ends.
                        if (status == DownloadManager.STATUS_FAILED) {
                            downloading = false;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutPercentage.setVisibility(View.GONE);
                                    shareDownloadButtonBox.setVisibility(View.VISIBLE);

                                }
                            });
                            cursor.close();
                            continue;
                        }
                        // For example, 512000 of 2048000 bytes gives 25.0, shown as "25%" after
                        // the cast to int.
                        final double percent = (bytes_downloaded * 100.0) / total_size;
                            final String download_progress = activity.getString(R.string.downloading) + (int) percent + "%";

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutPercentage.setVisibility(View.VISIBLE);
                                    shareDownloadButtonBox.setVisibility(View.GONE);
                                    percentage.setText(download_progress);
                                    // 1048576 bytes make one MB, so 2097152 bytes show as "2.00"
                                    // plus the mb suffix. Locale.ENGLISH keeps the decimal point a
                                    // dot.
                                    float sizeInMB = (float) total_size / 1048576;
                                    String convertedMB = String.format(Locale.ENGLISH, "%.2f", sizeInMB) + activity.getString(R.string.mb);
                                    size.setText(convertedMB);
                                    // The animated setProgress overload exists only from API 24
                                    // (N).
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBar.setProgress((int) percent, true);
                                    } else {
                                        progressBar.setProgress((int) percent);
                                    }

                                }
                            });

                            // This runnable is posted after the progress update, so the UI thread
                            // shows the final percentage before it hides the progress area and
                            // starts sharing.
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutPercentage.setVisibility(View.GONE);
                                        shareDownloadButtonBox.setVisibility(View.VISIBLE);
                                        // The flags are unboxed, so none may be null. They are
                                        // checked in order, and only the first true one shares the
                                        // file.
                                        if (shareToWhatsApp) {
                                            shareFileToWhatsApp(file, activity, caption, category, id);
                                        } else if (shareToOther) {
                                            // category picks the chooser's MIME type.
                                            shareMediaToChooser(file, activity, false, caption, category, id);
                                        } else if (shareToFacebook) {
                                            // The Facebook branch handles only "1" (video) and "2"
                                            // (photo); other categories share nothing.
                                            if (category.equals("1")) {
                                                shareVideoToFacebook(file, activity, caption, category, id);
                                            } else if (category.equals("2")) {
                                                sharePhotoToFacebook(file, activity, caption, category, id);
                                            }
                                        }
                                    }
                                });
                            }
                            cursor.close();

                    } catch (CursorIndexOutOfBoundsException e) {
                        // The log and the empty UI post do nothing visible; rethrowing ends the
                        // polling thread.
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        throw e;
                    }
                }

            }
        };
        new Thread(updateProgResult).start();

    }

    public static void cancelDownload(Long refId, Context context, DownloadManager dm) {
        dm.remove(refId);
        Toast.makeText(context, context.getString(R.string.download_cancel), Toast.LENGTH_SHORT).show();
    }

    public static void shareFileToWhatsApp(File file, Context context, String caption, String category, String id) {
        try {
            Log.e("", "onIconClicked: " + file);
            Uri uri = Uri.fromFile(file);
            Intent whatsappIntent = new Intent("android.intent.action.SEND");
            whatsappIntent.setType("*/*");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(whatsappIntent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.installwhatsup, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The video is passed as a local file URI. When the SDK cannot show video content, the install
     * toast appears instead.
     */
    public static void shareVideoToFacebook(File file, Activity activity, String caption, String category, String id) {
        Uri uri = Uri.fromFile(file);
        final com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(activity);
        com.facebook.share.model.ShareVideo videoContent = new com.facebook.share.model.ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(videoContent)
                .build();
        if (com.facebook.share.widget.ShareDialog.canShow(ShareVideoContent.class)) {
            com.facebook.share.widget.ShareDialog.show(Objects.requireNonNull(activity), content);
        } else {
            Toast.makeText(activity, R.string.installfb, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sharePhotoToFacebook(File file, Activity activity, String caption, String category, String id) {
        Uri uri = Uri.fromFile(file);
        // The photo content is built only after canShow succeeds, unlike the video path, which
        // builds first.
        if (com.facebook.share.widget.ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            com.facebook.share.widget.ShareDialog.show(activity, content);
        }else{
            Toast.makeText(activity, R.string.installfb, Toast.LENGTH_SHORT).show();
        }

    }

    public static void shareMediaToChooser(File file, Context context, Boolean tagShare, String caption, String category, String id) {
        Uri uri = Uri.fromFile(file);
        try {
            Intent share = new Intent("android.intent.action.SEND");
            share.setType(category.equals("2") ? "image/*" : "video/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser always shows the fixed title "Share link!". Only a NullPointerException
            // is caught, and it is dropped without a message.
            context.startActivity(Intent.createChooser(share, "Share link!"));

        } catch (NullPointerException e) {

        }
    }

    /**
     * Only ActivityNotFoundException is caught here, when no app handles the text share for that
     * package; it shows the install toast.
     */
    public static void shareTextToWhatsApp(String caption, Context context, String id, String category, String tag) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(caption).toString());
        try {
            context.startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.installwhatsup, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendStatusRequest(final Context context, String id, final String status, final String category) {
        String url;
        // The URL depends on category and status. "tags" maps status "2" or "1" to the same
        // share.php status and any other status to 3. "photo" and "video" go to like.php with
        // status 2 and 1, and any other category gives share.php status 4.
        if (category.equals("tags")) {
            if (status.equals("2")) {
                url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "share.php?id=" + id + "&status=2";

            } else if (status.equals("1")) {
                url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "share.php?id=" + id + "&status=1";

            } else {
                url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "share.php?id=" + id + "&status=3";
            }
        } else if (category.equals("photo")) {
            url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "like.php?id=" + id + "&status=2";
        } else if (category.equals("video")) {
            url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "like.php?id=" + id + "&status=1";
        } else {
            url = context.getString(R.string.link) + context.getString(R.string.servicepath) + "share.php?id=" + id + "&status=4";
        }

        Log.e("getDatafromServer", "getDatafromServer: " + url);
        // The app's one queue takes the request; it holds the application, not the caller.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

        // The request runs asynchronously, and both listeners run after this method returns.
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // A toast appears only when the reply's status is "1"; is_share must exist in
                    // data, or the JSONException path logs instead.
                    if (status.equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String shareNumber = data.getString("is_share");
                        Toast.makeText(context, "Shared", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are ignored without any message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));

    }

    public static void shareTextViaChooser(String caption, Context context, String id, String category, String tag) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(caption).toString());
        // The chooser opens first, and the status request goes out at once, whether or not the
        // user finishes sharing.
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
        // Its own category and tag go into sendStatusRequest's status and category slots. For
        // example, tag "tags" with category "1" requests share.php with status=1.
        sendStatusRequest(context, id, category, tag);

    }

}
