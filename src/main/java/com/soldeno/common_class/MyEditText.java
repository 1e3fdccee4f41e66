/*
 * Extends EditText in three ways: the attribute constructors colour the hint with colorPrimary, a
 * Back key press is reported to the empty backPressed() hook before the keyboard sees it, and the
 * keyboard is made to offer Done with a working enter key. The one-argument constructor leaves the
 * hint colour unchanged.
 */
package com.soldeno.common_class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.soldeno.R;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);


	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHintTextColor(getResources().getColor(R.color.colorPrimary));
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setHintTextColor(getResources().getColor(R.color.colorPrimary));
	}
	
	@Override 
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Only ACTION_DOWN calls the hook, so one press calls it once, not again on
				// ACTION_UP.
				backPressed();

				// Returning false leaves the event unconsumed, so the keyboard still handles Back
				// after the hook.
				return false;
			}

		}

		// Other keys go to the default pre-IME handling.
		return super.onKeyPreIme(keyCode, event);
	}

	public void backPressed() {



	}

	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

		InputConnection connection = super.onCreateInputConnection(outAttrs);
		int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
		// IME_ACTION_DONE is 6, so this test is true for any action sharing its bits: GO, SEARCH,
		// SEND, NEXT, DONE and PREVIOUS all become DONE, while UNSPECIFIED and NONE are left
		// alone.
		if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
			// clear the existing action
			outAttrs.imeOptions ^= imeActions;
			// set the DONE action
			outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
		}
		if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			// Clearing this flag, which TextView sets for multi-line fields, lets the enter key
			// carry the action.
			outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		}
		
		return connection;
	}

}
