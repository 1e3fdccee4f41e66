package com.soldeno.anagrafica;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.util.Date;

/**
 * First page of the personal info: her consent, then her name and signature. On a new visit
 * (case 1) next creates the patient; the signature is stored as her image of type 4. Next goes on
 * to writing her NFC bracelet or, when the settings use barcodes, to scanning it.
 */
public class ConsentActivity extends BasicActivity {

    ImageButton next;
    ImageButton ok1;
    ImageButton no1;
    ImageButton maybe1;
    ImageView image;
    TextView tv1;

    String name = null;
    String previousName = null;
    /**
     * The signature drawn on this page; null while she has not signed here.
     */
    Bitmap signature = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_one_question);

        // The page has no instruction audio of its own, so the ear button is hidden (-1).
        setLayout(this, R.string.consent, -1, Constants.PERSONAL_INFO, Constants.consentRecord, -1);

        next = (ImageButton) findViewById(R.id.next);
        // Next stays hidden until she has consented and signed, or a stored patient is loaded.
        next.setVisibility(View.INVISIBLE);

        ok1 = (ImageButton) findViewById(R.id.ok);
        no1 = (ImageButton) findViewById(R.id.no);
        maybe1 = (ImageButton) findViewById(R.id.maybe);
        image = (ImageView) findViewById(R.id.image);
        tv1 = (TextView) findViewById(R.id.text);

        maybe1.setVisibility(View.GONE);
        image.setVisibility(View.GONE);

        tv1.setText(R.string.consent_question);
        ok1.setImageResource(R.drawable.yes_red);
        no1.setImageResource(R.drawable.no_red);

        if (caso == 3 && patient != null)
            loadPatient(patient);

        addListenerOnButton();
    }

    /**
     * A stored patient has given her consent already.
     */
    public void loadPatient(PatientDB patient) {
        previousName = patient.getName();
        name = previousName;
        ok1.setImageResource(R.drawable.yes_red_pressed);
        next.setVisibility(View.VISIBLE);
    }

    public void addListenerOnButton() {

        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok1.setImageResource(R.drawable.yes_red_pressed);
                no1.setImageResource(R.drawable.no_red);
                askNameAndSignature();
            }
        });

        // Without her consent the visit does not go on.
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok1.setImageResource(R.drawable.yes_red);
                no1.setImageResource(R.drawable.no_red_pressed);
                next.setVisibility(View.INVISIBLE);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
    }

    /**
     * Her name and her signature on a pad. OK needs both.
     */
    public void askNameAndSignature() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCanceledOnTouchOutside(false);

        final EditText etName = (EditText) dialog.findViewById(R.id.editText1);
        if (name != null) etName.setText(name);
        LinearLayout pad = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
        final SignatureView signatureView = new SignatureView(this);
        pad.addView(signatureView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button no = (Button) dialog.findViewById(R.id.no);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = etName.getText().toString().trim();
                if (typed.equals("") || !signatureView.signed) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.campi_vuoti), Toast.LENGTH_SHORT).show();
                    return;
                }
                name = typed;
                signature = signatureView.getBitmap();
                next.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void nextPage() {
        PatientDB p;
        boolean change = false;
        // Only the first next of a new visit creates her; a second pass updates the same patient.
        if (identifier == null) {
            p = createPatient();
            previousName = name;
        } else {
            p = (patient != null) ? patient : new PatientDB(identifier, null);
            if (name != null && !name.equals(previousName)) {
                p.setName(name);
                previousName = name;
                change = true;
            }
        }
        saveDataOfPage(getApplicationContext(), p, Constants.consentPage, Constants.consentRecord, change);

        if (signature != null) {
            // Stores the file and her signature field (image type 4); insertFile also opens
            // ViewImage on it, whose OK only goes back.
            String fileName = "signature" + p.getId() + p.getVisitNumber() + ".jpg";
            UtilityFunctions.insertFile(this, p.getId(), UtilityFunctions.getBitmapAsByteArray(signature),
                    fileName, 4, "resultRapidTest", firstVisit);
            signature = null;
        }

        Class<?> c;
        if (UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "type_card") == 0)
            c = BraceletActivity.class;
        else
            c = Identification.class;
        nextSecond(c, p);
    }

    /**
     * The new patient of a first visit, stored at once: every later page updates this row.
     */
    private PatientDB createPatient() {
        String currentUser = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "currentUser");
        Long language = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "language");
        int fake = (int) UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "fake");
        String id = currentUser + new Date().getTime();
        String today = UtilityFunctions.getDateOfTodayString();

        PatientDB p = new PatientDB(id, name, currentUser, today, language, fake);
        p.setPersonalInfoStartDate(today);
        DBHelper.getInstance(getBaseContext()).addPatient(p);
        PLog.d("Nuova paziente: " + id);

        // The note recorded before she existed was saved without an id; it moves to her folder,
        // where saveDataOfPage looks for it.
        File recorded = new File(UtilityFunctions.getFilePathByFileName(getApplicationContext(),
                Constants.consentRecord, 1, currentPregnancy, null));
        if (recorded.exists()) {
            recorded.renameTo(new File(UtilityFunctions.getFilePathByFileName(getApplicationContext(),
                    Constants.consentRecord, p.getVisitNumber(), currentPregnancy, id)));
        }

        identifier = id;
        return p;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A white pad she signs on with her finger.
     */
    static class SignatureView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean signed = false;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        /**
         * The signature in black on white (it is stored as a JPEG, which has no transparency).
         */
        Bitmap getBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
