/*
 * Runs the identity-card step of the personal info flow: the user either photographs the card or
 * declines, and the next button saves the page and moves on. The take-photo button requests
 * storage permission with action 1, which this class routes to the camera permission check, and
 * startCamera is overridden to call takePicture. takePicture creates an empty target file and
 * launches the camera with a FileProvider URI for it. onActivityResult saves the page again and,
 * on success, hands the captured file to UtilityFunctions.saveImage. fileName and file go into the
 * saved state and are read back in onCreate.
 */
package com.soldeno.anagrafica;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Identity extends BasicActivity {  

	ImageView image;  
	TextView text;  
	ImageButton next, no;
	ImageButton takePhoto;
	/**
	 * Request code for the camera intent; onActivityResult handles a result only when requestCode
	 * equals this value.
	 */
	int PICTURE_RESULT = 5;
	File file=null;
	Uri imageUri=null;
	/**
	 * Static, so all instances of this class share it; each call to takePicture overwrites it.
	 */
	static Uri capturedImageUri;
	String previousIdentityCard;
	long sequentialId=-1;
	String fileName=null;
	File dir=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.personal_info_identity_photo);
		// Restored before anything else runs so that a camera result arriving after recreation
		// still finds the target name and path.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			String filePath = savedInstanceState.getString("filePath");
			if (filePath != null)
				file = new File(filePath);
		}
		setLayout(this, R.string.id_card, -1, Constants.PERSONAL_INFO, Constants.identityRecord, R.raw.id_card);

		image = (ImageView) findViewById(R.id.image);  
		image.setImageDrawable(getResources().getDrawable(R.drawable.identity_icona_01));  
		text = (TextView) findViewById(R.id.text);  
		text.setText(getResources().getString(R.string. identita));

		takePhoto = (ImageButton) findViewById(R.id.button3);
		next=(ImageButton)findViewById(R.id.next);

		no=(ImageButton)findViewById(R.id.button2);
		
		// With caso 3 the page opens in the declined state through loadPatient, which also shows
		// next; otherwise next stays hidden until one of the two buttons is pressed.
		if(caso==3)
			loadPatient(patient);
		else
			next.setVisibility(View.INVISIBLE);

		addListenerOnButton() ;             		  	
	}

	/**
	 * Shows both buttons in the declined look and reveals next; the stored identity card value is
	 * only kept in previousIdentityCard.
	 */
	public void loadPatient(PatientDB db)
	{
		previousIdentityCard = db.getIdentityCard();

		takePhoto.setImageResource(R.drawable.yes_red);
		no.setImageResource(R.drawable.no_red_pressed);
		next.setVisibility(View.VISIBLE);
	}

	@Override
	public void actionWithSoragePermission(int action) {
		super.actionWithSoragePermission(action);
		if (action == 1) {
			checkForCameraPermission();
		}
	}

	@Override
	public void startCamera() {
		takePicture();
	}

	public void addListenerOnButton() {

		// Declining marks no as pressed and reveals next, so the user can continue without a
		// photo.
		no.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				takePhoto.setImageResource(R.drawable.yes_red);
				no.setImageResource(R.drawable.no_red_pressed);

				next.setVisibility(View.VISIBLE);
			}
		});



		takePhoto.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{								
				// Marks take-photo as pressed before asking for storage permission with action 1,
				// which actionWithSoragePermission picks up.
				takePhoto.setImageResource(R.drawable.yes_red_pressed);
				no.setImageResource(R.drawable.no_red);
				checkForStoragePermission(1);
			} 
		});

		next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{		
				// Saves this page with modified false, then picks the next screen: with caso 3 a
				// patient who already has a photo goes to PhotoViewActivity, and every other case
				// goes to PersonalPhotoActivity.
				PatientDB p=nextFirst(Constants.PERSONAL_INFO, next);				
				PLog.d(getBaseContext(), "barcode: "+p.getBarcode());				
				saveDataOfPage(getApplicationContext(), p, Constants.identityPage, Constants.identityRecord, false);				
				Class<?> c=null;
				if(caso==3)
				{
					if(patient.getPhoto()==null) //NON CI SONO ANCORA FOTO	
						c=PersonalPhotoActivity.class;		
					else
						c=PhotoViewActivity.class;
				}
				else
					c=PersonalPhotoActivity.class;
				nextSecond(c, p);				
			} 
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		if (file != null)
			outState.putString("filePath", file.getAbsolutePath());
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	/**
	 * Builds the target name from identifier and visit number, replaces any file of that name with
	 * a new empty one, and starts the camera writing into it. Example: identifier A7 on visit 2
	 * gives identityCardA72.jpg; with no patient the visit number stays 1.
	 */
	public void takePicture() 
	{
		try {
			sequentialId = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "sequentialId");
			File f=null;	    		    	
			dir=UtilityFunctions.getStorageDir(this, identifier);
			int numVisit=1;
			if(patient!=null)
				numVisit=patient.getVisitNumber();
			fileName="identityCard"+identifier+""+numVisit+".jpg";			
			f=new File(dir, fileName);
			// if the file exists delete it!
			if(!f.exists())
			{	
				Log.d("PANDA-DEBUG", "Identity - file nn esiste");
				try {
					// A failed create is only printed; the camera is still launched with the same
					// path.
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
			
			// The camera app gets a content URI from the provider whose authority is the package
			// name followed by .provider, since a plain file URI cannot be handed to another app
			// on recent Android versions.
			capturedImageUri = FileProvider.getUriForFile(
					getBaseContext(),
					getApplicationContext()
					.getPackageName() + ".provider", file);

			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
			startActivityForResult(cameraIntent, PICTURE_RESULT);
		} catch (Exception e) {
			// Any failure in building the file or URI, or in launching the camera, is printed and
			// the page stays as it was.
			e.printStackTrace();
		}
	}


	/**
	 * Decodes the whole array as one bitmap; BitmapFactory returns null when the bytes are not a
	 * decodable image.
	 */
	public Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The page is saved before the result is checked, so this happens on success, on cancel
		// and on any other request code alike.
		PatientDB p=nextFirst(Constants.PERSONAL_INFO, next);
		saveDataOfPage(getApplicationContext(), p, Constants.identityPage, Constants.identityRecord, false);
		if (requestCode == PICTURE_RESULT && resultCode==Activity.RESULT_OK) {
			String jsonPatient=new Gson().toJson(p);
			// This relies on fileName and file, which takePicture set and which survive recreation.
			UtilityFunctions.saveImage(this, p.getId(), 1, fileName, file, "Photo", caso, jsonPatient, firstVisit);			
		}
		else if(requestCode == PICTURE_RESULT && resultCode==Activity.RESULT_CANCELED){
			// A cancelled capture only shows a notice; the empty file made by takePicture is left
			// where it is.
			Toast.makeText(this, getResources().getString(R.string.no_photo), Toast.LENGTH_LONG).show();
		}
		else {   			
			Log.d("PANDA-DEBUG", "Identity - problema, requestCode errato!");					
		}
	}


	public byte[] bitmapToByteBlob(Bitmap photo) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		if ( item.getItemId()==android.R.id.home) {
			return onOptionsItemSelectedPickInfoCase(item, this);
		}
		return super.onOptionsItemSelected(item);   
	}
}
