/*
 * A search screen: the user types a keyword and starts the search from the keyboard's search
 * action or the search icon. The text is trimmed, lowercased and sent with the category from the
 * fragment arguments to a search endpoint through Volley. A JSON array answer replaces the list
 * with a new adapter, or shows a not-found message when it is empty. When offline, a retry dialog
 * appears instead of a request. The back icon and the back key both return to Home and finish this
 * activity.
 */
package norverio.onam.pookalamdesigns.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norverio.onam.pookalamdesigns.Activities.Home;
import norverio.onam.pookalamdesigns.Adapters.HomeContentAdapter;
import norverio.onam.pookalamdesigns.Common.NetworkInformation;
import norverio.onam.pookalamdesigns.Common.URL_Conlfig;
import norverio.onam.pookalamdesigns.Model.ModelList;
import norverio.onam.pookalamdesigns.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Fragment{
    /**
     * Scratch holder for the row being built in parseData.
     */
    ModelList modelList;

    /**
     * Taken from the "params" argument and sent as scategory with every search.
     */
    String category;
    private List<ModelList> arrayModelLists= new ArrayList<>();
    private RecyclerView recyclerView;
    private HomeContentAdapter hAdapter;
    private LinearLayoutManager layoutManager;
    private String searchtext;
    private ImageView search_clear,search_button,search_back;
    private EditText toolbarSearchView;
    private RelativeLayout topnavbar;
    private InputMethodManager imm;
    private ProgressBar loader;
    private TextView notfoundmsg;
    /**
     * Created on the first search in getDetails and then reused for every later search.
     */
    private RequestQueue requestQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.searchfragment, container, false);

        // Without arguments category stays null, and getDetails then passes null to
        // URLEncoder.encode.
        if (getArguments() != null) {
            category = getArguments().getString("params");

        }


        //Initialize field widgets
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_search_recycler_view);

        topnavbar=(RelativeLayout)rootView.findViewById(R.id.topnavbar);

        //Set properties for recycler view
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        loader=(ProgressBar)rootView.findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        notfoundmsg=(TextView)rootView.findViewById(R.id.notfoundmsg);
        notfoundmsg.setVisibility(View.GONE);



        toolbarSearchView=(EditText)rootView.findViewById(R.id.search_view);



        // Asks for the soft keyboard on the search field and gives the field focus, so typing can
        // start at once.
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(toolbarSearchView, 0);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.RESULT_UNCHANGED_SHOWN);
        toolbarSearchView.requestFocus();


        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboard.hideSoftInputFromWindow(rootView.getWindowToken(), 0);


        toolbarSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here. Returning true consumes it,
                // and any other action returns false so it gets the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {


                    // Example: "  Onam " becomes "onam". Blank text, or any casing of the word
                    // null (for example "NULL"), starts no search, but the action is still
                    // consumed.
                    searchtext = toolbarSearchView.getText().toString().trim().toLowerCase();

                    if (searchtext == null || TextUtils.equals(searchtext, "null") || TextUtils.isEmpty(searchtext)) {

                    } else {


                        if(!NetworkInformation.isNetworkAvailable(getActivity()))
                        {
                            AskOption().show();
                        }
                        else
                        {

                            // The inline spinner is hidden again by either Volley callback.
                            loader.setVisibility(View.VISIBLE);
                            getDetails(searchtext,category);


                        }
                    }



                    return true;
                }
                return false;
            }
        });



        search_clear = (ImageView)rootView.findViewById(R.id.search_clear);
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == search_clear) {

                    // Clearing the text leaves the current results in place and only reopens the
                    // keyboard on the field.
                    toolbarSearchView.setText("");

                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(toolbarSearchView, 0);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    toolbarSearchView.requestFocus();



                }

            }
        });



        search_button = (ImageView)rootView.findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == search_button) {


                    // Applies the same trimming, lowercasing and blank/"null" rules as the
                    // keyboard search action.
                    searchtext = toolbarSearchView.getText().toString().trim().toLowerCase();

                    if (searchtext == null || TextUtils.equals(searchtext, "null") || TextUtils.isEmpty(searchtext)) {

                    } else {


                        if(!NetworkInformation.isNetworkAvailable(getActivity()))
                        {
                            AskOption().show();
                        }
                        else
                        {

                            loader.setVisibility(View.VISIBLE);
                            getDetails(searchtext,category);


                        }
                    }



                }

            }
        });


        search_back = (ImageView)rootView.findViewById(R.id.search_back);
        search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == search_back) {
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Home in the
                    // task, and this activity is then finished.
                    Intent mIntent = new Intent(v.getContext(),Home.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    getActivity().finish();

                }
            }
        });




        return rootView;
    }

    /**
     * Builds a new non-cancelable dialog on each call. "Yes" restarts the host activity with its
     * own intent if the network is back and otherwise repeats the prompt. "No" ends the process.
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

                            getActivity().finish();
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        }else {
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

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus for its key listener to
        // receive the back key.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up events are acted on, so one press of back triggers the return to
                // Home exactly once.
                if (event.getAction() != KeyEvent.ACTION_UP)
                    return false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent mIntent = new Intent(v.getContext(), Home.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    getActivity().overridePendingTransition(0, 0);

                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Appends to arrayModelLists; the caller clears it first. A row that fails to parse is skipped.
     */
    private void parseData(JSONArray array){


        for(int i = 0; i<array.length(); i++){

            //Creating the  list objects
            try {
                JSONObject json = array.getJSONObject(i);
                modelList=new ModelList(json.getString("post_title"),json.getString("posted_date"),json.getString("post_id"),json.getString("post_image"),json.getString("post_video"),json.getString("post_music"),json.getString("post_description"),json.getString("post_category"));
                //adding items to the list
                arrayModelLists.add(modelList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new adapter is attached for each result set.
        hAdapter = new HomeContentAdapter(arrayModelLists, getActivity());
        recyclerView.setAdapter(hAdapter);
    }

    /**
     * Encodes both values into the query string; for example, the keyword "onam sadya" becomes
     * onam+sadya. UTF-8 is a charset every Java platform must support.
     */
    public void getDetails(String skeyword, final String scategory) {


        URL_Conlfig conlfig = new URL_Conlfig();
        String BASE_URL = conlfig.getURL();

        // Each search shows its own blocking progress dialog until the answer or the error comes.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        try {
            String encodeskeyword = URLEncoder.encode(skeyword, "UTF-8");


            try {
                String encodescategory = URLEncoder.encode(scategory, "UTF-8");


                String url = BASE_URL + "getsearchmusic.php?skeyword=" + encodeskeyword + "&scategory=" + encodescategory;

                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                // Prints the full response to standard output, which Android shows
                                // in logcat.
                                System.out.println("RESPOSE>>>>>>>>" + response);
                                // A screen left before the answer came shows nothing.
                                if (getActivity() == null) {
                                    return;
                                }
                                loader.setVisibility(View.GONE);
                                // Old results are cleared before the empty check, so a search with
                                // no matches tells the previous adapter that its list is empty.
                                arrayModelLists.clear();

                                // An empty answer shows the not-found message and keeps the old
                                // adapter, which now sees the cleared list.
                                if (response.length() == 0) {
                                    notfoundmsg.setVisibility(View.VISIBLE);
                                    if (hAdapter != null) {
                                        hAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    notfoundmsg.setVisibility(View.GONE);

                                    // Non-empty results are built into rows and attached through a
                                    // new adapter.
                                    parseData(response);


                                }

                                // This line is reached only when the activity still exists.
                                pDialog.dismiss();

                            }


                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a failed search the spinner and dialog are removed, and
                                // Volley's error message is shown as a long toast.
                                if (getActivity() == null) {
                                    return;
                                }
                                loader.setVisibility(View.GONE);
                                pDialog.dismiss();
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }

                );

                // One Volley request queue serves every search of this screen.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(getActivity());
                }
                // Volley performs the request on its own threads and delivers both callbacks on
                // the main thread.
                requestQueue.add(jsonArrayRequest);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


}
