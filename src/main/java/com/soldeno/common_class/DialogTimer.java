/*
 * Shows a text in a dialog that needs two steps to confirm: touching "yes" reveals the hidden "ok"
 * button, and clicking "ok" runs method() and closes. Touching "no" runs back() and closes. Both
 * hooks are empty here, so a subclass overrides them to act on the choice.
 */
package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soldeno.R;

public class DialogTimer extends Dialog implements android.view.View.OnClickListener {

	Context context;
	String text;
	
	public DialogTimer(Context context, String text) {
		super(context);
		this.context=context;
		this.text=text;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layout is set in onStart, so the views and listeners are rebuilt each time the
		// dialog starts.
		setContentView(R.layout.dialog_timer);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		final Button ok = (Button) findViewById(R.id.ok);
		// Starts hidden, so the dialog can only be confirmed after "yes" has been touched.
		ok.setVisibility(View.INVISIBLE);
		final Button yes = (Button) findViewById(R.id.yes);
		Button no = (Button) findViewById(R.id.no);
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(text);
		
		ok.setOnClickListener(this);
		
		no.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onTouch fires on the first touch event, ACTION_DOWN, so "no" acts as soon as it
				// is pressed rather than on release.
				back();
				
				dismiss();
				return true;
			}
		});
		
		yes.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ok.setVisibility(View.VISIBLE);
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
		
	}
	
	public void method(){
		
	}
	
	public void back(){
		
	}
	
	@Override
	public void onClick(View v) {
		method();
		dismiss();
		
	}

}
