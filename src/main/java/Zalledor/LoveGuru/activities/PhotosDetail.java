/*
 * Shows one photo or video from the server, named by the launching intent's extras, and lets the
 * user like, share, download or send it to WhatsApp or Facebook. onCreate reads the extras, binds
 * views and loads the image with Picasso or prepares the video area and an ad. Each click first
 * calls isDownloaded, which sets the shared file field. If that file already exists, the item is
 * shared at once; otherwise MediaShareHelper downloads it, with mode flags saying what to do
 * afterwards. Like and share hits go to the server through Volley and rewrite the count labels.
 * The ExoPlayer instance is rebuilt and released as the activity's lifecycle moves.
 */
package Zalledor.LoveGuru.activities;

import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.MediaShareHelper;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.RandomAdHelper;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every button that bindViews registers, dispatching on the clicked view's id.
 */
public class PhotosDetail extends BaseActivity implements View.OnClickListener {
    ImageView unlikeButton;
    TextView photoShareCount, videoShareCount, textShareCount, videoLikeCount, photoLikeCount;
    ImageView likeButton;
    private LinearLayout nativeAdLayout;
    ImageView backButton;
    /**
     * Both URLs are rebuilt on every sendLike or sendShare call, so they only hold the most recent
     * request.
     */
    private String likeHitUrl, shareHitUrl;
    private String imageName;
    private RelativeLayout progressLayout,bannerLayout;
    /**
     * At most one of these is set to true before a download starts, and all three are false for a
     * plain download; they are passed by value to MediaShareHelper.startMediaDownload.
     */
    private boolean whatsappMode, shareMode, facebookMode;
    private RelativeLayout adsLayout;
    private String mediaType;
    private DownloadManager downloadManager;
    private ImageButton cancelDownloadButton;
    private CardView toolbar;
    private ImageView playButton;

    private ProgressBar progressBar;
    private TextView progressText, fileSizeText;
    private String categoryName;
    private String id;
    private String likeCount;
    private String shareCount;
    private String status;
    private LinearLayout videoContainer;
    private ImageView blurBackground;
    private String videoUrl;
    private PlayerView videoView;
    private RelativeLayout videoLayout, imageContainer;
    private SimpleExoPlayer player;
    /**
     * Download ids that downloadReceiver removes as completion broadcasts arrive; when the list is
     * empty, the receiver posts a completion notification.
     */
    private final ArrayList<Long> downloadIds = new ArrayList<>();
    private ImageView detailImage;
    /**
     * Reassigned by isDownloaded on every click, then read by shareMedia, by the MediaShareHelper
     * calls and by downloadReceiver.
     */
    private File file;

