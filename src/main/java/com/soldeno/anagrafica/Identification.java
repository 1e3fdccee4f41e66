/*
 * Scans a barcode with the camera to identify the patient and stores it on the patient before
 * moving on to Identity. A click on scan checks the camera permission and asks for it when it is
 * missing. onRequestPermissionsResult then starts the capture, and onActivityResult stores the
 * scanned value in caraBarcode. When caso is 3 and a barcode is stored, loadPatient copies it into
 * caraBarcode, so pressing next without scanning keeps it. Every next click writes caraBarcode to
 * the patient and saves with the change flag set.
 */
package com.soldeno.anagrafica;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.bar_code.BarcodeCaptureActivity2;

public class Identification extends BasicActivity {

    RelativeLayout externalLayout;
    ImageView scan;
    /**
     * Request code matched in onRequestPermissionsResult to pick out this camera request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    ImageButton next;
    /**
     * Barcode for this page; null until loaded or scanned.
     */
    String caraBarcode = null;
    String badgePhoto = null;
    String previousCaraBarcode = null;
    String previousBadgePhoto = null;
    protected String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identification);
        setLayout(Identification.this, R.string.woman_id, -1,
                Constants.PERSONAL_INFO, Constants.braceletRecord, R.raw.bracelet);
        next = findViewById(R.id.next);
        scan = findViewById(R.id.scan);
        externalLayout = findViewById(R.id.ll);

        // A stored barcode is loaded on a returning pass.
        if ((caso == 3) && (patient != null) && patient.getBarcode() != null) {
            loadPatient(patient);
        }

        addListenerOnButton();
    }

    /**
     * Copies the stored barcode into caraBarcode and logs it; a null stored value leaves
     * caraBarcode unchanged.
     */
    public void loadPatient(PatientDB patient) {
        previousCaraBarcode = patient.getBarcode();
        PLog.d(getBaseContext(), "LOAD: " + previousCaraBarcode);
        if (previousCaraBarcode != null) {
            caraBarcode = previousCaraBarcode;
        }
        if (previousBadgePhoto != null ) {
            badgePhoto = previousBadgePhoto;
            next.setVisibility(View.VISIBLE);
        }
    }

    public void addListenerOnButton() {
        scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs a runtime grant. With the grant the capture starts at once;
                // without it the request is made, and onRequestPermissionsResult continues the
                // flow.
                int rc = ActivityCompat.checkSelfPermission(Identification.this, Manifest.permission.CAMERA);
                if (rc == PackageManager.PERMISSION_GRANTED) {
                    startBarcodeCapture();
                } else {
                    String[] permissions = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(Identification.this, permissions, REQUEST_CAMERA_PERMISSION);
                }
            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The barcode is passed, even when null, and the change flag is true on every
                // click, even if the value equals previousCaraBarcode.
                PatientDB patient = nextFirst(Constants.PERSONAL_INFO, next);
                patient.setBarcode(caraBarcode);
                saveDataOfPage(getBaseContext(), patient, Constants.braceletPage, Constants.braceletRecord, true);
                nextSecond(Identity.class, patient);
            }
        });
    }

    /**
     * The request code lets onActivityResult pick out this scan; the value comes back in the
     * "Barcode" extra.
     */
    private void startBarcodeCapture() {
        Intent intent = new Intent(this, BarcodeCaptureActivity2.class);
        startActivityForResult(intent, Constants.resultCode.RC_BARCODE_CAPTURE_CARA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's camera request is handled here; a denial leaves the page as it is.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // an empty result means the request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBarcodeCapture();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PANDA-DEBUG", "onActivityResult " + requestCode + ", resulcode: " + resultCode);
        if (requestCode == Constants.resultCode.RC_BARCODE_CAPTURE_CARA) {
            // Only a successful result is read as a scan. Any other code is logged, and the current
            // barcode is kept.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // A new scan replaces the earlier barcode. If the extra is missing,
                    // getStringExtra gives null and the earlier value is lost.
                    caraBarcode = data.getStringExtra("Barcode");
                    Log.d("PANDA-DEBUG", "Barcode read: " + caraBarcode);
                    // next is shown only when a badge photo is held as well as the barcode.
                    if (caraBarcode != null && badgePhoto != null) {
                        next.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A result without data is a scan left at the camera (RESULT_CANCELED has the
                    // same value as SUCCESS): the barcode read earlier is kept.
                    PLog.d(getBaseContext(), "No barcode captured, intent data is null");
                }
            } else {
                PLog.d(getBaseContext(), "Error");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the shared pick-info handler; any other item gets the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
