/*
 * Drives MainActivity one tab at a time, waiting for each page's list to show rows before walking
 * the page's views for visible texts. listed and collectTexts both recurse depth-first through
 * ViewGroups. saveScreen draws the decor view into a bitmap, which relies on the native graphics
 * mode set on the class.
 */
package Zalledor.LoveGuru;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The README's start: runs the app against stubs/server as a user would, under Robolectric, prints
 * each tab and what it lists, and saves a picture of the screen to target/screen.png. Not part of
 * the test run: mvn -B -ntp test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        BackendServer server = AppHost.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        AppHost.waitFor("the tabs", () -> tabs.getTabCount() == 6);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Passing false switches without smooth scrolling, so the page becomes current at
            // once.
            pager.setCurrentItem(i, false);
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            AppHost.waitFor("tab " + i, () -> listed(page.getView()));
            List<String> texts = new ArrayList<>();
            collectTexts(page.getView(), texts);
            System.out.println("== " + tabs.getTabAt(i).getText() + ": " + texts);
            // Only Home is pictured, and only after its rows have shown.
            if (i == 0) {
                saveScreen(activity.getWindow().getDecorView(), "target/screen.png");
            }
        }
        server.stop();
    }

    /** True once a list on the page shows rows. */
    private static boolean listed(View view) {
        // A hidden list does not count. Being a ViewGroup, it falls through to the loop, which
        // searches its children.
        if ((view instanceof RecyclerView || view instanceof ListView) && view.isShown()) {
            return ((ViewGroup) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listed(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        // TextViews that are hidden or empty are left out. A TextView is not a ViewGroup, so the
        // else branch never searches inside one.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void saveScreen(View view, String path) throws Exception {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + path);
    }
}
