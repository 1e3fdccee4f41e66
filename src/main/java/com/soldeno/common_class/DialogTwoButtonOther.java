/*
 * Asks for a line of text: an edit field is prefilled with text, "ok" passes whatever is typed to
 * ok(String) and "no" calls no(), and both then dismiss. The section chooses the layout, with
 * PERSONAL_INFO getting the red variant and any other value the plain one.
 */
package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.soldeno.R;
import com.soldeno.utility.Constants;

public class DialogTwoButtonOther extends Dialog {

	Context context;
	String text;
	/**
	 * The default of 1 is always overwritten by the constructor.
	 */
	int section = 1;
	
	public DialogTwoButtonOther (Context context, String text, int section) {
		super(context);
		this.context=context;
		this.text=text;
		this.section = section;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(section==Constants.PERSONAL_INFO){
			setContentView(R.layout.dialog_two_button_other_red);
		}else{
			setContentView(R.layout.dialog_two_button_other);

		}
		
		// Touching outside the dialog cancels it without calling either hook.
		this.setCanceledOnTouchOutside(true);

		final EditText ed = (EditText) findViewById(R.id.editText1);
		// With null text the field keeps whatever the layout gives it.
		if(text!=null) ed.setText(text);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setTitle(context.getResources().getString(R.string.alert));
		Button ok = (Button) findViewById(R.id.ok);
		Button no = (Button) findViewById(R.id.no);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is read at click time, so edits made while the dialog is open are what
				// ok receives.
				ok(ed.getText().toString());
				dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				no();
				dismiss();
			}
		});	
	}
	
	public void no(){		
	}
	
	public void ok(String input){		
	}

}
