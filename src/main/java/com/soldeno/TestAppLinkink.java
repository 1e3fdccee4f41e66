/*
 * Opened through a link, it reads the "id" query parameter from the intent's data URI and logs it.
 * Any exception, such as a null URI when the intent carries no data, is printed instead of ending
 * the activity.
 */
package com.soldeno;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class TestAppLinkink extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_transport);
        Intent intentLink = getIntent();
        Uri uri;
        try {
            uri = intentLink.getData();
            String identifier = uri.getQueryParameter("id");
            Log.d("PANDA", "id: "+identifier);
        } catch (Exception e) {
            e.printStackTrace();  
        }
	}
}
