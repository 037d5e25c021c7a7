/*
 * Exercises the per-row controls on the Pictures feed. These are favouriting and unfavouriting,
 * sharing each kind of post, saving an image through DownloadManager, and following a link in a
 * description. Storage permissions are granted wherever a test expects the share or save to go
 * through.
 */
package norverio.onam.pookalamdesigns;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import norverio.onam.pookalamdesigns.Activities.Home;
import norverio.onam.pookalamdesigns.Activities.LoadWebLinks;
import norverio.onam.pookalamdesigns.Common.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends AppTest {

    private static void grantStorage() {
        // Granting through the shadow application makes later permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Intent sharedIntent(Home home, View row) {
        row.findViewById(R.id.txt_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent itself is the one wrapped inside the chooser's extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void favouritesAreStoredListedAndRemoved() throws Exception {
        Home home = homeWithFeed(0, 10);
        // Rows 0 and 1 are favourited. Row 2 is tapped twice, on and then off, so two favourites
        // remain.
        row(home, 0).findViewById(R.id.img_fav).performClick();
        row(home, 1).findViewById(R.id.img_fav).performClick();
        row(home, 2).findViewById(R.id.img_fav).performClick();
        row(home, 2).findViewById(R.id.img_fav).performClick();
        assertEquals(2, new Favorite(home).getFavorites().size());

        chooseMenuItem(home, R.id.action_favorites);
        assertEquals(2, rows(home.getWindow().getDecorView(), R.id.recycler_view));
        // The latest comes first: row 1, design 22, was added after row 0.
        assertEquals("Kolambi pookalam design 22", text(row(home, 0), R.id.txt_title));

        // Unfavouriting inside the favourites list removes that row once the looper runs.
        row(home, 0).findViewById(R.id.img_fav).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, rows(home.getWindow().getDecorView(), R.id.recycler_view));
        // The favourite left is the feed's row 0, whose id is "30".
        assertEquals("30", new Favorite(home).getFavorites().get(0).getId());
    }

    @Test
    public void shareGivesTheVideoLinkTheImageOrTheText() throws Exception {
        Home home = homeWithFeed(0, 10);
        // Without the permission, the first tap only requests it; Robolectric records that request
        // as an intent with the REQUEST_PERMISSIONS action.
        row(home, 0).findViewById(R.id.txt_share).performClick();
        assertEquals("the storage permission is asked first, and nothing is shared",
                "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // No share intent follows the permission request.
        assertNull(shadowOf(home).getNextStartedActivity());

        grantStorage();
        Intent image = sharedIntent(home, row(home, 0));
        // Picture posts share their image as a file Uri stream.
        assertEquals("image/*", image.getType());
        assertEquals("file", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        selectCategory(home, 2);
        waitFor("the videos", () -> rows(home.getWindow().getDecorView(), R.id.recycler_view) == 3);
        Intent video = sharedIntent(home, row(home, 0));
        assertEquals("text/plain", video.getType());
        // Video posts share text that starts with the short video link and a newline.
        assertTrue(video.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://youtu.be/9bZkp7q5f_w\n"));

        selectCategory(home, 1);
        waitFor("the quotes", () -> rows(home.getWindow().getDecorView(), R.id.recycler_view) == 4);
        Intent quote = sharedIntent(home, row(home, 0));
        // Quotes share text that starts with the quote and a newline.
        assertTrue(quote.getStringExtra(Intent.EXTRA_TEXT).startsWith("Flowers fade, the welcome stays.\n"));
    }

    @Test
    public void saveRequestsTheImageDownload() throws Exception {
        grantStorage();
        Home home = homeWithFeed(0, 10);
        row(home, 0).findViewById(R.id.txt_save).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is enqueued, and it is for the row's image on the stub server.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://localhost:8089/images/pookalam5.png", shadowOf(request).getUri().toString());
    }

    @Test
    public void linkInADescriptionOpensInTheApp() throws Exception {
        Home home = homeWithFeed(0, 10);
        TextView description = row(home, 0).findViewById(R.id.txt_description);
        // Exactly one clickable link span is expected in the description text, found by its span
        // type.
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling onClick directly acts as a tap on the link.
        links[0].onClick(description);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadWebLinks.class.getName(), opened.getComponent().getClassName());
        LoadWebLinks page = Robolectric.buildActivity(LoadWebLinks.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The description's link points at the server base URL, which LoadWebLinks loads.
        assertEquals("http://localhost:8089/", shadowOf(web).getLastLoadedUrl());
    }
}
