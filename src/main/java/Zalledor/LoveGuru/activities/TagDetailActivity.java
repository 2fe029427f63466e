/*
 * Lists the items found for one tag, fetched page by page from the server's search.php, and
 * handles the share, open, download and copy actions on each row. onCreate prepares paging values,
 * lists and the download directory, reads the tag, binds views and calls fetchItems, whose
 * response fills items and builds a new HomeAdapter through setupRecyclerView. The adapter's
 * load-more callback advances pageNumber and calls loadMoreItems to append the next batch. Each
 * row handler copies the tapped row into the shared status, fileName, itemId and targetFile
 * fields, then acts on the text directly or shares a file cached in downloadDir, downloading it
 * first when absent.
 */
package Zalledor.LoveGuru.activities;

import Zalledor.LoveGuru.adapters.HomeAdapter;
import Zalledor.LoveGuru.adapters.ItemActionListener;
import Zalledor.LoveGuru.fragments.HomeFragment2;
import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.CustomRecyclerView;
import Zalledor.LoveGuru.utils.MediaShareHelper;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.RandomAdHelper;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements ItemActionListener so that each HomeAdapter built in setupRecyclerView can route row
 * taps back to the handlers below through setAdapterListener.
 */
public class TagDetailActivity extends BaseActivity implements ItemActionListener {
    /**
     * Replaced by every setupRecyclerView call and null until the first response arrives, which is
     * why onRefresh checks it before notifying.
     */
    private HomeAdapter adapter;
    /**
     * Sent as the search query parameter on every request and shown title-cased in the toolbar.
     */
    private String tag;
    private CardView toolbarCard;
    private DownloadManager downloadManager;
    /**
     * Public external directory named by R.string.filepath; cached media lives here, and
     * isInsideDownloadDir only lets targetFile point inside it.
     */
    private File downloadDir;
    /**
     * Sent as pageno: starts at R.integer.pageCount, rises by one on each load-more, drops back by
     * one when that request fails, and is set to 1 on refresh.
     */
    private int pageNumber;
    /**
     * Shown while the first page loads; contentLoadAnimation is the indicator for load-more pages.
     */
    private LottieAnimationView animation_view;
    CustomRecyclerView recyclerView;

    /**
     * Holds QuoteItem rows and null placeholder slots; the click handlers read it by adapter
     * position, so pos must point at a real item.
     */
    ArrayList<QuoteItem> items;
    /**
     * These three flags go to startMediaDownload; each handler sets exactly one before
     * downloading, and onItemClick sets all three false.
     */
    private boolean shareToWhatsApp;
    private boolean shareToOther;
    private boolean shareToFacebook;
    SwipeRefreshLayout swipeRefresh;
    private CallbackManager callbackManager;
    /**
     * downloadDir plus the tapped row's name, reassigned by every handler before fileExists and
     * isInsideDownloadDir read it.
     */
    private File targetFile;
    private RelativeLayout progressLayout;
    private String itemId;
    private ArrayList<QuoteItem> moreItems;
    /**
     * Page size from R.integer.numberOfRecord, sent as records on both the first and the load-more
     * requests.
     */
    private int recordsPerPage;
    private ImageButton cancelDownloadButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView fileSizeText;
    private String fileName;
    /**
     * First set from the intent extra, then overwritten by each handler with the tapped row's
     * status; "3" takes the text paths, "1" picks video for Facebook, "2" downloads on tap.
     */
    private String status;
    private LottieAnimationView contentLoadAnimation;

