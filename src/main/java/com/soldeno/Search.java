/*
 * Lists the current user's patients whose name matches the typed text and lets the user open a
 * follow-up visit for one of them. Each press of the search button clears the table, then adds a
 * header row and one row per patient returned by UtilityFunctions.getPatientsByNameAndCurrentUser,
 * each row holding a name, a photo icon and an arrow button. The arrow opens the childbirth screen
 * when the "section" extra is 3 and the previous-visits screen otherwise, but only for a closed
 * visit whose version equals the last sent version. A visit that is not closed instead offers to
 * delete it and start a ClientSocket sync.
 */
package com.soldeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.common_class.DialogViewImage;
import com.soldeno.database.DBHelper;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;
import com.soldeno.pnc.ChildBirthPlaceDurationType;
import com.soldeno.service.ClientSocket;
import com.soldeno.utility.UtilityFunctions;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Search extends Activity {

	EditText op = null;
	Button search;

	// non lo uso con questa pagina
	int lang = 0;
	/**
	 * Result of the latest search; it is replaced on every press of the search button and read
	 * only within that press.
	 */
	ArrayList<PatientDB> lista = null;

	ProgressBar progressBar;
	TableLayout table;

	LinearLayout ll;
	RadioGroup radioGroup;
	Spinner spinner;
	CheckBox checkBox1;
	CheckBox checkBox2;

	/**
	 * The default of 2 is overwritten in onCreate by the "section" extra; 3 routes the arrow to
	 * the childbirth screen, and any other value routes it to the previous-visits screen.
	 */
	int section = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		search = (Button) findViewById(R.id.search);

		op = (EditText) findViewById(R.id.editText);

		spinner = (Spinner) findViewById(R.id.spinner);
		table = (TableLayout) findViewById(R.id.table);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.search_for, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		
		// The launching intent must carry extras, since they are read without a null check; a
		// missing "section" key gives 0, which takes the previous-visits path.
		Bundle extras = getIntent().getExtras();
		section = extras.getInt("section");
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				search.setBackgroundResource(R.drawable.search_pressed);
				// Drops the rows of the previous search so that repeated presses do not stack
				// results under one another.
				table.removeAllViewsInLayout();
				
				TableRow trNearbyUsers = new TableRow(getApplicationContext());
				
				TextView nearbyUsers = new TextView(getApplicationContext());
				nearbyUsers.setText(getString(R.string.name3));
				nearbyUsers.setTextColor(Color.BLACK);
				nearbyUsers.setPadding(20, 10, 20, 10);
				
				TextView photoText = new TextView(getApplicationContext());
				photoText.setText(getString(R.string.photo));
				photoText.setTextColor(Color.BLACK);
				photoText.setPadding(20, 10, 20, 10);
				
				trNearbyUsers.addView(nearbyUsers);
				trNearbyUsers.addView(photoText);
				
				//empty header for the button column
				TextView dummyText = new TextView(getApplicationContext());
				// The empty third header cell keeps the header aligned with the three-cell patient
				// rows below it.
				trNearbyUsers.addView(dummyText);
				table.addView(trNearbyUsers, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				// Blank or whitespace-only input searches with an empty string; otherwise the
				// untrimmed text is passed, so " Ana " keeps its spaces in the query.
				if (op.getText() != null && !op.getText().toString().trim().equals("")) {
					
					String name = op.getText().toString();
					
					lista = UtilityFunctions.getPatientsByNameAndCurrentUser(name, getBaseContext());
					
				} else {
					lista = UtilityFunctions.getPatientsByNameAndCurrentUser("", getBaseContext());
				}
				// On a null result the table keeps only the header and the keyboard stays open.
				if (lista != null) {
					
					Log.d("PANDA-DEBUG", "n di pazienti con nome " + op.getText() + ": " + lista.size());
					
					Iterator<PatientDB> it = lista.iterator();

					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when there is a result list to show.
					imm.hideSoftInputFromWindow(op.getWindowToken(), 0);

					while (it.hasNext()) {

						// Declared final so that the row's anonymous listeners can capture it;
						// each button then acts on the patient of its own row.
						final PatientDB temp = it.next();
			
						String photo = null;
						
						TableRow tr = new TableRow(getApplicationContext());
						
						TextView roomName = new TextView(getApplicationContext());
						roomName.setTextColor(Color.BLACK);
						roomName.setText(temp.getName());
						
						ImageView photoIcon = new ImageView(getApplicationContext());
						photoIcon.setImageDrawable(getResources().getDrawable(R.drawable.photo));
						
						Log.d("PANDA-DEBUG", "Photo:" + photoIcon);
						
						// The patient photo is preferred and the identity card image is the
						// fallback; with neither, the icon is made INVISIBLE rather than GONE, so
						// it still takes its cell and the arrow stays in the third column.
						if (temp.getPhoto() != null) {
							photo = temp.getPhotoName();
						}
						else if (temp.getIdentityCard() != null) {
							photo = temp.getIdentityCardName();
						}
						else {
							photoIcon.setVisibility(View.INVISIBLE);
						}

						Button goToVitaParto = new Button(getApplicationContext());
						goToVitaParto.setBackgroundResource(R.drawable.icona_freccia_disabilitato);
						goToVitaParto.setWidth(48);
						goToVitaParto.setHeight(38);
						
						tr.addView(roomName);
						tr.addView(photoIcon);
						tr.addView(goToVitaParto);
						//add padding between rows 
						tr.setPadding(5,5,5,5); 
						
						table.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)); 
						
						goToVitaParto.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Only a visit marked closed (1) can be continued; any other value
								// goes to the delete-and-sync dialog.
								if (temp.getClosed() == 1) {
									
									ObjectSendedDB object = UtilityFunctions.returnObjectSended(
											Search.this, temp.getId());
									
									// The local patient version must equal the version last sent;
									// if they differ, the user is told to sync first and nothing
									// is opened.
									if (temp.getVersionPatient() == object.getVersion()) {
										
										Gson gson = new Gson();
						                String dto = gson.toJson(temp);
										
										// The JSON round trip gives a separate PatientDB instance,
										// so building the new records from it does not touch the
										// row's captured patient.
										PatientDB patientClone = gson.fromJson(dto, PatientDB.class);
										DBHelper dbHandler = DBHelper.getInstance(Search.this.getBaseContext());
										
										Intent intent = null;
										
										if (section == 3) {
											intent = new Intent(
													getBaseContext(),
													ChildBirthPlaceDurationType.class);
											// The new postnatal record is keyed by the patient id
											// and an identifier built from that id and the current
											// time in milliseconds; it is stored before the screen
											// is opened.
											PNC_DB pnc = new PNC_DB(patientClone.getId(), patientClone.getId() + new Date().getTime()); 
											pnc = UtilityFunctions.setPropertyPNC(patientClone, pnc, Search.this);
											dbHandler.addPNC(pnc);
											intent.putExtra("pnc", gson.toJson(pnc));
											intent.putExtra("identifier", patientClone.getId()); 
											intent.putExtra("objectDB", gson.toJson(patientClone));
										} 
										else {
											PatientDB patientDB = new PatientDB();
											intent = new Intent(
													getBaseContext(),
													PreviousVisitsDate.class);
											// A fresh record for the subsequent visit is filled
											// from the closed one; the delete by its id runs
											// first, so that the add stores it in place of any
											// earlier record with that id.
											patientDB = UtilityFunctions.setPropertySubsequentVisit(
													temp, patientDB, Search.this);
											dbHandler.deletePatient(patientDB.getId());
											dbHandler.addPatient(patientDB);
											intent.putExtra("identifier", patientDB.getId());
											intent.putExtra("objectDB", gson.toJson(patientDB));
										}
										// These extras are shared by both targets: case 3,
										// first_visit 0, the closed visit as old_visit, and the
										// current section.
										intent.putExtra("case", 3);
										intent.putExtra("first_visit", 0);
										intent.putExtra("old_visit", gson.toJson(patientClone));
										intent.putExtra("section", section);
										startActivity(intent);

									} 
									else {

										Log.d("PANDA-DEBUG", "versione paziente: " 
												+ temp.getVersionPatient()
												+ ", ultima versione inviata: " 
												+ object.getVersion());
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.sync_before),
												Toast.LENGTH_LONG).show();
									}

								} else {

									DialogTwoButton cdd = new DialogTwoButton(Search.this,
											getString(R.string.visit_not_closed)) {
										@Override
										public void ok() {
											// On confirmation the open visit is deleted locally,
											// then the progress bar is shown and passed to the
											// ClientSocket together with the current user name and
											// this activity.
											DBHelper handleDB = DBHelper.getInstance(getBaseContext());
											handleDB.deletePatient(temp.getId());

											String userName = UtilityFunctions.getSharedPreferenceString(getApplicationContext(),
													"currentUser");
											
											progressBar.setVisibility(View.VISIBLE);
													
											ClientSocket c = new ClientSocket(getApplicationContext(),
														null, userName, progressBar, Search.this);
										}
									};

									cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
									cdd.show();
								}
								
							}
						});
						// photo is reassigned above, so an unchanging copy is made for the
						// listener to capture; without an image no listener is set, and the hidden
						// icon stays inert.
						String photoName = photo;
						if(photoName != null) {
							photoIcon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									if(temp != null && photoName != null) {
										DialogViewImage cdd = new DialogViewImage(Search.this, photoName, temp.getId());
										cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
										cdd.show();
									}	
								}
							});
						}
					}	
				}
			}

		});
	}

}
