/*
 * Checks Home end to end. There should be two top tabs over a two-page pager and three category
 * tabs with Pictures selected. The stub server's first page of ten rows should load, and the
 * second tab should load the server base URL in a WebView.
 */
package norverio.onam.pookalamdesigns;

import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import norverio.onam.pookalamdesigns.Activities.Home;
import norverio.onam.pookalamdesigns.Fragments.LoadSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void homeShowsItsTabsAndThePicturesFeed() throws Exception {
        startServer();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Latest Feeds", tabs.getTabAt(0).getText());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        TabLayout categories = home.findViewById(R.id.category_tabs);
        assertEquals(3, categories.getTabCount());
        assertEquals("Pictures", categories.getTabAt(categories.getSelectedTabPosition()).getText());
        assertNotNull(home.findViewById(R.id.recycler_view));
        // Ten rows is the stub server's first Pictures page.
        waitFor("the first page", () -> rows(home.getWindow().getDecorView(), R.id.recycler_view) == 10);

        tabs.getTabAt(1).select();
        // Idling lets the pager settle on page 1 after the tab change, so the site fragment's view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The site fragment is found by type among the fragments the activity holds, and its view
        // is the WebView.
        WebView site = (WebView) home.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof LoadSite).findFirst().get().getView();
        // This is the base URL that URL_Conlfig returns.
        assertEquals("http://localhost:8089/", shadowOf(site).getLastLoadedUrl());
    }
}
