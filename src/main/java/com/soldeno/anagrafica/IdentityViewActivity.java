/*
 * Shows the patient's stored identity card image and lets the user either move on or retake it. A
 * retake writes the camera output to a temporary file beside the final name and renames it onto
 * that name only when the camera reports success, so a cancelled capture leaves the old image as
 * it was. fileName and file go through the saved state so onActivityResult can still find them
 * after recreation.
 */
package com.soldeno.anagrafica;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.io.IOException;

public class IdentityViewActivity extends BasicActivity 
{
	ImageView imageView1=null;
	ImageButton photo;
	String fileName=null;
	File dir=null;
	long sequentialId=-1;
	int PICTURE_RESULT = 5;
	static Uri capturedImageUri;
	File file=null;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Restored first so a result delivered after recreation still has the temporary file and
		// the final name.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			String filePath = savedInstanceState.getString("filePath");
			if (filePath != null)
				file = new File(filePath);
		}
		setContentView(R.layout.personal_info_photo_view);
		setLayout(this, R.string.id_card, -1, Constants.PERSONAL_INFO, Constants.identityRecord, -1);

		imageView1 = (ImageView) findViewById(R.id.imageView1);

		// next, patient, identifier and caso are not declared in this class, so they come from
		// BasicActivity.
		next=(ImageButton)findViewById(R.id.next);
		photo=(ImageButton)findViewById(R.id.photo);

		// Called on every start, so patient must already be set when this screen opens.
		loadPatient(patient);
		addListenerOnButton();
	}


	/**
	 * Shows the image named by getIdentityCardName from the patient's storage directory as a file
	 * URI; a null name makes the File constructor throw.
	 */
	public void loadPatient(PatientDB db)
	{
		String imgName=db.getIdentityCardName();
		imageView1.setImageURI(Uri.fromFile(new File(UtilityFunctions.getStorageDir(this, identifier), imgName)));
	}

	public void addListenerOnButton() 
	{
		next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// A patient without a photo goes on to PersonalPhotoActivity, one with a photo
				// goes to PhotoViewActivity.
				Class<?> c = patient.getPhoto() == null ? PersonalPhotoActivity.class : PhotoViewActivity.class;
				nextSecond(c, patient);	
			} 
		});

		photo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Goes straight to the camera permission check, with no storage permission step
				// before it.
				checkForCameraPermission();
			} 
		});
	}
	
	@Override
	public void startCamera() {
		takePicture();
	}

	/**
	 * Example: identifier A7 on visit 2 targets identityCardA72.jpg, but the camera writes to
	 * identityCardA72.jpg.tmp, so the current image is not touched during capture.
	 */
	public void takePicture() 
	{
		try 
		{
			File f=null;	    		    	
			dir=UtilityFunctions.getStorageDir(this, identifier);
			int numVisit=1;
			if(patient!=null)
				numVisit=patient.getVisitNumber();
			fileName="identityCard"+identifier+""+numVisit+".jpg";			
			f=new File(dir, fileName+".tmp");
			// if the file exists delete it!
			if(!f.exists())
			{	
				Log.d("PANDA-DEBUG", "Identity - file nn esiste");
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
				Log.d("PANDA-DEBUG", "Identity - file esiste");
				f.delete();
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			file=f;
			
			capturedImageUri = FileProvider.getUriForFile(
					getBaseContext(),
					getApplicationContext()
					.getPackageName() + ".provider", file);

			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
			startActivityForResult(cameraIntent, PICTURE_RESULT);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		if (file != null)
			outState.putString("filePath", file.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d("PANDA-DEBUG", "Identify - onActiviyresult, caso "+caso);
		super.onActivityResult(requestCode, resultCode, data);		
		if (requestCode == PICTURE_RESULT && resultCode==Activity.RESULT_OK) 
		{
			// Moves the temporary file onto the final name and points file at the result, so
			// saveImage gets the final name and path.
			File target=new File(file.getParentFile(), fileName);
			file.renameTo(target);
			file=target;
			// The photo is her identity card (image type 1). Case 3 passes the patient id and the
			// patient as JSON; other cases pass the identifier and no JSON.
			if(caso==3)
			{
				String jsonPatient=new Gson().toJson(patient); 
				UtilityFunctions.saveImage(this, patient.getId(), 1,fileName,file,"IdentityViewActivity",caso,jsonPatient, firstVisit);
			}
			else
				UtilityFunctions.saveImage(this, identifier, 1, fileName, file, "IdentityViewActivity", caso, null, firstVisit);			
		} 
		else if(requestCode == PICTURE_RESULT && resultCode==Activity.RESULT_CANCELED)
		{			
			// On cancel only the temporary file is removed; the earlier image under the final name
			// stays.
			if(file!=null)
				file.delete();
			Toast.makeText(this, getResources().getString(R.string.no_photo), 1000).show();
		}
		else
		{
			Log.d("PANDA-DEBUG", "Identity - problema, requestCode errato!");					
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		if ( item.getItemId()==android.R.id.home) {
			return onOptionsItemSelectedPickInfoCase(item, this);
		}
		return super.onOptionsItemSelected(item);   
	}	
}
