package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.utility.Constants;

/**
 * Message with a single OK button. Subclasses override method(), which runs before the dialog is
 * dismissed. The section picks the colour of the button.
 */
public class DialogOneButton extends Dialog {

	Context context;
	String text;
	int section = 1;

	public DialogOneButton(Context context, String text, int section) {
		super(context);
		this.context=context;
		this.text=text;
		this.section=section;
	}

	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.dialog_one_button);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(text);

		Button ok = (Button) findViewById(R.id.ok);
		// Each section has its own colour, as in the pages' headers; any other value keeps the
		// layout's default.
		int colour = -1;
		if(section==Constants.PERSONAL_INFO){
			colour = R.color.personal_info_colour;
		}else if(section==Constants.MEDICAL_HISTORY){
			colour = R.color.medical_history_colour;
		}else if(section==Constants.SCREENING){
			colour = R.color.screening_colour;
		}else if(section==Constants.EDUCATION){
			colour = R.color.education_colour;
		}
		if(colour != -1) {
			ok.setBackgroundColor(context.getResources().getColor(colour));
			ok.setTextColor(Color.WHITE);
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				method();
				dismiss();
			}
		});
	}

	public void method(){

	}

}
