/*
 * Shows a horizontal row of video categories and a paged vertical list of videos fetched over HTTP
 * with Volley, and turns taps on list items into share, download or detail-screen actions.
 * onCreateView binds the views, reads paging sizes from integer resources and, when online,
 * requests the categories and the first page. Picking a category or pulling to refresh repeats the
 * first-page load, and the adapter's load-more callback fetches the next page. The videos and
 * categories lists are shared between the response callbacks and the click handlers, so adapter
 * positions index straight into videos, including the null entries inserted between items. Sharing
 * looks in the public download folder for a file named after the video and either shares it at
 * once or starts a download through MediaShareHelper, with exactly one share-target flag set.
 */
package Zalledor.LoveGuru.fragments;

import Zalledor.LoveGuru.adapters.CategoryAdapter2;
import Zalledor.LoveGuru.adapters.ItemActionListener;
import Zalledor.LoveGuru.adapters.VideoAdapter;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.PhotosDetail;
import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.ConnectivityReceiver;
import Zalledor.LoveGuru.utils.ItemInfo;
import Zalledor.LoveGuru.utils.MediaShareHelper;
import Zalledor.LoveGuru.utils.MyApplication;
import Zalledor.LoveGuru.utils.RandomAdHelper;
import Zalledor.LoveGuru.utils.RecyclerItemClickListener;