    /**
     * Capitalises the first ASCII letter of each run of letters and lowercases the rest; other
     * characters stay as they are, so "LOVE quotes-day2" becomes "Love Quotes-Day2". Letters
     * outside a-z never match and are left untouched.
     */
    private String toTitleCase(String givenString) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(givenString);
        while (m.find()) {
            m.appendReplacement(stringBuffer, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        // appendTail copies whatever follows the last match, such as trailing digits or
        // punctuation.
        return m.appendTail(stringBuffer).toString();
    }

    /**
     * Either extra may be absent and then stays null. A null tag fails in toTitleCase from
     * bindViews.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        status = intent.getStringExtra("status");
    }

    /**
     * First-page load: parsed rows are appended to items and a fresh adapter is built over them,
     * on success and on a parse failure alike.
     */
    private void fetchItems(String tag) {
        animation_view.setVisibility(View.VISIBLE);
        // Same endpoint as loadMoreItems: R.string.link, then R.string.servicepath, then
        // search.php.
        String url = getString(R.string.link) + getString(R.string.servicepath) + "search.php";

        Log.e("getDatafromServer", "getDatafromServer: " + url);
        // Uri.Builder percent-encodes the query values, so spaces or non-ASCII letters in the tag
        // reach the server encoded.
        Uri.Builder builder = Uri.parse(url).buildUpon();

        builder.appendQueryParameter("search", tag);
        builder.appendQueryParameter("pageno", String.valueOf(pageNumber));
        builder.appendQueryParameter("records", String.valueOf(recordsPerPage));

        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, builder.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response", response);
                        animation_view.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A missing or non-array data field throws here and goes straight to
                            // the catch with no rows added.
                            JSONArray data = jsonObj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject e = data.getJSONObject(i);
                                String id = e.getString("id");
                                String name = e.getString("name");

                                // Shadows both the method parameter and the field, only inside
                                // this loop.
                                String tag = e.getString("tag");
                                String like_status = e.getString("like_status");
                                String like = e.getString("like");
                                String share = e.getString("share");
                                String video_thum = e.getString("video_thum");

                                QuoteItem item = new QuoteItem();
                                item.setId(id);
                                item.setName(name);
                                item.setTag(tag);
                                item.setStatus(e.getString("status"));
                                item.setLike(like);
                                item.setShare(share);
                                item.setVideoThumb(video_thum);
                                item.setLikeStatus(like_status);
                                item.setCatName(e.getString("cat_name"));

                                // null entries are placeholder rows between the items
                                if (i % 5 == 0 && i > 0) {
                                    // For a ten-record page only i = 5 qualifies, giving eleven
                                    // entries; the first row of the page never gets a placeholder
                                    // before it.
                                    items.add(null);
                                }

                                items.add(item);
                            }
                            // Builds a new adapter every time, so after a refresh the list gets a
                            // new adapter with its own load-more listener.
                            setupRecyclerView();
                        } catch (final JSONException e) {
                            // A malformed record ends the loop. Rows already appended stay in
                            // items and are shown, with the no-data toast.
                            e.printStackTrace();
                            Log.e("", "onResponse: " + e.getMessage());
                            setupRecyclerView();
                            Toast.makeText(TagDetailActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only hides the spinner and shows the error text; items and pageNumber are left
                // as they were, and no adapter is created when this was the first request.
                Log.e("", "onResponse: " + error.getMessage());
                animation_view.setVisibility(View.GONE);
                Toast.makeText(TagDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));

    }


