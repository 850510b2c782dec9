/*
 * Plays the video file whose path arrives in the "videoUrl" extra and lets the user send it to
 * another app through the system chooser. onCreate stores the path in a field and starts playback,
 * and the share button later reads that same field to build the send intent.
 */
package com.syroren.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.syroren.R;
import com.syroren.utils.Fonts;

import java.io.File;

/**
 * Plays the video just made and shares it. Back returns to the screen below, since
 * NewPreviewActivity finished itself: MainActivity, or after a rearrange the earlier preview.
 */
public class ShareVideoActivity extends AppCompatActivity {
    /**
     * Set once in onCreate and read again by shareVideo, so the file that is shared is the one
     * that plays.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);

        TextView toolbarText = (TextView) findViewById(R.id.toolbarText);
        toolbarText.setText("Share Video");
        Fonts.setTextFontsLatoRegular(this, toolbarText);

        videoUrl = getIntent().getStringExtra("videoUrl");
        VideoView videoView = (VideoView) findViewById(R.id.vvShareVideo);
        videoView.setVideoPath(videoUrl);
        videoView.start();

        findViewById(R.id.btnShareVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });
    }

    private void shareVideo() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        // Wraps the plain path as a file Uri, which is what the receiving app reads from
        // EXTRA_STREAM.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoUrl)));
        startActivity(Intent.createChooser(share, "Share video"));
    }
}
