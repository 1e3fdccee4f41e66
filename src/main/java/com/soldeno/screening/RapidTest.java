/*
 * Shows the rapid-test screening page, where the user can start a countdown for the HIV, syphilis
 * and malaria tests, enter results straight away, or mark the exam as not done. onCreate picks one
 * of two layouts from the inherited firstVisit and binds the views. For case 3 on a later visit it
 * also fills in the previous visit's results, then wires the buttons. Tapping the timer goes
 * through the overlay-permission check (API 23 and up) to timerAction, which starts
 * ChatHeadService and a background TimerTask that polls until the stop time. When the time is
 * reached, work posted to the main thread removes the progress wheel, stops the service, plays a
 * sound and opens ResultRapidTest, while the next button saves the page and moves to the glucose
 * page chosen by a stored meter type.
 */
package com.soldeno.screening;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.utility.ChatHeadService;
import com.soldeno.screening.utility.GlucoseActivity;
import com.soldeno.screening.utility.ProgressWheelInstance;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RapidTest extends BasicActivity {
	/**
	 * Toggled by the no-exam button; while true the next button is visible, so the page can be
	 * left without a result.
	 */
	boolean noExam = false;
	ImageButton next, no_exam;
	Button buttonInsertResult, timer;
	TextView hiv, syph, malaria;
	
	/**
	 * Request code that links the overlay-permission request in checkDrawOverlayPermission to its
	 * reply in onActivityResult.
	 */
	public static final int REQUEST_CODE = 101;
	 LinearLayout linearLayout1;
	  
	Context ctx;
	 
	 TimerTask doAsynchronousTask;
	 /**
	  * Loop flag of the countdown task: it is written both from the timer thread and from
	  * timerAction, and the loop ends once it turns false.
	  */
	 boolean riavviaTimer = true;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		// firstVisit and caso are inherited from BasicActivity; the layout must be set before any
		// findViewById below.
		if (firstVisit == 1) { 
			setContentView(R.layout.screening_rapid_test);
		} else {
			setContentView(R.layout.screening_rapid_test_next);
		}
		setLayout(this, R.string.rapid_test,-1,Constants.SCREENING,Constants.rapidTestRecord, -1);

		ctx = this;
		next = (ImageButton) findViewById(R.id.next);
		// Hidden until the countdown is started or the no-exam button is pressed.
		next.setVisibility(View.INVISIBLE);
		timer = (Button) findViewById(R.id.timer);
		buttonInsertResult = (Button) findViewById(R.id.button_insert_result);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout2);
		no_exam = (ImageButton) findViewById(R.id.no_exam);
		
		// hiv, syph and malaria are bound only here, so loadOldVisit must not run in any other
		// case.
		if (caso == 3 && firstVisit == 0) {
			hiv = (TextView) findViewById(R.id.hiv);
			syph = (TextView) findViewById(R.id.syphilis);
			malaria = (TextView) findViewById(R.id.malaria);
			loadOldVisit(oldVisit);
		}
		addListenerOnButton();
	}

	/**
	 * Maps each stored code to a label: 1 positive, 2 negative, 3 invalid; any other code leaves
	 * that text as the layout has it. For example HIV 2, syphilis -1, malaria 1 shows negative and
	 * positive and keeps the block. Only when all three are -1 is the previous-values block
	 * hidden, and INVISIBLE keeps its space.
	 */
	public void loadOldVisit(PatientDB oldVisit) {
		Log.d("PANDA-DEBUG","carico vecchi valori");
		int old_value = oldVisit.getHivValue();
		if (old_value == 1) {
			hiv.setText(" - " + getString(R.string.positive));
		} else if (old_value == 2) {
			hiv.setText(" - " + getString(R.string.negative));
		} else if (old_value == 3) {
			hiv.setText(" - " + getString(R.string.invalid));
		}

		int old_value2 = oldVisit.getSyphilis();
		if (old_value2 == 1) {
			syph.setText(" - " + getString(R.string.positive));
		} else if (old_value2 == 2) {
			syph.setText(" - " + getString(R.string.negative));
		} else if (old_value2 == 3) {
			syph.setText(" - " + getString(R.string.invalid));
		}

		int old_value3 = oldVisit.getMalaria();
		if (old_value3 == 1) {
			malaria.setText(" - " + getString(R.string.positive));
		} else if (old_value3 == 2) {
			malaria.setText(" - " + getString(R.string.negative));
		} else if (old_value3 == 3) {
			malaria.setText(" - " + getString(R.string.invalid));
		}
		if (old_value == -1 && old_value2 == -1 && old_value3 == -1) {
			LinearLayout ll_valori_precedenti = (LinearLayout) findViewById(R.id.ll_valori_precedenti);
			ll_valori_precedenti.setVisibility(View.INVISIBLE);
		}
	}
	
	public void sound() {
		MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.complete);
		// create() returns null when the sound fails to load: the page then goes on silently.
		if (mPlayer == null) {
			return;
		}
		// Frees the player once playback ends, since each call creates a new one.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	}
	
	

	/**
	 * Constants.canClose works as a shared gate: it is cleared here, so a second tap while it is
	 * false only shows a toast instead of starting another countdown.
	 */
	private void timerAction() {
		riavviaTimer = true;
		if (Constants.canClose) {
			timer.setBackgroundColor(getResources().getColor(R.color.screening_colour_dark));
			next.setVisibility(View.VISIBLE);
			
			// Created on the calling thread (the main thread, from a click or onActivityResult),
			// so posted work runs there and can touch views.
			final Handler mHandler = new Handler();
			
			// This local int hides the timer button inside this block; it holds the countdown
			// length in seconds, and the debug interval is used when the "debug" preference is
			// non-zero.
			int timer = Constants.intervalRapidTest;
			
			if (Long.valueOf(UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "debug")) != 0) {
				timer = Constants.intervalRapidTestDebug;
			}
			
			final Date stopDate = UtilityFunctions.addSecondsToDate(UtilityFunctions.getDateOfToday(), timer);
			Constants.canClose = false;
			Log.d("PANDA-DEBUG","canclose false" + ", " + timer);
			startService(new Intent(ctx, ChatHeadService.class));
			doAsynchronousTask = new TimerTask() {
			    @Override
			    public void run() {            
			        // Polls every two seconds while the difference from stopDate to now is
			        // negative, since the two checks together mean strictly below zero. At zero or
			        // above it clears the flag, which ends the loop after a single post.
			        while(riavviaTimer) {
			        	Log.d("PANDA-DEBUG","riAvviaTimer= " + riavviaTimer);
						    	
						      		    if (UtilityFunctions.getDiffSeconds(stopDate, UtilityFunctions.getDateOfToday()) != 0
						      		    		&& UtilityFunctions.getDiffSeconds(stopDate, UtilityFunctions.getDateOfToday()) <= 0) {
						              	riavviaTimer = true;
						              	Log.d("PANDA-DEBUG","riAvvio il timer.. ");
						              	try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											PLog.sendException(e);
										}
						              } else {
						            	  riavviaTimer = false;
						              mHandler.post(new Runnable() {		                      		    		
								        			    
								    	    @Override
								    	    public void run() {
								    	    	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
								    	    	// The removal is wrapped because the wheel may not
								    	    	// be attached to the window manager; a failure is
								    	    	// only logged.
								    	    	if(ProgressWheelInstance.getInstance(ctx) != null) {
										    		try {
											    	    	wm.removeView(ProgressWheelInstance.getInstance(ctx));
											    		} catch(Exception e) {
											    			Log.d("PANDA-DEBUG", e.toString());
											    		}
								    	    	}
								    	    	
										    	stopService(new Intent(ctx, ChatHeadService.class));
										    	sound();
										    	Log.d("PANDA-DEBUG","***************************Start activity***************************");
										    	nextSecond(SOURCE_RESULT_RAPID_TEST.TIMER);
						
								    	    }
								    	});
						              }	  
			        }
			             
			    }
			};
			Log.d("PANDA-DEBUG","Avvio il timer.. ");
			// The first poll runs two seconds after start, on the Timer's own thread.
			new Timer().schedule(doAsynchronousTask, 2000);
			} else {
				Toast.makeText(ctx, R.string.started_timer, Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * Packs the visit state into extras for ResultRapidTest. The patient as JSON and jsonDelivery
	 * are sent only for case 3, and source tells whether the page was reached by the countdown or
	 * by the insert-result button.
	 */
	private void nextSecond(SOURCE_RESULT_RAPID_TEST source) {
		
		Gson gson = new Gson();
		String jsonOldVisit = gson.toJson(oldVisit);
		
		Intent nextScreen = new Intent(getBaseContext(), ResultRapidTest.class);
		nextScreen.putExtra("case", caso);
		nextScreen.putExtra("identifier", identifier);
		nextScreen.putExtra("delivery_id", delivery_id);
		nextScreen.putExtra("currentPregnancies", currentPregnancy);
		if (caso == 3) { 
			nextScreen.putExtra("objectDB", gson.toJson(patient));
			nextScreen.putExtra("jsonDelivery", jsonDelivery);
		}
		nextScreen.putExtra("old_visit", jsonOldVisit);
		nextScreen.putExtra("first_visit", firstVisit);
		nextScreen.putExtra("source", source);
		startActivity(nextScreen);
	}
	
	// get values from interface and save into the db 
	public void addListenerOnButton() {
		  
		no_exam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each press flips noExam, the button image and the next button's visibility
				// together.
				if (noExam == false) {
					no_exam.setImageResource(R.drawable.no_rapidtest_pressed);
					next.setVisibility(View.VISIBLE);
					noExam = true;
				} else {
					no_exam.setImageResource(R.drawable.no_rapidtest);
					next.setVisibility(View.INVISIBLE);
					noExam = false;
				}
			}
		});  
		
		buttonInsertResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nextSecond(SOURCE_RESULT_RAPID_TEST.BUTTON);
			}
		});

		 timer.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 
	        	//da Marshmallow in poi verifico i permessi
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	               	 // From API 23 on, overlay permission is checked before the countdown starts;
	               	 // older versions start it at once.
	               	 checkDrawOverlayPermission(); 
	        		} else {
	        			timerAction();
	        		}
	           }  

	       });
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The page's data are saved before leaving, so they are stored before the glucose
				// page opens.
				PatientDB data = nextFirst(Constants.SCREENING, next);
				saveDataOfPage(RapidTest.this, data, "RapidTest", Constants.rapidTestRecord, false);
				
				Class classNextPage = GlucoseActivity.class;

				int typeGlucose = UtilityFunctions.getSharedPreferenceInt(RapidTest.this, "bloodGluoseMeter");		
				
				PLog.d("bloodGluoseMeter: " + typeGlucose);
				
				// Meter type 0 opens the Terumo page, 1 GlucoseActivity and 2 DuoFora; any other
				// value keeps the GlucoseActivity default.
				if(typeGlucose == 0) { 
					classNextPage = GlucoseTerumoActivity.class;
				}
				else if(typeGlucose == 1) {
					classNextPage = GlucoseActivity.class;
				} 
				else if(typeGlucose == 2) {
					classNextPage = GlucoseDuoFora.class;
				}			
				
				nextSecond(classNextPage, data);
			}
		});
	}
	
	 //se l'utente non ha dato il permesso di disegnare sopra le altre app lo richiediamo, altrimenti avviamo il timer
	public void checkDrawOverlayPermission() {
      /** check if we already  have permission to draw over other apps */
      if (!Settings.canDrawOverlays(getBaseContext())) {
          /** if not construct intent to request permission */
          Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                  Uri.parse("package:" + getPackageName()));
          /** request permission via start activity for result */
          startActivityForResult(intent, REQUEST_CODE);
      } else {
    	  timerAction();
      }
	}
	
	/** check if received result code
	 * is equal our requested code for draw permission  
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	  if (requestCode == REQUEST_CODE) {	
          // If the user returns without granting the permission, nothing starts and the timer must
          // be tapped again.
          if (Settings.canDrawOverlays(this)) {
        	  timerAction();
          }
	  }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button goes to the shared handler from BasicActivity; every other item gets the
		// default handling.
		case android.R.id.home:
		    	return onOptionsItemSelectedPickInfoCase(item, this);
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
