package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeno.R;

/**
 * Recording window of a page. Recording into fileName starts as soon as the dialog shows (the
 * RecordButton starts it when built); the button then toggles it. Once a recording exists, the
 * play row lets the operator listen to it. stop() ends both, and is called when the dialog goes.
 */
public class DialogAudioRecorder extends Dialog {

	Context context;
	String fileName;
	RecordButton mRecordButton = null;
	PlayButtonDialogAudioRecorder mPlayButton = null;

	public DialogAudioRecorder(Context context, String fileName) {
		super(context);
		this.context=context;
		this.fileName=fileName;
	}

	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.dialog_audio_recorder);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		TextView tv = (TextView) findViewById(R.id.text);
		LinearLayout llRecord = (LinearLayout) findViewById(R.id.linearLayout1);
		// The play row stays hidden until RecordButton has written a file.
		LinearLayout llPlay = (LinearLayout) findViewById(R.id.linearLayout2);
		llPlay.setVisibility(View.GONE);

		mPlayButton = new PlayButtonDialogAudioRecorder(context, fileName);
		llPlay.addView(mPlayButton);
		mRecordButton = new RecordButton(context, fileName, tv, llPlay);
		llRecord.addView(mRecordButton);

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Stops a running recording and a running playback; does nothing to either when idle.
	 */
	public void stop(){
		if(mRecordButton != null) mRecordButton.stopRecord();
		if(mPlayButton != null && !mPlayButton.mStartPlaying) mPlayButton.changeState();
	}

}
