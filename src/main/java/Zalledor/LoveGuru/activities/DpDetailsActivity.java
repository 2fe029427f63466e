/*
 * Shows one category's entries, fetched page by page over HTTP with Volley, and routes each row
 * action to sharing, downloading, clipboard copying or a detail screen. onCreate reads the intent
 * extras and binds the views, then loadCategory fetches the first page and builds the adapter. The
 * adapter's load-more callback advances pageNumber and calls loadNextPage, which appends further
 * pages. The status extra picks the flow: "2" uses the image endpoint and file-based sharing, and
 * "3" uses the quotes endpoint and text sharing. The click handlers share the fileName, itemId and
 * targetFile fields, which each handler resets from the clicked row before it calls
 * MediaShareHelper.
 */
package Zalledor.LoveGuru.activities;

import Zalledor.LoveGuru.adapters.FeedAdapter;
import Zalledor.LoveGuru.adapters.ItemActionListener;
import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.CustomRecyclerView;
import Zalledor.LoveGuru.utils.MediaShareHelper;
import Zalledor.LoveGuru.utils.MyApplication;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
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
import com.facebook.FacebookSdk;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for row actions from FeedAdapter through ItemActionListener, and keeps the paging and
 * download state shared by the loaders and click handlers.
 */
public class DpDetailsActivity extends BaseActivity implements ItemActionListener {

