/*
 * An image button, built in code, that plays the audio file at the given path. Each click calls
 * changeState(), which starts or stops playback and swaps the background between the pressed ear
 * while playing and the plain one when stopped. mStartPlaying and mPlayer move together: the flag
 * turns false only after a player was started, and stopping releases and clears that player.
 */
package com.soldeno.common_class;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.soldeno.R;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.io.IOException;

public class PlayButtonDialogAudioRecorder extends AppCompatImageButton {

	Context ctx;
	public boolean mStartPlaying = true;
	private String mFileName = null;

	private MediaPlayer mPlayer = null;

	public PlayButtonDialogAudioRecorder(Context ctx, String fileName) {
		super(ctx);
		this.ctx = ctx;
		setBackgroundResource(R.drawable.icona_orecchio);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Margins here are in pixels, not density-independent units.
		params.setMargins(10, 0, 0, 0);
		setLayoutParams(params);
		mFileName = fileName;
		setOnClickListener(clicker);
	}

	View.OnClickListener clicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeState();

		}
	};


	public void changeState(){
		onPlay(mStartPlaying);
		// A failed start leaves mPlayer null; returning before the flip keeps the button in its
		// stopped state, so the next click tries again.
		if(mStartPlaying && mPlayer == null){
			return;
		}
		if(mStartPlaying){
			setBackgroundResource(R.drawable.finestra_registrazione_icona_orecchio_press);
		}else{
			setBackgroundResource(R.drawable.finestra_registrazione_icona_orecchio);

		}
		// Flipped last, once the background matches the action just taken.
		mStartPlaying = !mStartPlaying;
	}


	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	private void startPlaying() {
		// If setDataSource or prepare throws, the unprepared player is released and cleared,
		// and the button stays in its stopped state.
		mPlayer = new MediaPlayer();
		try {

			mPlayer.setDataSource(mFileName);
			// prepare() is synchronous and blocks the calling thread, the main thread for clicks,
			// until the file is ready.
			mPlayer.prepare();

			mPlayer.start();

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Natural completion resets the background but neither releases the player nor
					// flips mStartPlaying, so the next click runs stopPlaying.
					setBackgroundResource(R.drawable.icona_orecchio);

				}
			});
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			if(Constants.isDebuggable(ctx)){
				Log.d("PANDA-DEBUG", "AudioRecordActivity - prepare() failed");
			}else{
				PLog.d("AudioRecordActivity - prepare() failed");
			}
		}
	}

	private void stopPlaying() {
		setBackgroundResource(R.drawable.finestra_registrazione_icona_orecchio);
		// mPlayer is non-null here as long as mStartPlaying is only changed by changeState,
		// because the flag turns false only after a successful start.
		mPlayer.release();
		mPlayer = null;
	}



}
