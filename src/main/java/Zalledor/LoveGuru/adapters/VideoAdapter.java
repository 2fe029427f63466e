/*
 * Shows QuoteItem entries as thumbnail cards with a like line and WhatsApp, Facebook and share
 * buttons, and turns each null entry into an ad row. The constructor attaches a scroll listener
 * that asks the OnLoadMoreListener for another page when the last row comes into view. It then
 * sets a loading flag that blocks further requests until resetLoading is called. The caller
 * appends the new page with addVideos. Taps on a card are passed to the ItemActionListener along
 * with the row position.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.MediaShareHelper;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the item of the most recent bind and is overwritten on each call to bindVideo.
     */
    private QuoteItem currentVideo;
    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment a page is requested until resetLoading clears it, which stops repeated
     * requests while scrolling continues.
     */
    private boolean loading;
    private ItemActionListener itemClickListener;
    Context context;
    /**
     * The starting value is replaced by the layout manager's child count on the first scroll
     * event.
     */
    private int visibleCount = 5;
    ArrayList<QuoteItem> videos;

    public VideoAdapter(RecyclerView smoothClipRecyclerView, Context context, ArrayList<QuoteItem> videoList) {
        this.context = context;
        this.videos = videoList;
        Log.e("VideosAdapter", "VideosAdapter: " + this.videos.size());
        // The RecyclerView must already have a LinearLayoutManager set, or this cast fails or
        // gives null.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) smoothClipRecyclerView.getLayoutManager();
        smoothClipRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VideoAdapter.this.visibleCount = linearLayoutManager.getChildCount();
                int itemCount = linearLayoutManager.getItemCount();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Example: with 20 items, the first visible position at 15 and 5 attached
                // children, the end is 20, which equals itemCount, so a request fires if 20 is at
                // least numberOfRecord.
                int visibleRangeEnd = VideoAdapter.this.visibleCount + firstVisibleItem;
                // Request the next page once the last item is visible and a full page was loaded
                if (itemCount >= context.getResources().getInteger(R.integer.numberOfRecord) && !VideoAdapter.this.loading && itemCount == visibleRangeEnd) {
                    if (VideoAdapter.this.loadMoreListener != null) {
                        VideoAdapter.this.loadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so later scrolling will
                    // not ask again until resetLoading.
                    VideoAdapter.this.loading = true;
                }
            }
        });
    }

    private void bindVideo(VideoHolder videoHolder, final int i) {
        this.currentVideo = this.videos.get(i);
        // The link resource is joined to the path without a separator, so it has to end with its
        // own slash.
        String url = this.context.getResources().getString(R.string.link) + "uploads/thumbnail/" + this.currentVideo.getVideoThumb();
        Glide.with(this.context).load(url).into(videoHolder.catImage);
        // The like line shows the item's id, a space, then the localised like text.
        videoHolder.txtLike.setText(this.currentVideo.getId() + " " + this.context.getString(R.string.like));
        // Listeners are set again on every bind because holders are recycled and must report their
        // current position.
        setClickListeners(videoHolder, i);
    }

    private void setClickListeners(VideoHolder videoHolder, final int i) {
        videoHolder.layWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setItemClickListener must be called before any tap, or this dereference throws
                // NullPointerException.
                VideoAdapter.this.itemClickListener.onWhatsAppClick(i);
            }
        });
        // Tapping the thumbnail itself reports a save action.
        videoHolder.catImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAdapter.this.itemClickListener.onSaveClick(i);
            }
        });
        videoHolder.layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAdapter.this.itemClickListener.onShareClick(i);
            }
        });
        videoHolder.layFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAdapter.this.itemClickListener.onFacebookClick(i);
            }
        });
    }

    /**
     * Call this after a requested page has been handled so that the next scroll to the bottom can
     * request again.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public void setItemClickListener(ItemActionListener itemActionListener) {
        this.itemClickListener = itemActionListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * An empty page changes nothing. Otherwise the items are appended at the end, and reported
     * inserted from position i.
     */
    public void addVideos(ArrayList<QuoteItem> arrayList, int i) {
        // Position i should be the size before appending. Example: with 20 items and a page of 10,
        // i is 20 and rows 20 to 29 are reported as inserted.
        if (arrayList.size() != 0) {
            this.videos.addAll(arrayList);
            notifyItemRangeInserted(i, arrayList.size());
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    // Null entries are shown as ad cells
    @Override
    public int getItemViewType(int i) {
        // Type 1 marks an ad slot and type 0 a video card; onCreateViewHolder receives this value.
        return this.videos.get(i) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (getItemViewType(i)) {
            case 1:
                // Ad rows need no binding, because AdMobHolder loads its ad when it is created.
                return;
            default:
                bindVideo((VideoHolder) holder, i);
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder videoHolder;
        // Type 0 is a video card. For ad cells, AdConfig.status "2" gives an AdMob cell and "1"
        // gives a Facebook native cell; a null or other status gives an empty row.
        if (i == 0) {
            videoHolder = new VideoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vid, viewGroup, false));
        } else if (AdConfig.status != null) {
            if (AdConfig.status.equals("2")) {
                return new AdMobHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_admob, viewGroup, false));
            }
            if (AdConfig.status.equals("1")) {
                return new FacebookAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_facebook_native, viewGroup, false));
            }
            // A bare View gives the null entry a row with no content when the status matches
            // neither ad network.
            videoHolder = new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
            };
        } else {
            videoHolder = new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
            };
        }
        return videoHolder;
    }

    /**
     * Looks up each child view once and sets the regular font on the four text labels, so binding
     * only fills in values.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {
        ImageView catImage;
        LinearLayout layFacebook;
        LinearLayout layShare;
        LinearLayout layWhatsapp;
        TextView txtFacebook;
        TextView txtLike;
        TextView txtShare;
        TextView txtWhatsapp;

        public VideoHolder(View view) {
            super(view);
            this.layFacebook = (LinearLayout) view.findViewById(R.id.lay_facebook);
            this.layWhatsapp = (LinearLayout) view.findViewById(R.id.lay_whatsapp);
            this.layShare = (LinearLayout) view.findViewById(R.id.lay_share);
            this.txtLike = (TextView) view.findViewById(R.id.txt_like);
            this.txtLike.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            this.catImage = (ImageView) view.findViewById(R.id.cat_image);
            this.txtFacebook = (TextView) view.findViewById(R.id.txt_facebook);
            this.txtFacebook.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            this.txtWhatsapp = (TextView) view.findViewById(R.id.txt_whatsapp);
            this.txtWhatsapp.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            this.txtShare = (TextView) view.findViewById(R.id.txt_share);
            this.txtShare.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
        }
    }

    /**
     * Called from the scroll listener with no arguments, so the implementer tracks which page to
     * fetch next.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
