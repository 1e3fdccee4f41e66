/*
 * A microphone image button that records audio into the file path given at construction. Each tap
 * calls changeState, which passes the mStartRecording flag to onRecord and then inverts it, so
 * taps alternate between start and stop. The constructor itself calls changeState once, so
 * recording begins as soon as the button is created. onRecord swaps the background and the label
 * in the shared TextView, then hands off to startRecording or stopRecording to drive the
 * MediaRecorder. A stop that leaves an existing file reveals the play layout.
 */
package com.soldeno.common_class;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.soldeno.R;
import com.soldeno.utility.PLog;

import java.io.File;
import java.io.IOException;

public class RecordButton extends AppCompatImageButton
{
    /**
     * True when the next toggle will start recording. After the constructor's first toggle it is
     * false while recording is in progress.
     */
    public boolean mStartRecording = true;
    public MediaRecorder mRecorder = null;
    private String mFileName = null;
    LinearLayout llPlay;
    TextView tv;
    Context ctx;
    AnimationDrawable animation;

    OnClickListener clicker = new OnClickListener()
    {
        public void onClick(View v)
        {
            changeState();
        }
    };

    public RecordButton(Context ctx, String FileName, TextView tv, LinearLayout llPlay)
    {
        super(ctx);
        this.tv = tv;
        this.ctx = ctx;
        this.llPlay = llPlay;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        setLayoutParams(params);
        mFileName = FileName;
        setOnClickListener(clicker);
        changeState();
    }

    public void changeState()
    {
        onRecord(mStartRecording);
        mStartRecording = !mStartRecording;
    }

    /**
     * Acts only while recording (flag false), so calling it when idle does nothing. Unlike
     * changeState, it can never start a new recording.
     */
    public void stopRecord()
    {
        if(!mStartRecording)
        {
            onRecord(mStartRecording);
            mStartRecording = !mStartRecording;
        }
    }
    public void onRecord(boolean start)
    {
        if (start) // avvia la registrazione
        {
            setBackgroundResource(R.drawable.finestra_registrazione_microfono_press);
            setBackgroundResource(R.drawable.background_microfono);
            tv.setText(R.string.stop);
            // getBackground returns the drawable just set, and the cast requires that resource to
            // be an animation drawable.
            animation = (AnimationDrawable) getBackground();
            animation.start();
            startRecording();
        }
        else
        {
            // The start branch left the animated drawable as the background, so it is read back
            // here to stop it.
            animation = (AnimationDrawable) getBackground();
            animation.stop();
            setBackgroundResource(R.drawable.finestra_registrazione_microfono_bianco);
            tv.setText(R.string.speak_now);
            stopRecording();
        }
    }

    private void startRecording()
    {
        // MediaRecorder requires the source, then the format, then the encoder and file to be set
        // before prepare, so this order must be kept.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFileName);
        // If prepare fails, the recorder is released and nulled and start is never reached. A
        // failure in start is only logged, and the recorder stays in place for stopRecording.
        try
        {
            mRecorder.prepare();
        } catch (IOException e) {
            PLog.sendException(e);
            PLog.d("RecordButton - prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }
        try
        {
            mRecorder.start();
        }
        catch (Exception e)
        {
            PLog.sendException(e);
        }
    }

    public void stopRecording() {
        // stop() throws a RuntimeException when nothing usable was recorded; it is logged, and
        // the recorder is still released and reset.
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;

            // The play controls appear only if the output file exists after stopping.
            if (new File(mFileName).exists())
            {
                llPlay.setVisibility(View.VISIBLE);
            }

        } catch (RuntimeException e)
        {
            PLog.sendException(e);
            if (mRecorder != null)
            {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }
}
