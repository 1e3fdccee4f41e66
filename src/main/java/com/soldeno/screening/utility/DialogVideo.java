/*
 * Dialog that plays the bundled weight_video resource with playback controls each time it is
 * shown.
 */
package com.soldeno.screening.utility;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.soldeno.R;

public class DialogVideo extends Dialog {

    Context context;

    public DialogVideo(Context context, int i) {
        super(context);
        this.context = context;
        video = i;
    }

    int video;

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the layout and player are rebuilt on every show.
        setContentView(R.layout.dialog_video);
        final VideoView videoview;
        videoview = (VideoView) findViewById(R.id.videoView1);
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(videoview);
        mediaController.setMediaPlayer(videoview);
        mediaController.show();
        videoview.setMediaController(mediaController);


        // Draws the video surface above the dialog window so the picture is not hidden behind it.
        videoview.setZOrderOnTop(true);

        // An android.resource URI built from the package name and raw id lets VideoView open the
        // packaged file.
        String uriPath = "android.resource://" + context.getPackageName() + "/" + R.raw.weight_video;
        Uri uri = Uri.parse(uriPath);
        videoview.setVideoURI(uri);
        videoview.start();
    }

    public void view() {
}
}
