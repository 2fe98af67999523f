/*
 * Records a voice comment from the microphone into a given file path, plays that file back, or
 * downloads a remote audio file to the same path and plays it, with a wave visualizer and a
 * seconds counter for each. The intent's "type" picks the mode: 1 shows the recorder panel, any
 * other value shows the player panel, 2 starts playback at once and 3 downloads first. Record and
 * play buttons pass through short-delay toggles into the start/pause recording and init/stop
 * player methods. These share the isRecording flag, one MediaPlayer, a MediaRecorder rebuilt for
 * each take, and one Timer. Lifecycle callbacks stop recording and playback, and the result code
 * returned depends on the type and on how the screen is left.
 */
package com.oblero.lite.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.recording.recorder_model.AudioChannel;
import com.oblero.lite.recording.recorder_model.AudioSampleRate;
import com.oblero.lite.recording.recorder_model.AudioSource;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import omrecorder.AudioChunk;
import omrecorder.PullTransport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The class is the pull listener passed to the microphone transport in startRecording, so chunk
 * callbacks arrive in onAudioChunkPulled.
 */
public class RecorderActivity extends AppCompatActivity implements PullTransport.OnAudioChunkPulledListener {

    /**
     * True from startRecording until pauseRecording or a failed start; timer ticks, the record
     * toggle and isPlaying all read it, so it must be cleared whenever a take ends.
     */
    private boolean isRecording;
    private GLAudioVisualizationView visualizerView;
    private RelativeLayout contentLayout;
    private VisualizerHandler visualizerHandler;
    private RelativeLayout recorderLayout, playerLayout;
    private TextView statusText, timerText, playTextPlayer, recordTextRecorder, playTextRecorder;
    private ImageButton recordImage, playImage, playButtonPlayer, resetImage;
    private Timer timer;
    private ImageView closeButton, doneButton;
    /**
     * Seconds counted by timer ticks; stopRecording zeroes the recording count and playAudio
     * zeroes the playback count.
     */
    private int recorderSecondsElapsed, playerSecondsElapsed;
    private RelativeLayout resetRecorder, playRecorder, recordVoice;
    /**
     * filePath is the one file that the recorder writes, the player reads and a download
     * overwrites.
     */
    private String filePath, outputFile;
    /**
     * type 1 opens the recorder panel, 2 opens the player and plays at once, 3 opens the player
     * after downloading "audioUrl"; other values open the player idle. customAlertTheme is chosen
     * in onCreate for showAlert.
     */
    private int type, customAlertTheme;
    /**
     * One player serves the whole screen; it is reused through reset rather than recreated, and
     * released only in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Null after stopRecording until initRecorder builds the next instance, so each use checks for
     * null.
     */
    private MediaRecorder recorder;
    private SpotsDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //initialize theme
        int progressAlertTheme;
        // Theme, progress style and alert style are chosen together from the stored id; an id
        // matching none of the blue, red or green constants falls back to the Cerello styles.
        SharedPreferences themeSharedPreferences = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int themeId = themeSharedPreferences.getInt("THEME_ID", 0);
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            progressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            progressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            progressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            progressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        // setTheme runs before super.onCreate and setContentView so that the inflated layout and
        // the attributes resolved later (chip and alert colors) come from the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);

        //initialize progressDialog
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(RecorderActivity.this)
                .setTheme(progressAlertTheme)
                .setMessage("Downloading File...")
                .setCancelable(false)
                .build();

        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //get type and file path
        type = getIntent().getExtras().getInt("type");
        // Extras are read without a null check, so the caller must pass "type" and "filePath".
        filePath = getIntent().getExtras().getString("filePath");

        // Setup all views
        initXml();
        // initXml must come first because initVisualizer adds its view into contentLayout, which
        // initXml looks up. initRecorder builds a recorder that is never started; the first take
        // replaces it.
        initRecorder();
        initVisualizer();

        //initialize media player
        mediaPlayer = new MediaPlayer();

