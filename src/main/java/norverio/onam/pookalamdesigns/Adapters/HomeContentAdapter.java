/*
 * Binds a list of ModelList items to card rows in a RecyclerView and sets each row's image, title,
 * description, quote text and play badge from which fields are filled and from the category
 * string. Each bind attaches click handlers to the row. Tapping the card opens ViewDetailsVideo
 * for a Videos item, save queues a DownloadManager request into Pictures/Onam, share builds a text
 * or image ACTION_SEND chooser, and the heart toggles a favourite in both favoriteIds and the
 * Favorite store. Save and share first call checkPermissions. Links in description HTML are
 * rewritten by setTextViewHTML so they open LoadWebLinks.
 */
package norverio.onam.pookalamdesigns.Adapters;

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
import android.widget.Toast;

import norverio.onam.pookalamdesigns.Activities.LoadWebLinks;
import norverio.onam.pookalamdesigns.Activities.ViewDetailsVideo;
import norverio.onam.pookalamdesigns.Common.ExpandableTextView;
import norverio.onam.pookalamdesigns.Common.Favorite;
import norverio.onam.pookalamdesigns.Model.FavoriteModel;
import norverio.onam.pookalamdesigns.Model.ModelList;
import norverio.onam.pookalamdesigns.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter keeps per-adapter state (favoriteIds, pending download ids, the progress handler),
 * and each bind reads and updates it, so one adapter instance serves all rows.
 */
public class HomeContentAdapter extends RecyclerView.Adapter<HomeContentAdapter.MyViewHolder> {
    Context context;
    private List<ModelList> modellist;
    private RecyclerView.ViewHolder holder;
    private List<FavoriteModel> favoriteModelList;

    /**
     * Holds the id that DownloadManager returned for the most recently queued save.
     */
    private long refid;
    /**
     * Holds the ids of queued downloads that onComplete has not yet seen finish; onComplete's
     * empty check relies on it.
     */
    private ArrayList<Long> list = new ArrayList<>();
    /**
     * Holds the ids favourited through this adapter. It starts empty and changes only when a heart
     * is tapped, and binding reads it to pick each heart icon.
     */
    private final Set<String> favoriteIds = new HashSet<>();
    /**
     * A Handler created when the adapter is built; primarySeekBarProgressUpdater uses it to run
     * itself again one second later.
     */
    private final Handler handler = new Handler();
    /**
     * Looks up every row view once per inflated layout, so binding only sets values and listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView id, title,txt_quotes, date_time, txt_category;
        ImageView imageView, play_btn, img_favorite, img_category;
        Button txt_share, txt_save;

        ExpandableTextView txt_description;
        /**
         * Static, so every new holder overwrites it with its own button; afterwards it points at
         * the button of the most recently created row.
         */
        private static ImageButton buttonPlayPause;
        /**
         * Static like the play button: the adapter's seek and buffering listeners reach whichever
         * bar was assigned last.
         */
        private static SeekBar seekBarProgress;
        private static MediaPlayer mediaPlayer;
        LinearLayout main,desc,Ltitle;

