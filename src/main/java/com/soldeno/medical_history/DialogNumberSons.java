/*
 * Dialog with one text field and an OK button; pressing OK hands the typed text to setResult,
 * which a subclass overrides to receive it.
 */
package com.soldeno.medical_history;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.soldeno.R;

public class DialogNumberSons extends Dialog implements View.OnClickListener {
	
	Context context;
	EditText et;
	
    public DialogNumberSons(Context context){
        super(context);
        this.context=context;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The layout is set in onStart, so the views are looked up here rather than in the
        // constructor.
        setContentView(R.layout.number_sons_dialog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        Log.d("DEBUG", "DialogNumberSons");
        setTitle(context.getResources().getString(R.string.alert));
        
        et=(EditText)findViewById(R.id.editText1);
		
		Button ok=(Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		String res = et.getText().toString();
		Log.d("DEBUG", "DialogNumberSons:" + res);
		setResult(res);
	}
	
	/**
	 * Does nothing here; the text arrives unparsed and may be empty.
	 */
	public void setResult(String result) {
		
	}

}
