/*
 * Loads a channel list over HTTP with Volley, shows the names in a list and plays the chosen
 * stream on a SurfaceView through MediaPlayer, alongside a banner and an interstitial ad. The
 * response body is split line by line into parallel lists of names and urls. Picking a channel
 * saves its url under "url" in the "DB" preferences and rebuilds the player. After loading, the
 * same rebuild runs with the saved url in landscape or portrait, and a timer repeats it each
 * second while nothing plays. The visibility of pg2 is the shared flag between these paths: each
 * rebuild shows it, and it is hidden on prepare, completion or a thrown setup step.
 */
package pw.melvilia.tv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    /**
     * Never reused across channels: each change pauses, releases and drops it, then builds a fresh
     * instance. The timer and onDestroy read this field at call time, so they act on whichever
     * player is current.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set only in the Volley response handler, so it is still null for timer ticks that run before
     * the channel list arrives.
     */
    SurfaceHolder surfaceHolder;
    /**
     * The "DB" preferences hold the list address under "channels" (read once, in onCreate) and the
     * last picked stream under "url".
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;
    String rawtv;
    /**
     * Besides showing loading, its visibility tells the timer a stream is preparing, so the timer
     * skips its restart while it is visible.
     */
    ProgressBar pg2;
    private AdView mAdView;
    Timer timer;
    /**
     * Kept as a field so onDestroy can cancel a request still in flight.
     */
    StringRequest stringRequest;



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pg2 = findViewById(R.id.progressBar2);
        // Starting hidden means the first timer tick, which finds no playback and a hidden pg2,
        // already tries the saved url.
        pg2.setVisibility(View.INVISIBLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        sharedpreferences = getSharedPreferences("DB",Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Final so the Volley listeners can reach it. It stays up and cannot be dismissed until
        // either the success listener hides it or the error listener makes it cancelable.
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("loading channels");

        // show() is wrapped so a failure to show the dialog does not abort onCreate.
        try {
            progressDialog.show();
        }catch (Exception e){}

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Ads are requested on each channel tap. When one loads, the listener shows it only if the
        // screen is in portrait at that moment; in landscape it is loaded but not shown here.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mInterstitialAd.show();

                }
            }

        });


        RequestQueue queue = Volley.newRequestQueue(this);


        // The list address comes from the "channels" preference and falls back to the built-in m3u
        // address when that key is unset.
        stringRequest = new StringRequest(Request.Method.GET, sharedpreferences.getString("channels", "https://channels.example/tv_channels.m3u"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rawtv = response;
                        // Volley delivers this callback on the main thread, so the views below are
                        // touched directly.
                        progressDialog.hide();
                        int i = 0;
                        final ListView kanallar = findViewById(R.id.kanallar);
                        ArrayList<String> Kanallar_liste = new ArrayList<String>();
                        final ArrayList<String> urler = new ArrayList<String>();

                        // Splits on "\n" only. For a body "A\nu1\nB\nu2" the names are [A, B] and
                        // urler is [u1, u2], so list position n matches urler index n. With an odd
                        // line count the last name has no url.
                        String[] splitrawtv = rawtv.split("\n");

                        // even lines are channel names, odd lines their stream urls
                        for (i = 0; i < splitrawtv.length; i++) {

                            if (i % 2 == 0) {
                                Kanallar_liste.add(splitrawtv[i]);
                            } else {
                                urler.add(splitrawtv[i]);

                            }
                        }

                        // Each row inflates satir and puts one name into its view with id s.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.satir, R.id.s, Kanallar_liste);

                        kanallar.setAdapter(adapter);
                        kanallar.deferNotifyDataSetChanged();


                        SurfaceView surfaceView = findViewById(R.id.surfaceView);
                        // The holder is fetched before either orientation branch so every player
                        // built from here on, including the timer's, can draw on this surface.
                        surfaceHolder = surfaceView.getHolder();
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                        // Landscape removes the list from the layout (GONE) and replays the saved
                        // url at once. The steps match the portrait branch and the tap handler:
                        // tear down, build, attach listeners, then prepare.
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            findViewById(R.id.kanallar).setVisibility(View.GONE);
                            String url = sharedpreferences.getString("url", "");
                            pg2.setVisibility(View.VISIBLE);
                            mediaPlayer.pause();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            // A new instance starts in the Idle state, where setDataSource is
                            // allowed. That is why the old player is released and replaced rather
                            // than given a second source.
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    pg2.setVisibility(View.INVISIBLE);
                                }
                            });

                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    pg2.setVisibility(View.INVISIBLE);
                                    mediaPlayer.start();
                                }
                            });

                            try {
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setDisplay(surfaceHolder);
                                // prepareAsync() returns at once; the prepared listener starts
                                // playback. A failure here hides the progress bar.
                                mediaPlayer.prepareAsync();


                            }catch (Exception e){pg2.setVisibility(View.INVISIBLE);};

                        }
                        // Portrait runs the same rebuild with the saved url but keeps the list
                        // visible so another channel can be picked.
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            findViewById(R.id.kanallar).setVisibility(View.VISIBLE);
                            String url = sharedpreferences.getString("url", "");
                            pg2.setVisibility(View.VISIBLE);
                            mediaPlayer.pause();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    pg2.setVisibility(View.INVISIBLE);
                                }
                            });

                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    pg2.setVisibility(View.INVISIBLE);
                                    mediaPlayer.start();
                                }
                            });
                            try {
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setDisplay(surfaceHolder);
                                mediaPlayer.prepareAsync();

                            }catch (Exception e){pg2.setVisibility(View.INVISIBLE);};

                        }



                        // Each tap shows pg2 before the rebuild, and it stays visible until the
                        // stream is prepared, so the timer does not tear down a stream that is
                        // still buffering.
                        kanallar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                pg2.setVisibility(View.VISIBLE);
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                mediaPlayer.pause();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        pg2.setVisibility(View.INVISIBLE);
                                    }
                                    });

                                 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mediaPlayer) {
                                            pg2.setVisibility(View.INVISIBLE);
                                            mediaPlayer.start();
                                        }
                                    });


                                // The list position indexes urler directly, which relies on names
                                // and urls having been added in matching pairs. A name without a
                                // url throws here, and the catch only hides pg2.
                                String url = urler.get(position);
                                editor.putString("url", url);
                                // commit() writes synchronously, so the url is stored before
                                // playback begins. The timer and the orientation branches of the
                                // next onCreate read it back from there.
                                editor.commit();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setDisplay(surfaceHolder);
                                // If any step above throws, the catch hides pg2, which lets the
                                // next timer tick retry the saved url.
                                mediaPlayer.prepareAsync();



                            }catch (Exception e){pg2.setVisibility(View.INVISIBLE);};
                            }
                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog stays up but can now be dismissed, with an error message.
                // The channel list stays empty while the timer keeps trying the saved url.
                progressDialog.setCancelable(true);
                progressDialog.setMessage("an error occured!");
            }
        });
        // The request runs asynchronously; onCreate goes on to start the timer without waiting for
        // the list.
        queue.add(stringRequest);


        // restart the saved channel whenever playback has stopped
        int delay = 0; // delay for 0 sec.
        int period = 1000; // repeat every 1 sec.
        timer = new Timer();
        // Ticks on the Timer's own thread, at once and then every 1000 ms, and hands each tick to
        // the UI thread, the only one that touches the player. Whenever the current player is not
        // playing and no stream is preparing (the progress bar is hidden), including before any
        // channel has been chosen, it rebuilds the player with the saved url. Exceptions are
        // swallowed so the schedule keeps running.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
            runOnUiThread(new Runnable() { public void run() {
            try {
                // Preparing a network stream can take several seconds. Without the pg2 check, each
                // tick in that time would tear the stream down and start it again.
                if(!mediaPlayer.isPlaying() && pg2.getVisibility() != View.VISIBLE) {
                    String url = sharedpreferences.getString("url", "");
                    pg2.setVisibility(View.VISIBLE);
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            pg2.setVisibility(View.INVISIBLE);
                        }
                    });

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            pg2.setVisibility(View.INVISIBLE);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // The url is read at each tick, so a channel saved by a tap after the timer
                    // started is the one that gets restarted.
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.prepareAsync();



                }

            }catch (Exception e){pg2.setVisibility(View.INVISIBLE);};
            }});
            }
        }, delay, period);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from being scheduled. Cancelling the request
        // keeps Volley from delivering the list to a finished activity. Releasing the current
        // player frees its decoder and network stream.
        timer.cancel();
        stringRequest.cancel();
        mediaPlayer.release();
    }

}
