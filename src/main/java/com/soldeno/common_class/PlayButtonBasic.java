/*
 * Toggles playback of an audio resource on each click. setting() stores the context and resource
 * and installs the click listener, so clicks do nothing until it is called. A start click builds a
 * player with MediaPlayer.create and starts it; the next click releases it.
 */
package com.soldeno.common_class;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.soldeno.R;
import com.soldeno.utility.PLog;

public class PlayButtonBasic extends AppCompatImageButton {


	Context context;
	/**
	 * Flips on every click whatever happens, so after a sound ends by itself the next click only
	 * releases the player and the one after that plays again.
	 */
	boolean mStartPlaying = true;

	protected MediaPlayer mPlayer = null;

	int audioInt;

	public PlayButtonBasic(Context ctx) {
		super(ctx);

	}

	public PlayButtonBasic(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public void setting(Context context, int audioResource) {
		this.context = context;
		audioInt = audioResource;
		setOnClickListener(clicker);
	}


	View.OnClickListener clicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			onPlay(mStartPlaying);
			mStartPlaying = !mStartPlaying;
		}
	};

	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}	
	private void startPlaying() {
		mPlayer = new MediaPlayer();
		try {
			// MediaPlayer.create returns null when the resource cannot be played; the next call
			// then throws and the catch below leaves mPlayer null.
			mPlayer = MediaPlayer.create(context, audioInt);

			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mPlayer.start();

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion only changes the background; the player is kept until the next
					// click releases it.
					setBackgroundResource(R.drawable.icona_orecchio);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			PLog.d("PlayButtonBasic - prepare() failed");
		}
	}

	private void stopPlaying() {
		setImageResource(R.drawable.icona_orecchio);
		// A sound that failed to load left no player to release.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
	}



}
