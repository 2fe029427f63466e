/*
 * Binds a list of UserProfile entries to a RecyclerView, one item_categories row per entry.
 * onCreateViewHolder hands off to createCategoryHolder, which builds a holder that looks up the
 * image and name views once and sets the bold font. onBindViewHolder casts to that holder and
 * fills it through bindCategoryHolder. The list is kept by reference, so a caller that changes it
 * must notify the adapter itself.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;
import com.bumptech.glide.Glide;

import Zalledor.LoveGuru.model.UserProfile;
import Zalledor.LoveGuru.utils.MediaShareHelper;

import java.util.ArrayList;

/**
 * One row per UserProfile. The image is loaded from the link resource plus uploads/category/ plus
 * getImage(), and the name text is getName() rendered as HTML.
 */
public class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide requests and for reading the link string on every bind.
     */
    private Context context;
    private ArrayList<UserProfile> categories;

    public CategoriesAdapter(Context context, ArrayList<UserProfile> categories) {
        this.context = context;
        this.categories = categories;
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_categories,
                viewGroup, false));
    }

    public void bindCategoryHolder(CategoryViewHolder categoryViewHolder, int position) {
        // The position indexes straight into the list, so every entry must be non-null.
        UserProfile category = categories.get(position);
        Glide.with(context).load(context.getString(R.string.link) + "uploads/category/" + category.getImage()).into(categoryViewHolder
                .imageView);
        categoryViewHolder.nameText.setText(Html.fromHtml(category.getName()));
    }

    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast always holds because createCategoryHolder is the only source of holders and
        // there is a single view type.
        bindCategoryHolder((CategoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createCategoryHolder(viewGroup, viewType);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;

        CategoryViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cat_image);
            nameText = (TextView) view.findViewById(R.id.cate_name);
            // The font is applied once per holder, so binding only has to set the text and the
            // image.
            nameText.setTypeface(MediaShareHelper.loadBoldFont(view.getContext()));
        }
    }
}
