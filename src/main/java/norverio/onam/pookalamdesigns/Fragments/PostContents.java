/*
 * Lets a user fill in one post for a category taken from the fragment arguments, check the fields
 * that category needs, and send them as a multipart request to a server script. onCreateView shows
 * the form section for the category and wires the buttons. The picture and music buttons open
 * system pickers, and onActivityResult records the chosen file path and sets a readiness flag. On
 * submit, a network check either shows a retry dialog or runs userPostContents, which validates
 * the form and, for Music or Pictures, attaches the chosen file. After a response without error, a
 * toast is shown and Home opens two seconds later.
 */
package norverio.onam.pookalamdesigns.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import norverio.onam.pookalamdesigns.Activities.Home;
import norverio.onam.pookalamdesigns.Activities.IndustrialAd;
import norverio.onam.pookalamdesigns.Common.FilePath;
import norverio.onam.pookalamdesigns.Common.NetworkInformation;
import norverio.onam.pookalamdesigns.Common.SharedPreference;
import norverio.onam.pookalamdesigns.Common.URL_Conlfig;
import norverio.onam.pookalamdesigns.R;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import cyd.awesome.material.AwesomeButton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and picker state for one post form. The category string read in onCreateView
 * decides both which section is shown and which fields userPostContents checks.
 */
public class PostContents extends Fragment {

    /**
     * Category name from the fragment arguments. It is compared as an exact string in onCreateView
     * and userPostContents, and sent unchanged as the category parameter.
     */
    private String category;
    private ImageView img_category;
    private TextView txt_category;
    private TextView picturerror;
    private TextView musicerror;
    private EditText name, newsheading, newscontent, quotescontent, storyheading,
            storycontent, youtubeurl, musictitle, picturecontent, lyrics;

    private AwesomeButton btn_submit_contents;
    /**
     * Field that userPostContents last marked with an error. It is focused when a submit is
     * cancelled.
     */
    View focusView = null;
    private AwesomeButton btn_select_music;
    private AwesomeButton btn_select_picture;
    private ProgressBar progress;
    private TextView uploadCount;

    /**
     * Request code passed to startActivityForResult by showFileChooser and checked in
     * onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private int PICK_FILE_REQUEST = 1;
    /**
     * File sent as uploaded_file. userPostContents sets it from the stored image or audio path
     * just before a Music or Pictures upload.
     */
    private File uploaddt;
    /**
     * Path that FilePath.getPath resolves from the picked image Uri. It is read on submit only
     * when CHKIMG is 1, which onActivityResult sets only for a non-empty path.
     */
    private String selectedImagePath;
    /**
     * Audio counterpart of selectedImagePath, guarded the same way by CHKADU.
     */
    private String selectedFilePath;

    private ScrollView scrollView;
    /**
     * Tapping mainlayout leaves the form for Home. lprogress is the upload overlay, shown from a
     * valid submit until the request completes.
     */
    private LinearLayout mainlayout, lprogress;
    ImageView img_close;

    /**
     * One section per category. Every section starts hidden and onCreateView makes exactly one
     * visible.
     */
    private LinearLayout layout_post_picture, layout_post_music, layout_post_news, layout_post_story,
            layout_post_quotes, layout_post_video;

    /**
     * Keeps the user name between posts. It is read to prefill the name field and written on each
     * submit whose name is non-empty.
     */
    private SharedPreference sharedPreference;
    /**
     * CHKIMG and CHKADU are 1 once an image or audio result with a readable path has been
     * received, and are checked on submit. UPIMG and UPADU are 1 only while a picker of that kind
     * is open.
     */
    private Integer CHKIMG = 0;
    private Integer CHKADU = 0;

    private Integer UPIMG = 0;
    private Integer UPADU = 0;

