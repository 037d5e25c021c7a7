/*
 * Plays one video in an embedded player, using the title and video id passed in the launching
 * intent's extras under the keys "title" and "video". onCreate reads the extras and starts the
 * player only when the id passes the guard below. If it passes, the screen is kept on, the video
 * container is shown and player initialization begins. The listener then loads the trimmed id once
 * the player is ready. Tapping the content container leaves the screen through the normal back
 * path.
 */
package norverio.onam.pookalamdesigns.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norverio.onam.pookalamdesigns.R;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class ViewDetailsVideo extends YouTubeBaseActivity {
    ImageView back;
    TextView Title, Details;
    private String title, description, youtubeurl, text, image;
    private LinearLayout videoContainer;
    private RelativeLayout contentcontainer;
    private ProgressBar progressBar;
    private YouTubePlayerView youtubeplayer;
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private TextView downloadCount;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details_videos);
        youtubeplayer = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
        videoContainer = (LinearLayout) findViewById(R.id.videoContainer);
        contentcontainer = (RelativeLayout) findViewById(R.id.contentcontainer);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            youtubeurl = extras.getString("video");
        }
        // The guard rejects a real null, an empty string and the four-letter text "null" alike.
        // When any of these fails, the player is never initialized and the video container keeps
        // whatever visibility the layout gives it.
        if (youtubeurl != null && !TextUtils.equals(youtubeurl, "null") && !TextUtils.isEmpty(youtubeurl)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            videoContainer.setVisibility(View.VISIBLE);
            onInitializedListener = new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                    // If loading the trimmed id throws, the container is hidden so that no blank
                    // player area stays on screen.
                    try {
                        youTubePlayer.loadVideo(youtubeurl.trim());
                    } catch (Exception ex) {
                        videoContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                }
            };
            youtubeplayer.initialize("YOUR_YOUTUBE_API_KEY", onInitializedListener);
        }
        // A tap anywhere on the content container goes through onBackPressed, so it behaves
        // exactly like the system back action.
        contentcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
