/*
 * Records where a visit takes place and the GPS-derived address of that place. The user picks one
 * of three mutually exclusive checkboxes; the third opens a dialog for free text. GPS and network
 * fixes are reverse-geocoded into textView1 while the activity is resumed. Updates are requested
 * in onCreate and onResume and removed in onPause, and permission responses arrive under request
 * code 2. On next, only the choice and address that differ from the values loaded from the patient
 * are written, then saveDataOfPage runs and the flow moves on to LocationWomanActivity or
 * Sections.
 */
package com.soldeno.anagrafica;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.common_class.DialogTwoButtonOther;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.PermissionUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationVisitActivity extends BasicActivity implements LocationListener{

	RelativeLayout ll;
	LinearLayout ll1;
	CheckBox checkBox1, checkBox2, checkBox3; 
	ImageButton next;
	Context context;
	TextView textView1;
	static final int AUDIO_RECORD_REQUEST = 1;

	String identifier;
	int times = 0;
	/**
	 * location holds the selected option, 1 to 3, or -1 when nothing is chosen; previousPlace is
	 * the value loaded from the patient, compared on save so that an unchanged choice is not
	 * rewritten.
	 */
	int place = -1, location = -1, previousPlace = -1;
    String previousGpsAddress = null;
    
	double lat;
    double lon;
    boolean mUpdatesRequested = true;
    
    boolean richiestoIndirizzo = false;
    /**
     * Free text for option 3, filled by the dialog; saved through setSaveMoney only when location
     * is 3.
     */
    String other = null;
    
    /* permission */
    int localizationPermissionCount = 0;

	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_visit_address);
        setLayout(this, R.string.visit_l, R.drawable.visit, Constants.PERSONAL_INFO, Constants.locationVisitRecord, R.raw.visit_location);

        context = getApplicationContext();
        ll = (RelativeLayout) findViewById(R.id.ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE); /* next button is visible only when a choice is selected */
        textView1 = (TextView) findViewById(R.id.textView1);
        
        // Existing data is loaded only when caso is 3 and a GPS address was already stored;
        // otherwise the page starts empty.
        if(caso == 3 && patient != null && patient.getGpsVisitAddress() != null){
        	loadPatient(patient);
        }
        
        addListenerOnButton();
        
        checkAndGetLocation();

    }
 
	/**
	 * Maps the stored place to a checkbox: 1 and 2 select their own box, and any other value
	 * except -1 selects box 3 (e.g. 5 gives location 3). Next is shown even when no place was
	 * stored.
	 */
	public void loadPatient(PatientDB patient){
		previousGpsAddress = patient.getGpsVisitAddress();
		previousPlace = patient.getPlace();
		if(previousPlace != -1){
			if(previousPlace == 1){
				checkBox1.setChecked(true);
				location = 1;
			}else if(previousPlace == 2){
				location = 2;
				checkBox2.setChecked(true);
			}else{
				checkBox3.setChecked(true);
				location = 3;
			}
		}
		if(previousGpsAddress != null){
			ll1.setVisibility(View.VISIBLE);
			textView1.setText(previousGpsAddress);
		}
		next.setVisibility(View.VISIBLE);
	}

	/**
	 * When neither permission is held, both are requested; getLocation still runs at once but
	 * returns early, and the grant later restarts it from onRequestPermissionsResult.
	 */
	private void checkAndGetLocation(){
			/* If neither location permission is granted, launch the explicit permissions request. */
		if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
		}
		getLocation();
	}
	
	@SuppressLint("MissingPermission")
	private void getLocation(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// A zero time and distance interval delivers every fix from both providers to
		// onLocationChanged; onPause removes this listener again.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);
	}

	public void addListenerOnButton() {
		// Each listener acts only when its box becomes checked. The setChecked(false) calls on the
		// other boxes re-enter their listeners but do nothing there, which keeps exactly one box
		// checked without looping.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					 location = 1;
					 checkBox1.setChecked(true);
					 checkBox2.setChecked(false);
					 checkBox3.setChecked(false);
					 next.setVisibility(View.VISIBLE);
				}
	         }
		});
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					 location = 2;
					 checkBox1.setChecked(false);
					 checkBox2.setChecked(true);
					 checkBox3.setChecked(false);
					 next.setVisibility(View.VISIBLE);
				}
	         }
		});
		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					 // The dialog opens pre-filled with the current text; ok stores the result or
					 // "Other" when it is empty, while no keeps the earlier value, which may still
					 // be null.
					 final Dialog otherPlace = new DialogTwoButtonOther(LocationVisitActivity.this, other, Constants.PERSONAL_INFO){
						public void ok(String result){
							dismiss();
							Log.d("PANDA-DEBUG", "other: "+ result);
							if(result != null && !result.equals("")){
		        				other = result;
		        			}else{
		        				other = "Other";
		        			}
							Log.d("PANDA-DEBUG", "other3: "+ other);
		        		}
						public void no(){
							dismiss();
						}
					};
					otherPlace.requestWindowFeature(Window.FEATURE_NO_TITLE);
					otherPlace.setCanceledOnTouchOutside(false);
					otherPlace.show();
					 // location becomes 3 as soon as the dialog is shown, before the user answers
					 // it.
					 location = 3;
					 checkBox2.setChecked(false);
					 checkBox3.setChecked(true);
					 checkBox1.setChecked(false);
					 next.setVisibility(View.VISIBLE);
				}
	         }
		});
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				PatientDB patientSaved = nextFirst(Constants.PERSONAL_INFO, next);
				boolean changedPage = false;
				// The place is written only when it differs from the loaded one. For example, with
				// a previous place of 3 and 3 chosen again, the edited other text is not saved.
				if(location != -1 && location != previousPlace){
					patientSaved.setPlace(location);
					if(location == 3){
						patientSaved.setSaveMoney(other);
					}
					changedPage = true;
				}
				// A null previousGpsAddress makes equals false, so any shown text is saved when no
				// address was loaded.
				if(textView1.getText().toString() != null && !textView1.getText().toString().equals(previousGpsAddress)){
					patientSaved.setGpsVisitAddress(textView1.getText().toString());
					changedPage = true;
				}
				saveDataOfPage(getApplicationContext(), patientSaved, Constants.locationVisitPage, Constants.locationVisitRecord, changedPage);
				// On a first visit the patient being built continues to LocationWomanActivity;
				// otherwise the stored patient returns to Sections.
				if(firstVisit==1)	nextSecond(LocationWomanActivity.class, patientSaved);
				else nextSecond(Sections.class, patient);
			}
		});
	}
	
    @Override
    public void onStop() {
    	super.onStop();
	}
    @Override
    public void onStart(){
    	super.onStart();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Stops the updates started by getLocation so no fixes arrive while paused; onResume
		// requests them again.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getLocation();
	}
	
    public void explainPermissionLocalization(){
		PLog.d(this,"Dialog explainPermissionLocalization");
		// Ok asks again only for fine location, under the same code 2. A second denial just
		// increments the counter, so the dialog is not shown twice.
		final Dialog dialogPermission = new DialogTwoButton(LocationVisitActivity.this, getString(R.string.permission_localization_rationale), getString(R.string.permission_denied),  getString(R.string.richiedi), getString(R.string.iam_sure)){
			public void ok(){
				/* request for permission, the result will be received by the method onRequestPermissionsResult */
				ActivityCompat.requestPermissions(LocationVisitActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 2);
			}
			public void no(){
			}
		};
		dialogPermission.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPermission.show();
    }

	@Override
	public void onLocationChanged(Location location) {
		PLog.d("onLocationChanged");
		// Each fix overwrites lat, lon and the displayed address; an empty geocoder result shows
		// an error toast and leaves the previous text.
		lat = location.getLatitude();
		lon = location.getLongitude();
		String r = getAddress(lat, lon);
		if(r != null && !r.isEmpty()){
			textView1.setText(r);
			// Next appears only when a place has also been chosen.
			if(checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked()) next.setVisibility(View.VISIBLE);
			PLog.d(r);
		}
		else{
			Toast.makeText(context, getString(R.string.error_location) , Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		PLog.d("onStatusChanged");		
	}

	@Override
	public void onProviderEnabled(String provider) {
		PLog.d("onProviderEnabled");		
	}

	@Override
	public void onProviderDisabled(String provider) {
		PLog.d("onProviderDisabled");		
	}

	/**
	 * Returns the first address line of the first match, or "" when there is no match or an
	 * IOException occurs; onLocationChanged treats "" as failure.
	 */
	private String getAddress(double lat, double lng) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		String address = "";
		try{
			List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
			if(addresses != null && !addresses.isEmpty()){
				address = addresses.get(0).getAddressLine(0);
			}
			PLog.d(address);
		}catch(IOException e){
			e.printStackTrace();
		}
		return address;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
		    	return onOptionsItemSelectedPickInfoCase(item, this);
	    	default:
	        	return super.onOptionsItemSelected(item);
    	}
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		PLog.d(this,"***onRequestPermissionsResult MainActivity***");
		// Location starts only if verifyPermissions accepts the results and fine location is held;
		// any other outcome counts as a denial.
		if(requestCode == 2){
			PLog.d(this,"Received response for ACCESS_FINE_LOCATION permissions request.");
			if(PermissionUtil.verifyPermissions(grantResults)){
				if(ActivityCompat.checkSelfPermission(LocationVisitActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
					getLocation();
				}
			} 
			else {
				PLog.d(this,"ACCESS_FINE_LOCATION permissions were NOT granted.");	
				if(localizationPermissionCount == 0) explainPermissionLocalization();
				localizationPermissionCount++;
			}
		}
    }
}