    /**
     * Writes the bitmap currently shown in imageView to a PNG and returns a file Uri for it.
     * Returns null when the drawable is not a BitmapDrawable or when writing throws an
     * IOException.
     */
    private Uri saveImageToFile(ImageView imageView) {
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
            Bitmap bitmap = bitmapDrawable.getBitmap();
            try {
                // The file goes into the app-specific Pictures directory; the current-millis
                // prefix gives each call a separate file name.
                File image_path = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + R.string.app_name + ".png");
                FileOutputStream fos = new FileOutputStream(image_path);

                // PNG is lossless, so Android ignores the quality argument of 90 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();

                // The Uri is only returned after the stream is closed, so the file is complete
                // when the share intent reads it.
                return Uri.fromFile(image_path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Type code sent to the server is "2" for photos, "3" for DetailActivity's text and "1" for
     * videos. sendShare uses the same mapping for photos and videos.
     */
    private void sendLike(String id) {
        // For example, id "7" on a photo builds link + servicepath + "like.php?id=7&status=2".
        if (mediaType.equals("photo")) {
            likeHitUrl = getString(R.string.link) + getString(R.string.servicepath) + "like.php?id=" + id + "&status=" + "2";
        } else {
            likeHitUrl = getString(R.string.link) + getString(R.string.servicepath) + "like.php?id=" + id + "&status=" + (mediaType.equals("text") ? "3" : "1");

        }
        Log.e("getDatafromServer", "getDatafromServer: " + likeHitUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                likeHitUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    // A reply is only acted on when it is JSON with "status" equal to "1" and a
                    // "data" object holding "is_like"; any other status leaves the screen
                    // unchanged.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    if (status.equals("1")) {
                        JSONObject data = jObj.getJSONObject("data");
                        String is_like = data.getString("is_like");
                        if (mediaType.equals("photo")) {
                            // The server's is_like value replaces the count text for the shown
                            // media type; it is not added to the local count.
                            photoLikeCount.setText(is_like + " " + getString(R.string.like));
                        } else {
                            videoLikeCount.setText(is_like + " " + getString(R.string.like));
                        }
                        // After a successful like, the unlike view takes the like button's place,
                        // so a second like cannot be sent until unlike is tapped.
                        likeButton.setVisibility(View.GONE);
                        unlikeButton.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // The app's one request queue takes it, as it takes every request.
        MyApplication.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * Runs once from onCreate and needs mediaType and the views set by bindViews. Any type other
     * than "photo" or "video" leaves both containers in their layout state.
     */
    private void setupMedia() {
        if (mediaType.equals("photo")) {
            videoContainer.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);

            // The image is fetched by name from the server's uploads/image folder; the video path
            // uses uploads/video in the same way.
            String imgurl = getString(R.string.link) + "uploads/image/" + imageName;
            Log.e("detail", "getitems: " + imgurl);

            // Picasso loads asynchronously, so detailImage may still be empty when the user taps
            // share, and saveImageToFile then sees no bitmap.
            Picasso.get()
                    .load(imgurl)
                    .into(detailImage);

        } else if (mediaType.equals("video")) {
            videoContainer.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            // Playback errors shown in the player view go through PlaybackErrorMessages, which
            // turns decoder failures into readable strings.
            videoView.setErrorMessageProvider(new PlaybackErrorMessages());
            videoView.requestFocus();
            adsLayout.setVisibility(View.VISIBLE);
            nativeAdLayout = (LinearLayout) findViewById(R.id.native_ad_container);
            RelativeLayout adView=(RelativeLayout)findViewById(R.id.adView);
            RelativeLayout relAd=(RelativeLayout)findViewById(R.id.rel_ad);
            LinearLayout nativeAdView=(LinearLayout)findViewById(R.id.native_ad_container);


            // Load a native or banner ad depending on the configured ad type
            if (AdConfig.status != null) {
                // AdConfig.status "1" loads a native ad and "2" loads a top banner; a null or any
                // other value shows no ad.
                if (AdConfig.status.equals("1")) {
                    adsLayout.setVisibility(View.VISIBLE);
                    AdManager.loadNativeAd(PhotosDetail.this, nativeAdView);
                } else if (AdConfig.status.equals("2")) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    AdManager.loadTopBannerAd(PhotosDetail.this, adView, relAd);
                }
            }
        }
    }

    /**
     * Photos send status "2", and every other type, text included, sends "1".
     */
    private void sendShare(String id) {
        if (mediaType.equals("photo")) {
            shareHitUrl = getString(R.string.link) + getString(R.string.servicepath) + "share.php?id=" + id + "&status=" + "2";
        } else {
            shareHitUrl = getString(R.string.link) + getString(R.string.servicepath) + "share.php?id=" + id + "&status=" + "1";

        }
        Log.e("getDatafromServer", "getDatafromServer: " + shareHitUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                shareHitUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    if (status.equals("1")) {
                        JSONObject data = jObj.getJSONObject("data");
                        String is_share = data.getString("is_share");
                        // On success, only non-video shares also show a "Shared" toast; the count
                        // text is replaced with the server's is_share value.
                        if (mediaType.equals("video")) {
                            videoShareCount.setText(is_share + " " + getString(R.string.shares));
                        } else {
                            photoShareCount.setText(is_share + " " + getString(R.string.shares));
                            Toast.makeText(PhotosDetail.this, "Shared", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        MyApplication.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * Capitalises each run of letters and leaves everything else untouched. For example, "love
     * TIPS 2u" becomes "Love Tips 2U": "love" gives "L"+"ove", "TIPS" gives "T"+"ips", and the
     * single "u" becomes "U".
     */
    private String toCapitalizeWords(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        Pattern regex = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(text);
        while (matcher.find()) {
            // appendReplacement also copies the non-letter text between matches, and appendTail
            // adds whatever follows the last match.
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(stringBuffer).toString();
    }

    /**
     * Returns true only if write access is already granted; otherwise it starts the asynchronous
     * permission prompt and returns false, so the current click does nothing. Below API 23,
     * permissions are granted at install, so it returns true.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Asks for both read and write storage with request code 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * For a photo, shares a fresh PNG copy of the displayed bitmap. For a video, shares the
     * downloaded file through the FileProvider, so the file field must already point at an
     * existing file, as isDownloaded sets it in onClick.
     */
    private void shareMedia() {
        String type;
        Uri shareUri;
        if (mediaType.equals("photo")) {
            type = "image/*";
            shareUri = saveImageToFile(detailImage);
        } else {
            type = "video/*";
            // The authority string must match a FileProvider declared for the app, and the file
            // must lie in one of that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            shareUri = FileProvider.getUriForFile(this, getString(R.string.authority), file);
        }

        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(type);
            // Without the read grant, the receiving app could not open the content Uri handed to
            // it.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, "Share link!"));
            // The share count is reported as soon as the chooser opens, whether or not the user
            // completes a share.
            sendShare(id);

        } catch (NullPointerException e) {
        }

    }

    /**
     * Runs for every system download-complete broadcast while registered, including downloads this
     * screen did not start.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                // Asks the media scanner to index the file so it appears in gallery apps; the
                // callback only logs the result.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });


              // The id is kept as a boxed Long, so remove(Object) is chosen and the matching id is
              // removed. A primitive long would not compile against remove(int), and an int would
              // be taken as an index.
              Long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + reference);
            downloadIds.remove(reference);
            Toast.makeText(PhotosDetail.this, getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            // The notification is posted only once no tracked ids remain.
            if (downloadIds.isEmpty()) {
                Log.e("INSIDE", "" + reference);
                Notification.Builder notificationBuilder = new Notification.Builder(PhotosDetail.this)
                        .setSmallIcon(R.drawable.appicon)
                        .setContentTitle(getString(R.string.app_tittle))
                        .setContentText(getString(R.string.download_complete));

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // A fixed notification id means each new completion notice replaces the
                    // previous one instead of stacking.
                    notificationManager.notify(455, notificationBuilder.build());
                }
            }
    }
    };

    /**
     * Copies the launch extras into fields. It must run before bindViews and setupMedia, which
     * read mediaType, categoryName and the counts.
     */
    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        Intent getBundle = getIntent();
        getBundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        imageName = getBundle.getStringExtra("imgname");
        mediaType = getBundle.getStringExtra("key");
        getBundle.getStringExtra("tag");
        categoryName = getBundle.getStringExtra("cat_name");
        id = getBundle.getStringExtra("id");
        likeCount = getBundle.getStringExtra("like");
        shareCount = getBundle.getStringExtra("share");
        getBundle.getStringExtra("cat_id");
        status = getBundle.getStringExtra("status");
    }

    /**
     * Needs setContentView to have run and mediaType and categoryName to be set. A null mediaType
     * or categoryName throws here.
     */
    @SuppressWarnings("ConstantConditions")
    private void bindViews() {
        bannerLayout=(RelativeLayout)findViewById(R.id.rel_banner);
        blurBackground = (ImageView) findViewById(R.id.blurback);

        LinearLayout vidfacebook = findViewById(R.id.lay_vid_facebook);
        LinearLayout imgfacebook = findViewById(R.id.lay_img_facebook);
        LinearLayout videodownload = findViewById(R.id.video_download);
        LinearLayout icondownload = findViewById(R.id.icon_download);
        LinearLayout whatsapp = findViewById(R.id.lay_whatsapp);
        LinearLayout share = findViewById(R.id.lay_share);
        LinearLayout imgshare = findViewById(R.id.lay_img_share);
        LinearLayout imgwhatsapp = findViewById(R.id.lay_img_whatsapp);
        TextView tittle = (TextView) findViewById(R.id.tittle);
        unlikeButton = findViewById(R.id.unlike);
        backButton = findViewById(R.id.back);
        textShareCount = findViewById(R.id.txt_tex_share_count);
        photoShareCount = findViewById(R.id.txt_share_count);
        videoShareCount = findViewById(R.id.txt_vid_share_count);
        photoLikeCount = findViewById(R.id.txt_like);
        videoLikeCount = findViewById(R.id.txt_vid_like);
        likeButton = findViewById(R.id.like_);
        adsLayout = findViewById(R.id.rel_ads);
        detailImage = findViewById(R.id.img_detail);
        videoView = (PlayerView) findViewById(R.id.video_player);
        videoLayout = (RelativeLayout) findViewById(R.id.rel_video);
        playButton = (ImageView) findViewById(R.id.playp);
        imageContainer = (RelativeLayout) findViewById(R.id.rel_image);
        videoContainer = (LinearLayout) findViewById(R.id.rel_vid_main);
        progressLayout = (RelativeLayout) findViewById(R.id.rel_showProgress);
        cancelDownloadButton = (ImageButton) findViewById(R.id.btn_cancelDownload);
        toolbar = (CardView) findViewById(R.id.detail_toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBarHorizontal);
        progressText = (TextView) findViewById(R.id.txt_progress);
        fileSizeText = (TextView) findViewById(R.id.txt_fileSize);

        videodownload.setOnClickListener(this);
        icondownload.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        share.setOnClickListener(this);
        imgshare.setOnClickListener(this);
        imgwhatsapp.setOnClickListener(this);
        imgfacebook.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        unlikeButton.setOnClickListener(this);
        vidfacebook.setOnClickListener(this);

        // The category name shows as the title, with each word capitalised.
        tittle.setText(toCapitalizeWords(categoryName));

        if (mediaType.equals("photo")) {
            photoLikeCount.setText(likeCount + " " + getString(R.string.like));
            photoShareCount.setText(shareCount + " " + getString(R.string.shares));
        } else {
            videoLikeCount.setText(likeCount + " " + getString(R.string.like));
            videoShareCount.setText(shareCount + " " + getString(R.string.shares));
        }
        // The download-complete receiver registered just below is unregistered in onDestroy; the
        // two calls must stay paired.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        /*Register broadcast receiver*/
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Releases the player and nulls the field, so later null checks in onPause, onResume and here
     * treat it as gone.
     */
    private void releasePlayer() {
        if (player != null) {
            player.getCurrentPosition();
            player.getCurrentWindowIndex();
            player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * Builds a new ExoPlayer with adaptive track selection, attaches it to the video view and
     * prepares the video URL. Lifecycle callbacks call it without checking mediaType, so a player
     * is also prepared on photo screens.
     */
    private void initializePlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        SimpleExoPlayerView playerView = (SimpleExoPlayerView) findViewById(R.id.video_player);
        playerView.setPlayer(player);
        // The user agent passed to the data source is derived from the app context plus this fixed
        // tag.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CloudinaryExoplayer"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri videoUri = Uri.parse(videoUrl);
        // An extractor source plays a single progressive file over HTTP, not an adaptive stream;
        // the two nulls mean no event handler or listener.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
        player.prepare(mediaSource);
        // The player buffers but waits; only a tap on the play button starts playback and hides
        // the button.
        player.setPlayWhenReady(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(true);
                playButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Points the file field at imageName inside the public folder named by R.string.filepath and
     * reports whether it exists. Other methods rely on this side effect.
     */
    private boolean isDownloaded(){
        File path = Environment.getExternalStoragePublicDirectory(getString(R.string.filepath));
        file = new File(path, imageName);
        return file.exists();
    }

    /**
     * Toolbar up navigation reuses onBackPressed, so it also goes through the random-ad helper.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        RandomAdHelper.showRandomAd(PhotosDetail.this);
        return true;
    }

    /**
     * The helper runs before the activity finishes, while it is still in the foreground.
     */
    @Override
    public void onBackPressed() {
        RandomAdHelper.showRandomAd(PhotosDetail.this);
        super.onBackPressed();
    }

    /**
     * Every action waits for storage permission. Items not yet on disk are downloaded first, with
     * the mode flags telling MediaShareHelper which share follows.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // isDownloaded runs before the permission check, so the file field is set even when the
        // click is then ignored.
        Boolean isDown=isDownloaded();
        if(checkStoragePermission()) {

            switch (viewId) {
                // A video already on disk goes straight to Facebook and reports the share;
                // otherwise a download starts with facebookMode set.
                case R.id.lay_vid_facebook:
                    if (isDown) {
                        MediaShareHelper.shareVideoToFacebook(file, this, id, status, mediaType);
                        sendShare(id);
                        break;
                    } else {
                        whatsappMode = false;
                        shareMode = false;
                        facebookMode = true;
                        MediaShareHelper.startMediaDownload(PhotosDetail.this, status, imageName, file, id, fileSizeText, progressText, progressBar, whatsappMode, shareMode, facebookMode, cancelDownloadButton, progressLayout, toolbar, mediaType, downloadManager);
                        break;
                    }

                case R.id.lay_img_facebook:
                    if (isDown) {
                        MediaShareHelper.sharePhotoToFacebook(file, this, id, status, mediaType);
                        sendShare(id);
                        break;
                    } else {
                        whatsappMode = false;
                        shareMode = false;
                        facebookMode = true;
                        MediaShareHelper.startMediaDownload(PhotosDetail.this, status, imageName, file, id, fileSizeText, progressText, progressBar, whatsappMode, shareMode, facebookMode, cancelDownloadButton, progressLayout, toolbar, mediaType, downloadManager);
                        break;
                    }

            // This call passes mediaType where the other download calls pass status as the second
            // argument.
            case R.id.video_download:
                if (isDown){
                    Toast.makeText(this, imageName + getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                }
                else{
                    whatsappMode = false;
                    shareMode = false;
                    facebookMode = false;
                    MediaShareHelper.startMediaDownload(PhotosDetail.this, mediaType,
                            imageName, file, id, fileSizeText, progressText, progressBar,
                            whatsappMode, shareMode, facebookMode, cancelDownloadButton, progressLayout, toolbar, mediaType, downloadManager);
                }
                break;
            case R.id.icon_download:
                if (isDown){
                    Toast.makeText(this, imageName + getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                }
                else{
                    whatsappMode = false;
                    shareMode = false;
                    facebookMode = false;
                    MediaShareHelper.startMediaDownload(PhotosDetail.this, status,
                            imageName, file, id, fileSizeText, progressText, progressBar,
                            whatsappMode, shareMode, facebookMode, cancelDownloadButton, progressLayout, toolbar, mediaType, downloadManager);
                }
                break;
                // Both WhatsApp buttons share one path: send the existing file, or download it
                // with whatsappMode set.
                case R.id.lay_img_whatsapp:
                case R.id.lay_whatsapp:
                    if (isDown){
                        MediaShareHelper.shareFileToWhatsApp(file, this, id, status, mediaType);
                        sendShare(id);
                    }
                    else{
                        whatsappMode = true;
                        shareMode = false;
                        facebookMode = false;
                        MediaShareHelper.startMediaDownload(PhotosDetail.this, status,
                                imageName, file, id, fileSizeText, progressText, progressBar,
                                whatsappMode, shareMode, facebookMode, cancelDownloadButton, progressLayout, toolbar, mediaType, downloadManager);
                    }
                    break;
                // The generic share button waits for a download first; lay_img_share below calls
                // shareMedia directly and relies on the bitmap already shown.
                case R.id.lay_share:

                    if (isDown){
                        shareMedia();
                    }
                    else{
                        whatsappMode = false;
                        shareMode = true;
                        facebookMode = false;
                        MediaShareHelper.startMediaDownload(PhotosDetail.this, status,
                                imageName, file, id, fileSizeText, progressText, progressBar,
                                whatsappMode, shareMode, facebookMode, cancelDownloadButton, progressLayout, toolbar, mediaType, downloadManager);
                    }
                    break;
                case R.id.lay_img_share:
                    shareMedia();
                    break;
                case R.id.like_:
                    sendLike(id);
                    break;
                // Unlike only swaps the buttons back on screen; no request is sent to the server.
                case R.id.unlike:
                    likeButton.setVisibility(View.VISIBLE);
                    unlikeButton.setVisibility(View.GONE);
                    break;
                // Calling super skips this class's onBackPressed, so no random ad is shown for
                // this button.
                case R.id.back:
                    super.onBackPressed();
                    break;
            }
        }
    }

    /**
     * FacebookSdk is initialised before any layout or share call in this activity. The extras are
     * read before the views are bound and the media is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(PhotosDetail.this);
        setContentView(R.layout.activity_detail);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        readIntentExtras();
        bindViews();
        setupMedia();
        // videoUrl is set after setupMedia, but before onStart and onResume, which are the first
        // callers of initializePlayer.
        videoUrl = getString(R.string.link) + "uploads/video/" + imageName;
    }

    /**
     * Unregistering matches the registerReceiver call in bindViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    /**
     * Only the player and the stored intent change here; the fields filled by readIntentExtras
     * keep their earlier values.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        PhotosDetail.this.setIntent(intent);
    }

    /**
     * The player is always released and nulled on pause, so the following onResume finds it null.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Because onPause nulls the player, this condition holds on every resume, and a new player is
     * built each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer();
            releasePlayer();

        }
    }

    /**
     * On API levels above M, stopping also releases the player; releasePlayer ignores a player
     * that is already null.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();

        }
    }

    /**
     * Maps renderer failures to messages: a DecoderInitializationException with a decoder name
     * means that decoder failed to start. Without one, the cause is a decoder query failure, a
     * missing secure decoder, or no decoder for the MIME type. Every other error keeps the generic
     * message.
     */
    private class PlaybackErrorMessages implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =(MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null decoderName means no usable decoder was found, as opposed to one
                    // being found and then failing.
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                    }
                }
            }
            // The first element of the pair is 0; the view shows the string.
            return Pair.<Integer, String>create(0, errorString);
        }
    }
}
