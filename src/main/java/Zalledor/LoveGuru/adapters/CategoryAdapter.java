/*
 * Supplies list rows from one mixed list: TokenHolder entries become category headers, and every
 * other entry is cast to UserProfile and shown as a sub-category row with a bold name and a remote
 * image. getItemViewType classifies each position, getView uses that type both to inflate the
 * matching layout and to bind it, and isEnabled uses the same type so only sub-category rows can
 * be selected.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import Zalledor.LoveGuru.model.TokenHolder;
import Zalledor.LoveGuru.model.UserProfile;
import Zalledor.LoveGuru.utils.MediaShareHelper;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Entries must be TokenHolder or UserProfile; any other type is classed as a sub-category row
     * and then fails the UserProfile cast in getView with a ClassCastException.
     */
    private final ArrayList items;
    private final Context context;
    // define inflater
    private LayoutInflater inflater = null;

    public CategoryAdapter(final Context context, final ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(final int position) {
        // Headers (type 2) report false, so only sub-category rows respond to clicks and
        // selection.
        return getItemViewType(position) == 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position itself serves as the id.
        return position;
    }

    // Category headers use type 2, sub-category rows type 1
    @Override
    public int getItemViewType(final int position) {
        if (getItem(position) instanceof TokenHolder) {
            return 2;
        }

        return 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The type is computed once and drives both switches below, so the inflated layout and the
        // binding code always match.
        final int type = getItemViewType(position);

        // inflate the layout
        switch (type) {
            case 1:
                // convertView is always overwritten here with a newly inflated row of the matching
                // layout.
                convertView = inflater.inflate(R.layout.dp_subcategories_items, parent, false);
                break;

            case 2:
                convertView = inflater.inflate(R.layout.dp_categories_items, parent, false);
                break;
        }

        // bind the data
        switch (type) {
            case 1:
                final TextView textViewDetails = (TextView) convertView.findViewById(R.id.txt_sub_categories);
                Typeface itemTypeface = MediaShareHelper.loadBoldFont(convertView.getContext());
                textViewDetails.setTypeface(itemTypeface);
                final ImageView imageView = (ImageView) convertView.findViewById(R.id.img_cate);
                // Type 1 means the entry is not a TokenHolder, so it is treated as a UserProfile.
                final UserProfile subCategory = (UserProfile) items.get(position);
                textViewDetails.setText(subCategory.getName());

                // The image file name comes from getImage() and is appended directly after
                // R.string.link plus "uploads/category/", so the link string must end with a
                // slash.
                Glide
                        .with(context)
                        .load(context.getString(R.string.link) + "uploads/category/" + subCategory.getImage())
                        .into(imageView);
                break;

            case 2:
                final TextView textViewTitle = (TextView) convertView.findViewById(R.id.txt_categories);
                Typeface itemTypefaceToken = MediaShareHelper.loadBoldFont(convertView.getContext());
                textViewTitle.setTypeface(itemTypefaceToken);
                final TokenHolder token = (TokenHolder) items.get(position);
                textViewTitle.setText(token.getToken());
                break;
        }

        return convertView;
    }
}
