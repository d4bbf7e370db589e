/*
 * Drives the main activity under Robolectric against a local HTTP server that serves a two-channel
 * list. It checks the loading dialog, the filled list, tap-to-play, the interstitial, the playback
 * watchdog, teardown and the options menu. setUp starts the server and saves its url under
 * "channels" before each test launches the activity. The handler blocks on the answer latch, so a
 * test can hold the response back and inspect the activity mid-load. Helpers poll the main looper
 * for results that arrive later, and the requests counter records how often the list was fetched.
 */
package pw.melvilia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Name and url lines alternate, so the tests expect row 0 to be Haber and row 1 Spor, each
     * playing the url on the line after its name.
     */
    private static final String LIST = "Haber\nhttp://streams.test/haber\nSpor\nhttp://streams.test/spor\n";

    private HttpServer server;
    /**
     * Server handler threads increment this, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The gate the handler waits on before replying. With a count of zero, every request passes at
     * once; a test that swaps in a count of one holds the response until it calls countDown. It is
     * volatile because server threads read it while the test thread replaces it.
     */
    private volatile CountDownLatch answer = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which setChannels reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tv_channels.m3u", exchange -> {
            requests.incrementAndGet();
            try {
                // The wait is bounded at ten seconds, so a test that never counts down still gets
                // a response.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the list is still sent.
                Thread.currentThread().interrupt();
            }
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the byte count, so the client reads exactly the list.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is only known once the server is bound, so the preference is written here
        // rather than kept as a constant.
        setChannels("/tv_channels.m3u");
        // Robolectric's player stands in for the device's: any non-empty url plays, an empty one fails.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> source.equals(DataSource.toDataSource("")) ? null : new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once without waiting for open exchanges; each test gets a fresh
        // server and port.
        server.stop(0);
    }

    private void setChannels(String path) {
        // commit writes synchronously, so an activity launched right after sees the url.
        prefs().edit().putString("channels", "http://127.0.0.1:" + server.getAddress().getPort() + path).commit();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE);
    }

    private static MainActivity launch() {
        // setup drives the activity through create, start and resume, so its views and dialog
        // exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds plus idle time. Before each
     * check it runs pending main-looper work, where posted replies and player callbacks land. It
     * fails with the label if the condition never holds.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.kanallar);
    }

    /**
     * Throws rather than returning null, so a missing dialog fails the test with a clear reason.
     */
    private static ProgressDialog progressDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    private static String message(ProgressDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * True only when a player exists, is playing and has exactly this url as its source, so a
     * player left on another stream does not count.
     */
    private static boolean plays(MainActivity activity, String url) {
        MediaPlayer player = activity.mediaPlayer;
        return player != null && player.isPlaying()
                && shadowOf(player).getDataSource().equals(DataSource.toDataSource(url));
    }

    private static boolean interstitialShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Any showing latest dialog that is not the loading dialog counts as the interstitial.
        return latest != null && !(latest instanceof ProgressDialog) && latest.isShowing();
    }

    private static MainActivity launchWithList() throws InterruptedException {
        MainActivity activity = launch();
        // An adapter being set is what the tests treat as the list having arrived.
        waitFor("the channel list", () -> list(activity).getAdapter() != null);
        return activity;
    }

    private static void tap(MainActivity activity, int position) {
        ListView list = list(activity);
        // Builds a fresh row view for the click and passes the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void launchShowsLoadingDialogAdsAndRequestsTheList() throws Exception {
        // Holds the response so the dialog can be checked while loading.
        answer = new CountDownLatch(1);
        MainActivity activity = launch();

        assertNotNull(activity.findViewById(R.id.surfaceView));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ProgressDialog dialog = progressDialog();
        assertTrue(dialog.isShowing());
        assertEquals("loading channels", message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        // Exactly one request is expected; the latch is released afterwards so the handler thread
        // does not sit out its ten seconds.
        waitFor("the channel request", () -> requests.get() == 1);
        answer.countDown();
    }

    @Test
    public void channelListFillsRowsInOrderAndHidesDialog() throws Exception {
        MainActivity activity = launchWithList();

        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Spor", ((TextView) row.findViewById(R.id.s)).getText().toString());
        // Items are the channel names, not their urls.
        assertEquals("Haber", list.getAdapter().getItem(0));
        assertFalse(progressDialog().isShowing());
    }

    @Test
    public void fetchErrorKeepsDialogWithMessageAndLeavesListEmpty() throws Exception {
        // No context serves this path, so the server answers 404. The activity is expected to show
        // the error text, make the dialog cancelable and set no adapter.
        setChannels("/missing.m3u");
        MainActivity activity = launch();

        ProgressDialog dialog = progressDialog();
        waitFor("the error message", () -> message(dialog).equals("an error occured!"));
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(null, list(activity).getAdapter());
    }

    @Test
    public void tapSavesRowUrlAndPlaysIt() throws Exception {
        MainActivity activity = launchWithList();
        View progress = activity.findViewById(R.id.progressBar2);

        tap(activity, 1);

        assertEquals("http://streams.test/spor", prefs().getString("url", null));
        // The spinner is expected to show while the stream prepares and hide once it plays.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the tap returns while the stream is still being prepared
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(activity.mediaPlayer).getState());
        waitFor("the tapped stream to play", () -> plays(activity, "http://streams.test/spor"));
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void tapShowsInterstitialInPortraitOnly() throws Exception {
        MainActivity portrait = launchWithList();
        tap(portrait, 0);
        waitFor("the interstitial", MainActivityTest::interstitialShown);

        // Clears the record of shown dialogs so the portrait interstitial is not counted for
        // landscape.
        ShadowDialog.reset();
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity landscape = launchWithList();
        tap(landscape, 0);
        // A single idle is enough here, since no dialog is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(interstitialShown());
    }

    @Test
    public void listArrivalReplaysSavedStreamAndSetsListVisibility() throws Exception {
        // Saved before launch so the activity has a stream to replay.
        prefs().edit().putString("url", "http://streams.test/haber").commit();

        for (String orientation : new String[] {"port", "land"}) {
            RuntimeEnvironment.setQualifiers(orientation);
            // Holds the list so the watchdog starts the saved stream first.
            answer = new CountDownLatch(1);
            MainActivity activity = launch();
            waitFor("the watchdog to start the saved stream", () -> plays(activity, "http://streams.test/haber"));
            MediaPlayer beforeList = activity.mediaPlayer;

            answer.countDown();
            waitFor("the channel list", () -> list(activity).getAdapter() != null);

            // The arrival of the list is expected to replay the saved url on a new player.
            assertNotSame(beforeList, activity.mediaPlayer);
            assertTrue(plays(activity, "http://streams.test/haber"));
            // In landscape the list is expected to be gone, leaving the video full screen.
            assertEquals(orientation.equals("land") ? View.GONE : View.VISIBLE, list(activity).getVisibility());
        }
    }

    @Test
    public void watchdogRestartsStoppedPlaybackWithSavedUrl() throws Exception {
        MainActivity activity = launchWithList();
        tap(activity, 0);
        waitFor("the tapped stream to play", () -> plays(activity, "http://streams.test/haber"));

        MediaPlayer stopped = activity.mediaPlayer;
        // Pausing makes isPlaying false, which the watchdog is expected to treat as stopped,
        // replacing the player with one on the saved url.
        stopped.pause();

        waitFor("the watchdog's restart", () -> activity.mediaPlayer != stopped
                && plays(activity, "http://streams.test/haber"));
        assertNotSame(stopped, activity.mediaPlayer);

        // a tapped stream that takes longer than a tick to prepare is left alone until it plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 3000));
        // The second MediaInfo value is the shadow's preparation delay in milliseconds, so this
        // stream stays preparing for 3000 ms of looper time.
        tap(activity, 1);
        MediaPlayer preparing = activity.mediaPlayer;
        // The real sleep lets the watchdog's timer fire on its own thread while the stream
        // prepares; idleFor then advances the looper clock three seconds so preparation completes.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The same player means the watchdog did not restart a stream that was still preparing.
        assertSame(preparing, activity.mediaPlayer);
        assertTrue(plays(activity, "http://streams.test/spor"));
    }

    @Test
    public void destroyStopsWatchdogListAndPlayer() throws Exception {
        prefs().edit().putString("url", "http://streams.test/haber").commit();
        answer = new CountDownLatch(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor("the saved stream to play", () -> plays(activity, "http://streams.test/haber"));
        MediaPlayer last = activity.mediaPlayer;
        // as on a device, a released player throws when used
        shadowOf(last).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Destroying before the list is released makes the response arrive afterwards; no new
        // player is expected from it.
        controller.destroy();
        answer.countDown();
        // Gives the late response and any timer tick time to run.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(last, activity.mediaPlayer);
        // A Timer throws IllegalStateException on schedule once cancelled, so this proves destroy
        // cancelled the watchdog.
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
        // END is the shadow's state for a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void optionsMenuInflatesItsItem() {
        MainActivity activity = launch();
        // The framework action bar is looked up by its name in the android package.
        Toolbar actionBar = activity.findViewById(activity.getResources().getIdentifier("action_bar", "id", "android"));

        assertNotNull(actionBar.getMenu().findItem(R.id.s));
    }
}
