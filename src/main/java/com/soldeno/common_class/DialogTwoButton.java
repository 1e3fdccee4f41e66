/*
 * Asks a yes/no question: the message, title and two button labels are placed in the layout when
 * the dialog starts, and each button calls its hook, ok() or no(), before dismissing. Both hooks
 * are empty here, so a subclass reacts to the answer. The short constructor takes the title and
 * labels from the alert, yes and no string resources.
 */
package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soldeno.R;

public class DialogTwoButton extends Dialog {

	Context context;
	String text;
	String title;

	String okString;
	String noString;
	
	public DialogTwoButton(Context context, String text, String title, String okString, String noString) {
		super(context);
		this.context=context;
		this.text=text;
		this.title=title;
		this.okString = okString;
		this.noString = noString;
	}
	
	public DialogTwoButton(Context context, String text) {
		super(context);
		this.context=context;
		this.text=text;
		this.title=context.getResources().getString(R.string.alert);
		this.okString = context.getString(R.string.yes);
		this.noString = context.getString(R.string.no);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Content is set in onStart rather than onCreate, so it is rebuilt from the fields every
		// time the dialog is shown.
		setContentView(R.layout.dialog_two_button);

		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(text);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setTitle(title);
		
		Button ok = (Button) findViewById(R.id.ok);
		Button no = (Button) findViewById(R.id.no);
		
		ok.setText(okString);
		no.setText(noString);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hook runs before dismiss(), so its work happens while the dialog is still
				// showing.
				ok();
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
	
	public void ok(){
		
	}

}