    CustomRecyclerView recyclerView;
    /**
     * Same list the adapter is built on, so click positions index into it directly; it also holds
     * null placeholder rows that the loaders insert between entries.
     */
    ArrayList<QuoteItem> items;
    /**
     * Category id taken from the "key" extra; used to build the page URLs and forwarded to every
     * MediaShareHelper call.
     */
    String dataKey;
    private LottieAnimationView loadingView;
    private LottieAnimationView moreLoadingView;
    /**
     * Page size and current page, both read from integer resources in onCreate and sent as the
     * records and pageno query parameters.
     */
    private int recordCount;
    private int pageNumber;
    /**
     * Only "2" and "3" select an endpoint in the loaders; any other value leaves the URL null.
     */
    private String status;
    private String itemName;
    private android.support.v7.widget.CardView toolbarCard;
    private CallbackManager callbackManager;
    private FeedAdapter adapter;
    /**
     * Mode flags handed to startMediaDownload; each handler sets all three before starting a
     * download, so no value carries over from an earlier click.
     */
    private boolean shareToWhatsApp;
    private boolean shareToOther;
    private boolean shareToFacebook;
    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView fileSizeText;
    private String itemId;
    /**
     * Recomputed on every click as downloadDir plus the row's tag, then checked for existence to
     * choose between sharing and downloading.
     */
    private File targetFile;
    private String fileName;
    private File downloadDir;
    private DownloadManager downloadManager;
    private ProgressBar progressBar;
    private ImageButton cancelButton;
    /*
                 * load the first page of category data from server
                 * @param categoryId
                 * */
    private void loadCategory(final String categoryId) {
        // The list is cleared first, so this first-page load always starts from an empty list.
        loadingView.setVisibility(View.VISIBLE);
        items.clear();
        String url = null;
        if (status.equals("2")) {
            // With categoryId "7", pageNumber 1 and recordCount 10, this yields link + servicepath
            // + "get_image.php?cat_id=7&pageno=1&records=10".
            url = getString(R.string.link) +getString(R.string.servicepath)+"get_image.php?cat_id=" + categoryId + "&pageno=" + pageNumber + "&records=" + recordCount;
        } else if (status.equals("3")) {
            url = getString(R.string.link) +getString(R.string.servicepath)+"get_quotes.php?cat_id=" + categoryId + "&pageno=" + pageNumber + "&records=" + recordCount;
        }
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        // Queued on the application-wide Volley queue; Volley delivers both callbacks on the main
        // thread, so they can touch views directly.
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                loadingView.setVisibility(View.GONE);
                try {
                    // The reply must be an object with a "data" array; if any entry lacks one of
                    // the fields read below, getString throws and the catch block empties the
                    // list.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String catId = object.getString("cat_id");
                        String tag = object.getString("tag");
                        String like = object.getString("like");
                        String share = object.getString("share");
                        String catName = object.getString("cat_name");
                        QuoteItem item = new QuoteItem();
                        item.setId(id);
                        item.setName(catId);
                        item.setName(name);
                        item.setCatName(catName);
                        item.setTag(tag);
                        item.setLike(like);
                        item.setShare(share);
                        // A null placeholder goes before indexes 5, 10, 15 and so on; 12 entries
                        // become e0..e4, null, e5..e9, null, e10, e11, which is 14 rows.
                        if (i % 5 == 0 && i > 0) {
                            items.add(null);
                        }
                        items.add(item);
                    }
                    recyclerView.setNestedScrollingEnabled(false);
                    // Each first-page load builds a fresh layout manager and adapter around the
                    // same items list.
                    SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(DpDetailsActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new FeedAdapter(recyclerView, DpDetailsActivity.this, items);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Registered only after a successful parse, so paging starts only once the
                    // first page has loaded.
                    adapter.setLoadMoreListener(new FeedAdapter.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // The page number is advanced before loadNextPage reads it to build
                            // the URL. It is rolled back if that request fails.
                            pageNumber = pageNumber + 1;
                            moreLoadingView.setVisibility(View.VISIBLE);
                            loadNextPage(categoryId);
                        }
                    });
                    // Has to run after the adapter is created here, because adapter is null before
                    // the first successful response.
                    bindItemListener();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Entries parsed before the failing one are discarded, and since no adapter is
                    // set up in this case, nothing is shown.
                    items.clear();
                    Log.e("", "onResponse: " + e.getMessage());
                    loadingView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list stays empty and the error message is shown
                // as a toast.
                items.clear();
                loadingView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }
    /**
     * Routes the adapter's row actions to this activity's onItemClick, onShareClick, onSaveClick,
     * onWhatsAppClick and onFacebookClick.
     */
    private void bindItemListener() {
        adapter.setItemClickListener(this);
    }


    /*
               * load data call after scroll down for pagination
               * @param categoryId category id of the page to load
               * */
        private void loadNextPage(String categoryId) {
        // This local list shadows the field; only the new page goes into it, and the field is
        // reached below as DpDetailsActivity.this.items.
        ArrayList<QuoteItem> items = new ArrayList<>();
        items.clear();

        String url = null;
        if (status.equals("2")) {
            // Same URL form as the first page, but pageNumber has already been advanced by the
            // load-more callback.
            url = getString(R.string.link) +getString(R.string.servicepath)+"get_image.php?cat_id=" + categoryId + "&pageno=" + pageNumber + "&records=" + recordCount;
        } else if (status.equals("3")) {
            url = getString(R.string.link) +getString(R.string.servicepath)+"get_quotes.php?cat_id=" + categoryId + "&pageno=" + pageNumber + "&records=" + recordCount;
        }
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    moreLoadingView.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String tag = object.getString("tag");
                        String catName = object.getString("cat_name");
                        String like = object.getString("like");
                        String share = object.getString("share");
                        QuoteItem item = new QuoteItem();
                        item.setId(id);
                        item.setName(name);
                        item.setTag(tag);
                        item.setCatName(catName);
                        item.setLike(like);
                        item.setShare(share);
                        // Here the test includes i == 0, so a page starts with a placeholder: 6
                        // entries become null, e0..e4, null, e5, which is 8 rows.
                        if (i % 5 == 0) {
                            items.add(null);
                        }
                        items.add(item);
                    }
                    // An empty data array skips both adapter calls, so nothing is appended and
                    // pageNumber stays advanced.
                    if (items.size() != 0) {
                        Log.e("adapter", "" + items.size());
                        adapter.onLoadMore();
                        // The new rows are passed along with the current size of the activity's
                        // list as their position.
                        adapter.addItems(items, DpDetailsActivity.this.items.size());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                    // A parse failure hides the footer animation and shows the no-data message;
                    // pageNumber is not rolled back on this path.
                    moreLoadingView.setVisibility(View.GONE);
                    Toast.makeText(DpDetailsActivity.this, getString(R.string.no_data),
                            Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                moreLoadingView.setVisibility(View.GONE);
                // The same page is asked for again on the next scroll to the end.
                pageNumber = pageNumber - 1;
                // Called on the error path too, so the adapter is notified whether or not the page
                // arrived.
                adapter.onLoadMore();
            }
        }));
    }

    /**
     * Each run of ASCII letters gets its first letter upper-cased and the rest lower-cased, and
     * other characters are kept as they are; "love QUOTES 2day" becomes "Love Quotes 2Day".
     */
    private String toTitleCase(String str) {

        StringBuffer sb = new StringBuffer();

        Pattern p = Pattern.compile("([a-z])([a-z]*)", java.util.regex.Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Must run before bindViews, which uses itemName for the title, and before loadCategory, which
     * uses dataKey and status.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        dataKey = intent.getStringExtra("key");
        itemName = intent.getStringExtra("name");
        status = intent.getStringExtra("status");

    }

    private void bindViews() {
        progressLayout = findViewById(R.id.rel_showProgress);
        toolbarCard = findViewById(R.id.detail_toolbar);
        cancelButton = findViewById(R.id.btn_cancelDownload);
        loadingView = findViewById(R.id.animation_view);
        moreLoadingView = findViewById(R.id.content_load);
        recyclerView = findViewById(R.id.detail_list);
        ImageView backView = findViewById(R.id.back);
        TextView tittleText = findViewById(R.id.tittle);
        // The title is the category name from the intent, passed through toTitleCase.
        tittleText.setText(toTitleCase(itemName));
        progressBar = findViewById(R.id.progressBarHorizontal);
        progressText = findViewById(R.id.txt_progress);
        fileSizeText = findViewById(R.id.txt_fileSize);
        // The back arrow only finishes the activity, so onBackPressed is not run for it.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Below Android M, storage permission is granted at install time, so this returns true. From M
     * on it returns true only if write access is already granted; otherwise it requests both read
     * and write with request code 1 and returns false at once, so the calling click handler goes
     * no further.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Reads targetFile, so a click handler must set that field before calling this.
     */
    private boolean isTargetFileExists() {
        return targetFile.exists();
    }

    @Override
    public void onWhatsAppClick(int position) {
        // An item's tag is used as the file name under downloadDir, and its name as its id.
        fileName = items.get(position).getTag();
        itemId = items.get(position).getName();
        targetFile = new File(downloadDir, fileName);
        // Checked before the status test, even for text rows that never use a file.
        Boolean target_status = isTargetFileExists();

        // Text rows share the tag itself as the message, with no file and no permission needed.
        if (status.equals("3")) {
            MediaShareHelper.shareTextToWhatsApp(fileName, this, itemId, status, dataKey);
        } else if (hasStoragePermission()) {
            if (target_status) {
                MediaShareHelper.shareFileToWhatsApp(targetFile, this, itemId, status, dataKey);
            } else {
                // The three mode flags are passed to startMediaDownload to choose what happens
                // once the file arrives. Here only shareToWhatsApp is set.
                shareToWhatsApp = true;
                shareToOther = false;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(this, status, fileName, targetFile, itemId,
                        fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook,
                        cancelButton, progressLayout, toolbarCard, dataKey, downloadManager);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true so the up press counts as handled after the back handling.
        onBackPressed();
        com.c.a.a.a_2.d(this);
        return true;
    }

    /**
     * Follows the same steps as onWhatsAppClick but shares through the system chooser.
     */
    @Override
    public void onShareClick(int position) {
        fileName = items.get(position).getTag();
        itemId = items.get(position).getName();
        targetFile = new File(downloadDir, fileName);
        Boolean target_status = isTargetFileExists();

        if (status.equals("3")) {
            MediaShareHelper.shareTextViaChooser(fileName, this, itemId, status,dataKey);
        } else if (hasStoragePermission()) {
            if (target_status) {
                MediaShareHelper.shareMediaToChooser(targetFile, this,false, itemId, status,dataKey);
            } else {
                shareToWhatsApp = false;
                // Only shareToOther is set for the share-sheet path.
                shareToOther = true;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(this, status, fileName, targetFile, itemId,
                        fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook,
                        cancelButton, progressLayout, toolbarCard, dataKey, downloadManager);
            }
        }
        }

    /**
     * Opens the detail screen that matches status, copying the clicked row's fields into extras;
     * any other status returns before the ad code.
     */
    @Override
    public void onSaveClick(int position) {
        if (status.equals("2")) {
            Intent intent = new Intent(this, PhotosDetail.class);
            intent.putExtra("key", "photo");
            intent.putExtra("imgname", items.get(position).getTag());
            intent.putExtra("cat_id", items.get(position).getLike());
            intent.putExtra("id", items.get(position).getName());
            intent.putExtra("cat_name", items.get(position).getCatName());
            intent.putExtra("like", items.get(position).getId());
            intent.putExtra("share", items.get(position).getShare());
            intent.putExtra("status", status);
            // FLAG_ACTIVITY_CLEAR_TOP means an existing PhotosDetail instance on the back stack,
            // and any activities above it, are cleared rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            com.c.a.a.a_2.c(this);
        } else if (status.equals("3")) {

            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("key", "dp");
            intent.putExtra("status", "3");
            intent.putExtra("name", items.get(position).getTag());
            intent.putExtra("cat_id", items.get(position).getName());
            intent.putExtra("id", items.get(position).getName());
            intent.putExtra("cat_name", items.get(position).getCatName());
            intent.putExtra("like", items.get(position).getId());
            intent.putExtra("share", items.get(position).getShare());
            intent.putExtra("tag", items.get(position).getCategory());
            startActivity(intent);
            com.c.a.a.a_2.d(this);

        } else {
            return;
        }
        // Reached only when one of the two detail screens was started, so the ad counter advances
        // once per navigation.
        AdManager.incrementAdCount();
        AdManager.showInterstitialAd();
    }

    /**
     * Follows the same steps as onWhatsAppClick; text rows are shared as a Facebook link whose
     * result returns through callbackManager.
     */
    @Override
    public void onFacebookClick(int position) {
        fileName = items.get(position).getTag();
        itemId = items.get(position).getName();
        targetFile = new File(downloadDir, fileName);
        Boolean target_status = isTargetFileExists();
         if (status.equals("3")) {
            MediaShareHelper.shareLinkToFacebook(this, fileName, callbackManager, itemId, status,dataKey);
        } else if (hasStoragePermission()) {
            if (target_status) {
                MediaShareHelper.sharePhotoToFacebook(targetFile, this, itemId, status,dataKey);
            } else {
                shareToWhatsApp = false;
                shareToOther = false;
                // Only shareToFacebook is set for the Facebook path.
                shareToFacebook = true;
                MediaShareHelper.startMediaDownload(this, status, fileName, targetFile, itemId,
                        fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook,
                        cancelButton, progressLayout, toolbarCard, dataKey, downloadManager);
            }
        }

    }

    /**
     * For image rows a tap downloads the file if it is missing, or reports it as already
     * downloaded; for other rows it copies the tag text.
     */
    @Override
    public void onItemClick(int position) {
        fileName = items.get(position).getTag();
        itemId = items.get(position).getName();
        targetFile = new File(downloadDir, fileName);
        Boolean target_status = isTargetFileExists();
        if (status.equals("2")) {
            if (hasStoragePermission()) {
                if (target_status) {
                    Toast.makeText(this, fileName + getString(R.string.downloaded),
                            Toast.LENGTH_SHORT).show();

                } else {
                    shareToWhatsApp = false;
                    shareToOther = false;
                    shareToFacebook = false;
                    // All three mode flags are false, so the download is not followed by any
                    // share.
                    MediaShareHelper.startMediaDownload(this, status, fileName, targetFile, itemId,
                            fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook,
                            cancelButton, progressLayout, toolbarCard, dataKey, downloadManager);
                }
            }

        } else {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Html.fromHtml turns the tag into styled text before it goes to the clipboard, so
            // markup in it is not copied literally.
            clipboardManager.setText(Html.fromHtml(fileName));
            Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results to callbackManager lets the Facebook share started in onFacebookClick
        // report back to its callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling, which may already have started finishing the
        // activity.
        com.c.a.a.a_2.c(this);
    }
    /**
     * Order matters: the Facebook SDK is initialised before its CallbackManager is created, and
     * the extras, download folder, paging values and items list all have to exist before bindViews
     * and loadCategory read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_dp_details);
        callbackManager = CallbackManager.Factory.create();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        readIntentExtras();
        // A builder with no detect calls replaces the process VM policy with one that enables no
        // checks, so passing file URIs to other apps no longer throws on newer Android versions.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Public external-storage folder named by the filepath string; the click handlers look up
        // downloaded files here by their tag.
        downloadDir = Environment.getExternalStoragePublicDirectory(getString(R.string.filepath));
        recordCount = getResources().getInteger(R.integer.numberOfRecord);
        // The starting page comes from resources, and the load-more callback advances it from
        // there.
        pageNumber = getResources().getInteger(R.integer.pageCount);

        //activity views initialization
        items = new ArrayList<>();

        bindViews();
        loadCategory(dataKey);

         }
}
