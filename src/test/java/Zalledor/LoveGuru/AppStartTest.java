/*
 * Two start-up checks against the stub server. MainActivity shows its six tab titles once the
 * ad-settings request has answered, which also leaves AdConfig at what the server sent.
 * DetailActivity shows a text item with status "3" without its HTML markup.
 */
package Zalledor.LoveGuru;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.Zalledor.LoveGuru.R;

import Zalledor.LoveGuru.activities.DetailActivity;
import Zalledor.LoveGuru.activities.MainActivity;
import Zalledor.LoveGuru.utils.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void mainActivityLoadsTheAdSettingsAndShowsSixTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        AppHost.waitFor("the tabs", () -> tabs.getTabCount() == 6);
        String[] titles = new String[6];
        for (int i = 0; i < 6; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        assertEquals("[Home, Categories, DP, Photos, Videos, Tags]", java.util.Arrays.toString(titles));
        // This is read only after the tabs appear, because the pager is set after the response
        // handler has saved the config.
        assertEquals("2", AdConfig.status);
    }

    @Test
    public void detailActivityShowsATextItem() {
        Intent intent = new Intent().putExtra("key", "home").putExtra("status", "3")
                .putExtra("name", "<b>Pyaar</b> hi zindagi hai").putExtra("id", "1")
                .putExtra("like", "4").putExtra("share", "5").putExtra("cat_name", "love quotes");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Html.fromHtml turns the <b> tags into styling, so the plain text keeps only the words.
        assertEquals("Pyaar hi zindagi hai", ((TextView) activity.findViewById(R.id.txt_quote)).getText().toString());
        // The title shows cat_name "love quotes" with each word capitalised.
        assertEquals("Love Quotes", ((TextView) activity.findViewById(R.id.tittle)).getText().toString());
    }
}
