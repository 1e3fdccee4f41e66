/*
 * Displays one stored picture: the path is the storage directory for identifier, a "/", then uri;
 * the file is decoded into a bitmap and put into the image view, and "ok" dismisses. setResult
 * does nothing and nothing here calls it.
 */
package com.soldeno.common_class;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.soldeno.R;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

public class DialogViewImage extends Dialog {

	String identifier;
	Context context;
	String uri;
	public DialogViewImage(Context context, String uri, String identifier) {
		super(context);
		this.identifier = identifier;
		this.context=context;
		this.uri=uri;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.dialog_view_image);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		PLog.d(getContext(), UtilityFunctions.getStorageDir(context, identifier)+"/"+uri);
		// The file is decoded again on every start, on the main thread that runs onStart, so a
		// large image delays showing the dialog.
		Bitmap bitmap = UtilityFunctions.fromPathToBitmap(UtilityFunctions.getStorageDir(context, identifier)+"/"+uri);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		iv.setImageBitmap(bitmap);
		if(Constants.isDebuggable(context)) {
			PLog.d("DialogViewImage - Visualizzo "+uri);
		}
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setResult(int ok) {
		
	}

}
