/*
 * Shows a scrolling list of posts in the "Videos" category, fetched as JSON from a server, and
 * loads further pages as the user nears the end. onCreateView checks connectivity, adds the scroll
 * listener and calls getDetails, whose background task fetches the first page with post_id 0.
 * parseData then replaces the list and builds the adapter. The scroll listener calls
 * updateRecyclerView, which after a short delay runs getDataUpdate with lastPostId as the cursor,
 * and parseDataUpdate appends rows to the same list and adapter. A failed or empty reply opens one
 * of two blocking dialogs that either restart the host activity or end the process.
 */
package norverio.onam.pookalamdesigns.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import norverio.onam.pookalamdesigns.Adapters.HomeContentAdapter;
import norverio.onam.pookalamdesigns.Common.NetworkInformation;
import norverio.onam.pookalamdesigns.Common.URL_Conlfig;
import norverio.onam.pookalamdesigns.Model.ModelList;
import norverio.onam.pookalamdesigns.R;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos extends Fragment {
    private RecyclerView recyclerView;
    private HomeContentAdapter hAdapter;
    /**
     * The one list handed to the adapter: parseData clears and refills it, and parseDataUpdate
     * appends to it.
     */
    private List<ModelList> arrayModelLists = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Item count of the most recently parsed page; it decides whether paging stays on.
     */
    private int pageLength;
    /**
     * post_id of the last item of the newest page, kept as a string; it stays null until a
     * non-empty page has been parsed.
     */
    private String lastPostId;
    /**
     * Static, so every Videos instance shares it. A drag sets it and a triggered load clears it,
     * so one drag asks for at most one page.
     */
    private static boolean userScrolled = true;
    /**
     * Gate for loading more pages. It is false until a parse sees a full page and is turned off by
     * any page that isn't full.
     */
    private boolean scrollenable = false;
    private ProgressBar loader;
    private ProgressBar loadItemsLayout_recyclerView;
    /**
     * Scratch values, refreshed on each scroll event from the layout manager.
     */
    int visibleItemCount,pastVisiblesItems,totalItemCount;
    private String postcategory="Videos";
    /**
     * Reused as a temporary for each row built; it holds no state between calls.
     */
    ModelList modelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.latest_feeds, container, false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        mLayoutManager= new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loader=(ProgressBar)view.findViewById(R.id.loader);
        loadItemsLayout_recyclerView=(ProgressBar)view.findViewById(R.id.loadItemsLayout_recyclerView);
        // Offline, neither the scroll listener nor the fetch is set up, so the empty view is
        // returned behind the dialog.
        if (!NetworkInformation.isNetworkAvailable(getActivity())) {
            AlertDialog no_internet = AskOption();
            no_internet.show();
        } else {
            implementScrollListener();
            getDetails(postcategory);
        }
        return view;
    }
    /**
     * Builds the offline dialog but does not show it. "Yes" checks the network again. If it is up,
     * the host activity is finished and restarted with its own intent and no transition, so this
     * fragment is created again and reloads. If it is still down, a fresh copy of this dialog is
     * shown. "No" ends the whole process.
     */
    private AlertDialog AskOption()
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(getActivity())
                .setTitle("No Internet")
                .setMessage("No Internet Connection Available Do you want to try again")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkInformation.isNetworkAvailable(getActivity())) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();

                        } else {
                            AlertDialog no_internet = AskOption();
                            no_internet.show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                })
                .create();
        return myQuittingDialogBox;
    }


    /**
     * Builds the server-error dialog, which cannot be cancelled. "Retry" works like AskOption's
     * "Yes" and falls back to the offline dialog when there is no connection. "Exit" first sends
     * the user to the home screen with an ACTION_MAIN/CATEGORY_HOME intent, then ends the process.
     */
    private AlertDialog ConnectionAlert() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                .setTitle("SERVER BUSY")
                .setMessage("Server busy, please try after sometime. If this Problem repeated again please press contact us")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkInformation.isNetworkAvailable(getActivity())) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        } else {
                            AlertDialog no_internet = AskOption();
                            no_internet.show();
                        }
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentclose = new Intent(Intent.ACTION_MAIN);
                        intentclose.addCategory(Intent.CATEGORY_HOME);
                        intentclose.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentclose);
                        System.exit(0);
                    }
                })
                .setNeutralButton("Contact Us", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        return myQuittingDialogBox;
    }
    /**
     * Starts the first-page load for category s. The local AsyncTask does the HTTP request on a
     * background thread and the parsing and UI work back on the main thread.
     */
    public void getDetails(String s) {
        class GetMoreLatestFeedsCategory extends AsyncTask<String, Void, String> {
            URL_Conlfig conlfig = new URL_Conlfig();
            /**
             * The base URL is read once, when each task instance is constructed.
             */
            String BASE_URL = conlfig.getURL();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may be detached by the time the task finishes; the network check
                // and the dialogs need a live activity, so nothing is done then.
                if (getActivity() == null) {
                    return;
                }
                // A null result, which comes from any exception in doInBackground, and an empty
                // string both go to the else branch. A reply that is not a JSON array shows the
                // server-busy dialog instead.
                if (result != null && !result.isEmpty()) {
                    loader.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        loader.setVisibility(View.GONE);
                        parseData(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ConnectionAlert().show();
                    }
                } else {
                    // Connectivity is checked after the failure to tell an offline device apart
                    // from a server-side problem.
                    if (!NetworkInformation.isNetworkAvailable(getActivity())) {
                        AlertDialog no_internet = AskOption();
                        no_internet.show();
                    } else {
                        AlertDialog server_error_dialog = ConnectionAlert();
                        server_error_dialog.show();
                    }
                }
            }

            @Override
            protected String doInBackground(String... param) {
                String s = param[0];
                String encodedPageName = null;
                try {
                    // UTF-8 is always supported in Java, so this catch is not expected to run.
                    // "Videos" encodes to itself.
                    encodedPageName = URLEncoder.encode(s, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // post_id=0 requests the first page; paging requests send lastPostId instead.
                    URL url = new URL(BASE_URL + "getlatestfeeds.php?post_id=" + 0 + "&post_category=" + encodedPageName);
                    // Wrapped by Firebase Performance so the request is recorded as a network
                    // trace.
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first line of the body is read, so the whole JSON array must arrive
                    // on a single line.
                    String json = bufferedReader.readLine();
                    bufferedReader.close();
                    return json;
                } catch (Exception e) {
                }
                // A malformed URL, a connection error, or an error status raised by getInputStream
                // all end up here as null.
                return null;
            }
        }

        GetMoreLatestFeedsCategory getMoreLatestFeedsCategory = new GetMoreLatestFeedsCategory();
        getMoreLatestFeedsCategory.execute(s);
    }

    private void parseData(JSONArray array) {
        // Cleared because this is the first page: the list is replaced, not extended.
        arrayModelLists.clear();
        try {
            if (array.length() > 0) {
                pageLength = array.length();
                // lastPostId is the paging cursor: getDataUpdate sends it as post_id and later pages
                // must come back with smaller ids.
                JSONObject jsonObject = array.getJSONObject(pageLength - 1);  //Last item's post_id, used to request the next page
                lastPostId = String.valueOf(jsonObject.getInt("post_id"));
                // Example: a page of 10 items turns paging on; a page of 7 turns it off, as the
                // end has been reached.
                if (pageLength == 10) {
                    scrollenable = true;
                } else {
                    scrollenable = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                modelList = new ModelList(jsonObject.getString("post_title"),
                        jsonObject.getString("posted_date"),
                        jsonObject.getString("post_id"),
                        jsonObject.getString("post_image"),
                        jsonObject.getString("post_video"),
                        jsonObject.getString("post_music"),
                        jsonObject.getString("post_description"),
                        jsonObject.getString("post_category"));
                // An item that lacks a field is skipped.
                arrayModelLists.add(modelList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new adapter is created on each first-page parse. parseDataUpdate depends on it, and it
        // always exists by then, because only parsing a first page here can enable paging.
        hAdapter = new HomeContentAdapter(arrayModelLists, getActivity());
        recyclerView.setAdapter(hAdapter);
    }

    private void implementScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms loading; flinging and settling do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // Fires when the last visible position comes within about six items of the end.
                // Example: 5 visible, first visible at 10, total 20 gives 15 > 14, so it loads;
                // with the first visible at 9, 14 is not > 14, so it waits.
                if (userScrolled && (visibleItemCount + pastVisiblesItems) > (totalItemCount-6)) {
                    // Cleared even when scrollenable is false, so the next attempt always needs a
                    // fresh drag.
                    userScrolled = false;
                    if(scrollenable) {
                        updateRecyclerView();
                    }
                }
            }
        });
    }

    private void updateRecyclerView() {
        loadItemsLayout_recyclerView.setVisibility(View.VISIBLE);
        // The spinner is shown, then the fetch starts after 100 ms on the main thread; the spinner
        // is hidden just before starting the async task, and onPreExecute shows it again until
        // the result arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadItemsLayout_recyclerView.setVisibility(View.GONE);
                getDataUpdate();
            }
        }, 100);
    }

    /**
     * Loads the page after lastPostId. It takes no argument: the category comes from the
     * postcategory field.
     */
    public void getDataUpdate() {
        class GetMoreLatestFeeds extends AsyncTask<String, Void, String> {
            URL_Conlfig conlfig = new URL_Conlfig();
            String BASE_URL = conlfig.getURL();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadItemsLayout_recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The spinner is hidden before the detached check, so it is not left visible if
                // the fragment has gone.
                loadItemsLayout_recyclerView.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                // A null or empty result is handled as in the first-page task: an offline or
                // server-busy dialog.
                if (result != null && !result.isEmpty() && !result.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if(jsonArray.length() >0){
                            JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                            // The page is accepted only if its last post_id is below the current
                            // cursor. Example: with cursor 120, a page ending at 110 is appended,
                            // while a page ending at 120 or above is dropped. A dropped page
                            // leaves lastPostId and scrollenable unchanged, so the next drag asks
                            // for the same cursor.
                            if(jsonObject.getInt("post_id") < Integer.parseInt(lastPostId)){
                                parseDataUpdate(jsonArray);
                            }
                        }
                    } catch (JSONException e) {
                        // A bad reply here is only logged; no dialog is shown during paging.
                        e.printStackTrace();
                    }
                } else {

                    if (!NetworkInformation.isNetworkAvailable(getActivity())) {
                        AlertDialog no_internet = AskOption();
                        no_internet.show();
                    } else {
                        AlertDialog server_error_dialog = ConnectionAlert();
                        server_error_dialog.show();
                    }
                }
            }

            @Override
            protected String doInBackground(String... param) {
                String encodedPageName = null;
                try {
                    // The category is encoded from the field, because execute is called without
                    // parameters.
                    encodedPageName = URLEncoder.encode(postcategory, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // lastPostId must already be set by a previous parse; paging is only enabled after
                    // one has happened.
                    URL url = new URL(BASE_URL + "getlatestfeeds.php?post_id=" + lastPostId+ "&post_category=" + encodedPageName);
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json = bufferedReader.readLine();
                    bufferedReader.close();
                    return json;
                } catch (Exception e) {
                }
                return null;
            }
        }
        GetMoreLatestFeeds getMoreLatestFeeds = new GetMoreLatestFeeds();
        // Run with no arguments; doInBackground does not read param.
        getMoreLatestFeeds.execute();
    }

    private void parseDataUpdate(JSONArray array) {
        try {
            // Set before the length check so an empty array leaves pageLength at 0; scrollenable and
            // lastPostId are untouched in that case.
            pageLength = array.length();
            if (array.length() > 0) {
                pageLength = array.length();
                JSONObject jsonObject = array.getJSONObject(pageLength - 1);  //Last item's post_id, used to request the next page
                // The cursor moves to the new page's last post_id, so the next request continues
                // after it.
                lastPostId = String.valueOf(jsonObject.getInt("post_id"));
                if (pageLength == 10) {
                    scrollenable = true;
                } else {
                    scrollenable = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows missing a field are skipped, as in the first-page parser; the cursor has already
        // been set from the raw array.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                modelList = new ModelList(jsonObject.getString("post_title"),
                        jsonObject.getString("posted_date"),
                        jsonObject.getString("post_id"),
                        jsonObject.getString("post_image"),
                        jsonObject.getString("post_video"),
                        jsonObject.getString("post_music"),
                        jsonObject.getString("post_description"),
                        jsonObject.getString("post_category"));
                arrayModelLists.add(modelList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The new rows are shown by notifying the existing adapter rather than setting a new one,
        // so the list keeps its scroll position.
        hAdapter.notifyDataSetChanged();
    }
}
