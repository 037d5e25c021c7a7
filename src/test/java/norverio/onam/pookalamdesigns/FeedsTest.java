/*
 * Checks the feeds against the stub server. Covers Pictures paging in tens until a shorter page
 * ends it, the Quotes and Videos rows, the dialogs for no network and for a stopped server, and
 * rows that lack optional fields. Also checks that the screen can be destroyed while requests are
 * still unanswered.
 */
package norverio.onam.pookalamdesigns;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import norverio.onam.pookalamdesigns.Activities.Home;
import norverio.onam.pookalamdesigns.Activities.ViewDetailsVideo;
import norverio.onam.pookalamdesigns.Adapters.HomeContentAdapter;
import norverio.onam.pookalamdesigns.Model.ModelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends AppTest {

    /**
     * Drags first, then jumps to the last row, so the list gets both a user scroll and the end of
     * its data.
     */
    private static void scrollToEnd(RecyclerView list) {
        drag(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void picturesFeedPagesOnUntilAShortPage() throws Exception {
        // The first page holds ten rows counting down, with design 23 on top.
        Home home = homeWithFeed(0, 10);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals("Shankhupushpam pookalam design 23", text(row(home, 0), R.id.txt_title));

        scrollToEnd(list);
        // Ten more rows arrive: row 10 is design 13, that is, 23 minus 10.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("Thumba pookalam design 13", text(row(home, 10), R.id.txt_title));

        scrollToEnd(list);
        // The third page has just three rows, 20 + 3 = 23, and row 22 is design 1.
        waitFor("the short last page", () -> list.getAdapter().getItemCount() == 23);
        assertEquals("Thumba pookalam design 1", text(row(home, 22), R.id.txt_title));

        scrollToEnd(list);
        // Waits a fixed 1.5 s, then checks that scrolling past the short page fetched nothing
        // more.
        long settled = System.currentTimeMillis() + 1500;
        waitFor("no more pages", () -> System.currentTimeMillis() > settled);
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void quotesFeedShowsTheQuoteText() throws Exception {
        // Category tab 1 is Quotes, and its feed holds four rows.
        Home home = homeWithFeed(1, 4);
        assertEquals("Quotes", text(row(home, 0), R.id.txt_category));
        // The text may be a Spanned, which never equals a String, so it is converted first.
        assertEquals("Flowers fade, the welcome stays.", text(row(home, 0), R.id.txt_quotes).toString());
    }

    @Test
    public void videosFeedOpensTheVideoOfARow() throws Exception {
        Home home = homeWithFeed(2, 3);
        assertEquals("Making a round pookalam", text(row(home, 0), R.id.txt_title));
        View row = row(home, 0);
        // Video rows show the play button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_play_btn).getVisibility());

        // A click on the row's main layout should open ViewDetailsVideo, which is then built from
        // that same intent.
        row.findViewById(R.id.LayoutMain).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewDetailsVideo.class.getName(), opened.getComponent().getClassName());
        ViewDetailsVideo video = Robolectric.buildActivity(ViewDetailsVideo.class, opened).setup().get();
        android.view.ViewGroup player = video.findViewById(R.id.youtubeplayer);
        // The player container's first child is a text view holding the video id carried in the
        // intent.
        assertEquals("9bZkp7q5f_w", ((TextView) player.getChildAt(0)).getText());
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoContainer).getVisibility());
    }

    @Test
    public void noNetworkAsksToTryAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Home.class).setup();
        // There is no waitFor here, because the dialog is expected as soon as setup returns.
        assertEquals("No Internet", dialogTitle());
    }

    @Test
    public void emptyAnswerSaysTheServerIsBusy() throws Exception {
        // With the server stopped, the test expects the SERVER BUSY dialog and no rows.
        stopServer();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor("the busy dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("SERVER BUSY", dialogTitle());
        assertEquals(0, rows(home.getWindow().getDecorView(), R.id.recycler_view));
    }

    @Test
    public void rowsWithoutPictureVideoOrDescriptionStillShow() throws Exception {
        Home home = homeWithFeed(0, 10);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Replaces the adapter with two rows whose four middle fields are null.
        list.setAdapter(new HomeContentAdapter(Arrays.asList(
                new ModelList("Plain post", "2026-08-20", "40", null, null, null, null, "Pictures"),
                new ModelList("", "2026-08-20", "41", null, null, null, null, "Quotes")), home));
        View row = row(home, 0);
        assertEquals(View.GONE, row.findViewById(R.id.img_psc).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_play_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_description).getVisibility());
        // The second row is a Quotes post with an empty title, and its quote text is hidden too.
        assertEquals(View.GONE, row(home, 1).findViewById(R.id.txt_quotes).getVisibility());
    }

    @Test
    public void answersThatComeAfterLeavingAreDropped() throws Exception {
        stopServer();
        // The socket is bound but never accepts or answers, so each request from the steps below
        // hangs until the screen is destroyed.
        try (ServerSocket silentServer = new ServerSocket(PORT)) {
            ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
            Home home = controller.get();
            // Selecting Quotes, then Videos, then submitting a search starts one request after
            // another.
            selectCategory(home, 1);
            selectCategory(home, 2);
            chooseMenuItem(home, R.id.action_search);
            ((EditText) home.findViewById(R.id.search_view)).setText("peacock");
            home.findViewById(R.id.search_button).performClick();
            // The screen is torn down while all those requests are still unanswered.
            controller.pause().stop().destroy();
        }
        // Closing the socket at the end of the try ends the pending connections. The 2 s wait lets
        // any late callbacks run against the destroyed screen, where a thrown exception fails the
        // test.
        long settled = System.currentTimeMillis() + 2000;
        waitFor("the answers", () -> System.currentTimeMillis() > settled);
    }
}
