/*
 * Shows a paged, scrolling list of quote and media items fetched from a JSON web service, and lets
 * the user copy, download or share each one. onCreateView reads the paging settings, finds the
 * views and calls fetchFromServer, which fills videoList and builds the adapter in
 * setupRecyclerView. Scrolling to the end raises pageNo and calls reloadPage, which appends the
 * next page through tempList. Each click callback first copies the clicked item into shared fields
 * (itemStatus, fileName, itemId, targetFile), then branches on the status string to share text,
 * share a file already in downloadDir, or start a download. Swipe-to-refresh resets to page 1 and
 * fetches again.
 */
package Zalledor.LoveGuru.fragments;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.adapters.HomeAdapter;
import Zalledor.LoveGuru.adapters.ItemActionListener;
import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.ConnectivityReceiver;
import Zalledor.LoveGuru.utils.CustomRecyclerView;
import Zalledor.LoveGuru.utils.MediaShareHelper;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.NetworkChecker;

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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment2 extends Fragment implements ItemActionListener, ConnectivityReceiver.ConnectivityListener {
    /**
     * Passed unchanged as the last-but-one or final argument to every MediaShareHelper call, so
     * all shares and downloads started here carry the same source label.
     */
    String sourceTag = "tags";
    private HomeAdapter adapter;
    private View rootView;
    /**
     * Sent as the records parameter of every page request; read once from an integer resource in
     * onCreateView.
     */
    public int recordsPerPage;
    /**
     * Sent as the pageno parameter. It starts from an integer resource, is incremented before each
     * load-more request, and is decremented again when that request fails so the same page is
     * retried.
     */
    public int pageNo;
    private LottieAnimationView loadingView, contentLoader;
    private CallbackManager callbackManager;
    SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView progressText, fileSizeText;
    private RelativeLayout progressLayout;
    private CardView toolbarCard;
    private ImageButton cancelButton;
    /**
     * Set just before each startMediaDownload call, with at most one of the three true, and passed
     * to the helper with the download to record which share action the user asked for.
     */
    private boolean shareToWhatsApp, shareToOther, shareToFacebook;
    private DownloadManager downloadManager;
    private File downloadDir, targetFile;
    private String fileName, itemStatus, itemId, errorMessage;
    /**
     * Holds every loaded item in display order, with null entries mixed in by the fetch loops.
     * Click handlers index into it directly, so a click position must point at a non-null entry.
     */
    ArrayList<QuoteItem> videoList;
    /**
     * Reused by reloadPage for one page at a time. It is cleared at the start of each load-more
     * request and refilled in the response.
     */
    private ArrayList<QuoteItem> tempList;
    private CustomRecyclerView recyclerView;

    /**
     * Delegates to NetworkChecker and is called before the first fetch, on resume and on refresh
     * to decide whether to reach the network at all.
     */
    public static boolean isOnline(Context context) {
        NetworkChecker netChecker = new NetworkChecker(context);
        return netChecker.isConnected();
    }

    /**
     * Loads the first page and replaces the adapter. Every successful response ends in
     * setupRecyclerView, while a JSON error leaves the old list and adapter untouched and stores
     * the message in errorMessage.
     */
    private void fetchFromServer() {
        loadingView.setVisibility(View.VISIBLE);
        // For example, pageNo 1 and recordsPerPage 10 give "…home_page.php?pageno=1&records=10"
        // appended to the configured base link and service path.
        String url = getString(R.string.link) + getString(R.string.servicepath) + "home_page.php?pageno=" + pageNo + "&records=" + recordsPerPage;
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        // The app's one Volley queue takes every request.
        RequestQueue rq = MyApplication.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                loadingView.setVisibility(View.GONE);
                try {

                    JSONObject jsonObj = new JSONObject(response);
                    // Only a status of "1" is read as data. Any other value clears the list and
                    // shows the no-data toast, and a missing status key throws JSONException into
                    // the catch below.
                    if (jsonObj.getString("status").equals("1")) {
                        JSONArray dataArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // getString throws JSONException when a key is absent, so one item
                            // missing any of these fields aborts the whole page, and the items
                            // added before it remain in videoList.
                            String id = obj.getString("id");
                            String name = obj.getString("name");
                            String tag = obj.getString("tag");
                            String like = obj.getString("like");
                            String share = obj.getString("share");
                            String videoThum = obj.getString("video_thum");
                            String catName = obj.getString("cat_name");
                            QuoteItem data = new QuoteItem();
                            data.setId(id);
                            data.setName(name);
                            data.setTag(tag);
                            data.setStatus(obj.getString("status"));
                            data.setLike(like);
                            data.setShare(share);
                            data.setVideoThumb(videoThum);
                            data.setCatName(catName);


                            // a null entry is inserted before every fourth item after the first
                            if (i % 4 == 0 && i > 0) {
                                // For 10 items this adds nulls before indexes 4 and 8, so
                                // videoList grows by 12 entries in this order: four items, null,
                                // four items, null, two items.
                                videoList.add(null);
                            }
                            videoList.add(data);
                        }

                        setupRecyclerView();

                    } else {
                        videoList.clear();
                        Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    Log.e("", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures only hide the spinner; pageNo is left as it was and no
                // adapter is built.
                Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                loadingView.setVisibility(View.GONE);

            }
        });

        rq.add(sr);
    }

    /**
     * Binds a fresh HomeAdapter to videoList on each call, so a refresh discards the previous
     * adapter together with its load-more and click listeners, and both are attached again here.
     */
    private void setupRecyclerView() {

        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.recyclerview);
        SnappyLinearLayoutManager llm = new SnappyLinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HomeAdapter(recyclerView, rootView.getContext(),videoList);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new HomeAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageNo is raised before the request so reloadPage asks for the next page; the
                // error paths in reloadPage undo this.
                pageNo++;
                contentLoader.setVisibility(View.VISIBLE);
                reloadPage();

            }
        });
        // Click callbacks must be re-bound because the adapter was just recreated; without this,
        // the new rows would not reach onItemClick and the other handlers.
        bindAdapterListener();
        adapter.notifyDataSetChanged();
    }
    /**
     * Appends one page to the existing adapter. It relies on setupRecyclerView having run first,
     * because every path uses adapter, and on onLoadMore having already raised pageNo.
     */
    private void reloadPage() {
        tempList.clear();
        String url = getString(R.string.link) + getString(R.string.servicepath) + "home_page.php?pageno=" + pageNo + "&records=" + recordsPerPage;
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        RequestQueue rq = MyApplication.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);

                try {
                    contentLoader.setVisibility(View.GONE);
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("status").equals("1")) {
                        JSONArray dataArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            String id = obj.getString("id");
                            String name = obj.getString("name");
                            String tag = obj.getString("tag");
                            String like = obj.getString("like");
                            String share = obj.getString("share");
                            String videoThum = obj.getString("video_thum");
                            String catName = obj.getString("cat_name");
                            QuoteItem data = new QuoteItem();
                            data.setId(id);
                            data.setName(name);
                            data.setTag(tag);
                            data.setStatus(obj.getString("status"));
                            data.setLike(like);
                            data.setShare(share);
                            data.setCatName(catName);
                            data.setVideoThumb(videoThum);


                            // The null marker is counted from each page's own index, so every page
                            // of 10 contributes 12 entries no matter how many items came before
                            // it.
                            if (i % 4 == 0 && i > 0) {
                                tempList.add(null);
                            }
                            tempList.add(data);

                        }
                        // A status "1" response with an empty data array ends here: only the toast
                        // is shown, and neither finishLoading nor pageNo-- is called.
                        if(tempList.size()==0)
                        {
                            Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();

                        }

                        if(tempList.size()!=0)
                        {
                            Log.e("adapter", ""+tempList.size());
                            adapter.finishLoading();
                            // The start position passed is the list size before this page is
                            // added. finishLoading is reached only when the page produced at least
                            // one item.
                            adapter.addItems(tempList, videoList.size());
                            loadingView.setVisibility(View.GONE);
                        }

                    }else {

                        Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                    // The same page is asked for again on the next scroll to the end.
                    pageNo--;
                    adapter.finishLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                contentLoader.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                // Same rollback as the JSON error path, so a network failure also lets the next
                // scroll to the end request this page again.
                pageNo--;
                adapter.finishLoading();

            }
        });
        rq.add(sr);

    }
    /**
     * On API 23 and above a missing permission triggers the runtime request, with request code 1,
     * and returns false. The current tap then does nothing, so the user must tap again after
     * granting. Below API 23 the install-time grant is assumed.
     */
    private boolean checkStoragePermission() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (rootView.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks the targetFile chosen by the latest click, so it must be called after targetFile is
     * set.
     */
    private boolean fileExists() {
        return targetFile.exists();
    }

    /**
     * Compares resolved canonical paths, so names containing ".." are judged by where they really
     * land. For example, "a.mp4" under /storage/X gives /storage/X/a.mp4, which passes, while
     * "../b.mp4" resolves to /storage/b.mp4 and fails. The trailing separator stops a sibling
     * folder such as /storage/Xother from matching. An IOException counts as outside.
     */
    private boolean isInDownloadDir(File file) {
        try {
            String base = downloadDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void onRefresh() {

        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException before the online check.
        MainActivity mainActivity = (MainActivity) rootView.getContext();
        if (isOnline(rootView.getContext())) {
            videoList.clear();
            if (adapter != null) {
                // The adapter is told about the cleared list at once, so rows vanish before the
                // new fetch rebuilds it.
                adapter.notifyDataSetChanged();
            }
            mainActivity.onSwipeRefresh();
            // Resets to 1, not to the pageCount resource used in onCreateView.
            pageNo = 1;
            fetchFromServer();


        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        // The spinner stops at once whether or not a fetch started; fetchFromServer shows its own
        // loading animation instead.
        swipeRefresh.setRefreshing(false);


    }
    private void bindAdapterListener() {
        adapter.setItemClickListener(this);
    }

    private void findViews() {


        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rel_showProgress);

        toolbarCard = (CardView) rootView.findViewById(R.id.detail_toolbar);
        loadingView = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        contentLoader = (LottieAnimationView) rootView.findViewById(R.id.content_load);
        cancelButton = (ImageButton) rootView.findViewById(R.id.btn_cancelDownload);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // The lambda routes the pull gesture to onRefresh, which both clears and refetches.
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarHorizontal);
        progressText = (TextView) rootView.findViewById(R.id.txt_progress);
        fileSizeText = (TextView) rootView.findViewById(R.id.txt_fileSize);
        cancelButton = (ImageButton) rootView.findViewById(R.id.btn_cancelDownload);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        // The views found in findViews and every toast context come from this root view, so it is
        // inflated first.
        rootView = inflater.inflate(R.layout.fragment_homefragment, parent, false);
        callbackManager = CallbackManager.Factory.create();
        // replaces the VM policy with an empty one, so no VM checks (such as file URI exposure) apply
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The download directory comes from a string resource, and all target files are built
        // inside it by file name.
        downloadManager = (DownloadManager) rootView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadDir = Environment.getExternalStoragePublicDirectory(getString(R.string.filepath));
        videoList = new ArrayList<QuoteItem>();
        tempList = new ArrayList<QuoteItem>();
        recordsPerPage = getResources().getInteger(R.integer.numberOfRecord);
        pageNo = getResources().getInteger(R.integer.pageCount);
        // Must run before fetchFromServer, which shows and hides loadingView found here.
        findViews();

        if (isOnline(rootView.getContext()))

        {
            fetchFromServer();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is loaded only when the device is online and AdConfig.status has been
        // set.
        if (isOnline(rootView.getContext())) {
            if (AdConfig.status != null) {
                AdManager.loadInterstitialAd(getActivity());
            }
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        // Registered on each resume so network changes are reported through onNetworkChanged while
        // this fragment is shown.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // These fields are overwritten by every click handler, so a helper started from one click
        // sees only the values of the latest click.
        itemStatus = videoList.get(position).getStatus();
        fileName = videoList.get(position).getName();
        itemId = videoList.get(position).getId();
        targetFile = new File(downloadDir, fileName);
        Boolean localFileExists = fileExists();
        // Status "2" items are only downloaded, never shared. Every other status copies the name
        // as text, and Html.fromHtml removes markup from it first.
        if (itemStatus.equals("2")) {
            // When permission is missing, or the file would land outside downloadDir, the tap does
            // nothing.
            if (checkStoragePermission() && isInDownloadDir(targetFile)) {
                if (!localFileExists) {
                    shareToWhatsApp = false;
                    shareToOther = false;
                    shareToFacebook = false;
                    MediaShareHelper.startMediaDownload(getActivity(), itemStatus, fileName, targetFile, itemId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton, progressLayout, toolbarCard, sourceTag, downloadManager);
                } else {
                    Toast.makeText(rootView.getContext(), fileName + getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) rootView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(Html.fromHtml(fileName));
            Toast.makeText(rootView.getContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Status "3" shares a link and needs no file. Otherwise the file is shared when it is already
     * on disk, as a video for status "1" and as a photo for any other status. If it is not on
     * disk, a download starts with shareToFacebook set.
     */
    @Override
    public void onFacebookClick(int position) {
        itemStatus = videoList.get(position).getStatus();
        fileName = videoList.get(position).getName();
        itemId = videoList.get(position).getId();
        targetFile = new File(downloadDir, fileName);
        Boolean localFileExists = fileExists();
        // The status "3" branch skips the permission and path checks because no file is written.
        if (itemStatus.equals("3")) {
            MediaShareHelper.shareLinkToFacebook(getActivity(), fileName, callbackManager, itemId, itemStatus, sourceTag);
        } else {
            if (checkStoragePermission() && isInDownloadDir(targetFile)) {
                if (localFileExists) {
                    if (itemStatus.equals("1")) {
                        MediaShareHelper.shareVideoToFacebook(targetFile, getActivity(), itemId, itemStatus, sourceTag);
                    } else {
                        MediaShareHelper.sharePhotoToFacebook(targetFile, getActivity(), itemId, itemStatus, sourceTag);
                    }
                } else {
                    shareToWhatsApp = false;
                    shareToOther = false;
                    shareToFacebook = true;
                    MediaShareHelper.startMediaDownload(getActivity(), itemStatus, fileName, targetFile, itemId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton, progressLayout, toolbarCard, sourceTag, downloadManager);
                }
            }
        }
    }

    @Override
    public void onSaveClick(int position) {
        // The "home" key and the item's fields go to DetailActivity as string extras with the same
        // names as the JSON keys.
        Intent intent = new Intent(rootView.getContext(),DetailActivity.class);
        intent.putExtra("key","home");
        intent.putExtra("status", videoList.get(position).getStatus());
        intent.putExtra("name", videoList.get(position).getName());
        intent.putExtra("id", videoList.get(position).getId());
        intent.putExtra("video_thumb", videoList.get(position).getVideoThumb());
        intent.putExtra("like", videoList.get(position).getLike());
        intent.putExtra("share", videoList.get(position).getShare());
        intent.putExtra("tag", videoList.get(position).getTag());
        intent.putExtra("cat_name",videoList.get(position).getCatName());
        Log.e("home", "onItemClick: " + videoList.get(position).getStatus());
        startActivity(intent);
        // The counter is raised before showInterstitialAd is called on each opened detail screen.
        AdManager.incrementAdCount();
        AdManager.showInterstitialAd();



    }
    /**
     * Status "3" shares the name as text. Otherwise an existing file goes to the share chooser,
     * and a missing one is downloaded with shareToOther set.
     */
    @Override
    public void onShareClick(int position) {
        itemStatus = videoList.get(position).getStatus();
        fileName = videoList.get(position).getName();
        itemId = videoList.get(position).getId();
        targetFile = new File(downloadDir, fileName);
        Boolean localFileExists = fileExists();
        if (itemStatus.equals("3")) {
            MediaShareHelper.shareTextViaChooser(fileName, rootView.getContext(), itemId, itemStatus, sourceTag);
        } else {
            if (checkStoragePermission() && isInDownloadDir(targetFile)) {
                if (localFileExists) {
                    MediaShareHelper.shareMediaToChooser(targetFile, rootView.getContext(), false, itemId, itemStatus, sourceTag);
                } else {
                    shareToWhatsApp = false;
                    shareToOther = true;
                    shareToFacebook = false;
                    MediaShareHelper.startMediaDownload(getActivity(), itemStatus, fileName, targetFile, itemId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton, progressLayout, toolbarCard, sourceTag, downloadManager);
                }
            }
        }
    }
    /**
     * Status "3" sends the name as text to WhatsApp. Otherwise an existing file is sent, and a
     * missing one is downloaded with shareToWhatsApp set.
     */
    @Override
    public void onWhatsAppClick(int position) {
        itemStatus = videoList.get(position).getStatus();
        fileName = videoList.get(position).getName();
        itemId = videoList.get(position).getId();
        targetFile = new File(downloadDir, fileName);
        Boolean localFileExists = fileExists();
        if (itemStatus.equals("3")) {
            MediaShareHelper.shareTextToWhatsApp(fileName, rootView.getContext(), itemId, itemStatus, sourceTag);
        } else {
            if (checkStoragePermission() && isInDownloadDir(targetFile)) {
                if (localFileExists) {
                    MediaShareHelper.shareFileToWhatsApp(targetFile, rootView.getContext(), itemId, itemStatus, sourceTag);
                } else {
                    shareToWhatsApp = true;
                    shareToOther = false;
                    shareToFacebook = false;
                    MediaShareHelper.startMediaDownload(getActivity(), itemStatus, fileName, targetFile, itemId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton, progressLayout, toolbarCard, sourceTag, downloadManager);
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook CallbackManager used by shareLinkToFacebook, so share
        // dialog outcomes reach its callbacks; without it they would be lost.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Shows one toast per connectivity change, choosing the message from the isConnected flag.
        Toast.makeText(rootView.getContext(), isConnected ? getString(R.string.networkconnected) : getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
