/*
 * Shows a category's feed of posts in a vertical RecyclerView and loads more pages as the user
 * nears the end. When online, onCreateView adds a scroll listener and calls getDetails, which
 * fetches the first page with post_id=0 on a background task; parseData then fills the shared list
 * and binds a new adapter. parseData and parseDataUpdate keep the last post_id as a cursor and
 * allow paging only after a full page of 10. Scrolling near the end runs updateRecyclerView and
 * then getDataUpdate, whose page parseDataUpdate appends. Empty or unreadable responses lead to a
 * no-internet or server-busy dialog.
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
import android.widget.AbsListView;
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

public class Designs extends Fragment {
    /**
     * Scratch variable that holds the most recently built item, reused by both parse methods.
     */
    ModelList modelList;
    /**
     * The list bound to the adapter: parseData clears and refills it, and parseDataUpdate only
     * appends to it, so the same object must stay shared with the adapter.
     */
    private List<ModelList> arrayModelLists = new ArrayList<>();
    private HomeContentAdapter hAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Number of entries in the most recently received page.
     */
    private int pageLength;
    /**
     * post_id of the last item in the latest non-empty page, kept as a string and sent as the
     * cursor for the next request; null until a non-empty page has been parsed.
     */
    private String lastPostId;
    private ProgressBar loader;
    /**
     * True only when the latest non-empty page had exactly 10 entries. It starts false, so no
     * further page is requested before the first page arrives.
     */
    private boolean scrollenable = false;
    /**
     * Gate that lets one near-end condition start one request, until the next touch scroll sets it
     * again; being static, it is shared by every instance of this fragment.
     */
    private static boolean userScrolled = true;
    private String postcategory = "Pictures";
    private ProgressBar loadItemsLayout_recyclerView;
    /**
     * Refreshed from the layout manager on every scroll event.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    public Designs() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.latest_feeds, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loader = (ProgressBar) rootView.findViewById(R.id.loader);
        loadItemsLayout_recyclerView = (ProgressBar) rootView.findViewById(R.id.loadItemsLayout_recyclerView);
        // When offline, only the dialog is shown: no listener is added and no request is made, so
        // the list stays empty unless the dialog restarts the activity.
        if (!(NetworkInformation.isNetworkAvailable(getActivity()))) {
            AskOption().show();
        } else {
            implementScrollListener();
            getDetails(postcategory);
        }
        return rootView;
    }

    /**
     * Builds a new non-cancelable dialog on each call, so the user must pick one of its buttons.
     */
    private AlertDialog AskOption() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                .setTitle("No Internet")
                .setMessage("No Internet Connection Available Do you want to try again")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked again at tap time. If it is back, the host
                        // activity is finished and restarted from its own intent with no
                        // animation, which recreates this fragment and loads the first page again;
                        // otherwise a fresh copy of this dialog is shown, repeating until the
                        // network returns or the user picks No.
                        if ((NetworkInformation.isNetworkAvailable(getActivity()))) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        } else {
                            AskOption().show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Ends the whole process, not just the activity.
                        System.exit(0);
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    /**
     * Used when the network is up but the server's response is empty or cannot be parsed. Retry
     * restarts the activity like AskOption does and falls back to AskOption if the device is
     * offline by then.
     */
    private AlertDialog ConnectionAlert() {
        AlertDialog ConnectionDialog = new AlertDialog.Builder(getActivity())
                .setTitle("SERVER BUSY")
                .setMessage("Server busy, please try after sometime. If this Problem repeated again please press contact us")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if ((NetworkInformation.isNetworkAvailable(getActivity()))) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        } else {
                            AskOption().show();
                        }
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends the user to the home screen before the process ends.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);
                        System.exit(0);
                    }
                })
                .setNeutralButton("Contact Us", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        return ConnectionDialog;

    }


    /**
     * Loads the first page for the given category. The request always sends post_id=0, and the
     * category is URL-encoded on the worker thread.
     */
    public void getDetails(String category) {
        // doInBackground runs on a worker thread and only does network I/O; onPostExecute runs on
        // the main thread, where the views and dialogs are touched.
        class GetMoreLatestFeedsCategory extends AsyncTask<String, Void, String> {
            URL_Conlfig conlfig = new URL_Conlfig();
            String BASE_URL = conlfig.getURL();


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A fragment left before the answer came has no activity to show it in.
                if (getActivity() == null) {
                    return;
                }

                // The dialog is picked by checking connectivity at this moment: offline shows
                // AskOption, online shows ConnectionAlert.
                if (s == null || s.isEmpty()) {
                    if (!NetworkInformation.isNetworkAvailable(getActivity())) {
                        AlertDialog alertDialog = AskOption();
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = ConnectionAlert();
                        alertDialog.show();
                    }

                } else {
                    loader.setVisibility(View.GONE);
                    try {
                        // A body that is not a JSON array, such as an object or plain error text,
                        // throws here and ends in ConnectionAlert.
                        JSONArray jsonArray = new JSONArray(s);
                        loader.setVisibility(View.GONE);
                        parseData(jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ConnectionAlert().show();
                    }

                }


            }


            @Override
            protected String doInBackground(String... params) {
                String Postcategory = params[0];
                String encode = null;
                try {
                    // Java always supports UTF-8, so the catch below does not run in practice; a
                    // value such as "Pictures" passes unchanged and a space would become "+".
                    encode = URLEncoder.encode(Postcategory, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // With category "Pictures" this requests
                    // getlatestfeeds.php?post_id=0&post_category=Pictures under the base URL from
                    // URL_Conlfig.
                    URL url = new URL(BASE_URL + "getlatestfeeds.php?post_id=0&post_category=" + encode);
                    // The connection is wrapped by Firebase Performance Monitoring so the request
                    // is recorded; with no method set it is a GET.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    BufferedReader bufferedReader = new BufferedReader(new
                            InputStreamReader(conn.getInputStream()));
                    String temp;
                    // Only the first line of the body is read, so the whole JSON array must be
                    // sent on a single line. Any failure returns null, which onPostExecute treats
                    // as a network or server error.
                    temp = bufferedReader.readLine();
                    bufferedReader.close();
                    return temp;
                } catch (Exception e) {

                }
                return null;
            }


        }


        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        GetMoreLatestFeedsCategory getDataJSON = new GetMoreLatestFeedsCategory();
        getDataJSON.execute(category);
    }

    /**
     * Replaces the list with the first page, sets the paging state and binds a new adapter.
     */
    private void parseData(JSONArray array) {
        JSONObject json = null;
        // Clearing first makes a reload replace the items instead of adding them to the old ones.
        arrayModelLists.clear();
        try {
            if (array.length() > 0) {
                pageLength = array.length();
                lastPostId = String.valueOf(array.getJSONObject(pageLength - 1).getInt("post_id"));
                // For example, 10 items whose last post_id is 57 give lastPostId "57" and
                // scrollenable true; 7 items give false, and no further page is ever requested.
                if (pageLength == 10) {
                    scrollenable = true;
                } else {
                    scrollenable = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loop runs over all entries even if reading the cursor above failed.
        for (int i = 0; i < array.length(); i++) {
            try {
                json = array.getJSONObject(i);
                modelList = new ModelList(
                        json.getString("post_title"),
                        json.getString("posted_date"),
                        json.getString("post_id"),
                        json.getString("post_image"),
                        json.getString("post_video"),
                        json.getString("post_music"),
                        json.getString("post_description"),
                        json.getString("post_category"));
                // A JSON object missing a field is skipped.
                arrayModelLists.add(modelList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Initializing Adapter
        hAdapter = new HomeContentAdapter(arrayModelLists, getActivity());
        recyclerView.setAdapter(hAdapter);
    }


    private void implementScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Compares a RecyclerView state with the AbsListView constant;
                // SCROLL_STATE_TOUCH_SCROLL and RecyclerView.SCROLL_STATE_DRAGGING are both 1, so
                // this fires when the user starts dragging.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // For example, with 20 items, first visible position 12 and 3 visible rows, 15 >
                // 14 starts a load. The flag is cleared whether or not a load starts, so later
                // scroll events do nothing until the next drag.
                if (userScrolled && (visibleItemCount + pastVisiblesItems > totalItemCount - 6)) {
                    userScrolled = false;
                    if (scrollenable) {
                        updateRecyclerView();
                    }
                }
            }


        });
    }

    private void updateRecyclerView() {

        // The spinner is shown at once, before the delayed request starts.
        loadItemsLayout_recyclerView.setVisibility(View.VISIBLE);

        // After a 100 ms delay the request is started on the main thread. The spinner is hidden
        // here, and the task's onPreExecute shows it again until the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadItemsLayout_recyclerView.setVisibility(View.GONE);
                getDataUpdate();
            }
        }, 100);
    }

    /**
     * Fetches the page after lastPostId for the postcategory field, not for a parameter, and hands
     * it to parseDataUpdate.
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
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The spinner is hidden before the activity check, so it does not stay visible
                // after the fragment has left.
                loadItemsLayout_recyclerView.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                if (s == null || s.isEmpty() || s.equals("")) {
                    if (!NetworkInformation.isNetworkAvailable(getActivity())) {
                        AlertDialog alertDialog = AskOption();
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = ConnectionAlert();
                        alertDialog.show();
                    }
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        if (jsonArray.length() > 0) {
                            // A page is applied only when its last post_id is below the current
                            // cursor, so a repeated or out-of-order response cannot append the
                            // same posts twice or move the cursor backwards. Integer.parseInt
                            // throws NumberFormatException if lastPostId is still null, which happens
                            // when the first page was empty.
                            if (jsonArray.getJSONObject(jsonArray.length() - 1).getInt("post_id") < Integer.parseInt(lastPostId)) {
                                parseDataUpdate(jsonArray);
                            }
                        }

                    } catch (JSONException e) {
                        // Unlike the first page, a malformed later page is only logged, and no
                        // dialog is shown.
                        e.printStackTrace();
                    }
                }
            }


            @Override
            protected String doInBackground(String... params) {
                String encode = null;
                try {
                    encode = URLEncoder.encode(postcategory, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                try {
                    // lastPostId is the cursor taken from the last item already loaded.
                    URL url = new URL(BASE_URL + "getlatestfeeds.php?post_id=" + lastPostId + "&post_category=" + encode);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    BufferedReader bufferedReader = new BufferedReader(new
                            InputStreamReader(conn.getInputStream()));
                    String temp;
                    temp = bufferedReader.readLine();
                    bufferedReader.close();
                    return temp;
                } catch (Exception e) {

                }
                return null;
            }
        }
        GetMoreLatestFeeds getDataJSON = new GetMoreLatestFeeds();
        // Runs with no parameters; doInBackground reads postcategory and lastPostId from the
        // fragment instead.
        getDataJSON.execute();
    }

    /**
     * Appends a later page to the shared list without clearing it, and moves the cursor forward.
     */
    private void parseDataUpdate(JSONArray array) {
        JSONObject json = null;
        try {
            // If the array is empty, pageLength becomes 0 but scrollenable and lastPostId keep their
            // previous values.
            pageLength = array.length();
            if (array.length() > 0) {
                pageLength = array.length();
                lastPostId = String.valueOf(array.getJSONObject(pageLength - 1).getInt("post_id"));
                // The same 10-entry rule as for the first page: a short page, such as 4 items,
                // sets scrollenable false and stops paging.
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
                json = array.getJSONObject(i);
                modelList = new ModelList(
                        json.getString("post_title"),
                        json.getString("posted_date"),
                        json.getString("post_id"),
                        json.getString("post_image"),
                        json.getString("post_video"),
                        json.getString("post_music"),
                        json.getString("post_description"),
                        json.getString("post_category"));
                // This adds the item in the same way as parseData, so a failed row is skipped.
                arrayModelLists.add(modelList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Uses the adapter from parseData, which holds this same list. That adapter exists here
        // because scrollenable only becomes true inside parseData.
        hAdapter.notifyDataSetChanged();

    }
}
