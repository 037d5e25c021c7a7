/*
 * Binds favourited items to rows of a RecyclerView and wires each row's buttons: open video, save
 * image through DownloadManager, share, and remove from favourites. Every row shares one static
 * MediaPlayer together with static play-button and seek-bar references held in the view holder.
 * Saves record their download ids in list, and the onComplete receiver drains that list. HTML
 * descriptions pass through setTextViewHTML, which turns their links into spans that open
 * LoadWebLinks. The context must be an Activity, because checkPermissions casts it to one before
 * requesting permissions.
 */
package norverio.onam.pookalamdesigns.Adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import norverio.onam.pookalamdesigns.Activities.LoadWebLinks;
import norverio.onam.pookalamdesigns.Activities.ViewDetailsVideo;
import norverio.onam.pookalamdesigns.Common.ExpandableTextView;
import norverio.onam.pookalamdesigns.Common.Favorite;
import norverio.onam.pookalamdesigns.Model.FavoriteModel;
import norverio.onam.pookalamdesigns.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavContentAdapter extends RecyclerView.Adapter<FavContentAdapter.MyViewHolder> {
    private List<FavoriteModel> favoriteModelList;
    Context context;
    /**
     * Id returned by the most recent enqueue; the same value is also appended to list.
     */
    private long refid;
    /**
     * Ids of downloads that downloadFile enqueued and that no completion broadcast has removed
     * yet.
     */
    private ArrayList<Long> list = new ArrayList<>();
    private View itemView;
    private RecyclerView.ViewHolder holder;
    boolean item = false;
    int pos;
    private int position;
    /**
     * Handler bound to the looper of the thread that constructs the adapter;
     * primarySeekBarProgressUpdater posts its repeat runs here.
     */
    private final Handler handler = new Handler();
    /**
     * Runs on each download-complete broadcast. It unregisters itself first, so it reacts to only
     * one broadcast per registration. It then drops that download's id from list, and once list is
     * empty it builds a PendingIntent for viewing images.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            context.unregisterReceiver(onComplete);
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Passing a primitive long boxes it to Long, which selects remove(Object). The
            // matching id is therefore deleted rather than an index. A missing extra yields -1,
            // which matches no entry, so nothing is removed.
            list.remove(reference);
            if (list.isEmpty()) {
                // The cast keeps only the low 32 bits of the millisecond clock; the result is used
                // as the PendingIntent request code.
                int requestID = (int) System.currentTimeMillis();
                Intent intents = new Intent();
                intents.setAction(Intent.ACTION_VIEW);
                intents.setType("image/*");
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pIntent = PendingIntent.getActivity(context, requestID,
                        intents, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
    };
    FavContentAdapter adapter;

    /**
     * The list is kept by reference, so removals made in the favourite listener change the
     * caller's list too. adapter holds this so the anonymous listeners can call
     * notifyDataSetChanged.
     */
    public FavContentAdapter(List<FavoriteModel> favoriteModelList, Context context) {
        this.favoriteModelList = favoriteModelList;
        this.context = context;
        adapter = this;
        System.out.println("INSIDE>>>>>>>>>>>>");

    }

    /**
     * Each inflated row is also stored in itemView, which the save snackbar uses as its anchor.
     * The snackbar therefore attaches to whichever row was inflated last.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Visibility of each section is decided from the model's fields: the image from its URL,
        // the title from its text, and the description, quote area and audio row from its
        // category.
        FavoriteModel model = favoriteModelList.get(position);
        if (model.getImg_url().trim().isEmpty() || model.getImg_url().trim().equals("") || model.getImg_url().trim() == null) {
            holder.imageView.setVisibility(View.GONE);

        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(model.getImg_url())
                    .asBitmap()
                    .placeholder(R.drawable.preloader)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .into(holder.imageView);
        }
        holder.txt_description.setMovementMethod(LinkMovementMethod.getInstance());
        holder.title.setText(model.getTitle());
        if (model.getTitle() == null || model.getTitle().isEmpty() || model.getTitle().equals(""))
            holder.Ltitle.setVisibility(View.GONE);
        else
            holder.Ltitle.setVisibility(View.VISIBLE);

        holder.txt_category.setText(model.getCategory());

        // The Quotes category always hides the normal description block; its text goes to
        // txt_quotes in the next branch instead.
        if (model.getDescription() == null || model.getDescription().isEmpty() || model.getDescription().equals("null") || model.getCategory().equals("Quotes")) {

            holder.desc.setVisibility(View.GONE);
        } else {
            String description = model.getDescription().replace("\n\n", "\n").trim();
            holder.txt_description.setText(setTextViewHTML(description));
            holder.desc.setVisibility(View.VISIBLE);
        }
        // Before rendering, runs of two newlines collapse to one, so "a\n\nb" becomes "a\nb".
        if (model.getCategory().equals("Quotes")) {
            String description = model.getDescription().replace("\n\n", "\n").trim();
            holder.txt_quotes.setText(setTextViewHTML(description));
            holder.txt_quotes.setVisibility(View.VISIBLE);

        } else {
            holder.txt_quotes.setText("");
            holder.txt_quotes.setVisibility(View.GONE);
        }
        holder.date_time.setText(model.getDate_Time());
        holder.audiodiv.setVisibility(View.GONE);
        final String description = model.getDescription().replace("\n\n", "\n").trim();
        // Besides the icon, each case sets a click listener for main. The listener installed after
        // the switch replaces all of these, so only that later one runs.
        switch (model.getCategory()) {
            case "Quotes":
                holder.imageView.setImageResource(R.drawable.quotebackground);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.img_category.setImageResource(R.drawable.ic_quotes);
                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            // The image is first made visible and then hidden, so a Music row ends up with the
            // image gone and only the audio row showing.
            case "Music":
                holder.imageView.setImageResource(R.drawable.musicbackground);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.img_category.setImageResource(R.drawable.ic_music_player);
                holder.audiodiv.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);

                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case "News":
                holder.img_category.setImageResource(R.drawable.ic_news);
                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case "Stories":
                holder.img_category.setImageResource(R.drawable.ic_stories);
                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case "Prayers":
                holder.img_category.setImageResource(R.drawable.ic_prayer);
                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;

            case "Videos":
                holder.img_category.setImageResource(R.drawable.ic_movie_clapper_open);
                break;
            case "Pictures":
                holder.img_category.setImageResource(R.drawable.ic_pictures);
                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                break;
        }
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Videos rows react to a tap, and only when a video id is present. The shared
                // player is paused and the shared play button is reset before ViewDetailsVideo
                // opens with the "title" and "video" keys it reads.
                if (model.getCategory().equals("Videos")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title",model.getTitle());
                    bundle.putString("video",model.getVideo_url());
                    if(model.getVideo_url()!=null&&!model.getVideo_url().equals("")&&!model.getVideo_url().isEmpty()) {
                        MyViewHolder.mediaPlayer.pause();
                        MyViewHolder.buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        context.startActivity(new Intent(context,ViewDetailsVideo.class).putExtras(bundle));

                    }
                }
            }
        });
        // Seeking acts only while the shared player is playing. Returning false leaves the touch
        // unconsumed, so the SeekBar still moves its own thumb.
        holder.seekBarProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (MyViewHolder.mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) view;
                    // The length is divided by 100 in integer math before scaling by the progress
                    // value. For example, 200000 ms at progress 50 gives 2000 × 50 = 100000 ms,
                    // and 12345 ms at progress 50 gives 123 × 50 = 6150 ms.
                    int playPositionInMillisecconds = (holder.mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                    MyViewHolder.mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                return false;
            }
        });
        // These listeners sit on the one static player and are replaced on every bind. Buffering
        // and completion updates therefore reach whichever row was bound last.
        MyViewHolder.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                holder.seekBarProgress.setSecondaryProgress(percent);
            }
        });

        MyViewHolder.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                holder.buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        });
        MyViewHolder.buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("music", model.getMusic_url());
                bundle.putString("description", model.getDescription());
                bundle.putString("title", model.getTitle());
            }
        });
        // Any video string of one character or less counts as no video, so "x" hides the play
        // overlay just as "" does.
        if (model.getVideo_url().equals("") || model.getVideo_url() == null || model.getVideo_url().isEmpty() || model.getVideo_url().length() <= 1) {
            holder.play_btn.setVisibility(View.GONE);
        } else {
            holder.play_btn.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.play_btn).into(holder.play_btn);
        }
        final String img_url = model.getImg_url();
        // When checkPermissions finds a missing permission, it requests it and returns false. That
        // tap then saves nothing, and the user has to tap again after granting.
        holder.txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermissions()) {
                    if (!img_url.equals("") && img_url != null && !img_url.isEmpty()) {
                        downloadFile(img_url);
                        Snackbar.make(itemView, "Image Saved to 'BibleThoughts'", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
            }

            // Creates the target folder under the public Pictures directory if needed, and
            // registers the completion receiver. It then queues the download over Wi-Fi or mobile
            // data but not while roaming, and records the returned id in list.
            private void downloadFile(String img_url) {
                File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BibleThoughts");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(img_url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The file name is the text after the last slash, so "a/b/pic.jpg" yields
                // "pic.jpg". A URL that ends in a slash gives an empty name.
                String nameOfFile = img_url.substring(img_url.lastIndexOf('/') + 1);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Downloading")
                        .setDescription("Something useful. No, really.")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "BibleThoughts/" + nameOfFile);
                refid = downloadmanager.enqueue(request);
                list.add(refid);
            }
        });
        // The share path is chosen from the row's content. A video id shares a youtu.be link as
        // text. An image with a music URL shares the description text. An image without music
        // shares the bitmap itself. No image falls back to the description text.
        holder.txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermissions()) {
                    if (model.getVideo_url() != null && !model.getVideo_url().isEmpty()) {
                        shareSocialNetwork("http://youtu.be/" + model.getVideo_url(), "video");
                    } else {
                        if (model.getImg_url() != null && !model.getImg_url().isEmpty() && !model.getImg_url().equals("")) {
                            if (model.getMusic_url() != null && !model.getMusic_url().isEmpty())
                                shareSocialNetwork(fromHtml(model.getDescription()).toString().trim(), "description");
                            else {
                                // The bitmap is written to a file first so it can be sent as a
                                // stream Uri. A null result, returned when the drawable is not a
                                // BitmapDrawable, means nothing is shared.
                                Uri bmpUri = getLocalBitmapUri(holder.imageView);
                                if (bmpUri != null) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Bible Thoughts");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=norverio.com.biblethoughts \n I Download & Loved  It, So Am Share For You !");
                                    shareIntent.setType("image/*");
                                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                }
                            }
                        } else

                            shareSocialNetwork(fromHtml(model.getDescription()).toString().trim(), "description");
                    }
                }
            }
        });
        holder.img_favorite.setImageResource(R.drawable.ic_favorite_black_24dp);
        holder.img_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removes the item from the favourites store by id, then removes the entry at the
                // position this row was bound with. Finally it redraws every row so that positions
                // realign.
                new Favorite(context).deleteFavorite(model.getId());
                favoriteModelList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Sets the shared seek bar to the playback percentage. While the player keeps playing, it
     * reposts itself every 1000 ms, and it stops once playback does.
     */
    private void primarySeekBarProgressUpdater(MyViewHolder holder) {
        // For example, a position of 30000 ms in a 120000 ms track gives 0.25 × 100 = 25.
        MyViewHolder.seekBarProgress.setProgress((int) (((float) MyViewHolder.mediaPlayer.getCurrentPosition() / holder.mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
        if (MyViewHolder.mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater(holder);
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    @Override
    public int getItemCount() {
        System.out.println("SSSSSSSSSSS " + favoriteModelList.size());
        return favoriteModelList.size();
    }

    /**
     * The three static fields are shared by every holder. Each constructor overwrites
     * buttonPlayPause and seekBarProgress, so they always refer to the views of the most recently
     * created row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, txt_category, id, date_time;
        Button txt_save, txt_share;
        ImageView img_category, img_favorite;
        ImageView imageView, play_btn;
        ExpandableTextView txt_description;
        public TextView txt_quotes;
        LinearLayout desc, Ltitle, main;
        RelativeLayout audiodiv;
        private static ImageButton buttonPlayPause;
        private static SeekBar seekBarProgress;
        private static MediaPlayer mediaPlayer;
        /**
         * Per-row track length used by the seek and progress math; it starts at 0 and nothing in
         * this class assigns it.
         */
        int mediaFileLengthInMilliseconds;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_title);
            date_time = (TextView) view.findViewById(R.id.txt_date);
            txt_save = (Button) view.findViewById(R.id.txt_save);
            txt_description = (ExpandableTextView) view.findViewById(R.id.txt_description);
            txt_quotes = (TextView) view.findViewById(R.id.txt_quotes);
            txt_category = (TextView) view.findViewById(R.id.txt_category);
            txt_share = (Button) view.findViewById(R.id.txt_share);
            img_category = (ImageView) view.findViewById(R.id.img_category);
            buttonPlayPause = (ImageButton) view.findViewById(R.id.buttonPlayPause);
            imageView = (ImageView) view.findViewById(R.id.img_psc);
            play_btn = (ImageView) view.findViewById(R.id.img_play_btn);
            main = (LinearLayout) view.findViewById(R.id.LayoutMain);
            desc = (LinearLayout) view.findViewById(R.id.layout_description);
            Ltitle = (LinearLayout) view.findViewById(R.id.layout_title);
            audiodiv = (RelativeLayout) view.findViewById(R.id.audiodiv);
            img_favorite = (ImageView) view.findViewById(R.id.img_fav);
            seekBarProgress = (SeekBar) view.findViewById(R.id.SeekBarTestPlay);
            seekBarProgress.setMax(99); // It means 100% .0-99
            // The shared static player is created once, for the first holder.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
        }


    }

    /**
     * From API level N onward, the overload with FROM_HTML_MODE_LEGACY is used; older levels fall
     * back to the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }


    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. The new
     * span opens LoadWebLinks with "linkedurl" set to the span's URL and "referral" set to
     * "Feeds", instead of the default link handler.
     */
    protected void makeLinkClickable(final SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("linkedurl", span.getURL());
                b.putString("referral", "Feeds");
                context.startActivity(new Intent(context, LoadWebLinks.class).putExtras(b));

            }
        };
        // The range is read before removeSpan on purpose: once the span is removed, its start and
        // end can no longer be read from the builder.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, copies the result into a mutable builder and rewrites every URLSpan it
     * finds. The spans only respond to taps because the bind step sets LinkMovementMethod on
     * txt_description.
     */
    protected SpannableStringBuilder setTextViewHTML(String html) {
        CharSequence sequence = fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        return strBuilder;
    }

    /**
     * Works only with a BitmapDrawable; any other drawable type returns null. The bitmap is
     * written as a PNG to the public Downloads folder under a timestamped name, and its file Uri
     * is returned. An IOException leaves the result null.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the public Downloads directory
        Uri bmpUri = null;
        try {
            // The millisecond timestamp gives each share its own file, so earlier shared images
            // are not overwritten.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Opens a plain-text share chooser with the given text followed by a fixed promotional line;
     * postType does not affect the result.
     */
    public void shareSocialNetwork(String stringToShare, String postType) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bible Thoughts");
        intent.putExtra(Intent.EXTRA_TEXT, stringToShare + "\n  https://play.google.com/store/apps/details?id=norverio.com.biblethoughts \n I Download & Loved  It, So Am Share For You !");
        context.startActivity(Intent.createChooser(intent, "Sharing Option"));
    }

    /**
     * Collects every entry of permissions that is not yet granted. If any are missing, it requests
     * them with code 100 and returns false; it returns true only when all are granted.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * INTERNET is a normal permission granted at install time, so only the two storage permissions
     * can actually be missing at runtime.
     */
    final private String permissions[] = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Narrows the range [start, end) past whitespace at both ends. For example, "  ab " with 0 and
     * 5 moves start to 2 and end to 4, giving "ab". An all-whitespace range returns an empty
     * sequence.
     */
    public static CharSequence trim(CharSequence s, int start, int end) {
        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }

        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }

        return s.subSequence(start, end);
    }
}
