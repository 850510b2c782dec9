/*
 * Shows the chosen images as an animated slideshow, with an optional looping range of a picked
 * song, and records one run of it as an MP4. Steps chain on mHandler: slideThread calls
 * AnimateandSlideShow, which shows separated[count] with the current theme's entry animation on
 * photoimage and, when that ends, posts the next step and plays an exit animation on photoimage2.
 * In video mode frameThread saves the preview layout as numbered JPEGs, and the last step calls
 * createVideo, which trims and repeats the audio and passes frames and audio to ffmpeg. The music
 * range and flags sit in static fields of Global, which onResume reads again.
 */
package com.syroren.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;
import com.syroren.R;
import com.syroren.adapter.ThemeRecyclerAdapter;
import com.syroren.audioTrimmer.CheapSoundFile;
import com.syroren.audioTrimmer.Utilities;
import com.syroren.catloadinglibrary.CatLoadingView;
import com.syroren.customView.rangeseekbar.RangeSeekBar;
import com.syroren.listners.RecyclerItemClickListener;
import com.syroren.module.DaggerDependencyModule;
import com.syroren.module.MyApp;
import com.syroren.module.ThemeClass;
import com.syroren.utils.Fonts;
import com.syroren.utils.Global;
import com.syroren.utils.MyUtils;
import com.syroren.utils.RealPath;
import com.truizlop.fabreveallayout.FABRevealLayout;
import com.truizlop.fabreveallayout.OnRevealChangeListener;

import dagger.ObjectGraph;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Implements OnSeekCompleteListener for the player built in init: each finished seek restarts
 * playback and reschedules mStopAction, so seeking to the range start is what starts a timed
 * stretch of music. Players created later in onResume and onActivityResult get no such listener.
 */