        //do special actions according to type
        if (type == 2)
            decidePlayOrStop();
        else if (type == 3) {
            // The download overwrites filePath and plays the file once it is written.
            String downloadUrl = getIntent().getExtras().getString("audioUrl");
            initDownload(downloadUrl);
        }
    }

    private void initXml() {

        resetRecorder = findViewById(R.id.resetLayout);
        playRecorder = findViewById(R.id.playLayout);
        recordVoice = findViewById(R.id.recordLayout);
        playButtonPlayer = findViewById(R.id.playButtonPlayer);

        closeButton = findViewById(R.id.cancelButtonRecording);
        doneButton = findViewById(R.id.doneButtonRecording);
        playerLayout = findViewById(R.id.playerLayout);
        recorderLayout = findViewById(R.id.recorderLayout);

        statusText = findViewById(R.id.statusText);
        timerText = findViewById(R.id.timerText);
        playTextPlayer = findViewById(R.id.playTextPlayer);
        recordImage = findViewById(R.id.recordImage);
        playImage = findViewById(R.id.playImage);
        recordTextRecorder = findViewById(R.id.recordText);
        playTextRecorder = findViewById(R.id.playText);
        resetImage = findViewById(R.id.resetImage);
        contentLayout = findViewById(R.id.contentLayout);

        // Reset, Play and Done stay hidden until a take has been stopped.
        resetRecorder.setVisibility(View.GONE);
        playRecorder.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No take yet means Play is hidden and the status is not "Stopped"; the screen
                // then closes at once with result 3. Otherwise the user must confirm discarding
                // the take.
                if ((playRecorder.getVisibility() != View.VISIBLE) && !(statusText.getText().toString().equals("Stopped"))) {
                    setResult(3);
                    finish();
                } else {
                    String title = "Warning!";
                    String message = "Recorded voice comment will be discarded by clicking OK.";
                    showAlert(title, message);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done appears only after pauseRecording has already stopped the take, so here
                // stopRecording usually finds the recorder null; it still halts the visualizer and
                // timer before RESULT_OK is returned.
                stopRecording();
                setResult(RESULT_OK);
                finish();
            }
        });

        // Type 1 is the only type that shows the recorder panel.
        if (type == 1)
            playerLayout.setVisibility(View.GONE);
        else
            recorderLayout.setVisibility(View.GONE);

        recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decideRecordOrStop();
            }
        });
        resetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRecorderView();
            }
        });
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decidePlayOrStop();
            }
        });
        playButtonPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decidePlayOrStop();
            }
        });
    }

    /**
     * MediaRecorder requires this order: source, then format, then encoder, then output file. A
     * new instance is needed for each take because stopRecording releases the old one and sets it
     * to null; one built earlier and never started (onCreate's) is released here.
     */
    private void initRecorder() {
        if (recorder != null)
            recorder.release();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
    }

    private void initVisualizer() {

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        // The wave layer color comes from the theme's chipColor attribute, so it follows the theme
        // set in onCreate.
        theme.resolveAttribute(R.attr.chipColor, typedValue, true);

        //Setup visualizer view
        GLAudioVisualizationView.Builder visualizerBuilder = new GLAudioVisualizationView.Builder(this)
                .setLayersCount(1)
                .setWavesCount(8)
                .setWavesHeight(R.dimen.recorder_wave_height)
                .setWavesFooterHeight(R.dimen.recorder_footer_height)
                .setBubblesPerLayer(50)
                .setBubblesSize(R.dimen.recorder_bubble_size)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(getResources().getColor(R.color.intertek_gray))
                .setLayerColors(new int[]{typedValue.data});

        visualizerView = visualizerBuilder.build();

        contentLayout.setBackgroundColor(getResources().getColor(R.color.intertek_gray));
        // Index 0 places the visualizer first among contentLayout's children, so it is drawn
        // behind the other views.
        contentLayout.addView(visualizerView, 0);
    }

    ///------------------decide play or stop or record or pause----------------//
    private void decidePlayOrStop() {
        // Both play buttons and type 2 go through here; after the delay, a playing player is
        // stopped, otherwise the file is reloaded and played from the start.
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                // onDestroy may have released the player within these 100 ms.
                if (isDestroyed())
                    return;
                if (mediaPlayer.isPlaying())
                    stopMediaPlayer();
                else
                    initAudioPlayer();
            }
        });
    }

    private void decideRecordOrStop() {
        // Playback is stopped first so a take never overlaps playing audio and the shared timer is
        // free for recording.
        stopMediaPlayer();
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                if (isRecording)
                    pauseRecording();
                else
                    startRecording();
            }
        });
    }

    /**
     * Ends a take and switches the panel to its stopped state: Done and Play appear and Record is
     * offered again. Done stays hidden when the activity is finishing, as when onPause or
     * onDestroy calls this while the screen closes.
     */
    private void pauseRecording() {
        isRecording = false;
        if (!isFinishing())
            doneButton.setVisibility(View.VISIBLE);
        statusText.setText("Stopped");
        statusText.setVisibility(View.VISIBLE);
        playRecorder.setVisibility(View.VISIBLE);
        recordImage.setImageResource(R.drawable.ic_record_gray);
        recordTextRecorder.setText("Record");
        playImage.setImageResource(R.drawable.ic_play_gray);
        playTextRecorder.setText("Play");
        visualizerView.release();
        if (visualizerHandler != null)
            visualizerHandler.stop();
        // stopRecording releases the recorder and nulls it, so a later take or reset must build a
        // new one through initRecorder.
        stopRecording();
    }

    //-------------start recording---------------//
    private void startRecording() {
        // isRecording is set first; recordAudio clears it again if the start fails, and the check
        // before startTimer relies on that.
        isRecording = true;
        doneButton.setVisibility(View.GONE);
        statusText.setText("Recording...");
        timerText.setText("00:00:00");
        statusText.setVisibility(View.VISIBLE);
        playRecorder.setVisibility(View.GONE);
        recordImage.setImageResource(R.drawable.ic_pause_gray);
        recordTextRecorder.setText("Stop");
        playImage.setImageResource(R.drawable.ic_play_gray);
        playTextRecorder.setText("Play");
        // A new handler is made for each take, since the previous one was told to stop rendering
        // when the last take or playback ended.
        visualizerHandler  = new VisualizerHandler();
        visualizerView.linkTo(visualizerHandler);

        //setup audio input.
        new PullTransport.Default(Util.getMic(AudioSource.MIC, AudioChannel.STEREO, AudioSampleRate.HZ_44100), this);

        // The previous recorder was released, so each take needs a fresh one; initRecorder points
        // it at the same filePath.
        initRecorder();
        if (recorder != null)
            recordAudio();
        // False here when recordAudio failed, so no counter runs for a take that never started.
        if (isRecording)
            startTimer();
    }

    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {
        // Each pulled chunk feeds a fixed 0.6 rather than a level measured from the chunk, and
        // VisualizerHandler sets wave height and bubble size to 0.8 whatever the value, so the
        // waves keep a constant size while recording.
        visualizerHandler.onDataReceived(0.6f);
    }

    private void recordAudio() {

        try {
            // prepare must succeed before start; either call can throw, and both failures land in
            // the catch below.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // The take did not start (microphone busy, invalid path): the screen goes back to
            // Record with Done hidden, so no missing file is returned as a recording.
            isRecording = false;
            stopRecording();
            statusText.setText("");
            statusText.setVisibility(View.INVISIBLE);
            recordImage.setImageResource(R.drawable.ic_record_gray);
            recordTextRecorder.setText("Record");
            Util.showToast(RecorderActivity.this, "Recording could not start.", true);
        }
    }

    //-------------initialize-play-stop-media player---------------//
    private void initAudioPlayer() {
        try {
            // setDataSource is only legal in the Idle state. stopMediaPlayer resets the player to
            // Idle, and a new MediaPlayer starts there; reset also brings it back from a failed
            // earlier attempt.
            if (mediaPlayer.isPlaying()) {
                stopMediaPlayer();
            }
            mediaPlayer.reset();
            // filePath is parsed as a Uri; a plain path has no scheme and is opened as a local
            // file.
            mediaPlayer.setDataSource(RecorderActivity.this, Uri.parse(filePath));
            // prepare is synchronous, so start in playAudio finds the player ready; a missing or
            // unreadable file throws here and ends in the toast below.
            mediaPlayer.prepare();
            playAudio();
            // When the file ends, the panel returns to Play and the player is reset to Idle for
            // the next play.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopMediaPlayer();
                }
            });
        } catch (Exception e) {
            Util.showToast(RecorderActivity.this, "The voice comment could not be played.", true);
        }
    }

    private void playAudio() {
        // Any running recorder is released and its counter zeroed before playback takes over the
        // timer.
        stopRecording();
        mediaPlayer.start();
        // While playing, the waves follow the player's output through the library's own handler
        // instead of VisualizerHandler.
        visualizerView.linkTo(DbmHandler.Factory.newVisualizerHandler(RecorderActivity.this, mediaPlayer));
        timerText.setText("00:00:00");
        statusText.setText("Playing...");
        statusText.setVisibility(View.VISIBLE);
        playButtonPlayer.setImageResource(R.drawable.ic_stop_gray);
        playTextPlayer.setText("Stop");
        playImage.setImageResource(R.drawable.ic_stop_gray);
        playTextRecorder.setText("Stop");
        // The playback count restarts from zero on each play.
        playerSecondsElapsed = 0;
        startTimer();
    }

    private void stopMediaPlayer() {
        statusText.setText("");
        timerText.setText("00:00:00");
        statusText.setVisibility(View.INVISIBLE);
        playButtonPlayer.setImageResource(R.drawable.ic_play_gray);
        playTextPlayer.setText("Play");
        playImage.setImageResource(R.drawable.ic_play_gray);
        playTextRecorder.setText("Play");
        visualizerView.release();
        if (visualizerHandler != null)
            visualizerHandler.stop();
        if (mediaPlayer != null) {
            try {
                // stop then reset leaves the player Idle, as initAudioPlayer needs; any exception
                // is swallowed so this can be called whether or not anything is playing.
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception ignore) {
            }
        }
        // The shared timer is cancelled, so callers that keep counting must call startTimer
        // afterwards.
        stopTimer();
    }

    /**
     * Clears the stopped take from the panel: Play and Done are hidden again and a fresh recorder
     * is built for the next take.
     */
    private void resetRecorderView() {
        stopMediaPlayer();
        initRecorder();
        resetRecorder.setVisibility(View.GONE);
        playRecorder.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
    }

    //----------------stop recording/playing--------------//
    private void stopRecording() {
        // Also called when nothing is recording (from playAudio, Done and pauseRecording), so the
        // recorder step checks for null.
        visualizerView.release();
        if (visualizerHandler != null)
            visualizerHandler.stop();
        // Zeroing here makes each take count from zero.
        recorderSecondsElapsed = 0;

        if (recorder != null) {
            // stop() throws when the recorder was never started; it is released either way.
            try {
                recorder.stop();
            } catch (Exception ignore) {
            }
            recorder.release();
        }
        // Nulled even after release so later code can tell that no recorder exists; initRecorder
        // is the only way to get one back.
        recorder = null;
        stopTimer();
    }

    //-------------Timer-------------//
    private void startTimer() {
        // Any previous timer is cancelled first, so only one timer ticks at a time.
        stopTimer();
        timer = new Timer();
        // The first tick runs at once, then one every 1000 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    private void updateTimer() {
        // Each tick moves to the UI thread, where the TextView can change and isRecording is read
        // alongside the button handlers. Because the first tick is immediate, the count reads 3
        // about two seconds in: ticks at 0, 1000 and 2000 ms give 1, 2 and 3.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timerText.setText(Util.formatSeconds(recorderSecondsElapsed));
                } else {
                    // When neither recording nor playing, a tick leaves the text unchanged.
                    if (isPlaying()) {
                        playerSecondsElapsed++;
                        timerText.setText(Util.formatSeconds(playerSecondsElapsed));
                    }
                }
            }
        });
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled task, and nulling the field makes a second stopTimer call
            // do nothing.
            timer.purge();
            timer = null;
        }
    }

    //--------------check playing---------//
    private boolean isPlaying() {
        try {
            // Returns false while recording even if the player reports playing, and false when
            // isPlaying throws, which MediaPlayer does once released or in its error state.
            return mediaPlayer != null && mediaPlayer.isPlaying() && !isRecording;
        } catch (Exception ignored) {
            return false;
        }
    }

    private void initDownload(String actualUrl) {
        // The dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        progressDialog.show();

        //get authToken for api calling
        SharedPreferences loginSharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // A missing token is read as "" and passed on unchanged.
        String authToken = loginSharedPreferences.getString("AUTH_TOKEN", "");

        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getCustomUrl(this), authToken, Util.getIMEI(this), false, Util.getAssemblyId(this));
        Call<ResponseBody> call = retrofit.create(EmployeeApi.class).downloadFile(actualUrl);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers these
        // callbacks on the main thread, so they can touch the dialog, show toasts and start
        // playback.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, which end in the "No
                // file found!" toast.
                if (response.body() != null) {
                    try {
                        downloadFile(response.body());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write shows the exception's message, and the dialog is still
                        // dismissed just below.
                        Util.showToast(RecorderActivity.this, e.getMessage(), true);
                    }
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Util.showToast(RecorderActivity.this, "No file found!", true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(RecorderActivity.this, "Something went wrong! Please go back and try again.", true);
            }
        });
    }

    private void downloadFile(ResponseBody body) throws IOException {

        int count;
        // Data is copied in 4 KB chunks from an 8 KB buffered stream; read returns -1 at the end
        // of the body, and each write uses count, so a short last chunk is written at its real
        // length.
        byte[] data = new byte[1024 * 4];
        // The output is flushed and both streams are closed, also when a read or write fails,
        // before initAudioPlayer so the player reads the complete file.
        try (InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
             OutputStream output = new FileOutputStream(filePath)) {
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = bis.read(data)) != -1) {

                final long elapsedTime = System.currentTimeMillis() - startTime;

                if (elapsedTime > 1000 * timeCount) {
                    timeCount++;
                }
                output.write(data, 0, count);
            }
            output.flush();
        }
        // Playback starts only after the file is complete; an IOException thrown above skips it.
        initAudioPlayer();
    }

    //-----------------on back clicked--------------//
    @Override
    public void onBackPressed() {
        // Same test as the close button: leaving needs no confirmation only while no stopped take
        // exists.
        if ((playRecorder.getVisibility() != View.VISIBLE) && !(statusText.getText().toString().equals("Stopped"))) {
            // Type 1 returns RESULT_CANCELED and other types 3, the same mapping used in onDestroy.
            if (type != 1)
                setResult(3);
            else
                setResult(RESULT_CANCELED);
            finish();
        } else {
            String title = "Warning!";
            String message = "Recorded voice comment will be discarded by clicking OK.";
            showAlert(title, message);
        }
    }

    //-------------cleanup-------------//
    @Override
    protected void onPause() {
        // Leaving the foreground ends a take in its stopped state and stops playback, so neither
        // keeps running while the screen is paused.
        if (isRecording)
            pauseRecording();
        if (isPlaying())
            stopMediaPlayer();
        try {
            // The GL visualizer is paused with the activity; any exception from it is ignored.
            visualizerView.onPause();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Type 1 returns RESULT_CANCELED; every other type returns 3.
        if (type == 1)
            setResult(RESULT_CANCELED);
        else
            setResult(3);
        // pauseRecording ends the take, then resetRecorderView builds a new unstarted recorder,
        // which the release just below frees.
        if (isRecording) {
            pauseRecording();
            resetRecorderView();
        }
        if (isPlaying())
            stopMediaPlayer();
        // The screen's recorder (never started, or rebuilt above) and its player end with it.
        if (recorder != null)
            recorder.release();
        // Released last, after stopMediaPlayer has used it; isPlaying's catch covers any later
        // call on the released player.
        mediaPlayer.release();
        try {
            visualizerView.release();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        // The dialog cannot be cancelled, so only its two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK closes the screen, while Cancel only closes the dialog and leaves the take in
                // place.
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Styling comes after show because the title, message and button views are looked up from
        // the dialog, and getButton returns null until the dialog is shown.
        alertDialog.show();

        //changing the text color of title and message
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        // One TypedValue is reused: each resolveAttribute call overwrites data, so each color is
        // read right after its own resolve.
        theme.resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        titleView.setTextColor(typedValue.data);
        theme.resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        messageView.setTextColor(typedValue.data);

        //changing the text color of buttons
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theme.resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        //changing font of title, message and buttons
        Typeface fontMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        titleView.setTypeface(fontMedium);
        messageView.setTypeface(fontRegular);
        negativeButton.setTypeface(fontRegular);
        positiveButton.setTypeface(fontRegular);
    }
}