    /**
     * Load-more page: asks for recordsPerPage records at the already incremented pageNumber and
     * hands the batch to the existing adapter. moreItems is a reused buffer, cleared on each call.
     */
    private void loadMoreItems(String tag) {
        moreItems.clear();
        String url = getString(R.string.link) + getString(R.string.servicepath) + "search.php";

        Log.e("getDatafromServer", "getDatafromServer: " + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();

        builder.appendQueryParameter("search", tag);
        builder.appendQueryParameter("pageno", String.valueOf(pageNumber));
        builder.appendQueryParameter("records", String.valueOf(recordsPerPage));

        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, builder.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so it goes away whether the batch parses or not.
                        contentLoadAnimation.setVisibility(View.GONE);

                        Log.e("Response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray data = jsonObj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject e = data.getJSONObject(i);
                                String id = e.getString("id");
                                String name = e.getString("name");

                                String tag = e.getString("tag");
                                String status = e.getString("status");
                                String like_status = e.getString("like_status");
                                String like = e.getString("like");
                                String share = e.getString("share");
                                String video_thum = e.getString("video_thum");

                                QuoteItem item = new QuoteItem();
                                item.setId(id);
                                item.setName(name);
                                item.setTag(tag);
                                item.setStatus(status);
                                item.setLike(like);
                                item.setShare(share);
                                item.setVideoThumb(video_thum);
                                item.setLikeStatus(like_status);
                                item.setCatName(e.getString("cat_name"));

                                // Unlike fetchItems, this uses i % 4 and includes i = 0, so each
                                // batch starts with a null; ten records give nulls at i = 0, 4 and
                                // 8, thirteen entries in all.
                                if (i % 4 == 0) {
                                    moreItems.add(null);
                                }

                                moreItems.add(item);
                            }
                            // Because any record brings its leading null, moreItems is empty only
                            // when data held no records, and then the toast is the only effect.
                            if (moreItems.size() == 0) {

                                Toast.makeText(TagDetailActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            if (moreItems.size() != 0) {
                                Log.e("adapter", "" + moreItems.size());
                                adapter.finishLoading();
                                // The batch goes in at items.size(), the current end of the list
                                // the activity holds.
                                adapter.addItems(moreItems, items.size());
                                animation_view.setVisibility(View.GONE);
                            }

                        } catch (final JSONException e) {
                            // A parse failure hands nothing to the adapter, since moreItems is
                            // only passed on after a complete loop; pageNumber stays at the
                            // advanced value.
                            e.printStackTrace();
                            Log.e("", "onResponse: " + e.getMessage());
                            Toast.makeText(TagDetailActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                contentLoadAnimation.setVisibility(View.GONE);
                Toast.makeText(TagDetailActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                // The same page is asked for again on the next scroll to the end.
                pageNumber = pageNumber - 1;
                adapter.finishLoading();
            }
        }));

    }

    /**
     * Only finds views and wires the back and swipe-refresh listeners; the list itself is attached
     * later by setupRecyclerView when a response arrives.
     */
    private void bindViews() {
        animation_view = findViewById(R.id.animation_view);
        contentLoadAnimation = findViewById(R.id.content_load);
        recyclerView = findViewById(R.id.detail_list);
        progressBar = findViewById(R.id.progressBarHorizontal);
        progressText = findViewById(R.id.txt_progress);
        fileSizeText = findViewById(R.id.txt_fileSize);
        progressLayout = findViewById(R.id.rel_showProgress);
        toolbarCard = findViewById(R.id.detail_toolbar);
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.tittle);
        title.setText(toTitleCase(tag));
        cancelDownloadButton = findViewById(R.id.btn_cancelDownload);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onSwipeRefresh is called on a MainActivity created here with new, which is never
                // started.
                MainActivity mainActivity = new MainActivity();
                if (HomeFragment2.isOnline(TagDetailActivity.this)) {
                    mainActivity.onSwipeRefresh();
                    // Emptying items and notifying the old adapter clears the stale rows while
                    // page 1 reloads; the response then replaces that adapter.
                    items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Reset to 1 here, whereas onCreate starts from R.integer.pageCount.
                    pageNumber = 1;
                    fetchItems(tag);
                } else {
                    Toast.makeText(TagDetailActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                // The pull-to-refresh spinner stops at once; animation_view shows the progress of
                // the new fetch instead.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs after each first-page response and builds a new layout manager and HomeAdapter over the
     * items list each time.
     */
    private void setupRecyclerView() {

        SnappyLinearLayoutManager mLayoutManager = new SnappyLinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that changes to adapter contents do not change its own size, so it
        // can skip a layout pass for them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        //set data and list adapter
        adapter = new HomeAdapter(recyclerView, this, items);
        adapter.setLoadMoreListener(new HomeAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so that loadMoreItems asks for the next page.
                pageNumber = pageNumber + 1;
                contentLoadAnimation.setVisibility(View.VISIBLE);
                loadMoreItems(tag);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Must run after the adapter is created, because each new adapter needs the click listener
        // set again.
        setAdapterListener();
    }


    private void setAdapterListener() {
        adapter.setItemClickListener(this);
    }


    /**
     * Below API 23 permissions are granted at install, so this returns true. Otherwise it returns
     * true only when write access is already granted; if not, it requests both storage permissions
     * with request code 1 and returns false, and the tapped action ends there and must be
     * repeated.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Reads targetFile, so each handler assigns targetFile before calling it.
     */
    private boolean fileExists() {
        return targetFile.exists();
    }

    /**
     * Compares canonical paths, so a name with ".." segments or symlinks resolving outside
     * downloadDir is refused. The trailing separator stops a sibling such as "Downloads2" matching
     * a base of "Downloads". An IOException while resolving counts as outside.
     */
    private boolean isInsideDownloadDir(File file) {
        try {
            String base = downloadDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Status "3" rows are text and go to WhatsApp without a file or permission. Other rows share
     * the cached file in downloadDir, or download it first with shareToWhatsApp set.
     */
    @Override
    public void onWhatsAppClick(int pos) {
        // These fields are overwritten on every tap and then passed to MediaShareHelper.
        status = items.get(pos).getStatus();
        fileName = items.get(pos).getName();
        itemId = items.get(pos).getId();
        targetFile = new File(downloadDir, fileName);
        // Existence is read before the status branch, even for status "3" rows that never use the
        // file.
        Boolean exists = fileExists();
        if (status.equals("3")) {
            MediaShareHelper.shareTextToWhatsApp(fileName, TagDetailActivity.this, itemId, status, "tag");
        } else if (checkStoragePermission() && isInsideDownloadDir(targetFile)) {
            if (exists) {
                MediaShareHelper.shareFileToWhatsApp(targetFile, TagDetailActivity.this, itemId, status, "tag");
            } else {
                // Marks this download as a WhatsApp share for startMediaDownload.
                shareToWhatsApp = true;
                shareToOther = false;
                shareToFacebook = false;

                MediaShareHelper.startMediaDownload(TagDetailActivity.this, status, fileName, targetFile, itemId, fileSizeText, progressText, progressBar,
                        shareToWhatsApp, shareToOther, shareToFacebook, cancelDownloadButton, progressLayout, toolbarCard, "tag", downloadManager);
            }
        }
    }




    /**
     * showRandomAd is reached twice on this path: once inside onBackPressed and once after it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        RandomAdHelper.showRandomAd(this);
        return true;
    }


    /**
     * Same flow as onWhatsAppClick, but sends to the system chooser and downloads with shareToOther
     * set.
     */
    @Override
    public void onShareClick(int pos) {
        status = items.get(pos).getStatus();
        fileName = items.get(pos).getName();
        itemId = items.get(pos).getId();
        targetFile = new File(downloadDir, fileName);
        Boolean exists = fileExists();
        if (status.equals("3")) {
            MediaShareHelper.shareTextViaChooser(fileName, TagDetailActivity.this, itemId, status, "tag");
        } else if (checkStoragePermission() && isInsideDownloadDir(targetFile)) {
            if (exists) {
                MediaShareHelper.shareMediaToChooser(targetFile, TagDetailActivity.this, false, itemId, status, "tag");
            } else {
                shareToWhatsApp = false;
                shareToOther = true;
                shareToFacebook = false;

                MediaShareHelper.startMediaDownload(TagDetailActivity.this, status, fileName, targetFile, itemId, fileSizeText, progressText, progressBar,
                        shareToWhatsApp, shareToOther, shareToFacebook, cancelDownloadButton, progressLayout, toolbarCard, "tag", downloadManager);
            }
        }
    }




    /**
     * Opens DetailActivity with all of the row's fields as string extras and key "tags"; nothing
     * is written to storage here.
     */
    @Override
    public void onSaveClick(int pos) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("key", "tags");
        intent.putExtra("status", items.get(pos).getStatus());
        intent.putExtra("name", items.get(pos).getName());
        intent.putExtra("id", items.get(pos).getId());
        intent.putExtra("video_thumb", items.get(pos).getVideoThumb());
        intent.putExtra("like", items.get(pos).getLike());
        intent.putExtra("share", items.get(pos).getShare());
        intent.putExtra("tag", items.get(pos).getTag());
        intent.putExtra("cat_name", items.get(pos).getCatName());
        Log.e("home", "onItemClick: " + items.get(pos).getStatus());
        startActivity(intent);
        // Runs right after startActivity returns, not after the new screen closes.
        AdManager.incrementAdCount();
        AdManager.showInterstitialAd();
    }


    /**
     * Status "3" shares a link. A cached status "1" file is shared as a video, and any other
     * status as a photo. A missing file is downloaded with shareToFacebook set.
     */
    @Override
    public void onFacebookClick(int pos) {
        status = items.get(pos).getStatus();
        fileName = items.get(pos).getName();
        targetFile = new File(downloadDir, fileName);
        itemId = items.get(pos).getId();
        Boolean exists = fileExists();
        if (status.equals("3")) {
            // callbackManager receives the result through onActivityResult below.
            MediaShareHelper.shareLinkToFacebook(TagDetailActivity.this, fileName, callbackManager, itemId, status, "tag");
        } else if (checkStoragePermission() && isInsideDownloadDir(targetFile)) {
            if (exists) {
                // Only status "1" goes to the video share; every other cached file is shared as a
                // photo.
                if (status.equals("1")) {
                    MediaShareHelper.shareVideoToFacebook(targetFile, TagDetailActivity.this, itemId, status, "tag");
                } else {
                    MediaShareHelper.sharePhotoToFacebook(targetFile, TagDetailActivity.this, itemId, status, "tag");
                }
            } else {
                shareToWhatsApp = false;
                shareToOther = false;
                shareToFacebook = true;

                MediaShareHelper.startMediaDownload(TagDetailActivity.this, status, fileName, targetFile, itemId, fileSizeText, progressText, progressBar,
                        shareToWhatsApp, shareToOther, shareToFacebook, cancelDownloadButton, progressLayout, toolbarCard, "tag", downloadManager);
            }
        }
    }




    /**
     * Like the other handlers, reads the tapped row's status into the status field.
     */
    @Override
    public void onItemClick(int pos) {
        status = items.get(pos).getStatus();
        fileName = items.get(pos).getName();
        targetFile = new File(downloadDir, fileName);
        itemId = items.get(pos).getId();
        Boolean exists = fileExists();
        // Only status "2" rows download on tap; an already cached file just shows its name
        // followed by R.string.downloaded.
        if (status.equals("2")) {
            if (checkStoragePermission() && isInsideDownloadDir(targetFile)) {
                if (exists) {
                    Toast.makeText(TagDetailActivity.this, fileName + getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                } else {
                    shareToWhatsApp = false;
                    shareToOther = false;
                    shareToFacebook = false;
                    MediaShareHelper.startMediaDownload(TagDetailActivity.this, status, fileName, targetFile, itemId, fileSizeText, progressText, progressBar, shareToWhatsApp,
                            shareToOther, shareToFacebook, cancelDownloadButton, progressLayout, toolbarCard, "tag", downloadManager);
                }
            }
        } else {
            // Every other status copies the row's name to the clipboard, after Html.fromHtml has
            // turned any HTML tags and entities in it into styled text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(Html.fromHtml(fileName));
            Toast.makeText(TagDetailActivity.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hands every activity result to the Facebook callbackManager created in onCreate, the one
     * passed to shareLinkToFacebook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this is for "facebook"
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls RandomAdHelper.showRandomAd after super.onBackPressed has begun finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        RandomAdHelper.showRandomAd(this);
    }

    /**
     * Order matters: recordsPerPage, pageNumber, items and moreItems must exist before
     * fetchItems, and readIntentExtras must precede bindViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before CallbackManager.Factory.create and before any Facebook share call.
        com.facebook.FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_tag_detail);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        callbackManager = CallbackManager.Factory.create();
        // Paging values come from integer resources, so page size and start page change without
        // code edits.
        recordsPerPage = getResources().getInteger(R.integer.numberOfRecord);
        pageNumber = getResources().getInteger(R.integer.pageCount);
        moreItems = new ArrayList<>();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Public external directory named by R.string.filepath, which every cached file path is
        // built from.
        downloadDir = Environment.getExternalStoragePublicDirectory(getString(R.string.filepath));
        items = new ArrayList<>();

        readIntentExtras();
        bindViews();
        // When offline at start, no request is made and the list has no adapter until a swipe
        // refresh succeeds.
        if (HomeFragment2.isOnline(this)) {
            fetchItems(tag);
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }


}