    /**
     * Inflates the form, hides every category section, shows the one named by the category
     * argument, prefills the name and attaches the click listeners. A switch on a null String
     * throws a NullPointerException, so the fragment must be created with a bundle that holds a
     * category string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.postcontents, container, false);

        layout_post_music = (LinearLayout) view.findViewById(R.id.layout_post_music);
        layout_post_music.setVisibility(View.GONE);
        layout_post_news = (LinearLayout) view.findViewById(R.id.layout_post_news);
        layout_post_news.setVisibility(View.GONE);
        layout_post_picture = (LinearLayout) view.findViewById(R.id.layout_post_picture);
        layout_post_picture.setVisibility(View.GONE);
        layout_post_quotes = (LinearLayout) view.findViewById(R.id.layout_post_quotes);
        layout_post_quotes.setVisibility(View.GONE);
        layout_post_story = (LinearLayout) view.findViewById(R.id.layout_post_story);
        layout_post_story.setVisibility(View.GONE);
        layout_post_video = (LinearLayout) view.findViewById(R.id.layout_post_video);
        layout_post_video.setVisibility(View.GONE);

        img_category = (ImageView) view.findViewById(R.id.img_category);
        txt_category = (TextView) view.findViewById(R.id.txt_category);
        picturerror = (TextView) view.findViewById(R.id.picturerror);
        musicerror = (TextView) view.findViewById(R.id.musicerror);

        lprogress = (LinearLayout) view.findViewById(R.id.lprogress);
        // Stays hidden until a submit passes validation; onCompleted hides it again.
        lprogress.setVisibility(View.GONE);

        progress = (ProgressBar) view.findViewById(R.id.progress);
        uploadCount = (TextView) view.findViewById(R.id.upload_count);

        img_close = (ImageView) view.findViewById(R.id.img_close);

        category = getArguments().getString("category");
        switch (category) {
            case "Quotes":
                img_category.setImageResource(R.drawable.ic_quotes);
                txt_category.setText("Quotes");
                layout_post_quotes.setVisibility(View.VISIBLE);
                break;
            case "Pictures":
                img_category.setImageResource(R.drawable.ic_pictures);
                txt_category.setText("Pictures");
                layout_post_picture.setVisibility(View.VISIBLE);
                break;
            case "Videos":
                img_category.setImageResource(R.drawable.ic_movie_clapper_open);
                txt_category.setText("Videos");
                layout_post_video.setVisibility(View.VISIBLE);
                break;
            // Any other category string, including Music, News and Stories, shows the picture
            // section, while category keeps its own value for validation and sending.
            default:
                img_category.setImageResource(R.drawable.ic_pictures);
                txt_category.setText("Pictures");
                layout_post_picture.setVisibility(View.VISIBLE);
                break;
        }

        name = (EditText) view.findViewById(R.id.name);
        lyrics = (EditText) view.findViewById(R.id.lyrics);
        newsheading = (EditText) view.findViewById(R.id.newsheading);
        musictitle = (EditText) view.findViewById(R.id.musictitle);
        newscontent = (EditText) view.findViewById(R.id.newscontent);
        picturecontent = (EditText) view.findViewById(R.id.picturecontent);
        quotescontent = (EditText) view.findViewById(R.id.quotescontent);
        storyheading = (EditText) view.findViewById(R.id.storyheading);
        storycontent = (EditText) view.findViewById(R.id.storycontent);
        youtubeurl = (EditText) view.findViewById(R.id.youtubeurl);

        sharedPreference = new SharedPreference(getActivity());
        String user_name = sharedPreference.getUsername();
        // The stored name is shown only when it is non-empty and is not "0"; otherwise the field
        // keeps its layout text.
        if (!(user_name.equals("0")) && !user_name.isEmpty() && user_name != null && !user_name.equals("")) {
            name.setText(user_name);
        }

        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        // Brings Home forward with FLAG_ACTIVITY_CLEAR_TOP and finishes the host activity, so the
        // unsent post is dropped.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        });

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Giving the scroll view a listener makes it clickable, so taps on the form area are taken
        // here and do not reach mainlayout, which would leave the screen.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opens IndustrialAd on top without finishing this screen, so back returns to the form.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), IndustrialAd.class);
                startActivity(i);
            }
        });

        btn_submit_contents = (AwesomeButton) view.findViewById(R.id.btn_submit_contents);
        btn_submit_contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation. With no network, only the retry
                // dialog appears, and no field is checked or sent.
                if (view == btn_submit_contents) {
                    boolean check = NetworkInformation.isNetworkAvailable(getActivity());
                    if (!check) {
                        AskOption().show();
                    } else {
                        userPostContents(category);
                    }
                }
            }
        });

        btn_select_music = (AwesomeButton) view.findViewById(R.id.btn_select_music);
        btn_select_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen audio arrives later in onActivityResult.
                showMusicChooser();
            }
        });

        btn_select_picture = (AwesomeButton) view.findViewById(R.id.btn_select_picture);
        btn_select_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image arrives later in onActivityResult.
                showFileChooser();
            }
        });

        return view;
    }

    /**
     * Opens a chooser for any image type. It sets UPIMG to 1 so that onActivityResult can match
     * the shared request code to an image pick.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        UPIMG = 1;
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Opens a chooser for any audio type. It sets UPADU to 1 for the same matching in
     * onActivityResult.
     */
    private void showMusicChooser() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        UPADU = 1;
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);
    }

    /**
     * Handles both pickers. On an OK result with a Uri, it resolves the Uri to a file path, shows
     * the file name in the matching error label and sets the readiness flag. A path that cannot be
     * resolved shows a toast and clears the flag, so submit rejects the post.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both pickers share the same request code, so the pending flags tell them apart
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && UPIMG == 1) {
            Uri uri = data.getData();
            selectedImagePath = FilePath.getPath(getActivity(), uri);
            if (selectedImagePath != null && !selectedImagePath.equals("")) {
                // For a path such as /storage/emulated/0/Pictures/a.jpg, lastIndexOf finds the
                // final slash and +1 starts just after it, so a.jpg is shown. With no slash, -1 +
                // 1 is 0 and the whole path is shown.
                final int lastslash = selectedImagePath.lastIndexOf('/') + 1;
                final String c = selectedImagePath.substring(lastslash);
                picturerror.setText(c);
                CHKIMG = 1;
            } else {
                Toast.makeText(getActivity(), "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                // A path that could not be resolved leaves no picture to upload.
                CHKIMG = 0;
            }
            // Clearing the pending flag after this OK result ends the image pick whatever its
            // outcome.
            UPIMG = 0;
        } else if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && UPADU == 1) {
            Uri uri = data.getData();
            selectedFilePath = FilePath.getPath(getActivity(), uri);
            // The pending flag is cleared before the path check, so both outcomes end the audio
            // pick.
            UPADU = 0;
            if (selectedFilePath != null && !selectedFilePath.equals("")) {
                // Takes the file name after the last slash, the same way as the image branch.
                final int lastslash = selectedFilePath.lastIndexOf('/') + 1;
                final String c = selectedFilePath.substring(lastslash);
                musicerror.setText(c);
                // CHKADU is what userPostContents checks to accept a Music post.
                CHKADU = 1;
            } else {
                Toast.makeText(getActivity(), "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                CHKADU = 0;
            }
        }
    }

    /**
     * Clears earlier errors, reads the name and the fields this category uses, and marks each
     * missing one. The request is sent only if nothing failed. Fields of other categories stay as
     * empty strings, because both request branches always add all eleven text parameters. Music
     * and Pictures use the branch that also attaches uploaddt as a file; every other category
     * sends text only.
     */
    private void userPostContents(String category) {
        String username, lyric = "", new_heading = "", music_title = "", new_content = "";
        String pic_content = "", quotes_content = "", story_heading = "", story_content = "";
        String utube_url = "";
        // Errors from a previous attempt are removed so that only this submit's problems show.
        name.setError(null);
        lyrics.setError(null);
        newsheading.setError(null);
        musictitle.setError(null);
        newscontent.setError(null);
        picturecontent.setError(null);
        quotescontent.setError(null);
        storyheading.setError(null);
        storycontent.setError(null);
        youtubeurl.setError(null);

        boolean cancel = false;
        JSONObject jo = new JSONObject();

        // The name is saved to preferences as soon as it is non-empty, even if another field then
        // fails validation.
        username = name.getText().toString();

        if (TextUtils.isEmpty(username)) {
            name.setError(getString(R.string.error_field_required));
            focusView = name;
            cancel = true;
        } else {
            sharedPreference.saveUsername(username);
        }

        // Music needs a title and a picked audio file; lyrics may be empty.
        if (category.equals("Music")) {
            music_title = musictitle.getText().toString();
            lyric = lyrics.getText().toString();

            if (TextUtils.isEmpty(music_title)) {
                musictitle.setError(getString(R.string.error_field_required));
                focusView = musictitle;
                cancel = true;
            }

            // CHKADU is 1 only after onActivityResult stored a non-empty path, so uploaddt is
            // built only from a real path.
            if (CHKADU == 0) {
                musicerror.setError(getString(R.string.error_music_required));
                cancel = true;
            } else {
                uploaddt = new File(selectedFilePath);
            }
        } else if (category.equals("News")) {
            new_heading = newsheading.getText().toString();
            new_content = newscontent.getText().toString();

            if (TextUtils.isEmpty(new_content)) {
                newscontent.setError(getString(R.string.error_field_required));
                focusView = newscontent;
                cancel = true;
            }
        } else if (category.equals("Pictures")) {
            pic_content = picturecontent.getText().toString();

            if (CHKIMG == 0) {
                picturerror.setError(getString(R.string.error_image_required));
                cancel = true;
            } else {
                uploaddt = new File(selectedImagePath);
            }
        } else if (category.equals("Quotes")) {
            quotes_content = quotescontent.getText().toString();

            if (TextUtils.isEmpty(quotes_content)) {
                quotescontent.setError(getString(R.string.error_field_required));
                focusView = quotescontent;
                cancel = true;
            }
        } else if (category.equals("Stories")) {
            story_heading = storyheading.getText().toString();
            story_content = storycontent.getText().toString();

            if (TextUtils.isEmpty(story_content)) {
                storycontent.setError(getString(R.string.error_field_required));
                focusView = storycontent;
                cancel = true;
            }
        } else if (category.equals("Videos")) {
            utube_url = youtubeurl.getText().toString();

            if (TextUtils.isEmpty(utube_url)) {
                youtubeurl.setError(getString(R.string.error_field_required));
                focusView = youtubeurl;
                cancel = true;
            } else if (!isYoutubeValid(utube_url)) {
                youtubeurl.setError(getString(R.string.error_invalid_youtube_url));
                focusView = youtubeurl;
                cancel = true;
            } else {
                try {
                    jo.put("youtubeurl", utube_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Nothing is sent. Errors on picturerror or musicerror set no focusView, so only a
        // text-field error moves focus.
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {

            // URL_Conlfig supplies the base URL, and the script name is appended to it directly.
            String url_config = new URL_Conlfig().getURL();
            String postBiblethoughts_url = url_config + "postbiblethoughts.php";

            // The overlay with the progress bar and byte count stays up until onCompleted runs.
            lprogress.setVisibility(View.VISIBLE);

            // These two categories differ from the rest only by the setMultipartFile part that
            // carries uploaddt.
            if (category.equals("Music") || category.equals("Pictures")) {
                // Ion is given this fragment as its context for the request.
                Ion.with(this) // will use Activity and/or ApplicationContext to manage the request
                        .load(postBiblethoughts_url)
                        .uploadProgressBar(progress)
                        .uploadProgressHandler(new ProgressCallback() {
                            @Override
                            public void onProgress(long uploaded, long total) {
                                // Shows bytes sent so far against the total, for example 40960 /
                                // 102400 when about 40 percent is uploaded.
                                uploadCount.setText(uploaded + " / " + total);
                            }
                        })
                        // POST parameters
                        .setMultipartParameter("username", username)
                        .setMultipartParameter("category", category)
                        .setMultipartParameter("lyrics", lyric)
                        .setMultipartParameter("newsheading", new_heading)
                        .setMultipartParameter("newscontent", new_content)
                        .setMultipartParameter("picturecontent", pic_content)
                        .setMultipartParameter("quotescontent", quotes_content)
                        .setMultipartParameter("storyheading", story_heading)
                        .setMultipartParameter("storycontent", story_content)
                        .setMultipartParameter("youtubeurl", utube_url)
                        .setMultipartParameter("musictitle", music_title)
                        .setMultipartFile("uploaded_file", uploaddt)
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    // The follow-up thread is created along with the callback but only started in
                    // onCompleted after a success. It waits two seconds so the toast can be seen,
                    // then opens Home.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                                Intent i = new Intent(getActivity(), Home.class);
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Runs for both outcomes, so the progress bar and overlay are reset before
                        // the result is checked.
                        progress.setProgress(0);
                        lprogress.setVisibility(View.GONE);
                        // A failed request keeps the form so that the post can be sent again.
                        if (e != null) {
                            Toast.makeText(getActivity(), "Some Problem Occurs Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The JSON body is not read. Any completed request without an exception
                        // counts as success.
                        Toast.makeText(getActivity(), "Successfully Uploaded, Please Wait For Admin Approval", Toast.LENGTH_LONG).show();
                        thread.start();
                    }
                });
            } else {
                // Text-only categories send the same parameters with no file part.
                Ion.with(this) // will use Activity and/or ApplicationContext to manage the request
                        .load(postBiblethoughts_url)
                        .uploadProgressBar(progress)
                        .uploadProgressHandler(new ProgressCallback() {
                            @Override
                            public void onProgress(long uploaded, long total) {
                                uploadCount.setText(uploaded + " / " + total);
                            }
                        })
                        // POST parameters
                        .setMultipartParameter("username", username)
                        .setMultipartParameter("category", category)
                        .setMultipartParameter("lyrics", lyric)
                        .setMultipartParameter("newsheading", new_heading)
                        .setMultipartParameter("newscontent", new_content)
                        .setMultipartParameter("picturecontent", pic_content)
                        .setMultipartParameter("quotescontent", quotes_content)
                        .setMultipartParameter("storyheading", story_heading)
                        .setMultipartParameter("storycontent", story_content)
                        .setMultipartParameter("youtubeurl", utube_url)
                        .setMultipartParameter("musictitle", music_title)
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    // Same delayed move to Home as in the file branch. It starts only after a
                    // request without error.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                                Intent i = new Intent(getActivity(), Home.class);
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // As in the file branch, the upload widgets are reset before success or
                        // failure is handled.
                        progress.setProgress(0);
                        lprogress.setVisibility(View.GONE);
                        // A failed request keeps the form so that the post can be sent again.
                        if (e != null) {
                            Toast.makeText(getActivity(), "Some Problem Occurs Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getActivity(), "Successfully Uploaded, Please Wait For Admin Approval", Toast.LENGTH_LONG).show();
                        thread.start();
                    }
                });
            }
        }
    }

    private boolean isYoutubeValid(String urlYouTube) {
        boolean valid = urlYouTube.contains("youtube.com") || urlYouTube.contains("youtu.be");
        return valid;
    }

    private void addcontent(JSONObject jo) {

        class AddUserPost extends AsyncTask<String, Void, String> {
            ProgressDialog loading;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3500);
                        Intent i = new Intent(getActivity(), Home.class);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(getActivity(), "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                loading.dismiss();

                if ("Successfully Updated".equals(result)) {
                    Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    thread.start();
                } else if ("Some Problem Occurs Try Again".equals(result)) {
                    Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                String jsonObj = params[0];
                JSONObject jObject = null;

                try {
                    jObject = new JSONObject(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String url_config = new URL_Conlfig().getURL();
                    String postBiblethoughts_url = url_config + "postbiblethoughts.php";
                    URL url = new URL(postBiblethoughts_url);
                    HttpURLConnection huc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    huc.setRequestMethod("POST");
                    huc.setDoInput(true);
                    huc.setDoOutput(true);

                    OutputStream os = huc.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8")
                    );
                    writer.write(getPostDataString(jObject));
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = huc.getResponseCode();

                    String result;

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";

                        // only the first line of the response is used
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                            break;
                        }
                        br.close();
                        result = sb.toString();

                        return result;

                    } else {
                        return "false : " + responseCode;
                    }
                } catch (Exception e) {
                    return "Exception: " + e.getMessage();
                }
            }
        }

        AddUserPost au = new AddUserPost();
        au.execute(String.valueOf(jo));
    }

    /**
     * Builds a form-encoded body from the object's keys in the order keys() returns them. Each key
     * and the toString of each value are encoded with URLEncoder in UTF-8, and the pairs are
     * joined with &. For {"a":"x y","b":1} the result is a=x+y&b=1. An empty object gives an empty
     * string.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            // get returns the stored value. Numbers and booleans become text through toString
            // before encoding.
            Object value = params.get(key);
            // The flag puts & only between pairs, never before the first.
            if (first) {
                first = false;
            } else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Builds a dialog that back or outside taps cannot close. Yes checks the network again: if a
     * connection is back, the host activity restarts from its own intent; if not, a new copy of
     * this dialog is shown. No ends the whole process.
     */
    private AlertDialog AskOption() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                //set message, title, and icon
                .setTitle("No Internet")
                .setMessage("No Internet Connection Available Do you want to try again")
                .setIcon(R.drawable.worldwide)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        boolean check = NetworkInformation.isNetworkAvailable(getActivity());
                        if (check) {
                            // Finishing first and passing 0, 0 to overridePendingTransition makes
                            // the restart run without a transition animation.
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            startActivity(getActivity().getIntent());
                            dialog.dismiss();
                        } else {
                            // Each retry builds a new dialog with the same buttons, so the user
                            // can keep trying until the network returns or they choose No.
                            AskOption().show();
                        }
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // System.exit stops the whole app process, not only this screen.
                        System.exit(0);
                    }
                })

                .create();

        return myQuittingDialogBox;

    }
}
