/*
 * Renders each QuoteItem's tag as HTML text in an instagram_items row. onCreateViewHolder and
 * onBindViewHolder hand off to createInstagramHolder and bindInstagramHolder, which share the
 * holder's cached tagText view.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.model.QuoteItem;

import java.util.ArrayList;

/**
 * Single-type list that shows each item's tag as HTML. The list is held by reference and has
 * no ad slots, so every entry must be non-null.
 */
public class InstagramAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<QuoteItem> instagramItems;

    public InstagramViewHolder createInstagramHolder(ViewGroup viewGroup, int viewType) {
        return new InstagramViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.instagram_items,
                viewGroup, false));
    }

    public void bindInstagramHolder(InstagramViewHolder instagramViewHolder, int position) {
        // Each bind replaces the whole text, so a recycled holder keeps nothing from its previous
        // item.
        instagramViewHolder.tagText.setText(Html.fromHtml(instagramItems.get(position).getTag()));
    }

    public int getItemCount() {
        return instagramItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast always holds because every holder here comes from createInstagramHolder.
        bindInstagramHolder((InstagramViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createInstagramHolder(viewGroup, viewType);
    }

    public InstagramAdapter(Context context, ArrayList<QuoteItem> arrayList) {
        this.context = context;
        this.instagramItems = arrayList;
    }

    public class InstagramViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;

        InstagramViewHolder(View view) {
            super(view);
            // The view is looked up once per holder, so binding needs no further lookups.
            tagText = (TextView) view.findViewById(R.id.tagText);
        }
    }
}
