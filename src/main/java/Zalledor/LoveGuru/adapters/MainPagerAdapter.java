/*
 * Supplies the six pages of a tabbed ViewPager. getItem builds a new fragment for an index, and
 * getPageTitle gives the tab label for the same index from string resources. FragmentPagerAdapter
 * calls getItem only when the FragmentManager does not already hold a fragment for that position,
 * so each page's fragment is reused after its first creation.
 */
package Zalledor.LoveGuru.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.fragments.CategoryFragment;
import Zalledor.LoveGuru.fragments.HomeFragment;
import Zalledor.LoveGuru.fragments.HomeFragment2;
import Zalledor.LoveGuru.fragments.HomeFragment3;
import Zalledor.LoveGuru.fragments.PhotosFragment;
import Zalledor.LoveGuru.fragments.TagsFragment;

/**
 * getCount() returns 6, and getItem(int) and getPageTitle(int) each cover indexes 0 to 5. Adding
 * or moving a page means changing all three together.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the title strings in getPageTitle.
     */
    private final Context context;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new HomeFragment2();
        }
        if (i == 1) {
            return new HomeFragment();
        }
        if (i == 2) {
            return new CategoryFragment();
        }
        if (i == 3) {
            return new PhotosFragment();
        }
        if (i == 4) {
            return new HomeFragment3();
        }
        if (i == 5) {
            return new TagsFragment();
        }
        // An index outside 0 to 5 gives null instead of a fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        if (i == 0) {
            return this.context.getString(R.string.home);
        }
        if (i == 1) {
            return this.context.getString(R.string.categories);
        }
        if (i == 2) {
            return this.context.getString(R.string.dp);
        }
        if (i == 3) {
            return this.context.getString(R.string.photos);
        }
        if (i == 4) {
            return this.context.getString(R.string.videos);
        } else if (i == 5) {
            return this.context.getString(R.string.tags);
        }
        // Likewise, an index outside 0 to 5 gives a null title.
        return null;
    }
}
