/*
 * Launches the main activity once under Robolectric as a runnable app, taking orientation, channel
 * list url and taps as system properties. It waits for the list or an error, then replays each tap
 * with a second of looper time after it. Finally it prints the rows or the hidden-list note, the
 * saved url and whether playback is on, and draws the window into target/screen.png.
 */
package pw.melvilia.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start of the app: Robolectric is its Android host here. Run with
 * {@code mvn -q test -Dtest=RunApp [-Dchannels=URL] [-Dorientation=land] [-Dtap=1,0]} (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Without the property the app runs in portrait.
        RuntimeEnvironment.setQualifiers(System.getProperty("orientation", "port"));
        // Robolectric's player stands in for the device's: any non-empty url plays, an empty one fails.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> source.equals(DataSource.toDataSource("")) ? null : new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Committed before launch so the activity reads this url on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE).edit()
                .putString("channels", System.getProperty("channels", "http://127.0.0.1:8080/tv_channels.m3u"))
                .commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.kanallar);
        // The last shown ProgressDialog is kept.
        ProgressDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) {
                dialog = (ProgressDialog) shown;
            }
        }
        // Stops early once an adapter is set or the message leaves "loading channels", for example
        // for the error text; at most 100 rounds of about 50 ms, roughly five seconds.
        for (int i = 0; i < 100 && list.getAdapter() == null
                && "loading channels".equals(shadowOf(dialog).getMessage().toString()); i++) {
            runLooper(50);
        }
        if (list.getAdapter() == null) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        } else {
            // For example, "1,0" taps row 1 then row 0; the empty default splits into one empty
            // string, which is skipped.
            for (String position : System.getProperty("tap", "").split(",")) {
                if (!position.isEmpty()) {
                    // trim allows spaces after the commas.
                    int row = Integer.parseInt(position.trim());
                    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                    runLooper(1000);
                }
            }
            // In landscape the list is hidden, so no rows are printed.
            if (list.getVisibility() != View.VISIBLE) {
                System.out.println("list: hidden (full screen)");
            } else {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    System.out.println("row " + i + ": " + list.getAdapter().getItem(i));
                }
            }
        }
        System.out.println("saved url: " + activity.sharedpreferences.getString("url", ""));
        System.out.println("playing: " + activity.mediaPlayer.isPlaying());

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static void runLooper(long millis) throws InterruptedException {
        // Alternates an idle with a 50 ms sleep, rounding up to a multiple of 50: 1000 gives 20
        // rounds, 50 gives one.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
