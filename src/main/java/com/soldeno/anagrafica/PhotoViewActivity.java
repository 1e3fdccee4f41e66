/*
 * Shows the patient's stored photo and lets it be retaken. loadPatient loads the image named by
 * the patient's photo name from the identifier's storage folder. The photo button asks for camera
 * permission, which leads through startCamera to takePicture. takePicture recreates a "Panda" file
 * on external storage and launches the camera app with a FileProvider URI. On a successful result
 * the file goes to saveImage: with caso 2 or 3 it receives the patient id and the patient as JSON,
 * otherwise the identifier and no JSON. The next button goes to AgeActivity without saving
 * anything, and fileName and file survive recreation through the saved instance state.
 */
package com.soldeno.anagrafica;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.io.IOException;

@SuppressLint({ "ExtraCommit", "NewApi" })
public class PhotoViewActivity extends BasicActivity{

	ImageButton photo;
	File dir;

	ImageView imageView1 = null;
	// The request code is matched in onActivityResult; results with other codes only log.
	int PICTURE_RESULT = 5;
	static Uri capturedImageUri;
	Uri imageUri = null;
	long sequentialId = -1;
	File file = null;
	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending file so a recreated activity can still pass it to saveImage after
		// the camera returns.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			String filePath = savedInstanceState.getString("filePath");
			if (filePath != null)
				file = new File(filePath);
		}

		setContentView(R.layout.personal_info_photo_view);

		setLayout(this, R.string.foto, R.drawable.takephoto2, Constants.PERSONAL_INFO, Constants.photoViewRecord,-1);

		imageView1 = (ImageView)findViewById(R.id.imageView1);

		next = (ImageButton)findViewById(R.id.next);
		photo = (ImageButton)findViewById(R.id.photo);		

		loadPatient(patient);

		addListenerOnButton();
	}


	/**
	 * Load patient information and set data into the widgets of the page
	 * @param patient
	 */
	public void loadPatient(PatientDB patient){

		String nameImage = patient.getPhotoName();		

		// The image path is the identifier's storage folder plus the stored photo name.
		imageView1.setImageURI(Uri.fromFile(new File(UtilityFunctions.getStorageDir(this, identifier)+"/"+nameImage)));
	}

	/**
	 * Set clicklister of the widgets int the page
	 */
	public void addListenerOnButton(){

		//salva e vai avanti
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Next neither saves page data nor checks for a new photo; it forwards the
				// inherited patient as is.
				nextSecond(AgeActivity.class, patient);
			}
		});

		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only camera permission is requested here; the storage step that
				// PersonalPhotoActivity takes first is skipped.
				checkForCameraPermission();				
			}
		});
	}

	public void takePicture() {

		sequentialId = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "sequentialId");
		
		int visitNumber = 1;
		if(patient != null)
			visitNumber = patient.getVisitNumber();
		
		// Same naming as PersonalPhotoActivity, e.g. "photoX2.jpg" for identifier "X" on visit 2,
		// with visit 1 when there is no patient.
		fileName = "photo"+identifier+visitNumber+".jpg";

		//salvo nella cartella Panda dalla memoria esterna
		File root = Environment.getExternalStorageDirectory();
		dir = new File(root.getAbsolutePath()+File.separator+"Panda");
		// mkdir creates only the last folder level and does nothing when it already exists.
		dir.mkdir();
		file = new File(dir, fileName);

		// The file is always recreated empty before capture. An IOException is reported and the
		// camera still starts.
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

		capturedImageUri = FileProvider.getUriForFile(getBaseContext(),
				getApplicationContext().getPackageName() + ".provider",
				file);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);

		startActivityForResult(i, PICTURE_RESULT);
	}


	@Override
	public void startCamera(){
		takePicture();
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

		// Only a successful capture saves. With caso 2 or 3 the patient's id and JSON are sent;
		// any other caso sends the identifier with null JSON. Both pass "PhotoViewActivity" and 6
		// unchanged.
		if (requestCode == PICTURE_RESULT && resultCode == RESULT_OK) {

			if (caso == 2 || caso == 3) {

				Gson gson = new Gson();
				String json = gson.toJson(patient);

				UtilityFunctions.saveImage(this, patient.getId(), 6, fileName, file, "PhotoViewActivity", caso, json, firstVisit);

			} else {

				UtilityFunctions.saveImage(this, identifier, 6, fileName, file, "PhotoViewActivity", caso,null, firstVisit);
			}
		}
		else if (requestCode == PICTURE_RESULT && resultCode == RESULT_CANCELED) {			
			// A cancelled capture keeps the previous photo and only shows a long toast.
			Toast.makeText(this, getResources().getString(R.string.no_photo), Toast.LENGTH_LONG).show();			
		}
		else {
			Log.d("PANDA-DEBUG", "Identify - problema");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item, PhotoViewActivity.this);
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
