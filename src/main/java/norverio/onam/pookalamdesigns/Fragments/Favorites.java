/*
 * Shows the favourites in the feed layout. The list is read from the local database once, when the
 * view is created.
 */
package norverio.onam.pookalamdesigns.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norverio.onam.pookalamdesigns.Adapters.FavContentAdapter;
import norverio.onam.pookalamdesigns.Common.Favorite;
import norverio.onam.pookalamdesigns.R;

/**
 * The favourite posts stored on the phone.
 */
public class Favorites extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.latest_feeds, container, false);
        // The rows come from the phone rather than the network, so the layout's loader view is
        // hidden at once.
        rootView.findViewById(R.id.loader).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The database read runs synchronously on the main thread while the view is being built.
        recyclerView.setAdapter(new FavContentAdapter(new Favorite(getActivity()).getFavorites(), getActivity()));
        return rootView;
    }
}
