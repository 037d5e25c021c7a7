/*
 * Builds three category tabs and swaps one child fragment at a time into a single container. Tab
 * positions give Designs, Quotes or Videos; the options menu gives SearchResult, PostContents or
 * Favorites. Every swap is a replace through the child fragment manager. Search and post receive
 * the selected tab's category name as an argument.
 */
package norverio.onam.pookalamdesigns.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import norverio.onam.pookalamdesigns.R;

/**
 * The first Home tab: category tabs over a container that shows that category's feed, and the
 * menu that opens search, posting and the favourites there.
 */
public class LatestFeeds extends Fragment {
    /**
     * Array order must match the positions in feed(): 0 Pictures, 1 Quotes, 2 Videos. It also
     * turns the selected tab back into a name for menu actions.
     */
    private static final String[] CATEGORIES = {"Pictures", "Quotes", "Videos"};
    private TabLayout categoryTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and search, post and favourites cannot
        // be reached.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_feeds, container, false);
        categoryTabs = (TabLayout) rootView.findViewById(R.id.category_tabs);
        for (String category : CATEGORIES) {
            categoryTabs.addTab(categoryTabs.newTab().setText(category));
        }
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(feed(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab reloads its feed, which brings the category back
                // after a menu action has replaced it.
                show(feed(tab.getPosition()));
            }
        });
        // On a restore, the child fragment manager brings back the previous child itself; adding a
        // fresh feed here would replace it.
        if (savedInstanceState == null) {
            show(feed(0));
        }
        return rootView;
    }

    /**
     * Any position other than 1 or 2 falls back to Designs, the Pictures feed.
     */
    private Fragment feed(int position) {
        switch (position) {
            case 1:
                return new Quotes();
            case 2:
                return new Videos();
            default:
                return new Designs();
        }
    }

    private void show(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.category_container, fragment).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.latest_feeds, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected tab is mapped to its name, so position 2 gives "Videos".
        String category = CATEGORIES[categoryTabs.getSelectedTabPosition()];
        Bundle args = new Bundle();
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.action_search:
                fragment = new SearchResult();
                // Search and post take the same name under different keys, "params" here and
                // "category" below.
                args.putString("params", category);
                break;
            case R.id.action_post:
                fragment = new PostContents();
                args.putString("category", category);
                break;
            case R.id.action_favorites:
                fragment = new Favorites();
                // Favorites gets an empty bundle.
                break;
            default:
                // Other items go to the default handling and return before any fragment is shown.
                return super.onOptionsItemSelected(item);
        }
        fragment.setArguments(args);
        show(fragment);
        return true;
    }
}
