package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.soldeno.R;

/**
 * Picks a number (her age in years). OK hands the picked value to method(int), which subclasses
 * override, and then dismisses. The range is wide on purpose: the caller warns about unlikely
 * values instead of forbidding them.
 */
public class DialogNumberPicker extends Dialog {

	Context context;
	static final int MIN = 1;
	static final int MAX = 99;
	static final int START = 20;

	public DialogNumberPicker(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.dialog_number_picker);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		final NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker1);
		np.setMinValue(MIN);
		np.setMaxValue(MAX);
		np.setValue(START);
		np.setWrapSelectorWheel(false);

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes a value still being typed into the picker's field.
				np.clearFocus();
				method(np.getValue());
				dismiss();
			}
		});
	}

	public void method(int pickNumber){

	}

}
