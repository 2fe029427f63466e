/*
 * Drives a mixed feed of video, photo and text quote cards, where null list entries mark ad slots.
 * getItemViewType maps each item's share code to a view type, and onCreateViewHolder inflates the
 * matching card or an ad cell chosen by AdConfig.status. onBindViewHolder reads the share code
 * again to fill that holder and route its buttons to the ItemActionListener. A scroll listener
 * added in the constructor calls OnLoadMoreListener when the last row is laid out. The loading
 * flag then blocks further calls until finishLoading, and new pages arrive through addItems.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;
import com.bumptech.glide.Glide;

import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.MediaShareHelper;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    boolean hasMore = false;
    private Context context;
    /**
     * Held by reference from the caller. Null entries are ad slots, and addItems appends to this
     * same list.
     */
    private ArrayList<QuoteItem> items;
    /**
     * The click handlers call this without a null check, so it must be set before any row can be
     * tapped.
     */
    private ItemActionListener clickListener;

    /**
     * Becomes true when a load-more request fires and stays true until finishLoading, so scrolling
     * back and forth at the end asks only once.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;


    /**
     * The layout manager is read once here, so it must already be attached to the RecyclerView, or
     * paging is never set up.
     */
    public HomeAdapter(RecyclerView recyclerView, Context context, ArrayList<QuoteItem> items) {
        this.items = items;
        this.context = context;

        Log.e("Homeadapter", "HomeAdapter: "+items.size());

        // GridLayoutManager extends LinearLayoutManager and passes this test too. Any other layout
        // manager gets no scroll listener, so onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This count comes from the layout manager, which reports the adapter's
                    // current item count, ad slots included.
                    int totalItemCount = layoutManager.getItemCount();
                    // Adding the child count to the first visible position gives one past the last
                    // laid-out row.
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    Log.e("Check", HomeAdapter.this.loading + "  Total Item Count " + totalItemCount + "firstVisibleItem " + firstVisibleItem + "visible item count " + visibleItemCount);

                    // Example: with 20 items, a first visible position of 16 and 4 children, 16 +
                    // 4 equals 20, so a request fires if 20 is at least numberOfRecord. At a first
                    // visible position of 15 it does not. A list shorter than numberOfRecord never
                    // asks for more.
                    if (totalItemCount >= context.getResources().getInteger(R.integer.numberOfRecord) && !HomeAdapter.this.loading && (totalItemCount ==
                            (firstVisibleItem + visibleItemCount))) {
                        // End has been reached

                        if (HomeAdapter.this.loadMoreListener != null) {
                            HomeAdapter.this.loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, which blocks later
                        // triggers until finishLoading.
                        HomeAdapter.this.loading = true;
                    }
                }
            });
        }
    }

    /**
     * Each click reports the position captured at bind time. A recycled holder is rebound with new
     * listeners, so it always reports the row it currently shows. A photo tap opens the item and
     * the save button saves it.
     */
    private void bindPhotoListeners(final PhotoViewHolder photoHolder, final int position) {
        photoHolder.whatsappLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onWhatsAppClick(position);
                    }
                });

        photoHolder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(position);
                    }
                });

        photoHolder.shareLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onShareClick(position);
                    }
                });

        photoHolder.facebookLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onFacebookClick(position);
                    }
                });

        photoHolder.saveLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onSaveClick(position);
                    }
                });
    }

    /**
     * Text cards have no image, so a tap anywhere on textLayout acts as the item click.
     */
    private void bindTextListeners(final TextViewHolder textViewHolder, final int position) {
        textViewHolder.whatsappLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onWhatsAppClick(position);
                    }
                });

        textViewHolder.textLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(position);
                    }
                });

        textViewHolder.shareLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onShareClick(position);
                    }
                });

        textViewHolder.facebookLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onFacebookClick(position);
                    }
                });

        textViewHolder.saveLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onSaveClick(position);
                    }
                });
    }

    /**
     * Video cards have no save button; both the thumbnail and playLayout route to onSaveClick,
     * which opens the video's detail.
     */
    private void bindVideoListeners(final VideoViewHolder videoViewHolder, final int position) {
        videoViewHolder.whatsappLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onWhatsAppClick(position);
                    }
                });

        videoViewHolder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onSaveClick(position);
                    }
                });

        videoViewHolder.shareLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onShareClick(position);
                    }
                });

        videoViewHolder.facebookLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onFacebookClick(position);
                    }
                });

        videoViewHolder.playLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onSaveClick(position);
                    }
                });
    }

    /**
     * Must be called after each requested page is handled, whether or not it succeeded. Otherwise
     * the scroll listener never calls onLoadMore again.
     */
    public void finishLoading() {
        this.loading = false;
    }

    public void setItemClickListener(ItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * May stay null. Reaching the end then only sets the loading flag.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * An empty list changes nothing and sends no notification. New items go to the end of the list
     * whatever position is passed, and all of them are reported inserted from position.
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

    // Share type "1" is a video, "2" a photo and "3" a text item; null items are ads
    @Override
    public int getItemViewType(int position) {
        // An intermediate code: it keeps its default 0 for "3", which the second switch turns into
        // type 3.
        byte kind = 0;
        Object obj = items.get(position);
        // An ad slot is detected before the share code is read, since a null entry has no share.
        if (obj == null) {
            return 0;
        }
        String share = items.get(position).getShare();
        // Trace: "1" gives kind 2 and type 1 (video), "2" gives kind 1 and type 2 (photo), "3"
        // leaves kind 0 and gives type 3 (text), and anything else gives -1. A switch on a String
        // needs a non-null share, so every non-ad item must carry one.
        switch (share) {
            case "1":
                kind = 2;
                break;
            case "2":
                kind = 1;
                break;
            case "3":
                break;
            default:
                kind = -1;
                break;
        }
        switch (kind) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                // Type -1 falls through to the empty row in onCreateViewHolder, and
                // onBindViewHolder finds no matching share kind for it.
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        QuoteItem quoteItem = items.get(position);

        // Ad rows (type 0) are left untouched here.
        if (getItemViewType(position) != 0) {
            if (quoteItem != null) {
                String url;
                String share = quoteItem.getShare();
                byte shareKind = -1;
                // 49, 50 and 51 are the String hash codes of "1", "2" and "3", and the equals
                // check confirms the match. The shareKind numbers differ from the view type
                // numbers, but each cast still matches because both are derived from the same
                // share code.
                switch (share.hashCode()) {
                    case 49:
                        if (share.equals("1")) {
                            shareKind = 0;
                            break;
                        }
                        break;
                    case 50:
                        if (share.equals("2")) {
                            shareKind = 1;
                        }
                        break;
                    case 51:
                        if (share.equals("3")) {
                            shareKind = 2;
                        }
                        break;
                }
                switch (shareKind) {
                    case 0:
                        // The thumbnail URL is the link resource plus uploads/thumbnail/ plus the
                        // item's video thumb name.
                        url = context.getResources().getString(R.string.link) + "uploads/thumbnail/" + quoteItem.getVideoThumb();
                        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                        // The id is joined in as it is, while photo and text cards first pass it
                        // through Html.fromHtml.
                        videoViewHolder.likeText.setText(quoteItem.getId() + " " + context.getString(R.string.like));
                        Glide.with(context).load(url).into(videoViewHolder.image);
                        bindVideoListeners(videoViewHolder, position);
                        break;
                    case 1:
                        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
                        // Joining the Spanned result into a String keeps only its plain text, so
                        // markup in the id is stripped rather than styled.
                        photoViewHolder.likeText.setText(Html.fromHtml(quoteItem.getId()) + " " + context.getString(R.string.like));
                        // For photo items, the tag is the image file name under uploads/image/.
                        url = context.getResources().getString(R.string.link) + "uploads/image/" + quoteItem.getTag();
                        Glide.with(context).load(url).into(photoViewHolder.image);
                        bindPhotoListeners(photoViewHolder, position);
                        break;
                    case 2:
                        String[] stringArray = context.getResources().getStringArray(R.array.androidcolors);
                        // Cards cycle through the first five colors of androidcolors by position.
                        // For example, position 7 gives index 2 and position 10 gives index 0. The
                        // array needs at least five entries.
                        int colorIndex = position % 5;
                        if (colorIndex == 0) {
                            ((TextViewHolder) viewHolder).cardView.setCardBackgroundColor(Color.parseColor(stringArray[0]));
                        } else if (colorIndex == 1) {
                            ((TextViewHolder) viewHolder).cardView.setCardBackgroundColor(Color.parseColor(stringArray[1]));
                        } else if (colorIndex == 2) {
                            ((TextViewHolder) viewHolder).cardView.setCardBackgroundColor(Color.parseColor(stringArray[2]));
                        } else if (colorIndex == 3) {
                            ((TextViewHolder) viewHolder).cardView.setCardBackgroundColor(Color.parseColor(stringArray[3]));
                        } else if (colorIndex == 4) {
                            ((TextViewHolder) viewHolder).cardView.setCardBackgroundColor(Color.parseColor(stringArray[4]));
                        }
                        TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
                        // For text items, the tag is the quote body itself, shown with its HTML
                        // styling.
                        textViewHolder.descriptionText.setText(Html.fromHtml(quoteItem.getTag()));
                        textViewHolder.likeText.setText(Html.fromHtml(quoteItem.getId()) + " " + context.getString(R.string.like));
                        bindTextListeners(textViewHolder, position);
                        break;
                }
            }
        }
    }

    /**
     * View type 0 becomes an AdMob cell when AdConfig.status is "2" and a Facebook native cell
     * when it is "1". A null or other status, and any type outside 0 to 3, gives an empty row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        // AdConfig.status is read each time a holder is created, so a change to it only affects
        // holders made afterwards.
        if (viewType == 0) {
            if (AdConfig.status != null) {
                if (AdConfig.status.equals("2")) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_admob, viewGroup, false);
                    return new AdMobHolder(view);
                } else if (AdConfig.status.equals("1")) {

                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_facebook_native, viewGroup, false);
                    return new FacebookAdViewHolder(view);
                }
            }
        } else {
            switch (viewType) {
                case 1:
                    return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vid, viewGroup, false));
                case 2:
                    return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photos, viewGroup, false));
                case 3:
                    return new TextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dpdetails, viewGroup, false));
                default:
                    break;
            }
        }

        // RecyclerView.ViewHolder is abstract, so an anonymous subclass wrapping a bare View is
        // needed to produce an empty row.
        return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
        };
    }

    /**
     * Fired from the scroll listener. The implementer is expected to append the next page through
     * addItems and then call finishLoading to re-arm the trigger.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the text card's views and applies the regular font once. descriptionText receives the
     * quote body on bind, and cardView takes the rotating background color.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout textLayout;
        LinearLayout saveLayout, shareLayout, facebookLayout, whatsappLayout;

        TextView shareText, facebookText, whatsappText, likeText, descriptionText;

        CardView cardView;

        public TextViewHolder(View view) {
            super(view);
            textLayout = (RelativeLayout) view.findViewById(R.id.rele_text);
            saveLayout = (LinearLayout) view.findViewById(R.id.lay_save);

            cardView = (CardView) view.findViewById(R.id.cardback);

            facebookLayout = (LinearLayout) view.findViewById(R.id.lay_facebook);
            whatsappLayout = (LinearLayout) view.findViewById(R.id.lay_whatsapp);
            shareLayout = (LinearLayout) view.findViewById(R.id.lay_share);
            likeText = (TextView) view.findViewById(R.id.txt_like);
            likeText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            descriptionText = (TextView) view.findViewById(R.id.cat_image);
            descriptionText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            facebookText = (TextView) view.findViewById(R.id.txt_facebook);
            facebookText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            whatsappText = (TextView) view.findViewById(R.id.txt_whatsapp);
            whatsappText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
            shareText = (TextView) view.findViewById(R.id.txt_share);
            shareText.setTypeface(MediaShareHelper.loadRegularFont(view.getContext()));
        }
    }

    /**
     * Holder for photo cards. The image view shows the photo loaded by Glide, and the four button
     * layouts take click listeners on each bind.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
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

    /**
     * Like the photo holder, but with playLayout in place of a save button. Both playLayout and
     * the thumbnail are wired to onSaveClick.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout playLayout, shareLayout, facebookLayout, whatsappLayout;

        TextView shareText, facebookText, whatsappText, likeText;

        ImageView image;

        public VideoViewHolder(View view) {
            super(view);
            playLayout = (LinearLayout) view.findViewById(R.id.lay_play);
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
