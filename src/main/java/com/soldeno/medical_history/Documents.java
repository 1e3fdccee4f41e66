/*
 * Asks whether the patient has a document to photograph; yes starts the camera flow and no just
 * shows the next button. The photo is written to a per-patient file through a FileProvider URI. On
 * return, the page data is saved and, if the capture succeeded, the image is stored along with the
 * serialized patient. The target file and its name are kept in the saved instance state, so they
 * survive if the activity is rebuilt while the camera is open. The next button saves the page and
 * returns to Sections.
 */
package com.soldeno.medical_history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.io.IOException;

public class Documents extends BasicActivity{
	LinearLayout ll=null;
	String doc=null;
	String previousDoc=null;
	File file=null;
	/**
	 * Static, so it is shared by all instances of this activity.
	 */
	static Uri capturedImageUri;
	/**
	 * Request code matched in onActivityResult.
	 */
	int PICTURE_RESULT=5;
	Button ok2;
	Button no2;
	Button photo;
	Context context = null;
	File dir;
	String fileName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the file chosen in takePicture after recreation; savePicture needs both fields.
		if (savedInstanceState != null && savedInstanceState.getString("documentsFilePath") != null) {
			this.fileName = savedInstanceState.getString("documentsFileName");
			this.file = new File(savedInstanceState.getString("documentsFilePath"));
		}
		setContentView(R.layout.medical_history_documents);
		setLayout(this, R.string.documents, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.documentsRecord, R.raw.clinical_chart);
		context=getApplicationContext();	
		// ok e no
		ok2 = (Button) findViewById(R.id.ok2);
		no2 = (Button) findViewById(R.id.no2);
		photo = (Button) findViewById(R.id.photo);
		
		next = (ImageButton)this.findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);		
		
		if (caso == 3)
			loadPatient(patient);
		
		addListenerOnButton();
	}
	
	public void loadPatient(PatientDB mom) {
		// A non-null stored photo marks yes as selected, otherwise no; either way the page can be
		// left.
		previousDoc=mom.getPhotoDoc();
		doc = previousDoc;
		Log.d("PANDA-DEBUG", "Documents - doc: "+doc);
		try{		
			if (doc!=null){
				next.setVisibility(View.VISIBLE);
				ok2.setBackgroundResource(R.drawable.ok_sel);
				Log.d("PANDA-DEBUG", "PlaceActivity - DeliveryObj recuperato");
			}
			else{
				next.setVisibility(View.VISIBLE);
				no2.setBackgroundResource(R.drawable.no_sel);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.d("PANDA-DEBUG","PlaceActivity - Nessun deliveryObj da recuperare");
		}
		
	}
	
	public void addListenerOnButton() {
		DBHelper.getInstance(this.getBaseContext());
		
		ok2.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v){
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				// Yes does not show next here; capture starts through the inherited permission
				// check.
				checkForCameraPermission();
			}
		});
				
		no2.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v){
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
				next.setVisibility(View.VISIBLE);
			}
		});
		
		next.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PatientDB mom = nextFirst(Constants.MEDICAL_HISTORY, next);
				// The page is saved with change set to false; the photo itself is stored
				// separately by savePicture.
				saveDataOfPage(getApplicationContext(), mom, Constants.documentsPage, Constants.documentsRecord, false);
				
				nextSecond(Sections.class, mom);
			}
		});
	}
	
	@Override
	public void startCamera(){
		takePicture();
	}

	public void takePicture(){
		this.dir = UtilityFunctions.getStorageDir(this, this.identifier);
		// The name depends on identifier and visit number, e.g. identifier 12 at visit 3 gives
		// doc123.jpg, so retaking on the same visit reuses the same file.
		this.fileName = "doc" + this.identifier + this.patient.getVisitNumber() +".jpg";
		this.file = new File(dir, this.fileName);
		
		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				PLog.sendException(e);
			}
		else { // cancello l'immagine se già esiste
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				PLog.sendException(e);
			}
		}
		
		// The authority must match a FileProvider declared as the package name plus .provider, or
		// getUriForFile throws.
		Documents.capturedImageUri = FileProvider.getUriForFile(getBaseContext(), getApplicationContext().getPackageName()+".provider", file);
		
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// EXTRA_OUTPUT makes the camera write the full image to the file instead of returning a
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Documents.capturedImageUri);
		
		startActivityForResult(intent, PICTURE_RESULT);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnFromCameraIntent) {
		
		super.onActivityResult(requestCode, resultCode, returnFromCameraIntent);
		
		// Page data is saved before the result is checked, so it happens for cancelled captures
		// and other request codes too.
		PatientDB mom = nextFirst(Constants.MEDICAL_HISTORY, next);
		saveDataOfPage(getApplicationContext(), mom, Constants.documentsPage, Constants.documentsRecord, false);
		if (requestCode == PICTURE_RESULT
				&& resultCode == RESULT_OK) {
			savePicture(mom);
		} else if (requestCode == PICTURE_RESULT
				&& resultCode == RESULT_CANCELED) {
			Toast.makeText(this, getResources().getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
		} else
			Log.d("PANDA-DEBUG", "Identify - problema");
	}
	private void savePicture(PatientDB mom) {
		String patientSerialized = new Gson().toJson(mom);
				
		// The patient is passed both by id and as JSON.
		UtilityFunctions.saveImage(this, mom.getId(), 7, fileName, file, "Documents", caso, patientSerialized, firstVisit);		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored only once takePicture has chosen a file.
		if (file != null) {
			outState.putString("documentsFilePath", file.getAbsolutePath());
			outState.putString("documentsFileName", fileName);
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:{
                return onOptionsItemSelectedPickInfoCase(item, this);
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }

    }
}
