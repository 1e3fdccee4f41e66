/*
 * Shows a dialog where the user picks one of three options, each passing its own number (1, 2 or
 * 3) to setResult. onStart sets the layout and attaches the listeners, and the ok button closes
 * the dialog.
 */
package com.soldeno.medical_history.pregnancy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.soldeno.R;

public class DialogCaesarean extends Dialog {

	Context context;

	public DialogCaesarean(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sets the layout in onStart rather than a constructor, so the content and listeners are
		// set up again each time the dialog starts.
		setContentView(R.layout.alert_caesarean);
		// Blur what is behind the dialog
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		final Button imageView2 = (Button) findViewById(R.id.imageView2);
		final Button imageView = (Button) findViewById(R.id.imageView);

		final Button maybe = (Button) findViewById(R.id.maybe);
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the dialog without passing any value to setResult, so the last option
				// tapped before ok is the latest one reported.
				dismiss();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option shows its own pressed drawable and resets the other two to their
				// plain drawables, so only one option looks selected at a time.
				imageView.setBackgroundResource(R.drawable.view_caesarean_pressed);
				imageView2.setBackgroundResource(R.drawable.view_caesarean2);
				maybe.setBackgroundResource(R.drawable.maybe);

				setResult(1);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setBackgroundResource(R.drawable.view_caesarean);
				imageView2.setBackgroundResource(R.drawable.view_caesarean2_pressed);
				maybe.setBackgroundResource(R.drawable.maybe);

				setResult(2);

			}
		});

		maybe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setBackgroundResource(R.drawable.view_caesarean);
				maybe.setBackgroundResource(R.drawable.maybeactive);
				imageView2.setBackgroundResource(R.drawable.view_caesarean2);

				setResult(3);

			}
		});

	}

	public void setResult(int i) {

	}

}