public class NewPreviewActivity extends AppCompatActivity implements MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "New Preview Activity";
    /**
     * Its progress is copied into frameRate on each change and shown in a toast when a drag ends.
     */
    @InjectView(R.id.seekbarFrameRate1)
    SeekBar seekbarFrameRate;
    @InjectView(R.id.tvPreviewTextDuration1)
    TextView tvPreviewTextDuration;
    @InjectView(R.id.tvPreviewTextMusic)
    TextView tvPreviewTextMusic;
    @InjectView(R.id.tvPreviewTextTheme1)
    TextView tvPreviewTextTheme;
    @InjectView(R.id.rvPreviewThemes1)
    RecyclerView rvPreviewThemes;
    /**
     * Selects the song range in whole seconds; its listener writes the two ends to
     * Global.minLength and Global.maxLength, which every music restart and fnCropAudio read.
     */
    @InjectView(R.id.rsbMusicRange)
    RangeSeekBar rsbMusicRange;
    @InjectView(R.id.rlVideoPreview)
    RelativeLayout rlVideoPreview;

    @InjectView(R.id.tvPreviewTextScaleType)
    TextView tvPreviewTextScaleType;
    /**
     * Shown when a preview run reaches its last image outside video mode; tapping it calls
     * rePlayVideo.
     */
    @InjectView(R.id.ivVideoReplay)
    ImageView ivVideoReplay;
    /**
     * Front view: each step loads the current image here and plays the theme's entry animation on
     * it.
     */
    @InjectView(R.id.ivPreviewImageview1)
    ImageView photoimage;
    /**
     * Back view: once the entry animation ends it gets the same image and plays the exit
     * animation, while the next step loads the following image into photoimage.
     */
    @InjectView(R.id.ivPreviewBackImage1)
    ImageView photoimage2;
    /**
     * The area frameThread snapshots; the capture code looks this layout up again by the id
     * rlThemePreview1 on every frame.
     */
    @InjectView(R.id.rlThemePreview1)
    RelativeLayout rlThemePreview;
    @InjectView(R.id.fab_reveal_layout)
    com.truizlop.fabreveallayout.FABRevealLayout fab_reveal_layout;
    @InjectView(R.id.ivRemoveMusic)
    ImageView ivRemoveMusic;
    @InjectView(R.id.llAddSongIcon)
    LinearLayout llAddSongIcon;
    @InjectView(R.id.llRemoveSongIcon)
    LinearLayout llRemoveSongIcon;

    @InjectView(R.id.customToolbar)
    Toolbar customToolbar;
    @InjectView(R.id.toolbarBackBtn)
    ImageView toolbarBackBtn;
    @InjectView(R.id.toolbarEditImage)
    ImageView toolbarEditImage;
    @InjectView(R.id.toolbarCreateVideo)
    ImageView toolbarCreateVideo;
    @InjectView(R.id.toolbarText)
    TextView toolbarText;
    /**
     * videoTask makes this view and dialog_lay visible when video mode starts; nothing in this
     * class hides them again.
     */
    @InjectView(R.id.watermark_img)
    ImageView watermark_img;
    @InjectView(R.id.dialog_lay)
    RelativeLayout dialog_lay;

    /**
     * Image paths from the launching intent; the list is passed back to GridActivity and sizes the
     * audio in fnCropAudio, while the slideshow reads the copy in separated.
     */
    private ArrayList<String> imageArr;

    private ThemeRecyclerAdapter adapter;
    private MediaPlayer mediaPlayer;
    /**
     * Starts at 2 and follows the frame rate seek bar; createVideo only logs it.
     */
    private int frameRate = 2;
    /**
     * Not assigned anywhere in this class, so it stays 0: the next step is posted with a delay of
     * 0 ms and exit animations start with no delay.
     */
    private int timeinterval;
    /**
     * Length of each entry and exit animation in ms; the duration dialog sets it as whole seconds
     * times 1000, and fnCropAudio turns it into seconds of audio per image.
     */
    private int slideDuration = 2000;
    private int screenwidth;
    private int screenheight;
    private int imagwidth;
    private int imageheight;
    private String animation;
    /**
     * Handles to the running entry and exit animations, kept so that restarts, rearranging and
     * videoTask can stop them with stop(true) before anything else changes.
     */
    private YoYo.YoYoString mainAnimation;
    private YoYo.YoYoString secondAnimation;
    /**
     * Output MP4 path, set in createVideo before ffmpeg starts, then scanned and passed to
     * ShareVideoActivity in onFinish.
     */
    private String FileUrl = "";
    /**
     * Number of the next frame file, image<N>.jpg. Being static it is shared by every instance of
     * this activity, which is why init, videoTask, onBackPressed and onDestroy all put it back to
     * 0.
     */
    private static int imgname = 0;
    private Handler mHandler;
    /**
     * Schedules mStopAction only; removeCallbacks calls on mHandler therefore never cancel a
     * pending music stop.
     */
    private Handler mMediaHandler;
    /**
     * Array copy of imageArr; count indexes it and its length marks the end of a run.
     */
    private String[] separated;
    /**
     * Pool for the Random theme, which picks one of these ten entries for each image.
     */
    private Techniques[] techniqarr = {Techniques.FadeIn, Techniques.ZoomIn, Techniques.FadeInUp, Techniques.FadeInDown, Techniques.FadeInRight, Techniques.FadeInLeft, Techniques.Hinge, Techniques.Wobble, Techniques.Landing, Techniques.Swing};
    /**
     * Index of the image the next step shows. Each theme branch increments it before its animation
     * starts, so after the last image's step it equals separated.length; every restart sets it
     * back to 0.
     */
    private int count = 0;
    /**
     * Set to the screen width in init; getAspectRatio gives the longer side of each image this
     * length.
     */
    private int maxResolution;
    private String animationstr;
    /**
     * Both threads are only used as Runnables posted to mHandler and neither is ever started, so
     * all the work they hold runs on the main thread.
     */
    private Thread frameThread;
    private Thread slideThread;
    /**
     * True from videoTask until an ffmpeg run fails; it decides whether the last step calls
     * createVideo and whether setImage loads without a transformation.
     */
    private Boolean createvideoflag = false;
    /**
     * One-shot flag from videoTask that the next AnimateandSlideShow step turns into the first
     * frameThread post.
     */
    private boolean startFrameCapture = false;
    /**
     * Delay in ms between frame captures and before a restarted slideshow's first step.
     */
    private static final int INTERVAL = 20;
    /**
     * ffmpeg -crf value. The dialog writes "40", "20" or "1"; the starting "15" matches none of
     * them, so popupSetting shows Medium checked until a choice is made.
     */
    private String vidQuality = "15";
    CatLoadingView mCatView;
    /**
     * Seconds chosen in the duration dialog; multiplied by 1000 into slideDuration when Done is
     * pressed.
     */
    private int progressVal;

    /**
     * Filled by the Dagger object graph in onCreate, which runs before loadFFMpegBinary uses it.
     */
    @Inject
    FFmpeg ffmpeg;

    /**
     * Runs when the selected music range has played out: the player is paused, and if
     * Global.isRepeatVideo is set it restarts at the range start, so the music loops while the
     * slideshow runs. Each post first removes the pending one, so only the latest start counts.
     */
    final Runnable mStopAction = new Runnable() {
        public void run() {
            // Does nothing when the player is not playing, so a stop that fires after a pause or
            // stop has no effect.
            if (mediaPlayer.isPlaying()) {
                Log.i("Runnable", "music in if");
                mediaPlayer.pause();
                if (Global.isRepeatVideo) {
                    mediaPlayer.start();
                    // start then seekTo: with the seek listener from init, the finished seek calls
                    // onSeekComplete, which starts the player and posts this Runnable again for
                    // the range length. Example: a range of 10 to 40 s repeats every 30000 ms
                    // while isRepeatVideo stays set.
                    mediaPlayer.seekTo(Global.minLength * 1000);
                }
            }
            Log.i("Runnable", "music =========" + count + " = " + separated.length);
        }
    };

    /**
     * Order matters here: views are bound, ffmpeg is injected and loaded, and the image list is
     * copied before init posts the first step that reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_preview);
        // Binds the @InjectView fields and @OnClick methods; configureFABReveal and init use those
        // views, so this has to come first.
        ButterKnife.inject(this);

        ObjectGraph objectGraph = ObjectGraph.create(new DaggerDependencyModule(this));
        // Injects ffmpeg; loadFFMpegBinary on the next line depends on it being set.
        objectGraph.inject(this);
        loadFFMpegBinary();

        configureFABReveal(fab_reveal_layout);
        customToolbar.setBackgroundColor(Color.TRANSPARENT);
        // Sends one screen view hit named Preview Screen for each creation of this activity.
        Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        t.setScreenName("Preview Screen");
        t.send(new HitBuilders.AppViewBuilder().build());

        // If the intent has no "ImageArr" extra this is null, and the size() call below throws.
        imageArr = getIntent().getStringArrayListExtra("ImageArr");
        Log.i("Images", "" + imageArr.size());
        mHandler = new Handler();
        // The copy has one slot per image, filled in list order, so the slideshow plays the images
        // in the intent's order.
        separated = new String[imageArr.size()];

        for (int i = 0; i < imageArr.size(); i++) {
            separated[i] = imageArr.get(i);
        }
        for (int i = 0; i < separated.length; i++) {
            Log.e("File Path", i + " - " + separated[i]);
        }

        // Every new preview starts without music, but for the one the rearrange screen opens with
        // audio already chosen: onResume reloads that audio. A flag left by a rearrange without
        // music is cleared too, so it can't carry a later song into a later preview.
        if (!Global.isAddAudio || !Global.isFromRearrange) {
            Global.isAddAudio = false;
            Global.isFromRearrange = false;
        }
        // init posts the first slideshow step at once; music plays only after onResume or a song
        // pick starts it.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the return from the rearrange screen with audio chosen; clearing
        // isFromRearrange first makes later resumes skip this block, and isRepeatVideo makes
        // mStopAction loop the range.
        if (Global.isAddAudio && Global.isFromRearrange) {
            Global.isFromRearrange = false;
            Global.isRepeatVideo = true;
            // Restores the range seek bar from the saved Global values before playback restarts at
            // Global.minLength.
            rsbMusicRange.setRangeValues(0, Global.mainDuration);
            rsbMusicRange.setSelectedMinValue(Global.minLength);
            rsbMusicRange.setSelectedMaxValue(Global.maxLength);
            Log.e("Selected musicPath", "resume" + Global.musicPath + " - " + Global.mainDuration + " + " + Global.minLength + " - " + Global.maxLength);
            try {
                // The old player is released and a new one built from Global.musicPath; any
                // failure in this sequence is only logged, and the range bar keeps its restored
                // values.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(Global.musicPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.seekTo(Global.minLength * 1000);
                // The new player has no seek listener, so the stop is scheduled here directly: a
                // range of 5 to 25 s gives 20000 ms.
                mMediaHandler.removeCallbacks(mStopAction);
                mMediaHandler.postDelayed(mStopAction, Global.maxLength * 1000 - Global.minLength * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Analytics records the span in which this
        // screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Sets up the toolbar, fonts, theme list, frame capture and slideshow Runnables, the seek bars
     * and the player, and posts the first slideshow step. mHandler is replaced before anything is
     * posted on it, and slideThread exists before its first post.
     */
    private void init() {
        // Created here, shown by videoTask, and dismissed by onFinish only when ffmpeg fails.
        mCatView = new CatLoadingView();
        // Calls equals on Global.screenDensity, so that field must be set before this activity
        // starts; a null value throws here.
        Log.e("Preview", "************ " + Global.screenDensity + " - " + Global.screenDensity.equals("HDPI") + " - " + Global.screenDensity.equals("XHDPI") + " - " + Global.screenDensity.equals("XXHDPI"));
        toolbarText.setText("Preview");
        Fonts.setTextFontsLatoRegular(this, toolbarText);

        toolbarBackBtn.setVisibility(View.VISIBLE);
        toolbarCreateVideo.setVisibility(View.VISIBLE);
        toolbarEditImage.setVisibility(View.VISIBLE);

        Fonts.setTextFontsLatoBold(this, tvPreviewTextTheme);
        Fonts.setTextFontsLatoBold(this, tvPreviewTextDuration);
        Fonts.setTextFontsLatoBold(this, tvPreviewTextScaleType);
        Fonts.setTextFontsLatoBold(this, tvPreviewTextMusic);

        rvPreviewThemes.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreviewThemes.setLayoutManager(layoutManager);

        // The names must match the strings AnimateandSlideShow compares, character for character,
        // e.g. "Rok n Roll"; a name with no branch loads the image but posts no next step, ending
        // the run.
        final ArrayList<ThemeClass> themeArr = new ArrayList<>();
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Drift"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Vanish"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Dynamism"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Buzz"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Twist"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Flick"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Rok n Roll"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Glow"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Stream"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Sway"));
        themeArr.add(new ThemeClass(R.drawable.placeholder, "Random"));


        adapter = new ThemeRecyclerAdapter(themeArr, this);
        rvPreviewThemes.setAdapter(adapter);
        // A theme tap restarts the run with the new theme: both animations stop, both views are
        // cleared, music restarts at the range start when a song is chosen, and count returns to
        // 0.
        rvPreviewThemes.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ivVideoReplay.setVisibility(View.GONE);
                Log.i("Selected Theme", themeArr.get(position).getThemeName());
                animation = themeArr.get(position).getThemeName();
                if (mainAnimation != null) {
                    mainAnimation.stop(true);
                }
                if (secondAnimation != null) {
                    secondAnimation.stop(true);
                }

                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);

                if (Global.isAddAudio && Global.musicPath != null) {
                    // The stop is rescheduled for the range length before the player is reset and
                    // restarted at Global.minLength; isRepeatVideo makes mStopAction loop the
                    // range.
                    mMediaHandler.removeCallbacks(mStopAction);
                    mMediaHandler.postDelayed(mStopAction, Global.maxLength * 1000 - Global.minLength * 1000);
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(Global.musicPath);
                        mediaPlayer.prepare();
                        Global.isRepeatVideo = true;
                        mediaPlayer.start();
                        mediaPlayer.seekTo(Global.minLength * 1000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                count = 0;
                // Removing the pending step first keeps a single chain running; the new chain
                // starts INTERVAL ms later with animationstr set to the tapped theme.
                mHandler.removeCallbacks(slideThread);
                animationstr = animation;
                mHandler.postDelayed(slideThread, INTERVAL);
            }
        }));

        // The starting theme comes from the stored preference "animation". If it is null, the
        // first equals in AnimateandSlideShow throws, the exception is caught there and no step
        // follows.
        animation = MyUtils.getShareData(this, "animation");
        Log.i("main Video", animation + " - " + slideDuration);
        animationstr = animation;

        Display display = getWindowManager().getDefaultDisplay();
        int wd = display.getWidth();
        // Display.getWidth and getHeight give the display size in pixels; the width becomes
        // maxResolution.
        screenwidth = display.getWidth();
        screenheight = display.getHeight();
        maxResolution = wd;

        // Replaces the handler created in onCreate. Nothing was posted on the earlier one, so
        // every later post and removal goes through this instance.
        mHandler = new Handler();
        // Clears frames left in the Images folder by an earlier run before numbering restarts at
        // 0.
        deleteAllFrame();

        imgname = 0;

        // Captures the preview layout as numbered JPEG frames while a video is being created
        frameThread = new Thread(new Runnable() {

            public void run() {
                // Posted on mHandler, so run already executes on the main thread and runOnUiThread
                // calls the inner Runnable at once. After each capture the Runnable reposts
                // itself, capturing about every INTERVAL ms plus the capture time until a
                // removeCallbacks stops it.
                NewPreviewActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        System.out.println("thread 1 call" + imgname);
                        // The counter moves on only after a saved frame, so a failed save is
                        // retried under the same number and leaves no gap in the file numbers.
                        doSomething();
                        mHandler.postDelayed(frameThread, INTERVAL);

                    }
                });
            }

            private void doSomething() {
                View v;
                try {
                    v = findViewById(R.id.rlThemePreview1);
                    // The background is set before the snapshot so getBitmapFromView finds a
                    // background drawable and draws the delayBack colour instead of white.
                    v.setBackgroundColor(getResources().getColor(R.color.delayBack));

                    Bitmap bmFrame = getBitmapFromView(v);
                    save(bmFrame, imgname);
                    imgname++;
                } catch (Exception exc) {
                    // Any failure, such as a view with no size yet or a failed write, skips this
                    // frame; Thread.interrupted only clears the main thread's interrupt flag.
                    Thread.interrupted();
                }
            }

            private Bitmap getBitmapFromView(View view) {
                // ARGB_8888 bitmap the size of the view; createBitmap throws for a width or height
                // of 0, which doSomething catches.
                Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                // Draws the background first, or white when there is none, then the view and its
                // children on top.
                Drawable bgDrawable = view.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                view.draw(canvas);
                return returnedBitmap;
            }

            private void save(Bitmap bmFrame, int imgname) throws IOException {
                // Same folder that deleteAllFrame empties and createVideo reads; mkdirs creates it
                // on the first capture.
                String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Images" + File.separator;

                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Names run image0.jpg, image1.jpg and so on, the sequence createVideo's
                // image%d.jpg pattern reads in order; a missing number ends the sequence ffmpeg
                // reads.
                String fileName = "image" + imgname + ".jpg";

                File f = new File(file, fileName);
                // An older file with the same number is removed before writing.
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream fOut = new FileOutputStream(f);
                try {
                    // Every frame is scaled to 480 by 640 whatever the view's shape, so all frames
                    // share one size, and written as JPEG at quality 100.
                    Bitmap.createScaledBitmap(bmFrame, 480, 640, false).compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    fOut.flush();
                } finally {
                    // Closed in finally so a failed compress or flush does not leave the stream
                    // open; the IOException still reaches doSomething.
                    fOut.close();
                }
            }
        });

        // Runs one slideshow step. It is only posted through mHandler, so run() executes on the
        // main thread, including the 100 ms sleep.
        slideThread = new Thread(new Runnable() {

            public void run() {
                NewPreviewActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        AnimateandSlideShow();
                    }
                });
                try {
                    // This sleep runs on the main thread, holding up frame capture and drawing for
                    // 100 ms after each step.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Posted, not started: a Thread that has run may drop its Runnable (the JVM's does), and
        // later steps reuse this object through Handler.postDelayed.
        mHandler.post(slideThread);

        // Only updates frameRate; nothing here restarts the slideshow.
        seekbarFrameRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                frameRate = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MyUtils.showToast(NewPreviewActivity.this, "Frame Rate - " + frameRate);
            }
        });
        // Player built once here with this activity as its seek listener; mMediaHandler is created
        // alongside it and must exist before any music path posts mStopAction.
        mediaPlayer = new MediaPlayer();
        mMediaHandler = new Handler();
        mediaPlayer.setOnSeekCompleteListener(this);
        // Each range change stores the new ends and either pauses the music, for a range under 5
        // s, or restarts it at the new start; for example 10 to 14 s is 4 s and pauses.
        rsbMusicRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                Global.minLength = (int) minValue;
                Global.maxLength = (int) maxValue;
                Log.i("Seekbar Val", (int) minValue + " - " + (int) maxValue + " - " + Global.minLength);
                if (Global.maxLength - Global.minLength < 5) {
                    mediaPlayer.pause();
                    Toast.makeText(NewPreviewActivity.this, "Audio must be more than 5 sec!", Toast.LENGTH_SHORT).show();
                } else {
                    // start then seekTo: the finished seek calls onSeekComplete, which schedules
                    // the stop for the new range length.
                    mediaPlayer.start();
                    mediaPlayer.seekTo(((int) minValue) * 1000);
                    if (Global.isAddAudio && Global.musicPath != null) {
                        // With a song chosen, every accepted range change runs fnCropAudio, which
                        // clears the Audios folder and writes new trimmed and merged files; the
                        // result is only logged here.
                        File cropfile = fnCropAudio();
                        Log.e("Selected musicPath", "ffmpeg-" + Global.musicPath + " - " + cropfile.getAbsolutePath());

                    }
                }
            }
        });
    }

    /**
     * Shows the quality choices with the current vidQuality checked; picking one stores its -crf
     * value and closes the dialog.
     */
    @OnClick(R.id.tvPreviewTextScaleType)
    void popupSetting() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_setting);

        TextView tvPopupSetting = (TextView) dialog.findViewById(R.id.tvPopupSetting);
        Fonts.setTextFontsLatoRegular(this, tvPopupSetting);

        RadioButton rbVideoLow = (RadioButton) dialog.findViewById(R.id.rbVideoLow);
        RadioButton rbVideoMedium = (RadioButton) dialog.findViewById(R.id.rbVideoMedium);
        RadioButton rbVideoHigh = (RadioButton) dialog.findViewById(R.id.rbVideoHigh);

        Fonts.setTextFontsLatoRegular(this, rbVideoLow);
        Fonts.setTextFontsLatoRegular(this, rbVideoMedium);
        Fonts.setTextFontsLatoRegular(this, rbVideoHigh);

        // The radio is checked before the listener is attached below, so this initial check does
        // not dismiss the dialog.
        if (vidQuality.equals("40")) {
            rbVideoLow.setChecked(true);
        } else if (vidQuality.equals("20")) {
            rbVideoMedium.setChecked(true);
        } else if (vidQuality.equals("1")) {
            rbVideoHigh.setChecked(true);
        } else {
            rbVideoMedium.setChecked(true);
        }

        RadioGroup rgVideoQuality = (RadioGroup) dialog.findViewById(R.id.rgVideoQuality);

        rgVideoQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Values are ffmpeg -crf settings: lower means higher quality
                switch (i) {
                    case R.id.rbVideoLow: {
                        vidQuality = "40";
                        break;
                    }
                    case R.id.rbVideoMedium: {
                        vidQuality = "20";
                        break;
                    }
                    case R.id.rbVideoHigh: {
                        vidQuality = "1";
                        break;
                    }
                    default:
                        break;
                }
                // Any change, including an id that matches no case, closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lets the user pick whole seconds per animation; Done applies the value and restarts the run
     * from the first image, Cancel changes nothing.
     */
    @OnClick(R.id.tvPreviewTextDuration1)
    void popupDuration() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_duration, null);
        dialogBuilder.setView(dialogView);

        TextView tvDurationSlow = (TextView) dialogView.findViewById(R.id.tvDurationSlow);
        TextView tvDurationFast = (TextView) dialogView.findViewById(R.id.tvDurationFast);

        Fonts.setTextFontsLatoLight(this, tvDurationSlow);
        Fonts.setTextFontsLatoLight(this, tvDurationFast);


        AppCompatSeekBar seekbarDuration = (AppCompatSeekBar) dialogView.findViewById(R.id.seekbarDuration);
        seekbarDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Seek bar position p means p+1 seconds, so position 0 is 1 second.
                progress = i + 1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // progressVal changes when a drag ends. If Done is pressed without dragging, it
                // keeps the current duration set below.
                progressVal = progress;
            }
        });
        // Position is seconds minus one, so 2000 ms gives position 1. progressVal is set after
        // this call, because a programmatic setProgress fires onProgressChanged but not
        // onStopTrackingTouch.
        seekbarDuration.setProgress((slideDuration / 1000) - 1);
        progressVal = slideDuration / 1000;

        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.colorAccent));
        Fonts.setTextFontsLatoRegular(this, title);
        title.setText("Set duration for animation");
        // Padding values are in pixels.
        title.setPadding(64, 32, 120, 8);
        dialogBuilder.setCustomTitle(title);

        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.e("Progress", "" + progressVal);
                // Seconds to ms: 3 becomes 3000. The restart below matches a theme tap but leaves
                // the music as it is.
                slideDuration = progressVal * 1000;
                if (mainAnimation != null) {
                    mainAnimation.stop(true);
                }
                if (secondAnimation != null) {
                    secondAnimation.stop(true);
                }

                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);
                ivVideoReplay.setVisibility(View.GONE);
                count = 0;
                mHandler.removeCallbacks(slideThread);
                animationstr = animation;
                mHandler.postDelayed(slideThread, INTERVAL);
                dialog.dismiss();
            }
        });

        // Dismissing leaves slideDuration and the running slideshow unchanged.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Goes to MainActivity and finishes this activity instead of returning through the back stack.
     */
    @OnClick(R.id.toolbarBackBtn)
    void goBack() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Stops the animations and the pending slideshow step before opening GridActivity with the
     * same image list. This activity is not finished, and the music values in Global stay as they
     * are for onResume to reuse.
     */
    @OnClick(R.id.toolbarEditImage)
    void rearrangeGrid() {
        Log.e("Selected musicPath", "call rearrange" + Global.musicPath + " - " + Global.mainDuration + " + " + Global.minLength + " - " + Global.maxLength);
        if (mainAnimation != null) {
            mainAnimation.stop(true);
        }
        if (secondAnimation != null) {
            secondAnimation.stop(true);
        }
        mHandler.removeCallbacks(slideThread);

        Intent m1 = new Intent(this, GridActivity.class);
        m1.putExtra("ImageArr", imageArr);
        startActivity(m1);
    }

    @OnClick(R.id.toolbarCreateVideo)
    void generateVideo() {
        // The player is stopped; the video's audio comes from the file fnCropAudio writes, not
        // from the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        videoTask();
    }

    /**
     * Restarts the run from the first image with the current theme, the same way a theme tap does.
     */
    @OnClick(R.id.ivVideoReplay)
    void rePlayVideo() {
        ivVideoReplay.setVisibility(View.GONE);
        if (mainAnimation != null) {
            mainAnimation.stop(true);
        }
        if (secondAnimation != null) {
            secondAnimation.stop(true);
        }

        photoimage.setImageBitmap(null);
        photoimage2.setImageBitmap(null);
        if (Global.isAddAudio && Global.musicPath != null) {
            mMediaHandler.removeCallbacks(mStopAction);
            mMediaHandler.postDelayed(mStopAction, Global.maxLength * 1000 - Global.minLength * 1000);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(Global.musicPath);
                mediaPlayer.prepare();
                Global.isRepeatVideo = true;
                mediaPlayer.start();
                mediaPlayer.seekTo(Global.minLength * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        count = 0;
        mHandler.removeCallbacks(slideThread);
        animationstr = animation;
        mHandler.postDelayed(slideThread, INTERVAL);
    }

    /**
     * Glide loads the file asynchronously into the view. In video mode no transformation is
     * requested, so the FIT_XY scale type set by videoTask decides the layout, and the replay icon
     * is hidden.
     */
    public void setImage(ImageView myView, String absolutePath) {
        if (createvideoflag) {
            Log.e("Create", "**************** video *********");
            Glide.with(this).load(new File(absolutePath)).into(myView);
            ivVideoReplay.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(new File(absolutePath)).fitCenter().centerCrop().into(myView);
        }
    }

    /**
     * One slideshow step. It loads separated[count] into photoimage, then the branch for
     * animationstr increments count and plays the entry animation; its end listener posts the next
     * step, and once count reaches separated.length it removes that step and frame capture, pauses
     * the music, and in video mode calls createVideo. With 3 images, steps show indexes 0, 1 and
     * 2, count ends at 3 and the run stops. A missing file, an unknown theme or any exception ends
     * the chain, since no next step is posted.
     */
    private void AnimateandSlideShow() {
        try {
            final File imgFile = new File("" + separated[count]);

            // Set only by videoTask, so frame capture starts on the first step of a video run and
            // is cleared at once so it starts once. It is posted rather than started, as
            // slideThread is.
            if (startFrameCapture) {
                mHandler.post(frameThread);
                startFrameCapture = false;
            }
            // When the path no longer exists, count stays unchanged and nothing is posted, so the
            // run stops on that image.
            if (imgFile.exists()) {
                // Computes imagwidth and imageheight for this image from its header only.
                getAspectRatio(imgFile.getAbsolutePath());
                // Already on the main thread, so the load starts at once; an OutOfMemoryError or
                // another failure only shows a toast and the step continues.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setImage(photoimage, imgFile.getAbsolutePath());
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(NewPreviewActivity.this, "Picture too large", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(NewPreviewActivity.this, "load animation", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                if (animationstr.equals("Drift")) {
                    // count moves before the animation starts, so the end listener compares the
                    // number of images shown so far with the total.
                    count++;
                    // Drift: slide in from the left for slideDuration ms.
                    mainAnimation = YoYo.with(Techniques.SlideInLeft)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        // Drift sleeps one second on the main thread between
                                        // images, the other themes 100 ms; frame capture and
                                        // drawing wait during the sleep.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The next step is posted before the end check; on the last
                                    // image the check below removes it again. With timeinterval at
                                    // 0 the delay is 0 ms.
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        // Cleared so mStopAction no longer restarts the range
                                        // after the run ends.
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        // Both removals end the run: the step posted above and any
                                        // pending frame capture.
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            // Only in video mode: the saved frames and the chosen
                                            // audio go to ffmpeg.
                                            createVideo();
                                        }
                                    }
                                    // photoimage2 takes the image that just finished entering, so
                                    // it plays the exit animation while photoimage moves to the
                                    // next image.
                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    // SlideOutRight exit; its delay of timeinterval times 900 is 0
                                    // ms.
                                    secondAnimation = YoYo
                                            .with(Techniques.SlideOutRight)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 900)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            })
                                            .playOn(photoimage2);

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Vanish")) {
                    // Vanish: fade in after a 500 ms start delay; the exit is a fade out.
                    count++;
                    mainAnimation = YoYo.with(Techniques.FadeIn).duration(slideDuration).delay(500)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Log.e("length", "" + separated.length);
                                    Log.e("count", "" + count);
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }
                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo
                                            .with(Techniques.FadeOut)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            })
                                            .playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Dynamism")) {
                    count++;
                    // Dynamism: bounce in, then roll out on photoimage2.
                    mainAnimation = YoYo.with(Techniques.BounceIn)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override

                                public void onAnimationEnd(Animator animation) {
                                    Log.e("length", "" + separated.length);
                                    Log.e("count", "" + count);
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.RollOut)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            })
                                            .playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Buzz")) {
                    count++;
                    // Buzz: zoom in upward, then zoom out downward on photoimage2.
                    mainAnimation = YoYo.with(Techniques.ZoomInUp)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());


                                    secondAnimation = YoYo.with(Techniques.ZoomOutDown)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Twist")) {
                    count++;
                    // Twist: rotate in from the upper left, then rotate out to the lower right.
                    mainAnimation = YoYo.with(Techniques.RotateInUpLeft)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.RotateOutDownRight)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Flick")) {
                    count++;
                    // Flick: flip in on the X axis, then flip out on the Y axis.
                    mainAnimation = YoYo.with(Techniques.FlipInX)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.FlipOutY)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Rok n Roll")) {
                    count++;
                    // Rok n Roll: roll in, then roll out on photoimage2.
                    mainAnimation = YoYo.with(Techniques.RollIn)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.RollOut)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Glow")) {
                    count++;
                    // Glow: a Flash after a 500 ms delay on entry, and another Flash on
                    // photoimage2 as the exit.
                    mainAnimation = YoYo.with(Techniques.Flash)
                            .duration(slideDuration)
                            .delay(500)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.Flash)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Stream")) {
                    count++;

                    // Stream: Wave on entry, TakingOff on exit.
                    mainAnimation = YoYo.with(Techniques.Wave)
                            .duration(slideDuration)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.TakingOff)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Sway")) {
                    count++;
                    // Sway: Shake after a 500 ms delay on entry, TakingOff on exit.
                    mainAnimation = YoYo.with(Techniques.Shake)
                            .duration(slideDuration)
                            .delay(500)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    secondAnimation = YoYo.with(Techniques.TakingOff)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("Arbitrary") || animationstr.equals("Random")) {
                    // A new Random for each step; nextInt(10) gives 0 to 9, so 6 picks Hinge.
                    // Reached by the Random tile or by "Arbitrary" stored in the preference.
                    final Random random = new Random();
                    int index = random.nextInt(techniqarr.length);

                    count++;
                    mainAnimation = YoYo.with(techniqarr[index])
                            .duration(slideDuration)
                            .delay(500)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.postDelayed(slideThread, timeinterval * 1000);
                                    if (count == separated.length) {
                                        if(!createvideoflag) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                        }
                                        Global.isRepeatVideo = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        mHandler.removeCallbacks(slideThread);
                                        mHandler.removeCallbacks(frameThread);
                                        if (createvideoflag) {
                                            createVideo();
                                        }
                                    }

                                    setImage(photoimage2, imgFile.getAbsolutePath());

                                    // Every Random step exits with FadeOut, whatever entry it
                                    // used.
                                    secondAnimation = YoYo.with(Techniques.FadeOut)
                                            .duration(slideDuration)
                                            .delay(timeinterval * 800)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).playOn(photoimage2);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).playOn(photoimage);

                } else if (animationstr.equals("none")) {
                    // The "none" theme, reachable only through the stored preference, plays no
                    // animation: count advances, photoimage2 is untouched, and steps follow one
                    // another with no delay.
                    NewPreviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count++;
                            // Same end handling as the animated branches, done at once since there
                            // is no animation to wait for.
                            if (count == separated.length) {
                                if(!createvideoflag) {
                                    ivVideoReplay.setVisibility(View.VISIBLE);
                                }
                                Global.isRepeatVideo = false;
                                if (mediaPlayer != null) {
                                    mediaPlayer.pause();
                                }
                                mHandler.removeCallbacks(slideThread);
                                mHandler.removeCallbacks(frameThread);
                                if (createvideoflag) {
                                    createVideo();
                                }
                            }

                            mHandler.postDelayed(slideThread, timeinterval * 1000);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static frame counter, removes pending steps and the music's stop, and
        // releases the player, so no slideshow, capture or music callbacks run after destruction.
        imgname = 0;
        mHandler.removeCallbacks(slideThread);
        mHandler.removeCallbacks(frameThread);
        mMediaHandler.removeCallbacks(mStopAction);
        // Released last; the null field makes the null checks in the end-of-run code and
        // generateVideo skip the player.
        mediaPlayer.release();
        mediaPlayer = null;
    }


    /**
     * Fits an image into a maxResolution box from its header only: landscape 4000x3000 on a
     * 1080-pixel-wide screen gives ratio 1.333 and 1080x810, portrait 3000x4000 gives 810x1080. A
     * file that can't be decoded reports -1 for both sides, ratio 1.0, so both become
     * maxResolution.
     */
    private void getAspectRatio(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float ratio = ((float) (options.outWidth)) / ((float) (options.outHeight));

        float fWidth = 0;
        float fHeight = 0;
        if (ratio > 1.0f) {
            fWidth = maxResolution;
            fHeight = fWidth / ratio;
        } else {
            fHeight = maxResolution;
            fWidth = ratio * fHeight;
        }

        imagwidth = (int) fWidth;
        imageheight = (int) fHeight;
    }

    /**
     * Largest power of two that keeps both decoded sides at least the requested size. Width 4000,
     * height 3000, request 1000x750: halves 2000 and 1500 both exceed it, so the size doubles to
     * 2; then 1500/2 = 750 is not above 750, so 2 is returned and the image decodes at 2000x1500.
     * Returns 1 when the image already fits.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;

    }

    /**
     * Switches to video mode. Animations and pending callbacks are stopped, old frames are
     * deleted, and both counters are reset; the next slideshow step then starts frame capture
     * because startFrameCapture is set.
     */
    void videoTask() {
        // FIT_XY stretches each image to fill its view, since in video mode setImage loads without
        // a transformation.
        photoimage.setScaleType(ImageView.ScaleType.FIT_XY);
        photoimage2.setScaleType(ImageView.ScaleType.FIT_XY);
        watermark_img.setScaleType(ImageView.ScaleType.FIT_XY);
        ivVideoReplay.setVisibility(View.GONE);
        watermark_img.setVisibility(View.VISIBLE);
        dialog_lay.setVisibility(View.VISIBLE);
        mCatView.setCancelable(false);
        // The loading dialog can't be cancelled. It stays up until onFinish opens the share screen
        // and this activity finishes, or until ffmpeg fails.
        mCatView.show(getSupportFragmentManager(), "Loading");

        // Stops the running preview so the recording starts from the first image with cleared
        // views.
        if (mainAnimation != null) {
            mainAnimation.stop(true);
        }
        if (secondAnimation != null) {
            secondAnimation.stop(true);
        }
        mHandler.removeCallbacks(slideThread);
        mHandler.removeCallbacks(frameThread);
        NewPreviewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);
            }
        });

        // Old frames are deleted and imgname reset so the new frames are numbered from image0
        // upward with no leftovers matching the pattern.
        deleteAllFrame();
        count = 0;
        imgname = 0;

        // The step is posted before the flags are set, but with a 100 ms delay on this same
        // thread, so it always sees startFrameCapture and createvideoflag as true.
        mHandler.postDelayed(slideThread, 100);
        startFrameCapture = true;
        createvideoflag = true;

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes; the pending steps are removed and the frame
        // counter reset alongside it.
        super.onBackPressed();
        mHandler.removeCallbacks(slideThread);
        mHandler.removeCallbacks(frameThread);
        imgname = 0;
        finish();
    }


    /**
     * Builds the ffmpeg command: the frame images as input at a fixed rate, the trimmed audio as a
     * second input when a song is chosen, libx264 with the chosen -crf, written to a timestamped
     * file in Videos. Any exception is only logged and the loading dialog stays up.
     */
    public void createVideo() {

        try {
            // Second-resolution timestamp for the file name; -y lets ffmpeg overwrite a file with
            // the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String FileName = "SyroRen_" + timeStamp + ".mp4";
            // Input rate of 6.5 frames per second: 130 captured frames make a 20 second video.
            String frame = "6.5";
            Log.e("CreateVideo", slideDuration + " - " + frameRate);
            String[] cmd = {};

            if (Global.isAddAudio) {
                // fnCropAudio runs again here so the audio matches the current range and
                // slideDuration; -shortest ends the output with the shorter of video and audio.
                File trimAudioPath = fnCropAudio();
                Log.e("TrimPath", trimAudioPath.getAbsolutePath());
                cmd = new String[]{"-y", "-r", frame, "-i", Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Images" + File.separator + "image%d.jpg", "-i", trimAudioPath.getAbsolutePath(), "-strict", "experimental", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", vidQuality,"-shortest", Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Videos" + File.separator + FileName
                };
                FileUrl = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Videos" + File.separator + FileName;

            } else {
                cmd = new String[]{"-y", "-r", frame, "-i", Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Images" + File.separator + "image%d.jpg", "-strict", "experimental", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", vidQuality, Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Videos" + File.separator + FileName
                };
                FileUrl = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Videos" + File.separator + FileName;

            }
            for (int i = 0; i < cmd.length; i++) {
                Log.e("Command", cmd[i]);
            }
            if (cmd.length != 0) {
                execFFmpegBinary(cmd);
            } else {
                Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each entry directly inside the Images folder; does nothing when the folder does not
     * exist.
     */
    private void deleteAllFrame() {
        String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Images" + File.separator;

        File f1 = new File(PATH);
        if (f1.isDirectory()) {
            String[] children = f1.list();
            for (int i = 0; i < children.length; i++) {
                Log.e("Delete", "" + i);
                File f = new File(f1, children[i]);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

    }

    /**
     * Same for the Audios folder, which holds the trimmed and merged files from fnCropAudio.
     */
    private void deleteAllAudio() {
        String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Audios" + File.separator;

        File f1 = new File(PATH);
        if (f1.isDirectory()) {
            String[] children = f1.list();
            for (int i = 0; i < children.length; i++) {
                Log.e("Delete", "" + i);
                File f = new File(f1, children[i]);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

    }

    /**
     * The player is stopped only if it is playing, and kept for a replay, a theme or a new range;
     * onDestroy releases it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }


    /**
     * Method to load FFMPEG Binary
     */
    private void loadFFMpegBinary() {
        try {
            // Loading is asynchronous; only onFailure is overridden, and it shows the dialog whose
            // OK finishes the activity.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Thrown when the library does not support the device; handled the same way as a
            // failed load.
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Runs the command asynchronously. onFailure only marks the run as failed; onFinish reads that
     * mark and either leaves video mode or opens the share screen.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and read by onFinish of this one handler, so it covers only
                // this command.
                boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                    failed = true;
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command.toString());
                    Log.e(TAG, "progress : " + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command.toString());
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command.toString());
                    // A failed command keeps the preview and its frames, closes the loading dialog
                    // and leaves video mode, so the video can be created again.
                    if (failed) {
                        mCatView.dismiss();
                        createvideoflag = false;
                        MyUtils.showToast(NewPreviewActivity.this, "Video could not be created!");
                        return;
                    }
                    MyUtils.showToast(NewPreviewActivity.this, "Video created successfully!");

                    // Scans the external storage root, then the new MP4 with its MIME type, so the
                    // video shows up in media apps.
                    MediaScannerConnection.scanFile(NewPreviewActivity.this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

                    MediaScannerConnection.scanFile(NewPreviewActivity.this, new String[]{FileUrl}, new String[]{"video/mp4"}, null);

                    // Frames and audio files are removed only after a successful run.
                    deleteAllFrame();
                    deleteAllAudio();
                    Intent m1 = new Intent(NewPreviewActivity.this, ShareVideoActivity.class);
                    m1.putExtra("videoUrl", FileUrl);
                    startActivity(m1);
                    // This activity ends here; onDestroy then releases the player and removes
                    // pending callbacks.
                    finish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored
        }
    }


    /**
     * Method to show an alert dialog box
     */
    private void showUnsupportedExceptionDialog() {
        // Not cancellable, so OK is the only way out, and it finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Stops any music and opens the system audio picker; the result comes back to onActivityResult
     * under request code 10.
     */
    @OnClick(R.id.tvPreviewTextMusic)
    void fnSelectMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Intent intent_upload = new Intent();
        intent_upload.setType("audio/*");
        intent_upload.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent_upload, 10);
    }


    /**
     * Each completed seek restarts playback and replaces the pending stop with one for the current
     * range length, e.g. a range of 0 to 30 s gives 30000 ms.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mediaPlayer.start();
        mMediaHandler.removeCallbacks(mStopAction);
        mMediaHandler.postDelayed(mStopAction, Global.maxLength * 1000 - Global.minLength * 1000);
    }


    /**
     * Cuts Global.minLength to Global.maxLength out of Global.musicPath, repeats that clip enough
     * times to cover the slideshow and returns the merged file. Each call first empties the Audios
     * folder, so only the newest pair of files remains.
     */
    public File fnCropAudio() {
        deleteAllAudio();
        File newAudioFile = new File("");
        // Progress listener for loading the sound file
        CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
            public boolean reportProgress(double fractionComplete) {
                return true;
            }
        };

        try {
            CheapSoundFile cheapSoundFile = CheapSoundFile.create(Global.musicPath, listener);
            int mSampleRate = cheapSoundFile.getSampleRate();
            int mSamplesPerFrame = cheapSoundFile.getSamplesPerFrame();
            // Seconds become frame indexes using the file's sample rate and samples per frame;
            // WriteFile gets the start frame and the number of frames.
            int startFrame = Utilities.secondsToFrames(Global.minLength, mSampleRate, mSamplesPerFrame);
            int endFrame = Utilities.secondsToFrames(Global.maxLength, mSampleRate, mSamplesPerFrame);

            // Millisecond timestamps keep names distinct when two calls fall in the same second.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            String audioFileName = "SyroRen_Audio_" + timeStamp + ".mp3";
            File audioTrimOutputFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Audios" + File.separator + audioFileName);

            Log.e("NewAudio", "-------- seek bar -----" + Global.minLength + " | " + Global.maxLength + "  + " + startFrame + " - " + endFrame);
            File newCretedAudioFile = cheapSoundFile.WriteFile(audioTrimOutputFile, startFrame, endFrame - startFrame);
            long audioDuration = 0;

            MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();

            // The duration is read back from the written clip, not taken from the selected range.
            mMediaMetadataRetriever.setDataSource(this, MyUtils.getImageContentUri(this, newCretedAudioFile));

            String time = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is a decimal string of milliseconds. Without it the length is
            // taken as 0, which keeps loopCount at 1 below.
            long timeInMilliSec = time == null ? 0 : Long.parseLong(time);
            mMediaMetadataRetriever.release();

            audioDuration = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSec);
            Log.e("NewAudio", "-------- duration-----" + audioDuration + " - " + Global.minLength + "|" + Global.maxLength + " - " + imageArr.size() + " - " + slideDuration);
            int mainAudioDuration = 0;
            // Seconds of audio per image: one more than the slide duration in seconds, at most 6;
            // 2000 ms with 5 images gives 15 s.
            if (slideDuration == 1000) {
                mainAudioDuration = imageArr.size() * 2;
            } else if (slideDuration == 2000) {
                mainAudioDuration = imageArr.size() * 3;
            } else if (slideDuration == 3000) {
                mainAudioDuration = imageArr.size() * 4;
            } else if (slideDuration == 4000) {
                mainAudioDuration = imageArr.size() * 5;
            } else {
                mainAudioDuration = imageArr.size() * 6;
            }
            int loopCount = 1;
            if (audioDuration != 0) {
                // Whole repeats that fit: a 15 s target and a 6 s clip give 2 by integer division.
                loopCount = (int) (mainAudioDuration / audioDuration);
            }

            List<File> fleArr = new ArrayList<File>();
            // loopCount+1 copies are joined, so a clip with a nonzero length always adds up to
            // more than the target: 3 times 6 is 18 s against 15 s. With a clip length of 0, two
            // copies are used.
            for (int i = 0; i < loopCount + 1; i++) {
                fleArr.add(newCretedAudioFile);
            }

            String newTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            String newAudioFileName = "NewSyroRen_Audio_" + newTimeStamp + ".mp3";
            newAudioFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Audios" + File.separator + newAudioFileName);

            mergeSongs(newAudioFile, fleArr);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // When trimming throws an IOException, the file set at the start of this method is
        // returned unchanged.
        return newAudioFile;
    }

    /**
     * Only brings back the reveal layout's main view; unlike removeSong it keeps Global.isAddAudio
     * and leaves the music playing.
     */
    @OnClick(R.id.ivRemoveMusic)
    void fnRemoveMusic() {
        fab_reveal_layout.revealMainView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the audio picker result; cancelled picks and other request codes change nothing
        // here.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Log.e("Selected Audio", uri.toString() + " - " + RealPath.getPath(this, uri));
                    // Set before the file is opened, so a song counts as chosen even if the path
                    // lookup or playback below fails.
                    Global.isAddAudio = true;
                    MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                    mMediaMetadataRetriever.setDataSource(this, uri);
                    String time = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInMilliSec = Long.parseLong(time);
                    // release() declares IOException from API 29 on.
                    try {
                        mMediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Whole seconds of the song; the full song becomes the range, e.g. 185000 ms
                    // gives 0 to 185.
                    Global.mainDuration = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSec);
                    Global.minLength = 0;
                    Global.maxLength = (int) Global.mainDuration;

                    rsbMusicRange.setRangeValues(0, Global.mainDuration);
                    rsbMusicRange.setSelectedMinValue(0.5);
                    rsbMusicRange.setSelectedMaxValue(Global.mainDuration);
                    try {
                        Global.musicPath = RealPath.getPath(this, uri);
                        Log.e("Selected musicPath", "" + Global.musicPath);
                        // The old player is released and replaced; the new one has no seek
                        // listener and plays from the start.
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(Global.musicPath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Writes the given files one after another into fileDest as raw bytes through a 1 KB buffer,
     * skipping files that do not exist. An IOException stops the copying and is logged, and the
     * streams are still closed.
     */
    private void mergeSongs(File fileDest, List<File> mp3Files) {

        FileOutputStream fos = null;
        FileInputStream fisToFinal = null;

        try {
            // Opening the output creates fileDest, or truncates it to empty, before any copy.
            fos = new FileOutputStream(fileDest);
            fisToFinal = new FileInputStream(fileDest);
            for (File mp3 : mp3Files) {
                if (mp3.exists()) {
                    FileInputStream fisSong = null;
                    SequenceInputStream sis = null;
                    try {
                        fisSong = new FileInputStream(mp3);
                        sis = new SequenceInputStream(fisToFinal, fisSong);
                        byte[] buf = new byte[1024];
                        int readNum;
                        // Only fisSong is read here, and each file is copied in full before the
                        // next one starts.
                        while ((readNum = fisSong.read(buf)) != -1) {
                            fos.write(buf, 0, readNum);
                        }
                    } finally {
                        if (fisSong != null) {
                            fisSong.close();
                        }
                        if (sis != null) {
                            sis.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (fisToFinal != null) {
                    fisToFinal.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opening the secondary view starts the audio picker only when no song is chosen yet;
     * returning to the main view does nothing.
     */
    private void configureFABReveal(FABRevealLayout fabRevealLayout) {
        fabRevealLayout.setOnRevealChangeListener(new OnRevealChangeListener() {
            @Override
            public void onMainViewAppeared(FABRevealLayout fabRevealLayout, View mainView) {
            }

            @Override
            public void onSecondaryViewAppeared(FABRevealLayout fabRevealLayout, View secondaryView) {
                if (!Global.isAddAudio) {
                    Intent intent_upload = new Intent();
                    intent_upload.setType("audio/*");
                    intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent_upload, 10);
                }
            }
        });


    }

    /**
     * Same as fnSelectMusic: the pick replaces the song through onActivityResult.
     */
    @OnClick(R.id.llAddSongIcon)
    void addNewSong() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Intent intent_upload = new Intent();
        intent_upload.setType("audio/*");
        intent_upload.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent_upload, 10);
    }

    /**
     * Clearing isAddAudio makes createVideo build a silent video and stops theme taps and replays
     * from restarting music, while Global.musicPath and the range are kept. The next reveal of the
     * secondary view opens the picker again.
     */
    @OnClick(R.id.llRemoveSongIcon)
    void removeSong() {
        Global.isAddAudio = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        fab_reveal_layout.revealMainView();
    }

}
