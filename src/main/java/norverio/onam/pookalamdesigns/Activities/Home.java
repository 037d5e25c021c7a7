/*
 * Builds the launcher screen: two tabs kept in step with a ViewPager through a pair of listeners.
 * The Pager adapter decides which fragment each page shows.
 */
package norverio.onam.pookalamdesigns.Activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import norverio.onam.pookalamdesigns.Adapters.Pager;
import norverio.onam.pookalamdesigns.R;

/**
 * The launcher screen: the Latest Feeds and Site tabs over a ViewPager.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Latest Feeds"));
        tabLayout.addTab(tabLayout.newTab().setText("Site"));
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter takes its page count from the tabs, so both tabs must be added before this
        // line. Two tabs give two pages.
        viewPager.setAdapter(new Pager(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Together with the next line, this links the tabs and the pager both ways: a swipe
        // selects the matching tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
