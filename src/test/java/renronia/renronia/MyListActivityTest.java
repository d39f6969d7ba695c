/*
 * Runs MyListActivity under Robolectric against a local HttpServer on port 8080. The server
 * answers /feed.json from the static field feed and any other path from a file under stubs/feed.
 * Before each test, resetConsts puts back the static Consts fields and reloads the stub feed,
 * which a test may then edit. launch holds the feed response on the launched future until setup()
 * has resumed the activity, then waits for the list adapter. Clicks go through click, which idles
 * the main looper until the expected activity or toast appears. Ads shown are counted from the log
 * lines the stub SDKs write under their tags.
 */
package renronia.renronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

/**
 * MyListActivity's launch and each kind of row under Robolectric, on stubs/feed served at base_url's port.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {

    private static final String STUB_FEED = "stubs/feed/feed.json";
    private static HttpServer server;
    /** The body served as feed.json; the stub feed unless a test sets another. */
    private static String feed;
    /** Holds the feed back until the activity is resumed, as a network slower than the launch would. */
    private static volatile CompletableFuture<Void> launched;

    private ActivityController<MyListActivity> controller;
    private MyListActivity activity;

    @BeforeClass
    public static void serveFeed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/feed.json")) {
                // The join blocks this server thread until launch completes the future, or until
                // the 5-second completeOnTimeout releases it.
                launched.join();
                body = feed.getBytes();
            } else {
                // Maps the request path onto stubs/feed, so /page.html reads stubs/feed/page.html;
                // a missing file throws out of the handler before any headers go out.
                body = Files.readAllBytes(Paths.get("stubs/feed", path));
            }
            // The length is the byte count of the body, so a fixed-length response is sent rather
            // than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopFeed() {
        server.stop(0);
    }

    @Before
    public void resetConsts() throws Exception {
        // Consts fields are static and outlive a test, and launch sets the ad IDs from the feed,
        // as the first test checks. All three are put back so that one test's values cannot pass
        // another.
        Consts.ad1_admb = null;
        Consts.ad2_fbad = null;
        Consts.showFlag = true;
        // Reread from disk each time, so a test that replaces or edits feed leaves the next test
        // the unchanged stub.
        feed = new String(Files.readAllBytes(Paths.get(STUB_FEED)));
    }

    /** Idles the main looper until done holds, for the AsyncTasks' real background threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, before the assert below fails. Sleeping gives
        // the AsyncTask's background thread time to post, and idle() then runs what it posted on
        // the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void launch() throws InterruptedException {
        // A new future for each launch; the 5-second timeout completes it anyway if setup() never
        // returns, so the server thread cannot hang.
        launched = new CompletableFuture<Void>().completeOnTimeout(null, 5, TimeUnit.SECONDS);
        // setup() creates, starts and resumes the activity on this thread, while the feed request
        // it makes waits in the server until the next line completes the future.
        controller = Robolectric.buildActivity(MyListActivity.class).setup();
        launched.complete(null);
        activity = controller.get();
        // The adapter is set even for a feed that cannot be parsed (it is then empty), so waiting
        // on it works for every test.
        waitFor(() -> activity.getListAdapter() != null);
    }

    private Intent click(int position, BooleanSupplier done) throws InterruptedException {
        shadowOf(activity.getListView()).performItemClick(position);
        waitFor(done);
        // getNextStartedActivity also removes the intent, so a later click in the same test sees
        // only what that click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent clickAndWaitForActivity(int position) throws InterruptedException {
        // peek leaves the intent in place, so click can then take it with getNextStartedActivity.
        return click(position, () -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    private static int shown(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void launchListsTheFeedTitlesAndSetsTheAdIds() throws Exception {
        launch();
        // The stub feed has seven rows, and the row order used by the click tests below follows
        // it.
        assertEquals(7, activity.getListAdapter().getCount());
        assertEquals("Forward to a page", activity.getListAdapter().getItem(0));
        assertEquals("stub-admob-interstitial", Consts.ad1_admb);
        assertEquals("stub-audience-network-placement", Consts.ad2_fbad);
    }

    @Test
    public void feedThatCannotBeParsedLeavesTheListEmptyAndDismissesTheDialog() throws Exception {
        feed = "not json";
        launch();
        assertEquals(0, activity.getListAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forwardRowViewsTheUrlWithoutItsPrefix() throws Exception {
        launch();
        Intent intent = clickAndWaitForActivity(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8080/page.html", intent.getDataString());
    }

    @Test
    public void youtubeRowOpensTheAppAndNotAvailableShowsTheToast() throws Exception {
        launch();
        assertEquals("vnd.youtube:stubvideo01", clickAndWaitForActivity(1).getDataString());

        click(2, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Content not available in your country.", ShadowToast.getTextOfLatestToast());
        // Null here because row 1's intent was already taken, and row 2 started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webViewRowShowsThePageInWebViewActivity() throws Exception {
        launch();
        Intent intent = clickAndWaitForActivity(3);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8080/page.html", intent.getStringExtra("webview"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // setContentView put the WebView directly under android.R.id.content, so it is that view's
        // first child.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:8080/page.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void streamRowsShowTheAdMobAdThenPlayAfterItCloses() throws Exception {
        launch();
        Intent play = clickAndWaitForActivity(5);
        assertEquals(GiraffePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("StubAgent/1.0livecrickethttp://localhost:8080/one.m3u8", play.getStringExtra("url"));
        // One AdMob line: the stub shows the ad and at once reports it closed, after which the
        // player is started.
        assertEquals(1, shown("AdMob"));

        // A second stream row shows a second ad, so the count reaches 2.
        assertEquals("http://localhost:8080/two.m3u8", clickAndWaitForActivity(4).getStringExtra("url"));
        assertEquals(2, shown("AdMob"));
    }

    @Test
    public void facebookAdShowsOnceTheFeedIsInAndOnResumeAfterAClick() throws Exception {
        launch();
        assertEquals(1, shown("AudienceNetwork"));

        controller.pause().resume();
        // Pausing and resuming with no click in between shows no further Audience Network ad.
        assertEquals(1, shown("AudienceNetwork"));

        clickAndWaitForActivity(0);
        controller.pause().resume();
        assertEquals(2, shown("AudienceNetwork"));
    }

    @Test
    public void shortAdIdsShowNoAdsAndTheStreamPlaysAtOnce() throws Exception {
        // Both IDs are cut to two characters; the test expects no ad of either kind and row 6 to
        // play with no ad first.
        feed = feed.replace("stub-admob-interstitial", "ab").replace("stub-audience-network-placement", "ab");
        launch();
        assertEquals("http://localhost:8080/two.m3u8", clickAndWaitForActivity(6).getStringExtra("url"));
        assertEquals(0, shown("AdMob"));
        assertEquals(0, shown("AudienceNetwork"));
    }
}