import android.Manifest;
import android.app.DownloadManager;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment3 extends Fragment implements ItemActionListener, ConnectivityReceiver.ConnectivityListener {

    /**
     * Static, so every instance shares it. onCreateView resets it from a resource, refreshData
     * sets it to 1, load-more adds 1 and a failed load-more takes 1 back. It is the page number
     * sent when no category is selected.
     */
    public static int pageCount;
    /**
     * Static page size for the first page, read from a resource in onCreateView; later pages use
     * loadMoreCount instead.
     */
    public static int numberOfRecords;
    ArrayList<ItemInfo> categories;
    /**
     * Backing list for the video adapter. Besides items it holds the null entries that loadVideos
     * and loadMoreVideos insert, and the click handlers use adapter positions directly as indexes
     * into it.
     */
    ArrayList<QuoteItem> videos;
    SwipeRefreshLayout swipeRefresh;
    private ImageButton cancelDownloadButton;
    private boolean shareToOther;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView fileSizeText;
    private boolean shareToFacebook;
    private File downloadDirectory;
    private DownloadManager downloadManager;
    /**
     * Name and id of the video last tapped for sharing. videoFileName comes from getTag, which
     * holds the JSON name, and videoId from getName, which holds the JSON id.
     */
    private String videoFileName, videoId;
    private RelativeLayout progressLayout;
    private CardView toolbarCard;
    /**
     * Target file in downloadDirectory for the current share. Each share handler sets it before
     * calling downloadFileExists.
     */
    private File downloadFile;
    private View rootView;
    private LottieAnimationView loadingAnimation, loadMoreAnimation;
    private RecyclerView categoryRecycler, videoRecycler;
    /**
     * The literal string "null", not a Java null, means no category is picked and selects the
     * all_video.php endpoint. A category tap replaces it with that category's id.
     */
    private String currentCategoryId, selectedCategoryId = "null";
    private VideoAdapter videoAdapter;
    /**
     * pageNumber is the page sent for category requests, and loadMoreCount is the batch size for
     * every page after the first. pageNumber advances together with pageCount.
     */
    private int pageNumber, loadMoreCount;
    private boolean shareToWhatsApp;

    /**
     * Reads the three paging numbers before bindViews and initLists run. The lists must exist
     * before any request is sent because the callbacks write into them. When offline nothing is
     * requested and only a toast is shown; a later pull to refresh retries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homefragment, container, false);

        downloadManager = (DownloadManager) rootView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        numberOfRecords = getResources().getInteger(R.integer.numberOfRecord);
        pageCount = getResources().getInteger(R.integer.pageCount);
        pageNumber = 1;
        loadMoreCount = getResources().getInteger(R.integer.loadmorerecord);
        bindViews();
        initLists();

        if (HomeFragment2.isOnline(rootView.getContext())) {
            loadCategories();
            loadVideos();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        // Installs a VM policy built with no detections enabled, replacing any process-wide policy
        // that was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        return rootView;
    }

    /**
     * Fetches all categories with a POST and rebuilds the horizontal category list from the data
     * array. The list is cleared before sending, so a refresh does not append duplicates. A fresh
     * adapter and layout manager are attached on every response. The error listener does nothing.
     */
    private void loadCategories() {
        categories.clear();
        loadingAnimation.setVisibility(View.VISIBLE);
        String url = getString(R.string.link) + getString(R.string.servicepath) + "video_category.php";
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Response", s);
                loadingAnimation.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject internaljsonObject = jsonArray.getJSONObject(i);
                        // Written to the field on each pass, so after the loop it holds the id of
                        // the last category.
                        currentCategoryId = internaljsonObject.getString("id");
                        String currentCategoryName = internaljsonObject.getString("name");
                        final ItemInfo itemInfo = new ItemInfo();
                        itemInfo.setId(currentCategoryId);
                        itemInfo.setLabel(currentCategoryName);
                        categories.add(itemInfo);
                    }
                    CategoryAdapter2 adapter = new CategoryAdapter2(rootView.getContext(), categories);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    categoryRecycler.setLayoutManager(layoutManager);
                    categoryRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }));
    }

    /**
     * Loads the first page. With no category the URL carries pageCount; otherwise it carries
     * pageNumber, which is reset to 1 here. For example, category 7 with 10 records per page gives
     * get_video.php?cat_id=7&pageno=1&records=10. Old videos are cleared only when a response
     * arrives, so the old list stays on screen until then.
     */
    private void loadVideos() {
        pageNumber = 1;
        String url;
        if (selectedCategoryId.equals("null")) {
            url = getString(R.string.link) + getString(R.string.servicepath) + "all_video.php?pageno=" + pageCount +
                    "&records=" + numberOfRecords;
        } else {
            url = getString(R.string.link) + getString(R.string.servicepath) + "get_video.php?cat_id=" + selectedCategoryId + "&pageno=" + pageNumber +
                    "&records=" + numberOfRecords;
        }
        loadingAnimation.setVisibility(View.VISIBLE);
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Response", s);
                videos.clear();
                videoRecycler.setVisibility(View.VISIBLE);
                loadingAnimation.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any status other than "1" hides the list and shows the no-data toast.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject internaljsonObject = jsonArray.getJSONObject(i);
                            final String id = internaljsonObject.getString("id");
                            final String name = internaljsonObject.getString("name");
                            final String tag = internaljsonObject.getString("tag");
                            final String like = internaljsonObject.getString("like");
                            final String share = internaljsonObject.getString("share");
                            final String videoThum = internaljsonObject.getString("video_thum");
                            final String catName = internaljsonObject.getString("cat_name");

                            // Fields are stored crosswise: JSON id goes to setName, name to
                            // setTag, tag to setCategory, like to setId and share to setStatus.
                            // The click handlers read them back the same way, with getTag giving
                            // the file name and getName the video id, so both sides must change
                            // together.
                            final QuoteItem itemInfo = new QuoteItem();
                            itemInfo.setName(id);
                            itemInfo.setTag(name);
                            itemInfo.setCategory(tag);
                            itemInfo.setId(like);
                            itemInfo.setStatus(share);
                            itemInfo.setVideoThumb(videoThum);
                            itemInfo.setCatName(catName);

                            // A null is inserted before every fifth item after the first. For 12
                            // items the list becomes items 0–4, null, 5–9, null, 10, 11, which is
                            // 14 entries.
                            if (i % 5 == 0 && i > 0) {
                                videos.add(null);
                            }
                            videos.add(itemInfo);
                        }
                        // Builds a new adapter over videos for each first-page load, which also
                        // registers the load-more and click listeners again.
                        setupVideoList();

                        videoAdapter.notifyDataSetChanged();
                    } else {
                        videos.clear();
                        videoRecycler.setVisibility(View.GONE);
                        Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    videos.clear();
                    videoRecycler.setVisibility(View.GONE);
                    Log.e("", "onResponse: " + e.getMessage());
                    loadingAnimation.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingAnimation.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Attaches a snapping linear layout manager and a new VideoAdapter over the shared videos
     * list. The load-more callback moves both page counters forward before loadMoreVideos reads
     * them, so the request asks for the following page.
     */
    private void setupVideoList() {
        if (videos != null) {
            videoRecycler.setNestedScrollingEnabled(false);
            SnappyLinearLayoutManager snappyLinearLayoutManager = new SnappyLinearLayoutManager(rootView.getContext());
            videoRecycler.setLayoutManager(snappyLinearLayoutManager);
            videoAdapter = new VideoAdapter(videoRecycler, rootView.getContext(), videos);
            videoRecycler.setAdapter(videoAdapter);
            videoAdapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    pageCount = pageCount + 1;
                    pageNumber = pageNumber + 1;
                    loadMoreAnimation.setVisibility(View.VISIBLE);
                    loadMoreVideos();
                }
            });
            registerAdapterListener();
        } else {
            videoRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the adapter's item actions to this fragment's ItemActionListener methods.
     */
    private void registerAdapterListener() {
        videoAdapter.setItemClickListener(this);
    }

    /**
     * Fetches the next page, using loadMoreCount as the batch size, into a separate list. It then
     * hands that list to the adapter with the current size of videos as the insert position. The
     * status field is not checked here; a response without a data array lands in the catch and
     * shows the no-data toast.
     */
    private void loadMoreVideos() {
        String url;
        if (selectedCategoryId.equals("null")) {
            url = getString(R.string.link) + getString(R.string.servicepath) + "all_video.php?pageno=" + pageCount +
                    "&records=" + loadMoreCount;
        } else {
            url = getString(R.string.link) + getString(R.string.servicepath) + "get_video.php?cat_id=" + selectedCategoryId + "&pageno=" + pageNumber +
                    "&records=" + loadMoreCount;
        }
        final ArrayList<QuoteItem> newItems = new ArrayList<>();
        Log.e("getDatafromServer", "getDatafromServer: " + url);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Response", s);
                try {
                    loadMoreAnimation.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject internaljsonObject = jsonArray.getJSONObject(i);
                        final String id = internaljsonObject.getString("id");
                        final String name = internaljsonObject.getString("name");
                        final String tag = internaljsonObject.getString("tag");
                        final String like = internaljsonObject.getString("like");
                        final String share = internaljsonObject.getString("share");
                        final String videoThum = internaljsonObject.getString("video_thum");
                        final String catName = internaljsonObject.getString("cat_name");

                        final QuoteItem itemInfo = new QuoteItem();
                        itemInfo.setName(id);
                        itemInfo.setTag(name);
                        itemInfo.setCategory(tag);
                        itemInfo.setCatName(catName);
                        itemInfo.setId(like);
                        itemInfo.setStatus(share);
                        itemInfo.setVideoThumb(videoThum);

                        // Unlike the first page, a null is placed before index 0 of each batch as
                        // well. So 9 items become null, 0–3, null, 4–7, null, 8, which is 12
                        // entries.
                        if (i % 4 == 0) {
                            newItems.add(null);
                        }
                        newItems.add(itemInfo);
                    }
                    // An empty batch adds nothing. resetLoading runs before addVideos, the same
                    // call the error path makes.
                    if (newItems.size() != 0) {
                        Log.e("adapter", "" + newItems.size());
                        videoAdapter.resetLoading();
                        videoAdapter.addVideos(newItems, videos.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());
                    Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    loadMoreAnimation.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadMoreAnimation.setVisibility(View.GONE);
                // The same page is asked for again on the next scroll to the end.
                pageCount = pageCount - 1;
                pageNumber = pageNumber - 1;
                videoAdapter.resetLoading();
            }
        }));
    }

    /**
     * Returns true below Android 6.0, and on newer versions when write permission is already held.
     * Otherwise it requests write and read permission with request code 1 and returns false. The
     * tapped share then does nothing, and the user must tap again after granting.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the permission is already available.
            if (rootView.getContext().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                // Storage Permissions are granted
                return true;
            } else {
                // We do not have storage permission. Please ask for permission.
                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Depends on downloadFile, which each share handler sets just before calling it.
     */
    private boolean downloadFileExists() {
        return downloadFile.exists();
    }

    /**
     * Runs on pull to refresh. When online it notifies MainActivity, empties the list at once,
     * resets pageCount to 1 and reloads both lists, keeping any selected category. The spinner is
     * stopped right away rather than when the responses arrive. The cast requires the host
     * activity to be MainActivity.
     */
    private void refreshData() {
        MainActivity mainActivity = (MainActivity) rootView.getContext();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            mainActivity.onSwipeRefresh();
            videos.clear();
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
            pageCount = 1;
            loadCategories();
            loadVideos();
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setRefreshing(false);
    }

    private void initLists() {
        categories = new ArrayList<>();
        videos = new ArrayList<>();
    }

    /**
     * Looks up every view from rootView, so it must run after the inflate in onCreateView.
     */
    private void bindViews() {
        toolbarCard = rootView.findViewById(R.id.detail_toolbar);
        progressLayout = rootView.findViewById(R.id.rel_showProgress);
        cancelDownloadButton = rootView.findViewById(R.id.btn_cancelDownload);
        loadingAnimation = rootView.findViewById(R.id.animation_view);
        loadMoreAnimation = rootView.findViewById(R.id.content_load);
        categoryRecycler = rootView.findViewById(R.id.category_recycle);
        // A category tap stores that category's id and reloads the first page. The position
        // indexes categories directly, the same list the category adapter is built from.
        categoryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("", "onItemClick: " + position);
                selectedCategoryId = categories.get(position).getId();
                loadVideos();
            }
        }));
        videoRecycler = rootView.findViewById(R.id.recyclerview);
        categoryRecycler.setVisibility(View.VISIBLE);
        swipeRefresh = rootView.findViewById(R.id.swipe);
        progressBar = rootView.findViewById(R.id.progressBarHorizontal);
        progressText = rootView.findViewById(R.id.txt_progress);
        fileSizeText = rootView.findViewById(R.id.txt_fileSize);
        // Resolves the public external storage folder named by the filepath string. All three
        // share handlers look for and store video files there.
        downloadDirectory = Environment.getExternalStoragePublicDirectory(getString(R.string.filepath));
        swipeRefresh.setOnRefreshListener(() -> refreshData());
    }

    /**
     * Loads an interstitial ad only when online and AdConfig.status is set. The fragment registers
     * itself as the connectivity listener on every resume, though onNetworkChanged ignores the
     * callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null) {
                AdManager.loadInterstitialAd(getActivity());
            }
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        }
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * File existence is checked before permission. With permission, an existing file is shared to
     * WhatsApp straight away. Otherwise a download starts with only the WhatsApp flag set, handing
     * over the progress views and cancel button. Without permission, nothing happens beyond the
     * permission request.
     */
    @Override
    public void onWhatsAppClick(int position) {
        videoFileName = videos.get(position).getTag();
        videoId = videos.get(position).getName();
        downloadFile = new File(downloadDirectory, videoFileName);
        Boolean fileExists = downloadFileExists();

        if (checkStoragePermission()) {
            if (fileExists) {
                MediaShareHelper.shareFileToWhatsApp(downloadFile, rootView.getContext(), videoId, "1", "video");
            } else {
                shareToWhatsApp = true;
                shareToOther = false;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(getActivity(), "1", videoFileName, downloadFile, videoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelDownloadButton,
                        progressLayout, toolbarCard, "video", downloadManager);
            }
        }

    }

    /**
     * Same flow as onWhatsAppClick, but an existing file goes to the system share chooser, and a
     * download is started with only shareToOther set.
     */
    @Override
    public void onShareClick(int position) {
        videoFileName = videos.get(position).getTag();
        videoId = videos.get(position).getName();
        downloadFile = new File(downloadDirectory, videoFileName);
        Boolean fileExists = downloadFileExists();
        if (checkStoragePermission()) {
            if (fileExists) {
                MediaShareHelper.shareMediaToChooser(downloadFile, rootView.getContext(), false, videoId, "1", "video");
            } else {
                shareToWhatsApp = false;
                shareToOther = true;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(getActivity(), "1", videoFileName, downloadFile, videoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelDownloadButton,
                        progressLayout, toolbarCard, "video", downloadManager);
            }
        }
    }

    /**
     * Same flow as onWhatsAppClick, but an existing file is passed to shareVideoToFacebook with
     * the activity, and a download is started with only shareToFacebook set.
     */
    @Override
    public void onFacebookClick(int position) {
        videoFileName = videos.get(position).getTag();
        videoId = videos.get(position).getName();
        downloadFile = new File(downloadDirectory, videoFileName);
        Boolean fileExists = downloadFileExists();
        if (checkStoragePermission()) {
            if (fileExists) {
                MediaShareHelper.shareVideoToFacebook(downloadFile, getActivity(), videoId, "1", "video");
            } else {
                shareToWhatsApp = false;
                shareToOther = false;
                shareToFacebook = true;
                MediaShareHelper.startMediaDownload(getActivity(), "1", videoFileName, downloadFile, videoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook,
                        cancelDownloadButton, progressLayout, toolbarCard, "video", downloadManager);
            }
        }
    }

    /**
     * Opens PhotosDetail for the tapped video with "video" as the key, passing the
     * crosswise-stored fields back under their JSON names: id from getName, like from getId and
     * share from getStatus. It then increments the ad counter and asks for an interstitial and a
     * random ad.
     */
    @Override
    public void onSaveClick(int position) {
        final Intent intent = new Intent(rootView.getContext(), PhotosDetail.class);
        intent.putExtra("key", "video");
        intent.putExtra("imgname", videos.get(position).getTag());
        intent.putExtra("cat_id", videos.get(position).getLike());
        intent.putExtra("id", videos.get(position).getName());
        intent.putExtra("cat_name", videos.get(position).getCatName());
        intent.putExtra("like", videos.get(position).getId());
        intent.putExtra("share", videos.get(position).getStatus());
        intent.putExtra("status", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdManager.incrementAdCount();
        AdManager.showInterstitialAd();
        RandomAdHelper.showRandomAd(rootView.getContext());
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onNetworkChanged(boolean isOnline) {

    }
}
