package com.soldeno.common_class;

import android.content.Context;

/**
 * Yes/no question. Subclasses override ok() and no(); each runs before the dialog is dismissed.
 * It is the yes/no DialogTwoButton with the question as its text.
 */
public class DialogQuestion extends DialogTwoButton {

	public DialogQuestion(Context context, String question) {
		super(context, question);
	}

}