        RelativeLayout audiodiv;
       /**
        * Serves as the divisor when seek positions and progress percentages are converted to
        * milliseconds; it stays 0 unless something assigns it.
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
            seekBarProgress.setMax(99);// It means 100% .0-99
            // The static player is created once and shared by every holder.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }


        }
    }

    /**
     * The list is stored as the given reference, so getItemCount follows later changes to it.
     * checkPermissions casts context to Activity, so callers must pass one.
     */
    public HomeContentAdapter(List<ModelList> modellist, Context context) {
        this.context = context;
        this.modellist = modellist;
    }
    /**
     * Keeps the last inflated row; the save handler uses it as the Snackbar anchor.
     */
    private View itemView;

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final MyViewHolder holder, int i) {


        final ModelList model = modellist.get(i);
        // The null test runs first, so a null image URL reaches the else branch.
        if (model.getImg_url()!=null&&!model.getImg_url().trim().isEmpty()&&!model.getImg_url().trim().equals("")) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Loading as a bitmap without animation leaves a plain bitmap in the view, which is
            // the form getLocalBitmapUri reads when the image is shared.
            Glide.with(context)
                    .load(model.getImg_url())
                    .asBitmap()
                    .placeholder(R.drawable.preloader)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Without a movement method the ClickableSpans built by setTextViewHTML would not respond
        // to taps.
        holder.txt_description.setMovementMethod(LinkMovementMethod.getInstance());
        holder.title.setText(model.getTitle());
        // A null or empty title hides the whole title layout, and the row's previous visibility is
        // always overwritten.
        if (model.getTitle() == null||model.getTitle().isEmpty()||model.getTitle().equals("")){
            holder.Ltitle.setVisibility(View.GONE);
        }else {
            holder.Ltitle.setVisibility(View.VISIBLE);
        }

        holder.txt_category.setText(model.getCategory());



        // Four cases hide the description: null, empty, the literal text "null", or the Quotes
        // category, which shows its text in txt_quotes instead. If the description is null, the
        // category is not read in this test.
        if (model.getDescription() == null || model.getDescription().isEmpty() || model.getDescription().equals("null") || model.getCategory().equals("Quotes")) {
            holder.desc.setVisibility(View.GONE);


        } else {
            // Each non-overlapping pair of newlines becomes one, so "a\n\n\nb" becomes "a\n\nb";
            // only a single pass is made.
            String mdes = model.getDescription().replace("\n\n", "\n").trim();
            holder.txt_description.setText(setTextViewHTML(mdes));
            holder.desc.setVisibility(View.VISIBLE);


        }
        // getCategory() must be non-null here, since it is dereferenced without a check.
        if (model.getCategory().equals("Quotes") && model.getDescription() != null) {
            String mdes = model.getDescription().replace("\n\n", "\n").trim();
            holder.txt_quotes.setText(setTextViewHTML(mdes));



            holder.txt_quotes.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text matters because rows are recycled; otherwise a quote bound earlier
            // could stay in a hidden view.
            holder.txt_quotes.setText("");
            holder.txt_quotes.setVisibility(View.GONE);

        }
        holder.date_time.setText(model.getDate_Time());
        // The audio section is hidden on every bind whatever the item holds.
        holder.audiodiv.setVisibility(View.GONE);
        final String desc=model.getDescription()==null ? "" : model.getDescription().replace("\n\n", "\n").trim();


// A switch on a String throws NullPointerException when getCategory() returns null. Categories
// other than these three leave img_category as it was set by an earlier bind.
switch (model.getCategory()) {
    case "Pictures":
        holder.img_category.setImageResource(R.drawable.ic_pictures);
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        break;
    case "Videos":
        holder.img_category.setImageResource(R.drawable.ic_movie_clapper_open);

        break;
    case "Quotes":
        // Quotes rows always show a fixed background image, which overrides the GONE set earlier
        // when the item has no image URL.
        holder.imageView.setImageResource(R.drawable.quotebackground);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.img_category.setImageResource(R.drawable.ic_quotes);
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        break;
}

        // This listener replaces any set in the switch. It acts only for Videos items with a
        // non-empty video URL: it pauses the shared player, resets the shared play icon, then
        // starts ViewDetailsVideo with "title" and "video" extras.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.getCategory().equals("Videos")) {
                    Bundle b = new Bundle();
                    b.putString("title", model.getTitle());
                    b.putString("video", model.getVideo_url());
                    if (model.getVideo_url() != null && !model.getVideo_url().equals("") && !model.getVideo_url().isEmpty()) {
                        MyViewHolder.mediaPlayer.pause();
                        MyViewHolder.buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        context.startActivity(new Intent(context, ViewDetailsVideo.class).putExtras(b));

                    }

                }

            }
        });

        // Maps bar progress (0 to 99) to a position, dividing before multiplying; a 185000 ms
        // track at progress 50 gives 1850 * 50 = 92500 ms. Returning false lets the SeekBar still
        // handle the touch itself.
        MyViewHolder.seekBarProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MyViewHolder.mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    int playPositionInMillisecconds = (holder.mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                    MyViewHolder.mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                return false;
            }
        });

        // Buffering percent (0 to 100) is shown as the secondary progress on the bar the static
        // field currently points to.
        MyViewHolder.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                MyViewHolder.seekBarProgress.setSecondaryProgress(percent);
            }
        });
        // When the shared player finishes, the shared button goes back to the play icon.
        MyViewHolder.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                MyViewHolder.buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        });
        MyViewHolder.buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("music", model.getMusic_url());
                b.putString("description", model.getDescription());
                b.putString("title", model.getTitle());



            }
        });


        // The play badge needs a video URL longer than one character.
        if (model.getVideo_url() != null && !model.getVideo_url().equals("") && !model.getVideo_url().isEmpty() && model.getVideo_url().length() > 1) {
            holder.play_btn.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.play_btn)
                    .into(holder.play_btn);
        } else {
            holder.play_btn.setVisibility(View.GONE);

        }


        // Captured in a final local so the anonymous save listener can read it.
        final String img_url = model.getImg_url();
        holder.txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When checkPermissions returns false, the permission request has just been shown
                // and nothing is saved; the user must tap save again after granting.
                if (checkPermissions()) {
                    if (img_url != null && !img_url.equals("") && !img_url.isEmpty()) {
                        downloadFile(img_url);
                        // The Snackbar appears right after the request is queued, before the
                        // download has finished.
                        Snackbar.make(itemView, "Image Saved to 'Onam'", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();

                    }




                }

            }

            // Makes sure Pictures/Onam exists, listens for completion, then queues the URL for
            // download into that folder under the URL's last path segment.
            private void downloadFile(String url) {
                // Creates the Onam folder in the public Pictures folder, which is the folder the
                // download request below targets.
                File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Onam");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
// onComplete unregisters itself inside onReceive, which is why it is registered again for each
// save.
context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                // Allows Wi-Fi or mobile data but not roaming, and writes to the public Pictures
                // directory under Onam/.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Downloading")
                        .setDescription("Something useful. No, really.")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Onam/" + fileName);

                // The id is added to list so onComplete can tell when every queued download has
                // been reported.
                refid = dm.enqueue(request);
                list.add(refid);
            }




        });
        // Branches are checked in order. A video URL shares a youtu.be link as text. Otherwise, if
        // there is an image and also a music URL, the description is shared as text; with an image
        // and no music, the loaded bitmap is shared. With no image, the description is shared as
        // text.
        holder.txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


 if (checkPermissions()) {
     if (model.getVideo_url() != null && !model.getVideo_url().isEmpty()) {
         String shareBody = "http://youtu.be/" + model.getVideo_url();
         shareSocialNetwork(shareBody, "video");
     } else {
         if (model.getImg_url() != null && !model.getImg_url().isEmpty() && !model.getImg_url().equals("")) {


             if (model.getMusic_url() != null && !model.getMusic_url().isEmpty()) {

                 // HTML tags are removed through fromHtml and the ends trimmed, so the shared text
                 // is plain.
                 String shareBody = fromHtml(model.getDescription()).toString().trim();
                 shareSocialNetwork(shareBody, "description");


             } else {


                 // A null URI means the view holds no bitmap or writing the file failed, and then
                 // no share sheet opens.
                 Uri bmpUri = getLocalBitmapUri(holder.imageView);
                 if (bmpUri != null) {
                     // Construct a ShareIntent with link to image
                     Intent shareIntent = new Intent();
                     shareIntent.setAction(Intent.ACTION_SEND);
                     shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ONAM");
                     shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                     // The body is the same fixed promotional text that shareSocialNetwork
                     // appends.
                     shareIntent.putExtra(Intent.EXTRA_TEXT, "\u0d13\u0d23\u0d24\u0d4d\u0d24\u0d46 \u0d35\u0d30\u0d35\u0d47\u0d7d\u0d15\u0d4d\u0d15\u0d3e\u0d28\u0d3e\u0d2f\u0d3f \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d3f\u0d24\u0d3e \u0d12\u0d30\u0d41 \u0d2e\u0d4a\u0d2c\u0d48\u0d7d \u0d06\u0d2a\u0d4d\u0d2a\u0d4d \n https://play.google.com/store/apps/details?id=asoft.onam.pookalamdesigns \n 1000 -\u0d24\u0d3f\u0d7d  \u0d2a\u0d30\u0d02 \u0d2a\u0d42\u0d15\u0d4d\u0d15\u0d33\u0d02 Designs ,Quotes,Songs \u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d3f\u0d15\u0d4d\u0d15\u0d4d \u0d0e\u0d28\u0d4d\u0d28\u0d41\u0d02 \u0d39\u0d43\u0d26\u0d2f\u0d24\u0d4d\u0d24\u0d3f\u0d7d \u0d38\u0d42\u0d15\u0d4d\u0d37\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d35\u0d3e\u0d7b .Friends \u0d28\u0d4d\u0d28\u0d41 Share \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d3e\u0d7b  \u0d2e\u0d31\u0d15\u0d4d\u0d15\u0d32\u0d4d\u0d32\u0d47 . !");
                     shareIntent.setType("image/*");

                     context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                 }


             }

         }else


     {

         // Items with no image fall back to sharing the description as plain text.
         String shareBody = fromHtml(model.getDescription()).toString().trim();
         shareSocialNetwork(shareBody, "description");

     }


     }


 }


            }

        });

        // Each row's heart follows the ids favourited from this list, so a recycled row shows its own.
        holder.img_favorite.setImageResource(favoriteIds.contains(model.getId()) ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        // Toggles on favoriteIds rather than on the icon, so the icon, the set and the Favorite
        // store change together on each tap.
        holder.img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Favorite fav = new Favorite(context);

                // Adding stores every field of the item through insertValues and confirms with a
                // toast.
                if (!favoriteIds.contains(model.getId())) {
                    holder.img_favorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                    favoriteIds.add(model.getId());

fav.insertValues(model.getId(),
        model.getTitle(),
        model.getDescription(),
        model.getImg_url(),
        model.getMusic_url(),
        model.getVideo_url(),
        model.getCategory(),
        model.getDate_Time());
                    Toast.makeText(context, "Favorite added", Toast.LENGTH_SHORT).show();
                } else {
                    holder.img_favorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    favoriteIds.remove(model.getId());

                    // Removing deletes by id only and shows no toast.
                    fav.deleteFavorite(model.getId());




                }

            }
        });




    }

    /**
     * Progress is position / length * 100 computed in float; 30000 ms into a 120000 ms track gives
     * 25. While the player is playing it posts itself again after 1000 ms, so the loop stops at
     * the first run after playback stops.
     */
    private void primarySeekBarProgressUpdater(final MyViewHolder holder) {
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
        // Row count always equals the current size of the list reference passed to the
        // constructor.
        return modellist.size();
    }

    /**
     * On API 24 and later the flags overload is needed. FROM_HTML_MODE_LEGACY keeps the same block
     * separation as the older single-argument call.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Reads the URLSpan's range and flags before removing it, puts a ClickableSpan over the same
     * range, then drops the URLSpan. A tap therefore opens LoadWebLinks with "linkedurl" and
     * referral "Feeds" instead of using the default link handling.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();

                b.putString("linkedurl",span.getURL());
                b.putString("referral","Feeds");

                context.startActivity(new Intent(context, LoadWebLinks.class).putExtras(b));
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, then replaces every URLSpan found over the whole text, so each link in the
     * result routes through makeLinkClickable.
     */
    protected SpannableStringBuilder setTextViewHTML(String html)
    {
        CharSequence sequence = fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
      return  strBuilder;
    }

    /**
     * Narrows [start, end) past whitespace at both ends; "  ab " with 0 and 5 gives "ab", and
     * all-whitespace input gives an empty sequence. start must not exceed end when passed in.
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
    /**
     * Writes the view's bitmap as a PNG named with the current millis into the public Downloads
     * folder and returns a file URI. The 90 quality value does not affect lossless PNG output. It
     * returns null for a non-bitmap drawable or when writing throws IOException.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {

        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;

        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }

        Uri bmpUri = null;

        try {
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
     * Handles each download-complete broadcast: it unregisters itself first, then drops the
     * finished id from list. Once list is empty it builds an ACTION_VIEW image intent and a
     * PendingIntent whose request code is taken from the current time.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
context.unregisterReceiver(this);
            long viewDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);



            // The long is boxed to Long, so remove(Object) runs and removes by value, not by
            // index; an id that is not present leaves list unchanged.
            list.remove(viewDownloadId);
            if (list.isEmpty())
            {
                int notificationId = (int) System.currentTimeMillis();
                Intent notifyIntent = new Intent();
                notifyIntent.setAction(Intent.ACTION_VIEW);
                notifyIntent.setType("image/*");
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent.getActivity(context,
                        notificationId,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            }


        }
    };

    /**
     * Shares plain text with a fixed subject; the body is shareBody followed by a newline and the
     * fixed promotional text.
     */
    public void shareSocialNetwork(String shareBody,String video){
        //Social Share
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = "ONAM Is The Best App For Malayali Community";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"\n "+"\u0d13\u0d23\u0d24\u0d4d\u0d24\u0d46 \u0d35\u0d30\u0d35\u0d47\u0d7d\u0d15\u0d4d\u0d15\u0d3e\u0d28\u0d3e\u0d2f\u0d3f \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d3f\u0d24\u0d3e \u0d12\u0d30\u0d41 \u0d2e\u0d4a\u0d2c\u0d48\u0d7d \u0d06\u0d2a\u0d4d\u0d2a\u0d4d \n https://play.google.com/store/apps/details?id=asoft.onam.pookalamdesigns \n 1000 -\u0d24\u0d3f\u0d7d  \u0d2a\u0d30\u0d02 \u0d2a\u0d42\u0d15\u0d4d\u0d15\u0d33\u0d02 Designs ,Quotes,Songs \u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d3f\u0d15\u0d4d\u0d15\u0d4d \u0d0e\u0d28\u0d4d\u0d28\u0d41\u0d02 \u0d39\u0d43\u0d26\u0d2f\u0d24\u0d4d\u0d24\u0d3f\u0d7d \u0d38\u0d42\u0d15\u0d4d\u0d37\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d35\u0d3e\u0d7b .Friends \u0d28\u0d4d\u0d28\u0d41 Share \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d3e\u0d7b  \u0d2e\u0d31\u0d15\u0d4d\u0d15\u0d32\u0d4d\u0d32\u0d47 . !");
        context.startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));
    }
    /**
     * Collects whichever of the three permissions are not granted, requests them all at once with
     * request code 100, and returns false. It returns true only when all three are already
     * granted, and context must be an Activity for the request call.
     */
    private boolean checkPermissions()
    {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        String[] permissions = new String[]{  android.Manifest.permission.INTERNET, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }

        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),100);

            return false;
        }
        return true;
    }

}
