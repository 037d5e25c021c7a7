package norverio.onam.pookalamdesigns;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import norverio.onam.pookalamdesigns.Activities.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        waitFor("the first page", () -> rows(home.getWindow().getDecorView(), R.id.recycler_view) == 10);
    }
}
