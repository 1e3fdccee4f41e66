/*
 * Asks whether the woman's photo may be taken. Yes leads through storage and camera permissions to
 * the camera app, which writes into a file named after the identifier and visit; no reveals the
 * next button. When the camera returns, the page data is saved and, on success, the file goes to
 * saveImage together with the patient as JSON and the string "AgeActivity". The next button saves
 * the page data and opens AgeActivity. fileName and file are kept in the saved instance state
 * because the activity can be recreated while the camera app is in front.
 */
package com.soldeno.anagrafica;

import android.content.Intent;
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

import java.io.File;
import java.io.IOException;

public class PersonalPhotoActivity extends BasicActivity {

	ImageButton takePhoto, next, no;
	ImageView image;
	TextView text;
	File dir;

	/**
	 * The request code is passed to startActivityForResult and matched again in onActivityResult.
	 */
	int PICTURE_RESULT = 5;
	static Uri capturedImageUri;
	Uri imageUri = null;
	long sequentialId = -1;
	File file = null;
	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the name and file lets onActivityResult hand the right file to saveImage even
		// if the activity was recreated while the camera ran; without this both would be null.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			String filePath = savedInstanceState.getString("filePath");
			if (filePath != null)
				file = new File(filePath);
		}

		setContentView(R.layout.personal_info_identity_photo);

		setLayout(this, R.string.foto, -1, Constants.PERSONAL_INFO, Constants.photoRecord, R.raw.photo);

		image = (ImageView)findViewById(R.id.image);
		image.setImageDrawable(getResources().getDrawable(R.drawable.take_woman_photo));
		text = (TextView)findViewById(R.id.text);
		text.setText(getResources().getString(R.string.consent_photo));
		takePhoto = (ImageButton)findViewById(R.id.button3);
		next = (ImageButton)findViewById(R.id.next);
		no = (ImageButton)findViewById(R.id.button2);

		// With caso 3 the buttons start in the "no" state with next visible. Otherwise next stays
		// hidden until no is tapped.
		if(caso == 3)
			loadPatient(patient);
		else
			next.setVisibility(View.INVISIBLE);


		addListenerOnButton();
	}

	/**
	 * Set the buttons of the page
	 * @param patient PatientDB
	 */
	public void loadPatient(PatientDB patient){

		takePhoto.setImageResource(R.drawable.yes_red);
		no.setImageResource(R.drawable.no_red_pressed);
		next.setVisibility(View.VISIBLE);
	}

	/**
	 * Set clicklister of the widgets int the page
	 */
	public void addListenerOnButton(){

		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto.setImageResource(R.drawable.yes_red_pressed);
				no.setImageResource(R.drawable.no_red);
				// The 1 is the caller code that actionWithSoragePermission checks before asking
				// for camera permission, which in turn leads to startCamera and takePicture.
				checkForStoragePermission(1);
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto.setImageResource(R.drawable.yes_red);
				no.setImageResource(R.drawable.no_red_pressed);
				next.setVisibility(View.VISIBLE);
			}
		});

		//salva e vai avanti
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The patient returned by nextFirst is the one saved and passed on, not the
				// inherited field.
				PatientDB p = nextFirst(Constants.PERSONAL_INFO, next);

				//salvo i dati della pagina
				saveDataOfPage(getApplicationContext(), p, Constants.photoPage, Constants.photoRecord, false);

				nextSecond(AgeActivity.class, p);
			}
		});
	}


	@Override
	public void actionWithSoragePermission(int caller) {
		super.actionWithSoragePermission(caller);

		// Only caller 1, the yes button, continues to the camera permission.
		if(caller == 1) {
			checkForCameraPermission();
		}
	}

	/**
	 * Start camera dopo aver messo i permessi per la videocamera
	 */
	@Override
	public void startCamera(){ takePicture();	}

	/**
	 *  take a picture
	 */
	public void takePicture() {


		sequentialId = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "sequentialId");
		int visitNumber = 1;
		// Without a patient the visit number defaults to 1.
		if(patient != null)
			visitNumber = patient.getVisitNumber();
		
		// E.g. identifier "X" on visit 2 gives "photoX2.jpg", so a retake in the same visit reuses
		// the same name.
		fileName = "photo"+identifier+visitNumber+".jpg";
		
		dir = UtilityFunctions.getStorageDir(this, identifier);
		file = new File(dir, fileName);

		// An existing file is deleted and recreated so the camera writes into a fresh empty file.
		// An IOException is only reported and does not stop the capture.
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				PLog.sendException(e);
			}
		} else {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				PLog.sendException(e);
			}
		}

		// The authority must match the one declared for the FileProvider; the content URI grants
		// the camera app write access to the file.
		capturedImageUri = FileProvider.getUriForFile(getBaseContext(),
				getApplicationContext().getPackageName() + ".provider",
				file);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);

		startActivityForResult(i, PICTURE_RESULT);

	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		if (file != null)
			outState.putString("filePath", file.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Page data is saved on every return, including a cancel or another request code, before
		// the result is checked.
		PatientDB p = nextFirst(Constants.PERSONAL_INFO, next);

		//salvo i dati della pagina
		saveDataOfPage(getApplicationContext(), p, Constants.photoPage, Constants.photoRecord, false);
		
		if (requestCode == PICTURE_RESULT && resultCode == RESULT_OK) {

			savePicture(p);
		}
		else if (requestCode == PICTURE_RESULT && resultCode == RESULT_CANCELED) {			
			Toast.makeText(this, getResources().getString(R.string.no_photo), Toast.LENGTH_SHORT).show();			
		}
		else {
			Log.d("PANDA-DEBUG", "Identify - problema");
		}
	}

	private void savePicture(PatientDB p) {

		Gson gson = new Gson();
		String json = gson.toJson(p);

		// The patient is serialised with Gson so it can travel as text with the file. The string
		// passed is the screen the next button also opens, and 6 is passed unchanged.
		UtilityFunctions.saveImage(this, p.getId(), 6, fileName, file, "AgeActivity", caso, json, firstVisit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item, PersonalPhotoActivity.this);
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
