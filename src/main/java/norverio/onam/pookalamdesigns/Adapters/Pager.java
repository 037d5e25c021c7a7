package norverio.onam.pookalamdesigns.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import norverio.onam.pookalamdesigns.Fragments.LatestFeeds;
import norverio.onam.pookalamdesigns.Fragments.LoadSite;

/**
 * Holds two fixed tabs, but getCount() reports whatever count the caller passes in.
 */
public class Pager extends FragmentStatePagerAdapter {

    //integer to count number of tabs
    int tabCount;

    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                return new LatestFeeds();
            case 1:
                return new LoadSite();

            // Positions beyond 1 return null, so tabCount must not exceed 2.
            default:
                return null;
        }
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }

}
