/*
 * Shows a list of ItemInfo labels as text rows in a RecyclerView and keeps one tapped row as the
 * selected one. onCreateViewHolder and onBindViewHolder only forward to createCategoryHolder and
 * bindCategory. Binding colours the selected row with colorBackground and every other row grey. A
 * click stores that row's position and rebinds all rows, which turns the previously selected row
 * grey again.
 */
package Zalledor.LoveGuru.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import java.util.ArrayList;

import Zalledor.LoveGuru.utils.ItemInfo;
import Zalledor.LoveGuru.utils.MediaShareHelper;

public class CategoryAdapter2 extends RecyclerView.Adapter {
    Context context;
    private int initialPosition = 0;
    private int previousPosition = 0;
    /**
     * The caller's list is kept as given, not copied, so later changes to it appear only after a
     * notify call.
     */
    ArrayList<ItemInfo> categories;
    /**
     * -1 matches no position, so no row is highlighted until the first click.
     */
    private int selectedPosition = -1;

    public CategoryAdapter2(Context context, ArrayList<ItemInfo> categoryList) {
        this.context = context;
        this.categories = categoryList;
    }

    public CategoryHolder createCategoryHolder(ViewGroup viewGroup, int i) {
        return new CategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photocategories, viewGroup, false));
    }

    /**
     * The position passed in is captured by the click listener, so a tap selects the row that was
     * bound here.
     */
    @SuppressLint({"NewApi"})
    public void bindCategory(CategoryHolder categoryHolder, final int position) {
        ItemInfo infoCatVideo = this.categories.get(position);
        categoryHolder.txtCat.setText(infoCatVideo.getLabel());
        if (position == this.selectedPosition) {
            categoryHolder.txtCat.setTextColor(this.context.getResources().getColor(R.color.colorBackground));
        } else {
            categoryHolder.txtCat.setTextColor(this.context.getResources().getColor(R.color.grey));
        }
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryAdapter2.this.selectedPosition = position;
                // Rebinding every row is what clears the old highlight, because only the new
                // selectedPosition is known and the previous row is not tracked.
                CategoryAdapter2.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindCategory((CategoryHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryHolder(viewGroup, i);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView txtCat;

        CategoryHolder(View view) {
            super(view);
            // The layout's txt_cat view must be a TextView, and the bold font is set once per
            // holder rather than on every bind.
            this.txtCat = (TextView) view.findViewById(R.id.txt_cat);
            this.txtCat.setTypeface(MediaShareHelper.loadBoldFont(view.getContext()));
        }
    }
}
