package norverio.onam.pookalamdesigns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import norverio.onam.pookalamdesigns.Activities.Home;
import norverio.onam.pookalamdesigns.Activities.IndustrialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndPostTest extends AppTest {

    private static Home openFromMenu(int category, int menuItem) throws Exception {
        Home home = startHome(category);
        chooseMenuItem(home, menuItem);
        return home;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    private static void pickPicture(Home home, Uri picture) {
        home.findViewById(R.id.btn_select_picture).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static String submitAndAwaitToast(Home home) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.btn_submit_contents).performClick();
        waitFor("the toast", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String awaitingPost(String category) throws InterruptedException {
        waitFor("the post at the server", () -> serverOutput.stream().anyMatch(line -> line.contains("category=" + category)));
        return serverOutput.stream().filter(line -> line.contains("category=" + category)).findFirst().get();
    }

    @Test
    public void searchListsTheMatchesOfTheCategoryShown() throws Exception {
        Home home = openFromMenu(0, R.id.action_search);
        type(home, R.id.search_view, "  PEACOCK ");
        ((EditText) home.findViewById(R.id.search_view)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the matches", () -> rows(home.getWindow().getDecorView(), R.id.my_search_recycler_view) == 4);
        assertEquals(View.GONE, home.findViewById(R.id.notfoundmsg).getVisibility());
    }

    @Test
    public void searchWithoutMatchBlankClearAndBack() throws Exception {
        Home home = openFromMenu(1, R.id.action_search);
        type(home, R.id.search_view, "   ");
        home.findViewById(R.id.search_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        type(home, R.id.search_view, "lotus");
        home.findViewById(R.id.search_button).performClick();
        waitFor("the answer", () -> home.findViewById(R.id.notfoundmsg).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(home.getWindow().getDecorView(), R.id.my_search_recycler_view));

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        home.findViewById(R.id.search_clear).performClick();
        assertEquals("", ((EditText) home.findViewById(R.id.search_view)).getText().toString());

        home.findViewById(R.id.search_back).performClick();
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postFormMarksWhatIsMissing() throws Exception {
        Home home = openFromMenu(2, R.id.action_post);
        long postsBefore = serverOutput.stream().filter(line -> line.contains("AWAITING APPROVAL")).count();
        home.findViewById(R.id.btn_submit_contents).performClick();
        String required = home.getString(R.string.error_field_required);
        assertEquals(required, error(home, R.id.name));
        assertEquals(required, error(home, R.id.youtubeurl));
        type(home, R.id.name, "Anu");
        type(home, R.id.youtubeurl, "http://example.com/watch?v=1");
        home.findViewById(R.id.btn_submit_contents).performClick();
        assertNull(error(home, R.id.name));
        assertEquals(home.getString(R.string.error_invalid_youtube_url), error(home, R.id.youtubeurl));

        selectCategory(home, 0);
        chooseMenuItem(home, R.id.action_post);
        home.findViewById(R.id.btn_submit_contents).performClick();
        assertEquals(home.getString(R.string.error_image_required), error(home, R.id.picturerror));

        selectCategory(home, 1);
        chooseMenuItem(home, R.id.action_post);
        home.findViewById(R.id.btn_submit_contents).performClick();
        assertEquals(required, error(home, R.id.quotescontent));
        Thread.sleep(500);
        assertEquals(postsBefore, serverOutput.stream().filter(line -> line.contains("AWAITING APPROVAL")).count());

        home.findViewById(R.id.mainlayout).performClick();
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.img_close).performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(IndustrialAd.class.getName(), ad.getComponent().getClassName());
        IndustrialAd industrialAd = Robolectric.buildActivity(IndustrialAd.class, ad).setup().get();
        industrialAd.findViewById(R.id.ad_close).performClick();
        assertEquals(Home.class.getName(), shadowOf(industrialAd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picturesPostSendsThePickedPicture() throws Exception {
        Home home = openFromMenu(0, R.id.action_post);
        type(home, R.id.name, "Anu");
        type(home, R.id.picturecontent, "Our street's pookalam");
        pickPicture(home, Uri.parse("content://media/external/images/media/404"));
        assertEquals("Cannot upload file to server", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btn_submit_contents).performClick();
        assertEquals(home.getString(R.string.error_image_required), error(home, R.id.picturerror));

        File picture = new File(Files.createTempDirectory("picked").toFile(), "my_pookalam.png");
        Files.copy(Paths.get("stubs/server/images/pookalam2.png"), picture.toPath());
        pickPicture(home, Uri.fromFile(picture));
        assertEquals("my_pookalam.png", text(home.getWindow().getDecorView(), R.id.picturerror).toString());
        home.findViewById(R.id.btn_submit_contents).performClick();
        String post = awaitingPost("Pictures");
        assertTrue(post, post.contains("username=Anu") && post.contains("picturecontent=Our street's pookalam"));
        assertTrue(post, post.contains("my_pookalam.png (" + picture.length() + " bytes)"));
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Successfully Uploaded, Please Wait For Admin Approval", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quotesPostIsSentWithoutAFileAndTheNameIsKept() throws Exception {
        Home home = openFromMenu(1, R.id.action_post);
        type(home, R.id.name, "Meera");
        type(home, R.id.quotescontent, "Petals for every guest");
        home.findViewById(R.id.btn_submit_contents).performClick();
        String post = awaitingPost("Quotes");
        assertTrue(post, post.contains("username=Meera") && post.contains("quotescontent=Petals for every guest"));
        assertTrue(post, post.endsWith("uploaded_file=none"));
        waitFor("the way back to Home", () -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Home.class.getName());
        });

        chooseMenuItem(home, R.id.action_post);
        assertEquals("Meera", ((EditText) home.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void searchAndPostsSayWhenTheServerIsDown() throws Exception {
        Home home = homeWithFeed(1, 4);
        stopServer();
        chooseMenuItem(home, R.id.action_search);
        type(home, R.id.search_view, "petals");
        home.findViewById(R.id.search_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the failed search", () -> home.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertFalse(loading.isShowing());

        chooseMenuItem(home, R.id.action_post);
        type(home, R.id.name, "Meera");
        type(home, R.id.quotescontent, "Petals for every guest");
        assertEquals("Some Problem Occurs Try Again", submitAndAwaitToast(home));

        selectCategory(home, 0);
        chooseMenuItem(home, R.id.action_post);
        pickPicture(home, Uri.fromFile(new File("stubs/server/images/pookalam2.png").getAbsoluteFile()));
        assertEquals("Some Problem Occurs Try Again", submitAndAwaitToast(home));
    }
}
