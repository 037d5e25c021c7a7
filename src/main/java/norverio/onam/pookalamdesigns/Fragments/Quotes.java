/*
 * Shows a paged list of posts for one fixed category, fetched from a server as JSON arrays.
 * onCreateView checks connectivity and then either shows a retry dialog or installs the scroll
 * listener and starts the first-page task. That task's answer goes through parseData, which
 * replaces the list, attaches a new adapter and sets the paging cursor. Scrolling near the end
 * calls updateRecyclerView, which runs the next-page task after a short delay. Its answer passes
 * through parseDataUpdate, which appends rows and notifies the existing adapter. Both tasks turn a
 * null or empty answer into a no-internet or server-busy dialog, chosen by current connectivity.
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

/**
 * Fragment that lists posts of one fixed category and loads more in pages as the user scrolls near
 * the end of the list. Paging state lives in lastPostId (post_id of the last row loaded) and
 * scrollenable (whether another page may exist).
 */
public class Quotes extends Fragment{

    private List<ModelList> arrayModelLists= new ArrayList<>();
    private RecyclerView recyclerView;
    private HomeContentAdapter hAdapter;
    private ProgressBar loader,loadItemsLayout_recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Acts as a one-shot latch: a touch scroll sets it, and triggering a load clears it, so one
     * drag asks for at most one page. Because it is static, its value is shared by every Quotes
     * instance.
     */
    private static boolean userScrolled = true;
    /**
     * Layout metrics refreshed on every onScrolled call and used only for the near-end test.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * lastPostId stays null until the first page has been parsed; getDataUpdate reads it both in the
     * URL and in Integer.parseInt.
     */
    private String postcategory="Quotes",lastPostId;
    /**
     * Size of the last parsed page; a page of exactly 10 rows means another page may exist.
     */
    private int pageLength;
    /**
     * Stays false until a page of exactly 10 rows has been parsed, so no next-page load can start
     * before the first page.
     */
    private  boolean scrollenable=false;
    /**
     * Scratch holder for the row being built; it is overwritten for each JSON object.
     */
    ModelList modelList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.latest_feeds, container, false);


        // Initialize recycler view

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());



        loader=(ProgressBar)rootView.findViewById(R.id.loader);
        loadItemsLayout_recyclerView=(ProgressBar)rootView.findViewById(R.id.loadItemsLayout_recyclerView);

        // When offline at creation, only the dialog appears: no scroll listener is installed and
        // nothing is loaded until the activity is restarted from the dialog.
        if(!NetworkInformation.isNetworkAvailable(getActivity()))
        {
            AskOption().show();

        }
        else
        {
            implementScrollListener();
            getDetails(postcategory);
        }

        return rootView;
    }

    /**
     * Builds a new non-cancelable dialog on each call. "Yes" relaunches the host activity if the
     * network is back and otherwise shows the prompt again. "No" ends the whole process.
     */
    private AlertDialog AskOption()
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(getActivity())
                // set message, title, and icon
                .setTitle("No Internet")
                .setMessage("No Internet Connection Available Do you want to try again")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if(NetworkInformation.isNetworkAvailable(getActivity())) {
                            // The activity finishes and is then started again with its own intent,
                            // which rebuilds this fragment from scratch;
                            // overridePendingTransition(0, 0) suppresses the animation between the
                            // two.
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        }else {
                            // A fresh dialog takes the place of this one, so the prompt repeats
                            // until the network returns or the user picks No.
                            AskOption().show();
                        }


                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }

                })
                .create();
        return myQuittingDialogBox;

    }

    /**
     * Shown when the network is up but the server gave no usable answer. Retry relaunches the
     * activity the same way as AskOption, or falls back to the no-internet dialog if the
     * connection has dropped in the meantime.
     */
    private AlertDialog ConnectionAlert()
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(getActivity())
                // set message, title, and icon
                .setTitle("SERVER BUSY")
                .setMessage("Server busy, please try after sometime. If this Problem repeated again please press contact us")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)

                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if(NetworkInformation.isNetworkAvailable(getActivity())) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        }else {
                            AskOption().show();
                        }


                    }
                })

                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The home screen is started before System.exit, so the launcher is what
                        // the user sees once the process ends.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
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
     * First-page loader: it always sends post_id=0, while getDataUpdate sends the current cursor.
     * The parameter shadows the field of the same name.
     */
    public void getDetails(String postcategory){
        class GetMoreLatestFeedsCategory extends AsyncTask<String,Void,String> {
            /**
             * The base URL is read when the task object is built, which happens on the calling
             * thread before execute.
             */
            URL_Conlfig conlfig=new URL_Conlfig();
            String BASE_URL=conlfig.getURL();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {

                super.onPostExecute(s);
                // A fragment left before the answer came has no activity to show it in.
                if (getActivity()==null){
                    return;
                }

                // A null result covers every failure in doInBackground, and an empty first line
                // gives the empty string. Both lead to a dialog instead of a list.
                if (s == null || s.isEmpty()) {
                    if(!NetworkInformation.isNetworkAvailable(getActivity()))
                    {
                        AlertDialog ad=AskOption();
                        ad.show();

                    }
                    else
                    {
                        AlertDialog ad=ConnectionAlert();
                        ad.show();
                    }
                }else{

                    loader.setVisibility(View.GONE);

                    try {
                        // If the JSON does not parse, the server-busy dialog is shown.
                        JSONArray tempArray = new JSONArray(s);
                        loader.setVisibility(View.GONE);
                        parseData(tempArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ConnectionAlert().show();
                    }

                }

            }

            @Override
            protected String doInBackground(String... params) {

                // The category passed to execute below arrives as params[0].
                String postcategory = params[0];
               String encodepostcategory=null;
                try {
                    encodepostcategory= URLEncoder.encode(postcategory, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    // If encoding failed, the literal "null" is sent as the category.
                    URL url = new URL(BASE_URL + "getlatestfeeds.php?post_id=0&post_category="+encodepostcategory);
                    // FirebasePerfUrlConnection.instrument wraps the connection so Firebase
                    // Performance Monitoring records the request.
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first line of the body is read, so the server's JSON array must
                    // arrive on one line. A multi-line body would fail to parse and show the
                    // server-busy dialog.
                    String json = bufferedReader.readLine();
                    bufferedReader.close();
                    if (json != null) {
                        return json;
                    }
                    return null;
                } catch (Exception e) {
                    return null;
                }


            }
        }

        GetMoreLatestFeedsCategory gh = new GetMoreLatestFeedsCategory();
        // AsyncTask runs doInBackground off the UI thread and then delivers its result to
        // onPostExecute on the UI thread.
        gh.execute(postcategory);
    }



    /**
     * Replaces the list rather than appending to it, and attaches a new adapter. getDataUpdate and
     * parseDataUpdate depend on the cursor and adapter set here.
     */
    private void parseData(JSONArray array){
        arrayModelLists.clear();

        try {

            // An empty array leaves lastPostId and scrollenable unchanged (null and false on the
            // first load), so paging never starts.
            if(array.length()>0)
            {
                pageLength=array.length();

                // The cursor is the post_id of the last row. Example: rows with ids 50..41 give
                // lastPostId "41", and the next request asks for post_id=41.
                lastPostId=String.valueOf(array.getJSONObject(pageLength-1).getInt("post_id"));
                // The code treats 10 as the page size. For example, 10 rows turn paging on, while
                // 7 rows mean the end has been reached and turn it off.
                if(pageLength==10){
                    scrollenable=true;
                }else{
                    scrollenable=false;
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The rows are still read even if reading the cursor above failed.
        for(int i = 0; i<array.length(); i++){


            try {
                JSONObject json = array.getJSONObject(i);
                // A row missing a field is skipped.
                modelList=new ModelList(json.getString("post_title"),json.getString("posted_date"),json.getString("post_id"),json.getString("post_image"),json.getString("post_video"),json.getString("post_music"),json.getString("post_description"),json.getString("post_category"));
                arrayModelLists.add(modelList);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A new adapter is created on every call, and parseDataUpdate later notifies this same
        // instance.
        hAdapter = new HomeContentAdapter(arrayModelLists, getActivity());
        recyclerView.setAdapter(hAdapter);



    }
    /**
     * Requests the next page when the user's drag brings the last visible row within six rows of
     * the end, but only while scrollenable is true.
     */
    private void implementScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // AbsListView's touch-scroll constant has the same value as RecyclerView's
                // dragging state, so this matches the start of a finger drag.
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

                // Worked example with 20 rows loaded, the first visible at position 12 and 5
                // visible: 12 + 5 = 17 > 20 - 6 = 14, so a load is triggered. With the first
                // visible at 8, 13 is not greater than 14, so nothing happens.
                if (userScrolled && (visibleItemCount + pastVisiblesItems) > totalItemCount-6) {
                    // The latch is cleared even when scrollenable is false, so nothing more is
                    // tried until the next drag starts.
                    userScrolled = false;
                    if(scrollenable){
                        updateRecyclerView();
                    }

                }
            }
        });

    }

    /**
     * The 100 ms delay only shows the footer spinner before the request starts. The spinner is
     * hidden just before the task is started, and the task shows it again in onPreExecute.
     */
    private void updateRecyclerView() {
        loadItemsLayout_recyclerView.setVisibility(View.VISIBLE);
        // The Handler is bound to the UI thread's looper, so run() executes on the UI thread 100
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                loadItemsLayout_recyclerView.setVisibility(View.GONE);
                getDataUpdate();
            }
        }, 100);
    }

    public void getDataUpdate(){
        // Next-page loader. It sends the current lastPostId as the cursor and appends the results
        // instead of replacing the list.
        class GetMoreLatestFeeds extends AsyncTask<String,Void,String> {
            URL_Conlfig conlfig=new URL_Conlfig();
            String BASE_URL=conlfig.getURL();


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The footer spinner stays visible while the request is in flight.
                loadItemsLayout_recyclerView.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(String s) {

                super.onPostExecute(s);
                // The spinner is hidden before the activity check, so it does not stay visible
                // after the fragment has left.
                loadItemsLayout_recyclerView.setVisibility(View.GONE);
                if (getActivity()==null){
                    return;
                }

                // A failed next-page request shows the same dialogs as a failed first load.
                if (s == null || s.isEmpty() || s.equals("")) {
                    if(!NetworkInformation.isNetworkAvailable(getActivity()))
                    {
                        AlertDialog ad=AskOption();
                        ad.show();

                    }
                    else
                    {
                        AlertDialog ad=ConnectionAlert();
                        ad.show();
                    }
                }else{

                    try {
                        JSONArray tempArray = new JSONArray(s);
                        // An empty page changes nothing and leaves scrollenable true, so the next
                        // near-end drag sends the same cursor again.
                        if(tempArray.length()>0)
                        {

                            // The page is appended only if its last post_id is below the current
                            // cursor. This keeps pages in descending id order and drops a repeated
                            // or stale page. If lastPostId is null, parseInt throws
                            // NumberFormatException, which this catch does not handle.
                            if( tempArray.getJSONObject(tempArray.length()-1).getInt("post_id")<Integer.parseInt(lastPostId)){
                                parseDataUpdate(tempArray);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            protected String doInBackground(String... params) {
                // The task reads the postcategory field directly, because execute below passes no
                // parameters.
                String encodedQuotes= null;
                try {
                    encodedQuotes = URLEncoder.encode(postcategory, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    // For example, with lastPostId "41" this requests
                    // getlatestfeeds.php?post_id=41&post_category=Quotes.
                    URL url = new URL(BASE_URL + "getlatestfeeds.php?post_id="+lastPostId+"&post_category="+encodedQuotes);
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json = bufferedReader.readLine();
                    bufferedReader.close();
                    if (json != null) {
                        return json;
                    }
                    return null;
                } catch (Exception e) {
                    return null;
                }

            }
        }

        GetMoreLatestFeeds gh = new GetMoreLatestFeeds();
        gh.execute();
    }

    /**
     * Same cursor and page-size logic as parseData, but rows are added after the existing ones. It
     * relies on the hAdapter that parseData created for the first page.
     */
    private void parseDataUpdate(JSONArray array) {

        try {
            pageLength=array.length();
            if(array.length()>0)
            {
                pageLength=array.length();

                lastPostId=String.valueOf(array.getJSONObject(pageLength-1).getInt("post_id"));
                if(pageLength==10){
                    scrollenable=true;
                }else{
                    scrollenable=false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < array.length(); i++) {

            try {
                JSONObject json = array.getJSONObject(i);
                modelList=new ModelList(json.getString("post_title"),json.getString("posted_date"),json.getString("post_id"),json.getString("post_image"),json.getString("post_video"),json.getString("post_music"),json.getString("post_description"),json.getString("post_category"));
                arrayModelLists.add(modelList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Tells the adapter that the whole data set may have changed, so every visible row is
        // rebound.
        hAdapter.notifyDataSetChanged();

    }
}
