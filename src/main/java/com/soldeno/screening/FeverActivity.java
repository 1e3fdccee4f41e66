/*
 * Screening page with two questions, fever and burning on urination, each answered yes, no or
 * maybe; it stores the answers on a patient record and opens InfectionActivity. onCreate sets up
 * the shared two-question layout, restores saved answers through loadPatient when caso is 3, and
 * then attaches the click handlers. Answers are held as -1 unanswered, 1 yes, 0 no and 2 maybe.
 * Next appears only once both questions hold an answer, whichever one is given last. On next, only
 * answers that differ from the loaded ones are written, and saveDataOfPage is told whether
 * anything changed.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogQuestion;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class FeverActivity extends BasicActivity {
	ImageButton next;
	ImageButton ok1;
	ImageButton no1;
	ImageButton ok2;
	ImageButton no2;
	ImageButton maybe1;
	ImageButton maybe2;
	ImageView image1;
	ImageView image2;
	TextView tv1;
	TextView tv2;
	Button instrument;
	/**
	 * previousFever and previousBurningUrination keep the loaded values; the next handler compares
	 * against them to skip unchanged fields.
	 */
	private int fever=-1;
	private int previousFever=-1;
	private int burningUrination=-1;
	private int previousBurningUrination=-1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screening_two_question);  

		setLayout(this,R.string.fever_h,-1,Constants.SCREENING,Constants.feverRecord,R.raw.fever);
		next= (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		ok1=(ImageButton) findViewById(R.id.ok1);
		no1=(ImageButton) findViewById(R.id.no1);
		ok2=(ImageButton) findViewById(R.id.ok2);
		no2=(ImageButton) findViewById(R.id.no2);
		maybe1 = (ImageButton) findViewById(R.id.maybe1);
		maybe2 = (ImageButton) findViewById(R.id.maybe2);
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		tv1=(TextView) findViewById(R.id.textView1);
		tv2=(TextView) findViewById(R.id.textView2);
		image1.setImageResource(R.drawable.fever_image1);
		image2.setImageResource(R.drawable.fever_image2);
		tv1.setText(R.string.fever);
		tv2.setText(R.string.burning);


		// case 3: an existing patient was picked, restore the saved answers
		if(caso.intValue() == 3) {
			loadPatient(patient);	
		}
		addListenerOnButton();
	}


	public void loadPatient(final PatientDB p) {
		previousFever=p.getFever();
		previousBurningUrination=p.getBurningUrination();
		if(previousFever!=-1){
			fever=previousFever;
			// Any saved value other than 1 or 0 highlights maybe; only the matching button's image
			// is set, and the others keep their layout images.
			if(previousFever==1)
				ok1.setImageResource(R.drawable.yes_verde_pressed);
			else if(previousFever==0){
				no1.setImageResource(R.drawable.no_verde_pressed);
			}else{
				maybe1.setImageResource(R.drawable.maybeactive_verde);
			}
		}

		if(previousBurningUrination!=-1){
			burningUrination=previousBurningUrination;
			if(previousBurningUrination==1)
				ok2.setImageResource(R.drawable.yes_verde_pressed);
			else if(previousBurningUrination==0){
				no2.setImageResource(R.drawable.no_verde_pressed);
			}else{
				maybe2.setImageResource(R.drawable.maybeactive_verde);
			}

		}
		// Both saved answers are needed, e.g. fever 2 with burning -1 leaves next hidden.
		if(previousBurningUrination!=-1 && previousFever!=-1){
			next.setVisibility(View.VISIBLE);

		}

	}

	public void addListenerOnButton() {
		ok1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ok1.setImageResource(R.drawable.yes_verde_pressed);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybe_verde);
				// fever is set to 1 before the follow-up dialog, so the yes stands whichever reply
				// is given.
				fever=1;
            
				// The follow-up asks about more than 38 degrees; both replies only show next when
				// burning is answered, and neither changes a stored field.
				DialogQuestion cdd=new DialogQuestion(FeverActivity.this,">38°?"){
					
					@Override
					public void ok(){
						if(burningUrination!=-1)
						next.setVisibility(View.VISIBLE);
					}
					
					
					@Override
					public void no(){
						if(burningUrination!=-1)
							next.setVisibility(View.VISIBLE);
					}

				};
				cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cdd.show();
			}
		});



		no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				fever=0;
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde_pressed);
				maybe1.setImageResource(R.drawable.maybe_verde);
				// Next shows only if the other question is already answered; otherwise the other
				// question's handler shows it later.
				if(burningUrination!=-1)
					next.setVisibility(View.VISIBLE);




			}
		});

		maybe1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 2 encodes maybe for fever, the value loadPatient treats as maybe.
				fever=2;
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybeactive_verde);
				if(burningUrination!=-1)
					next.setVisibility(View.VISIBLE);

			}
		});

		ok2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybe_verde);
				burningUrination=1;
				if(fever!=-1)
					next.setVisibility(View.VISIBLE);
			}
		});

		no2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);
				maybe2.setImageResource(R.drawable.maybe_verde);
				burningUrination=0;
				if(fever!=-1)				next.setVisibility(View.VISIBLE);

			}
		});

		maybe2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybeactive_verde);
				// Same maybe code 2 for burning on urination.
				burningUrination=2;
				if(fever!=-1)				next.setVisibility(View.VISIBLE);

			}
		});



		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean update=false;
				PatientDB p=nextFirst(Constants.SCREENING,next);
				Log.d("DEBUG", "febbre: "+fever);
				Log.d("DEBUG", "burningUrination: "+burningUrination);
				// Example: loaded fever 0 and now 2 sets the field and marks update; loaded -1 and
				// still -1 writes nothing.
				if (fever!=-1 && fever!=previousFever) {
					p.setFever(fever);
					update=true;
				}

				if (burningUrination!=-1 && burningUrination!=previousBurningUrination) {
					p.setBurningUrination(burningUrination);
					update=true;
				}
				// The update flag tells saveDataOfPage whether the record changed; nextSecond then
				// opens InfectionActivity with it.
				saveDataOfPage(FeverActivity.this,p,"Fever",Constants.feverRecord,update);
				nextSecond(InfectionActivity.class,p);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){    
		switch (item.getItemId()){        
		case android.R.id.home:
			return onOptionsItemSelectedPickInfoCase(item,this);

		default:            
			return super.onOptionsItemSelected(item);    
		}
	}
}
