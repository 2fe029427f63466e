/*
 * Shows a paged list of photos fetched from a JSON web service and lets each row be downloaded,
 * shared or opened in a detail screen. onCreateView binds views, creates the lists and paging
 * counters, then loadPhotos fetches the first page and builds a fresh adapter over photoList. When
 * the adapter's load-more callback fires, pageCount goes up and loadMorePhotos adds the next page.
 * Swipe-to-refresh and a regained connection both clear the list, reset pageCount to 1 and reload.
 * The file click handlers share selectedName, photoId and targetFile: each resolves the row's file
 * in downloadDir, checks that it stays inside that folder and that storage permission is held,
 * then shares an existing file or starts a download through MediaShareHelper.
 */
package Zalledor.LoveGuru.fragments;

import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.activities.PhotosDetail;
import Zalledor.LoveGuru.adapters.ItemActionListener;
import Zalledor.LoveGuru.adapters.VideosAdapter;
import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.AdManager;
import Zalledor.LoveGuru.utils.ConnectivityReceiver;
import Zalledor.LoveGuru.utils.CustomRecyclerView;
import Zalledor.LoveGuru.utils.MediaShareHelper;
import Zalledor.LoveGuru.utils.ItemInfo;
import Zalledor.LoveGuru.utils.MyApplication;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's row listener and as a connectivity listener, and relies on the views
 * bound in bindViews and the lists made in initData before any request or click runs.
 */
public class PhotosFragment extends Fragment implements ItemActionListener, ConnectivityReceiver.ConnectivityListener {
    private CustomRecyclerView recyclerView;
    private VideosAdapter adapter;
    ArrayList<ItemInfo> items;
    private CardView toolbarCard;
    private RelativeLayout progressLayout;
    private View rootView;
    ArrayList<QuoteItem> photoList;
    ArrayList<QuoteItem> cachedList;
    private QuoteItem currentPhoto;
    /**
     * Static, so every instance of this fragment shares the page size and current page; initData
     * reloads both from integer resources, and each refresh path sets pageCount back to 1.
     */
    public  static int recordCount, pageCount;
    private LottieAnimationView loadingAnimation, contentLoadAnimation;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private TextView progressText, fileSizeText;
    private ImageButton cancelButton;
    private DownloadManager downloadManager;
    private String photoId, selectedName;
    private File downloadDir, targetFile;
    /**
     * Set just before each startMediaDownload call: at most one is true, naming the share target,
     * and onItemClick sets all three false for a plain download.
     */
    private boolean shareToWhatsApp, shareToOther, shareToFacebook;

    /**
     * Must run after each new adapter is made, since loadPhotos replaces the adapter on every
     * first-page load and the row listener would otherwise be lost.
     */
    private void bindAdapter() {
        adapter.setItemClickListener(this);
    }

