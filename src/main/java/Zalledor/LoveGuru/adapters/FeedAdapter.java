/*
 * Drives a RecyclerView feed of QuoteItem entries whose look depends on a "status" string saved in
 * the "MyPref" shared preferences: "2" shows image cards, "3" shows coloured HTML text cards, and
 * null list entries become ad cells. The constructor hooks a scroll listener that calls
 * LoadMoreListener once the end of the list is visible, then blocks further requests until the
 * adapter's onLoadMore() is called. The owner appends each new page through addItems. Bound rows
 * forward taps on their content, share, save, WhatsApp and Facebook views to ItemActionListener,
 * passing the row's position.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import java.util.ArrayList;

import Zalledor.LoveGuru.model.QuoteItem;
import Zalledor.LoveGuru.utils.AdConfig;
import Zalledor.LoveGuru.utils.MediaShareHelper;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The status is read on every getItemViewType call, so a changed value takes effect on the
	 * next layout pass instead of being fixed at construction.
	 */
	private final SharedPreferences prefs;
	private ItemActionListener itemClickListener;
	private ArrayList<QuoteItem> dataList;
	private Context context;
	private LoadMoreListener loadMoreListener;
	/**
	 * True from the moment a load-more request fires until onLoadMore() clears it; it stops repeat
	 * requests while the user keeps scrolling at the end.
	 */
	private boolean loading;
	/**
	 * Holds the last status read by getItemViewType; onBindViewHolder relies on its own
	 * getItemViewType call to refresh it before switching on it.
	 */
	private String status;

	public FeedAdapter(RecyclerView t, Context context, ArrayList<QuoteItem> dataList) {
		this.dataList = dataList;
		this.context = context;
		this.prefs = this.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		// The end-of-list check needs LinearLayoutManager positions, so with any other layout
		// manager no scroll listener is added and load-more never fires.
		if (t.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager layoutManager = (LinearLayoutManager) t.getLayoutManager();
			t.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					int visibleItemCount = layoutManager.getChildCount();
					int totalItemCount = layoutManager.getItemCount();
					int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
					Log.e("Check", loading + "  Total Item Count " + totalItemCount + "firstVisibleItem " + firstVisibleItem + "visible item count " + visibleItemCount);

					// Request more items once the end of the list becomes visible
					if (totalItemCount >= context.getResources().getInteger(R.integer.numberOfRecord) && (!loading && (totalItemCount == (firstVisibleItem + visibleItemCount)))) {
						if (loadMoreListener != null) {
							loadMoreListener.onLoadMore();
						}
						// This is set even when no listener is attached, so after one trigger
						// nothing fires again until onLoadMore() resets it.
						loading = true;
					}
				}
			});
		}
	}

	/**
	 * Each listener captures the position passed at bind time and forwards it unchanged.
	 * itemClickListener is called without a null check, so setItemClickListener must run before
	 * the user can tap.
	 */
	private void bindPhotoClicks(final PhotoViewHolder holder, final int position) {
		holder.whatsappLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onWhatsAppClick(position);
			}
		});

		// Tapping the photo counts as opening the item.
		holder.catImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position);
			}
		});

		holder.saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onSaveClick(position);
			}
		});

		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onShareClick(position);
			}
		});

		holder.facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onFacebookClick(position);
			}
		});
	}

	/**
	 * Wired the same way as bindPhotoClicks, except that the text area, rather than an image,
	 * opens the item.
	 */
	private void bindDpClicks(final DpViewHolder holder, final int position) {
		holder.whatsappLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onWhatsAppClick(position);
			}
		});

		holder.textLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position);
			}
		});

		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onShareClick(position);
			}
		});

		holder.facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				itemClickListener.onFacebookClick(position);
			}
		});

		holder.saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onSaveClick(position);
			}
		});
	}

	public void onLoadMore() {
		// The owner calls this once a requested page has been handled; it re-arms the scroll check
		// so the next end-of-list can request again.
		loading = false;
	}//End of onLoadMore

	public void setItemClickListener(ItemActionListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}//End of setItemClickListener

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}//End of setLoadMoreListener

	/**
	 * An empty list is a no-op. New items are always appended at the end, and the caller supplies
	 * the position from which they are reported inserted.
	 */
	public void addItems(ArrayList<QuoteItem> dataList, int position) {
		if (dataList.size() != 0) {
			this.dataList.addAll(dataList);
			notifyItemRangeInserted(position, dataList.size());
		}
	}

	@Override
	public int getItemCount ()
	{
		return dataList.size();
	}//End of getItemCount

	@Override
	public int getItemViewType(int position) {
		// Any other saved value, including the empty default when none is stored, maps every
		// non-null item to type 0.
		status = prefs.getString("status", "");

		// null entries are shown as ad cells
		if (dataList.get(position) == null) {
			return 0;
		}

		// Type 2 is built as a PhotoViewHolder and type 3 as a DpViewHolder in onCreateViewHolder.
		switch (status) {
			case "2":
				return 2;

			case "3":
				return 3;

				default:
					return 0;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final QuoteItem item = dataList.get(position);

		// This call also refreshes status for the switch below. Type 0 rows are ad or empty cells
		// that need no binding.
		if ((getItemViewType(position) == 0) || (item == null)) {
			return;
		}

		switch (status) {
			case "3":
				String[] androidColors = context.getResources().getStringArray(R.array.androidcolors);
				// Cycles through five background colours by position. For example, position 7
				// gives 7 % 5 = 2, so androidColors[2] is used; the array needs at least five
				// entries.
				int colorVal = position % 5;

				if (colorVal == 0) {
					((DpViewHolder)holder).card.setCardBackgroundColor (Color.parseColor(androidColors[0]));
				} else if (colorVal == 1)  {
					((DpViewHolder)holder).card.setCardBackgroundColor (Color.parseColor(androidColors[1]));
				} else if (colorVal == 2)  {
					((DpViewHolder)holder).card.setCardBackgroundColor (Color.parseColor(androidColors[2]));
				} else if (colorVal == 3)  {
					((DpViewHolder)holder).card.setCardBackgroundColor (Color.parseColor(androidColors[3]));
				} else if (colorVal == 4)  {
					((DpViewHolder)holder).card.setCardBackgroundColor (Color.parseColor(androidColors[4]));
				}

				((DpViewHolder)holder).contentText.setText (Html.fromHtml (item.getTag()));
				((DpViewHolder)holder).likeText.setText (item.getId() + " " + context.getString (R.string.like));
				// Listeners are attached again on every bind, so they carry the position of the
				// current binding.
				this.bindDpClicks((DpViewHolder)holder, position);
				break;

			case "2":
				((PhotoViewHolder)holder).likeText.setText (item.getId() + " " + context.getString (R.string.like));
				// The item's tag supplies the path after R.string.link plus "uploads/image/".
				String url = context.getResources().getString(R.string.link) + "uploads/image/" + item.getTag();
				Glide.with(context).load(url).into (((PhotoViewHolder)holder).catImage);
				this.bindPhotoClicks((PhotoViewHolder)holder, position);
				break;
		}
	}// End of onBindViewHolder

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;

		// Type 0 picks its layout from AdConfig.status: "2" gives AdMob and "1" gives Facebook
		// native. Any other value, including null, falls through to an empty row, as does any
		// unlisted view type.
		switch (viewType) {
			case 0:
				if (AdConfig.status != null) {
					if (AdConfig.status.equals("2")) {
						v = LayoutInflater.from(parent.getContext()).inflate (R.layout.cell_admob, parent, false);
						return new AdMobHolder (v);
					} else if (AdConfig.status.equals("1")) {
						v = LayoutInflater.from(parent.getContext()).inflate (R.layout.cell_facebook_native, parent, false);
						return new FacebookAdViewHolder (v);
					}
				}
				break;

			case 2:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos, parent, false);
				return (new PhotoViewHolder(v));

			case 3:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dpdetails, parent, false);
				return (new DpViewHolder(v));
		}

		// RecyclerView.ViewHolder is abstract, so rows with no layout get an empty anonymous
		// subclass wrapping a blank View.
		return new RecyclerView.ViewHolder(new View(parent.getContext())) {
		};
	}// End of onCreateViewHolder

	// interface for callback
	public interface LoadMoreListener {
		/**
		 * The implementer loads the next page, hands it to addItems and then calls the adapter's
		 * onLoadMore() so that later requests are allowed.
		 */
		void onLoadMore();
	}// End of interface LoadMoreListener

	//Holder Class for View
	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		TextView likeText;
		ImageView catImage;
		TextView facebookText;
		TextView whatsappText;
		TextView shareText;
		LinearLayout facebookLayout;
		LinearLayout whatsappLayout;
		LinearLayout shareLayout;
		LinearLayout saveLayout;

		/**
		 * Each control is looked up once and the label texts get the regular font, so binding only
		 * has to set content and listeners.
		 */
		public PhotoViewHolder(View itemView) {
			super(itemView);
			this.saveLayout = (LinearLayout) itemView.findViewById(R.id.lay_save);
			this.facebookLayout = (LinearLayout) itemView.findViewById(R.id.lay_facebook);
			this.whatsappLayout = (LinearLayout) itemView.findViewById(R.id.lay_whatsapp);
			this.shareLayout = (LinearLayout) itemView.findViewById(R.id.lay_share);
			this.likeText = (TextView) itemView.findViewById(R.id.txt_like);
			final Typeface itemTypeface = MediaShareHelper.loadRegularFont(itemView.getContext());
			this.likeText.setTypeface(itemTypeface);
			this.catImage = (ImageView) itemView.findViewById(R.id.cat_image);
			this.facebookText = (TextView) itemView.findViewById(R.id.txt_facebook);
			this.facebookText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
			this.whatsappText = (TextView) itemView.findViewById(R.id.txt_whatsapp);
			this.whatsappText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
			this.shareText = (TextView) itemView.findViewById(R.id.txt_share);
			this.shareText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
		}// End of View Holder constructor
	}// End of PhotoViewHolder

	//Holder Class for View
	public static class DpViewHolder extends RecyclerView.ViewHolder {
		TextView likeText;
		TextView contentText;
		TextView facebookText;
		TextView whatsappText;
		TextView shareText;
		LinearLayout saveLayout;
		LinearLayout facebookLayout;
		LinearLayout whatsappLayout;
		LinearLayout shareLayout;
		RelativeLayout textLayout;
		CardView card;

		/**
		 * Same lookups as PhotoViewHolder, plus the clickable text area and the card; here
		 * contentText is the TextView under R.id.cat_image and shows the item's HTML.
		 */
		public DpViewHolder(View itemView) {
			super(itemView);

			this.textLayout = (RelativeLayout) itemView.findViewById(R.id.rele_text);
			this.saveLayout = (LinearLayout) itemView.findViewById(R.id.lay_save);
			this.facebookLayout = (LinearLayout) itemView.findViewById(R.id.lay_facebook);
			this.whatsappLayout = (LinearLayout) itemView.findViewById(R.id.lay_whatsapp);
			this.shareLayout = (LinearLayout) itemView.findViewById(R.id.lay_share);
			this.likeText = (TextView) itemView.findViewById(R.id.txt_like);
			final Typeface itemTypeface = MediaShareHelper.loadRegularFont(itemView.getContext());
			this.likeText.setTypeface(itemTypeface);
			this.contentText = (TextView) itemView.findViewById(R.id.cat_image);
			this.contentText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
			this.facebookText = (TextView) itemView.findViewById(R.id.txt_facebook);
			this.facebookText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
			this.whatsappText = (TextView) itemView.findViewById(R.id.txt_whatsapp);
			this.whatsappText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
			this.shareText = (TextView) itemView.findViewById(R.id.txt_share);
			// The card is recoloured for each position in onBindViewHolder.
			this.card = (CardView) itemView.findViewById(R.id.cardback);
			this.shareText.setTypeface(MediaShareHelper.loadRegularFont(itemView.getContext()));
		}// End of View Holder constructor
	}// End of DpViewHolder
}// End of FeedAdapter class
