/*
 * Shows a paged list of photo cards in which null entries mark ad slots. Non-null items get type 0
 * and an item_photos holder filled by bindPhotoHolder, while nulls get type 1 and an ad cell
 * chosen by AdConfig.status. A scroll listener set up in the constructor calls OnLoadMoreListener
 * once the last row is laid out. The loading flag then blocks further calls until finishLoading,
 * and new pages are appended through addItems. Button clicks are forwarded to the
 * ItemActionListener with the row's position.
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

import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.MediaShareHelper;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Overwritten with the layout manager's child count on every scroll event, so the initial 5 is
     * never used in the end check.
     */
    private int visibleItemCount = 5;
    private Context context;
    private ArrayList<QuoteItem> items;
    /**
     * Called without a null check in every click handler, so it must be set before rows can be
     * tapped.
     */
    private ItemActionListener clickListener;

    /**
     * True from the moment onLoadMore fires until finishLoading, so one end-of-list visit gives
     * one request.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public VideosAdapter(RecyclerView recyclerView, Context context, ArrayList<QuoteItem> items) {
        this.context = context;
        this.items = items;

        Log.e("VideosAdapter", "VideosAdapter: " + items.size());
        // The layout manager must already be attached and must be a LinearLayoutManager or a
        // subclass of it, since it is cast here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                assert linearLayoutManager != null;
                visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Example: first visible position 10 plus 5 children gives 15, which matches a
                // total of 15 and means the last row is on screen.
                int visibleRangeEnd = linearLayoutManager.findFirstVisibleItemPosition() + visibleItemCount;

                // Lists shorter than numberOfRecord never request more, and a request already in
                // flight blocks another.
                if (totalItemCount >= context.getResources().getInteger(R.integer.numberOfRecord) && !loading && totalItemCount == visibleRangeEnd) {
                    // End has been reached

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even without a listener, so later triggers wait for finishLoading.
                    loading = true;
                }
            }
        });
    }

    private void bindPhotoHolder(PhotoViewHolder photoViewHolder, int position) {
        QuoteItem quoteItem = items.get(position);
        // The image URL is the link resource plus uploads/image/ plus the item's tag used as the
        // file name.
        String photoUrl = context.getResources().getString(R.string.link) + "uploads/image/" + quoteItem.getTag();
        Glide.with(context).load(photoUrl).into(photoViewHolder.image);
        Log.e("photos", "onBindViewHolder: " + quoteItem.getTag());
        // Shows the id followed by the localized like label.
        photoViewHolder.likeText.setText(quoteItem.getId() + " " + context.getString(R.string.like));
        bindPhotoListeners(photoViewHolder, position);
    }

    /**
     * Listeners are replaced on every bind, so a recycled holder reports the position it now
     * shows. A photo tap opens the item, and the save button reports onSaveClick.
     */
    private void bindPhotoListeners(final PhotoViewHolder photoViewHolder, final int position) {
        photoViewHolder.whatsappLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onWhatsAppClick(position);
                    }
                });

        photoViewHolder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickListener.onItemClick(position);
            }
        });

        photoViewHolder.shareLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onShareClick(position);
                    }
                });

        photoViewHolder.facebookLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onFacebookClick(position);
                    }
                });

        photoViewHolder.saveLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onSaveClick(position);
                    }
                });
    }

    /**
     * The caller must call this after handling each page; otherwise the scroll listener never
     * fires onLoadMore again.
     */
    public void finishLoading() {
        this.loading = false;
    }

    public void setItemClickListener(ItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Empty input is ignored. All items are appended at the end and reported inserted from
     * position.
     */
    public void addItems(ArrayList<QuoteItem> itemList, int position) {
        if (itemList.size() != 0) {
            items.addAll(itemList);
            notifyItemRangeInserted(position, itemList.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is an ad slot and gets type 1. Every other item is a photo.
        if (items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad rows need no binding here. Every other row is assumed to hold a PhotoViewHolder.
        switch (getItemViewType(position)) {
            case 1:
                break;
            default:
                bindPhotoHolder((PhotoViewHolder) viewHolder, position);
                break;
        }
    }

    /**
     * Type 0 is always a photo card. For ad slots, AdConfig.status "2" gives AdMob, "1" gives
     * Facebook native, and a null or other status gives an empty row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photos, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        if (AdConfig.status != null) {
            if (AdConfig.status.equals("2")) {

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_admob, viewGroup, false);
                return new AdMobHolder(view);
            } else if (AdConfig.status.equals("1")) {

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_facebook_native, viewGroup, false);
                return new FacebookAdViewHolder(view);
            }
        }

        // RecyclerView.ViewHolder is abstract, so an anonymous subclass around a bare View gives
        // the empty row.
        return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
        };
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the photo card's image, button layouts and labels, and applies the regular font to
     * the labels once.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout saveLayout, shareLayout, facebookLayout, whatsappLayout;

        TextView shareText, facebookText, whatsappText, likeText;

        ImageView image;

        public PhotoViewHolder(View view) {
            super(view);
            saveLayout = (LinearLayout) view.findViewById(R.id.lay_save);
            facebookLayout = (LinearLayout) view.findViewById(R.id.lay_facebook);
            whatsappLayout = (LinearLayout) view.findViewById(R.id.lay_whatsapp);
            shareLayout = (LinearLayout) view.findViewById(R.id.lay_share);
            likeText = (TextView) view.findViewById(R.id.txt_like);
            likeText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            image = (ImageView) view.findViewById(R.id.cat_image);
            facebookText = (TextView) view.findViewById(R.id.txt_facebook);
            facebookText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            whatsappText = (TextView) view.findViewById(R.id.txt_whatsapp);
            whatsappText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            shareText = (TextView) view.findViewById(R.id.txt_share);
            shareText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
        }
    }
}