    /**
     * Below Android 6.0 the install-time grant is enough, so it returns true at once. On newer
     * versions a missing write grant triggers a request for write and read access under request
     * code 1 and returns false, so the calling click does nothing further.
     */
    private boolean checkStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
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
     * Reads targetFile, so the caller must set it first; each click handler calls this only after
     * isInsideDownloadDir has passed.
     */
    private boolean fileExists() {
        return targetFile.exists();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, with downloadDir plus a
     * trailing separator. Example: with downloadDir /sdcard/Pics, a tag of ../x.jpg resolves to
     * /sdcard/x.jpg and fails; /sdcard/Pics2/x.jpg also fails, because the prefix includes the
     * separator. An IOException counts as outside.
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
     * Requests the page given by pageCount with recordCount records. On status "1" it adds the
     * parsed rows to photoList and installs a new snap-scrolling layout manager and adapter over
     * it. Any other status empties photoList and shows the no-data toast. A parse failure also
     * empties the list, and a network error only hides the spinner.
     */
    private void loadPhotos() {
        String reqString = getString(R.string.link) + getString(R.string.servicepath) + "all_image.php?pageno=" + pageCount + "&records=" + recordCount;
        loadingAnimation.setVisibility(View.VISIBLE);
        Log.e("getDatafromServer", "getDatafromServer: " + reqString);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, reqString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                loadingAnimation.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (!status.equals("1")) {
                        photoList.clear();
                        Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();

                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String name = jsonObject1.getString("name");
                            String tag = jsonObject1.getString("tag");
                            String like = jsonObject1.getString("like");
                            String share = jsonObject1.getString("share");
                            String cat_id = jsonObject1.getString("cat_id");
                            String category = jsonObject1.getString("cat_name");
                            currentPhoto = new QuoteItem();
                            currentPhoto.setId(id);
                            currentPhoto.setName(name);
                            currentPhoto.setTag(tag);
                            currentPhoto.setLike(like);
                            currentPhoto.setShare(share);
                            currentPhoto.setCatName(category);
                            currentPhoto.setCatId(cat_id);

                            // After the first record, a null entry goes into photoList before
                            // every fifth record, so list positions and records differ. Example:
                            // 12 records give 0-4, null, 5-9, null, 10-11, which is 14 entries.
                            if (i % 5 == 0 & i > 0) photoList.add(null);

                            photoList.add(currentPhoto);

                        }
                        if (photoList != null) {
                            recyclerView.setNestedScrollingEnabled(false);
                            SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(rootView.getContext());
                            recyclerView.setLayoutManager(layoutManager);
                            // The adapter is rebuilt from the whole photoList on each first-page
                            // load, so the load-more listener and the row listener below must be
                            // attached again to the new instance.
                            adapter = new VideosAdapter(recyclerView, rootView.getContext(), photoList);
                            recyclerView.setAdapter(adapter);
                            adapter.setLoadMoreListener(new VideosAdapter.OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // The page is advanced before the request, and the error path
                                    // of loadMorePhotos moves it back.
                                    pageCount++;
                                    contentLoadAnimation.setVisibility(View.VISIBLE);
                                    loadMorePhotos();
                                }
                            });

                            bindAdapter();
                            adapter.notifyDataSetChanged();

                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    photoList.clear();
                    Log.e("", "onResponse: " + e.getMessage());
                    loadingAnimation.setVisibility(View.GONE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingAnimation.setVisibility(View.GONE);

            }
        }));


    }

    /**
     * Requests the next page into a separate list and passes it to the adapter. Unlike loadPhotos,
     * it does not read status or cat_id. An empty data array or a parse failure, such as a missing
     * data key, shows the no-data toast.
     */
    private void loadMorePhotos() {
        String serverUrl = getString(R.string.link) + getString(R.string.servicepath) + "all_image.php?pageno=" + pageCount + "&records=" + recordCount;
        ArrayList<QuoteItem> moreData = new ArrayList<QuoteItem>();
        Log.e("getDatafromServer", "getDatafromServer: " + serverUrl);
        MyApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, serverUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    contentLoadAnimation.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String name = jsonObject1.getString("name");
                        String tag = jsonObject1.getString("tag");
                        String like = jsonObject1.getString("like");
                        String share = jsonObject1.getString("share");
                        String category = jsonObject1.getString("cat_name");
                        QuoteItem photoInfo = new QuoteItem();
                        photoInfo.setId(id);
                        photoInfo.setName(name);
                        photoInfo.setTag(tag);
                        photoInfo.setLike(like);
                        photoInfo.setShare(share);
                        photoInfo.setCatName(category);
                        // Here the test also holds at i = 0, so a null leads each added page: 7
                        // records give null, 0-4, null, 5-6.
                        if (i % 5 == 0) moreData.add(null);
                        moreData.add(photoInfo);

                    }

                    if (moreData.size() == 0) {
                        Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }

                    if (moreData.size() != 0) {

                        Log.e("adapter", "" + moreData.size());
                        adapter.finishLoading();
                        // photoList.size() is evaluated before addItems runs, so it is the list
                        // length before these rows are added.
                        adapter.addItems(moreData, photoList.size());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "onResponse: " + e.getMessage());

                    contentLoadAnimation.setVisibility(View.GONE);
                    Toast.makeText(rootView.getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                contentLoadAnimation.setVisibility(View.GONE);
                // The same page is asked for again on the next scroll to the end.
                pageCount--;
                adapter.finishLoading();
            }
        }));


    }

    /**
     * Binds views from rootView, so it must follow inflation in onCreateView. When online, the
     * refresh handler tells MainActivity, empties photoList, notifies any existing adapter, resets
     * pageCount to 1 and reloads. When offline it only shows a toast.
     */
    private void bindViews() {
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rel_showProgress);
        toolbarCard = (CardView) rootView.findViewById(R.id.detail_toolbar);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        contentLoadAnimation = (LottieAnimationView) rootView.findViewById(R.id.content_load);
        cancelButton = (ImageButton) rootView.findViewById(R.id.btn_cancelDownload);
        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The host activity must be a MainActivity, or this cast throws.
                MainActivity parentActivity = ((MainActivity) rootView.getContext());
                if (HomeFragment2.isOnline(rootView.getContext())) {
                    parentActivity.onSwipeRefresh();
                    photoList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pageCount = 1;
                    loadPhotos();
                } else {
                    Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                // The swipe spinner stops at once in both branches, since loadPhotos shows its own
                // loading animation.
                refreshLayout.setRefreshing(false);
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarHorizontal);
        progressText = (TextView) rootView.findViewById(R.id.txt_progress);
        fileSizeText = (TextView) rootView.findViewById(R.id.txt_fileSize);

    }

    /**
     * Runs after bindViews and before the first loadPhotos, which adds into photoList; it replaces
     * any earlier lists and paging values.
     */
    private void initData() {
        items = new ArrayList<>();
        photoList = new ArrayList<>();
        cachedList = new ArrayList<>();
        recordCount = getResources().getInteger(R.integer.numberOfRecord);
        pageCount = getResources().getInteger(R.integer.pageCount);
    }

    /**
     * Order matters: downloadManager and downloadDir are set before any click can use them, then
     * views are bound and lists created, and only then is the first page requested, if online.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homefragment, container, false);
        // Installs an empty VM policy for the whole process, replacing any VM checks that were set
        // before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        downloadManager = (DownloadManager) rootView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // A public external directory named by a string resource; every click builds targetFile
        // inside it.
        downloadDir = Environment.getExternalStoragePublicDirectory(getString(R.string.filepath));
        bindViews();
        initData();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            loadPhotos();
        } else {

            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * On each resume, when online and ad settings exist, an interstitial is preloaded; when
     * offline, only a toast is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment2.isOnline(rootView.getContext())) {
            if (AdConfig.status != null)
                AdManager.loadInterstitialAd(getActivity());
        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On losing connection this only shows the no-network toast and keeps the current list.
     */
    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (isConnected) {
            // Reloads from the first page, as a refresh does.
            photoList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageCount = 1;
            loadPhotos();

        } else {
            Toast.makeText(rootView.getContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onWhatsAppClick(int position) {
        // In all file actions the tag is the file name on disk and the name is the id passed to
        // the share and download helpers.
        selectedName = photoList.get(position).getTag();
        photoId = photoList.get(position).getName();
        targetFile = new File(downloadDir, selectedName);
        // A tag that resolves outside downloadDir ends the click without any message.
        if (!isInsideDownloadDir(targetFile)) return;
        // Existence is checked before permission. A file already on disk is shared directly;
        // otherwise it is downloaded with only the WhatsApp flag set.
        Boolean isExist = fileExists();
        if (checkStoragePermission()) {
            if (isExist) {

                MediaShareHelper.shareFileToWhatsApp(targetFile, rootView.getContext(), photoId, "2", "photo");

            } else {
                shareToWhatsApp = true;
                shareToOther = false;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(getActivity(), "2", selectedName, targetFile, photoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton,
                        progressLayout, toolbarCard, "photo", downloadManager);
            }
        }
    }

    /**
     * Same steps as onWhatsAppClick, but an existing file goes to the system chooser and a new
     * download carries only the other-share flag.
     */
    @Override
    public void onShareClick(int position) {
        selectedName = photoList.get(position).getTag();
        photoId = photoList.get(position).getName();
        targetFile = new File(downloadDir, selectedName);
        if (!isInsideDownloadDir(targetFile)) return;
        Boolean isExist = fileExists();

        if (checkStoragePermission()) {
            if (isExist) {

                MediaShareHelper.shareMediaToChooser(targetFile, rootView.getContext(), false, photoId, "2", "photo");

            } else {
                shareToWhatsApp = false;
                shareToOther = true;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(getActivity(), "2", selectedName, targetFile, photoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton,
                        progressLayout, toolbarCard, "photo", downloadManager);
            }
        }

    }

    /**
     * Opens the detail screen without touching files: it passes the row's fields as extras with
     * status "2" and CLEAR_TOP, then counts toward an interstitial and shows one.
     */
    @Override
    public void onSaveClick(int position) {
        Intent intent = new Intent(rootView.getContext(), PhotosDetail.class);
        intent.putExtra("key", "photo");
        intent.putExtra("imgname", photoList.get(position).getTag());
        intent.putExtra("cat_id", photoList.get(position).getLike());
        intent.putExtra("id", photoList.get(position).getName());
        intent.putExtra("cat_name", photoList.get(position).getCatName());
        intent.putExtra("like", photoList.get(position).getId());
        intent.putExtra("share", photoList.get(position).getShare());
        intent.putExtra("status", "2");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdManager.incrementAdCount();
        AdManager.showInterstitialAd();
        com.c.a.a.a_2.a(rootView.getContext());

    }

    /**
     * Same steps as onShareClick, but an existing photo goes through the Facebook helper with the
     * activity, and a new download carries only the Facebook flag.
     */
    @Override
    public void onFacebookClick(int position) {
        selectedName = photoList.get(position).getTag();
        photoId = photoList.get(position).getName();
        targetFile = new File(downloadDir, selectedName);
        if (!isInsideDownloadDir(targetFile)) return;
        Boolean isExist = fileExists();

        if (checkStoragePermission()) {
            if (isExist) {

                MediaShareHelper.sharePhotoToFacebook(targetFile, getActivity(), photoId, "2", "photo");

            } else {
                shareToWhatsApp = false;
                shareToOther = false;
                shareToFacebook = true;
                MediaShareHelper.startMediaDownload(getActivity(), "2", selectedName, targetFile, photoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton,
                        progressLayout, toolbarCard, "photo", downloadManager);
            }
        }
    }

    /**
     * A plain download: an existing file only produces a toast with its name, and otherwise a
     * download starts with all share flags false.
     */
    @Override
    public void onItemClick(int position) {

        selectedName = photoList.get(position).getTag();
        photoId = photoList.get(position).getName();
        targetFile = new File(downloadDir, selectedName);
        if (!isInsideDownloadDir(targetFile)) return;
        Boolean isExist = fileExists();


        if (checkStoragePermission()) {
            if (isExist) {
                Toast.makeText(rootView.getContext(), selectedName + getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
            } else {
                shareToWhatsApp = false;
                shareToOther = false;
                shareToFacebook = false;
                MediaShareHelper.startMediaDownload(getActivity(), "2", selectedName, targetFile, photoId, fileSizeText, progressText, progressBar, shareToWhatsApp, shareToOther, shareToFacebook, cancelButton,
                        progressLayout, toolbarCard, "photo", downloadManager);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
