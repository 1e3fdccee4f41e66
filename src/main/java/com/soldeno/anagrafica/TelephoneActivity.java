/*
 * Collects a patient's two phone numbers as one step of the personal-info sequence, then moves on
 * to EducationActivity. When Next is tapped, each number is written to the patient record, empty
 * fields are stored as "1", and any number that differs from the loaded value is also added as a
 * device contact. The fields displayName and mobileNumber carry one contact from the click handler
 * to saveContact. Contacts wait in pendingContacts while WRITE_CONTACTS is being requested. The
 * handset button dials the first number once CALL_PHONE is available.
 */
package com.soldeno.anagrafica;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.ArrayList;

public class TelephoneActivity extends BasicActivity {
  LinearLayout linearLayout1;
  ImageButton next;
  EditText editText1;
  EditText editText2;
  ImageButton cornetta1;
  /**
   * Values loaded from the stored record, compared on Next so that an unchanged number is not
   * added to the contacts again.
   */
  String previousPhone1;
  String previousPhone2;
  ImageButton maybe;

  /**
   * Set just before each checkForContactPermission call and read by saveContact, so they must be
   * assigned before that call.
   */
  String displayName;
  String mobileNumber;

  boolean isMaybe = false;

  /**
   * Count denials of each permission; only the first denial of each kind shows the explanation
   * dialog again.
   */
  int callCount = 0;
  int contactCount = 0;

  /**
   * Name and number pairs held while WRITE_CONTACTS is pending, saved in order and cleared once
   * the grant arrives.
   */
  ArrayList<String[]> pendingContacts = new ArrayList<String[]>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.personal_info_telephone);
    setLayout(this, R.string.tel, -1, Constants.PERSONAL_INFO, Constants.telephoneRecord, R.raw.phone);
    linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
    next = (ImageButton) findViewById(R.id.next);
    // Next stays hidden until a number is typed, "maybe" is chosen, or an existing record is
    // loaded.
    next.setVisibility(View.INVISIBLE);
    editText1 = (EditText) findViewById(R.id.editText1);
    editText2 = (EditText) findViewById(R.id.editText2);
    cornetta1 = (ImageButton) findViewById(R.id.cornetta1);
    maybe = (ImageButton) findViewById(R.id.maybe);

    // Only when caso equals 3 are the stored numbers loaded into the fields.
    if (caso == 3) loadPatient(patient);

    addListenerOnButton();

  }

  /**
   * A stored "1" marks a field left empty: for phone1 it turns the "maybe" button on, and for
   * phone2 it leaves the field blank.
   */
  public void loadPatient(PatientDB p) {
    previousPhone1 = p.getPhone1();
    previousPhone2 = p.getPhone2();

    if (previousPhone1 != null && (!previousPhone1.equals(""))) {
      if (previousPhone1.equals("1")) {
        maybe.setBackgroundResource(R.drawable.maybeactive_red);
      } else {
        editText1.setText(previousPhone1);
      }
    }

    if (previousPhone2 != null && (!previousPhone2.equals("")) && !previousPhone2.equals("1")) {
      editText2.setText(previousPhone2);
    }

    // An existing record can be confirmed without editing, so Next is shown at once.
    next.setVisibility(View.VISIBLE);

  }

  public void addListenerOnButton() {

    // Without a patient, the record is read as JSON by identifier and parsed with Gson, so the
    // Next handler can read patient.getName().
    if (patient == null) {
      String s = UtilityFunctions.getPatientFromId(identifier, getApplicationContext());
      Gson gson = new Gson();
      patient = gson.fromJson(s, PatientDB.class);
    }

    next.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // This local patient comes from nextFirst and receives the new values; the activity field
        // is used only for the contact name.
        PatientDB patient = nextFirst(Constants.PERSONAL_INFO, next);

        String phone1 = editText1.getText().toString();
        if (phone1 != null && !phone1.equals("")) {
          patient.setPhone1(phone1);
          // With no loaded value (previousPhone1 null), any typed number counts as new. If "0612"
          // was loaded and "0613" is typed, a contact is added; if "0612" is typed, none is.
          if (previousPhone1 == null || !previousPhone1.equals(phone1)) {
            displayName = TelephoneActivity.this.patient.getName();
            mobileNumber = phone1;
            checkForContactPermission();
          }
        } else {
          patient.setPhone1("1");
        }

        String phone2 = editText2.getText().toString();
        if (phone2 != null && !phone2.equals("")) {
          patient.setPhone2(phone2);
          if (previousPhone2 == null || !previousPhone2.equals(phone2)) {
            // The second number is saved under the patient's name with "Relative1" appended, e.g.
            // "Rossi" becomes "RossiRelative1".
            displayName = TelephoneActivity.this.patient.getName()+"Relative1";
            mobileNumber = phone2;
            checkForContactPermission();
          }
        } else {
          patient.setPhone2("1");
        }

        saveDataOfPage(getApplicationContext(), patient, Constants.telephonePage, Constants.telephoneRecord, true);

        // Runs right after the permission check, without waiting for any permission dialog, so a
        // contact may be saved only later in onRequestPermissionsResult.
        nextSecond(EducationActivity.class, patient);
      }
    });

    cornetta1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        checkForCallPermission();
      }
    });

    maybe.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // si imposta il campo a possibilmente numero
        isMaybe = true;

        maybe.setBackgroundResource(R.drawable.maybeactive_red);
        editText1.setText("");

        // next will be enabled
        next.setVisibility(View.VISIBLE);
      }
    });

    linearLayout1.setOnTouchListener(new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            if (editText1.isFocused() || editText2.isFocused()) {
              float x = event.getX();
              float y = event.getY();
              Log.d("PANDA-DEBUG", "--" + x + " : " + y + "--");
              // hide the keyboard when touching outside the input area
              if (!(x > 157 && y > 388 && x < 473 && y < 569)) {
                editText1.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
              }
            }

            float x = event.getX();
            float y = event.getY();
            Log.i("PANDA-DEBUG", "--" + x + " : " + y + "--");
            // Returning false leaves the touch unconsumed, so the layout's other handling still
            // runs.
            return(false);
          }
        }

    );

    editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View arg0, boolean focus) {
        if (focus) {

          // si annulla il campo possibilmente numero
          maybe.setBackgroundResource(R.drawable.maybe_red);
          isMaybe = false;
        }

        // Also runs when focus is lost, so Next appears once the first field has text or "maybe"
        // is set.
        if (!editText1.getText().toString().equals("") || isMaybe) {
          // next will be enabled
          next.setVisibility(View.VISIBLE);
        }
      }

    });

    editText1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // si annulla il campo possibilmente numero
        maybe.setBackgroundResource(R.drawable.maybe_red);
        isMaybe = false;

      }
    });

    editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View arg0, boolean focus) {
        // Focusing the second field alone does not enable Next; it needs the first field filled or
        // "maybe" chosen.
        if (focus && (!editText1.getText().toString().equals("") || isMaybe)) {
          // next will be enabled
          next.setVisibility(View.VISIBLE);
        }
      }

    });


  }

  public void explainPermissionCall() {
    DialogTwoButton alert = new DialogTwoButton(TelephoneActivity.this, getString(R.string.permission_call_rationale), getString(R.string.permission_denied),
        getString(R.string.richiedi), getString(R.string.iam_sure)) {

      @Override
      public void ok() {
           // Uses request code 3, which onRequestPermissionsResult treats as the CALL_PHONE reply.
           ActivityCompat.requestPermissions(TelephoneActivity.this,
              new String[] { Manifest.permission.CALL_PHONE }, 3);
      }

      @Override
      public void no() {
      }
    };
    // The dialog closes only through its buttons; "no" does nothing and leaves the permission
    // denied.
    alert.setCanceledOnTouchOutside(false);
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.show();
  }

  public void explainPermissionContact() {
    DialogTwoButton alert = new DialogTwoButton(TelephoneActivity.this, getString(R.string.permission_contact_rationale), getString(R.string.permission_denied),
        getString(R.string.richiedi), getString(R.string.iam_sure)) {

      @Override
      public void ok() {
           // Uses request code 6, which onRequestPermissionsResult routes to the branch that saves
           // pendingContacts.
           ActivityCompat.requestPermissions(TelephoneActivity.this,
              new String[] { Manifest.permission.WRITE_CONTACTS }, 6);
      }

      @Override
      public void no() {
      }
    };
    alert.setCanceledOnTouchOutside(false);
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.show();
  }

  public void checkForCallPermission(){
		 // android version 4.0
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        // Below API 23 the permission is granted at install time, so the call goes ahead directly;
        // below API 14 nothing happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          actionPermission();
        } else {
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // You can use the API that requires the permission.
          actionPermission();
        } else {
          requestForCallPermission();
        }
      }
      }
  }

  public void checkForContactPermission() {
    // android version 4.0
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          // At API 14 to 22 the contact is written immediately from the current displayName and
          // mobileNumber.
          saveContact();
        } else {
          if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
              == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.
            saveContact();
          } else {
            // The pair is copied now because the second number on the same click overwrites the
            // fields before the grant arrives.
            pendingContacts.add(new String[] { displayName, mobileNumber });
            requestForContactPermission();
          }
        }
      }
  }

  public void actionPermission() {
    // ACTION_CALL places the call without the dialer confirming it, which is why CALL_PHONE is
    // required; only the first field is dialed.
    Intent action = new Intent(Intent.ACTION_CALL);
    action.setData(Uri.parse("tel:" + editText1.getText()));
    startActivity(action);
  }
	
  public void requestForCallPermission() {
      // Provide an additional rationale to the user if the permission was not granted
      // and the user would benefit from additional context for the use of the permission.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.CALL_PHONE)) {
        PLog.d(this,"shouldShowRequestPermissionRationale true");

            explainPermissionCall();

      } else {
        PLog.d(this, "devo chiedere il permesso");
        ActivityCompat.requestPermissions(TelephoneActivity.this,
              new String[] { Manifest.permission.CALL_PHONE }, 3);
      }
  }

  public void requestForContactPermission() {
      // Provide an additional rationale to the user if the permission was not granted
      // and the user would benefit from additional context for the use of the permission.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_CONTACTS)) {
        PLog.d(this,"shouldShowRequestPermissionRationale true");

            explainPermissionContact();

      } else {
        PLog.d(this, "devo chiedere il permesso");
        ActivityCompat.requestPermissions(TelephoneActivity.this,
              new String[] { Manifest.permission.WRITE_CONTACTS }, 6);
      }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    PLog.d(this, "***onRequestPermissionsResult info***");

    if (requestCode == 3) {
      PLog.d(this, "Received response for CALL_PHONE permission request.");

      // Check if the only required permission has been granted
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        PLog.d(this, "CALL_PHONE permission has now been granted. Showing preview.");

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
          // You can use the API that requires the permission.
          actionPermission();
        }

      } else {
        PLog.d(this, "CALL_PHONE permission was NOT granted.");

        if (callCount == 0) {

          explainPermissionCall();

        }
        // The count only increases, so after the first denial the call permission is never
        // explained again in this activity.
        callCount++;

      }

    } else if (requestCode == 6) {
      PLog.d(this, "Received response for WRITE_CONTACTS permission request.");

      // If permission is denied, queued contacts stay in pendingContacts and are written by a
      // later grant in this activity.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        PLog.d(this, "WRITE_CONTACTS permission has now been granted. Showing preview.");

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
            == PackageManager.PERMISSION_GRANTED) {
          // You can use the API that requires the permission.
          for (String[] contact : pendingContacts) {
            // Each queued pair is put back into the shared fields because saveContact reads only
            // those.
            displayName = contact[0];
            mobileNumber = contact[1];
            saveContact();
          }
          pendingContacts.clear();
        }

      } else {

        PLog.d(this, "WRITE_CONTACTS permission was NOT granted.");

        if (contactCount == 0) {

          explainPermissionContact();

        }
        contactCount++;

      }
    }
  }

  public void saveContact() {
    ArrayList<ContentProviderOperation> contentProviderOperation = new ArrayList<ContentProviderOperation>();
    // A raw contact with null account type and name is inserted first; the data rows use back
    // reference index 0 to take its new id.
    contentProviderOperation.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

    // When displayName is null, the contact is created without a name row; the same holds for the
    // number row.
    if (displayName != null)

      contentProviderOperation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
          .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
          .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
          .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
          .build());

    if(mobileNumber!=null)
      contentProviderOperation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
          .build());

    // The toast appears only after applyBatch succeeds; a failed batch is only printed.
    try {
      ContentResolver cr = getApplicationContext().getContentResolver();
      cr.applyBatch(ContactsContract.AUTHORITY, contentProviderOperation);
      Toast.makeText(getApplicationContext(), "Contact " + displayName + " added.", Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      // The Up button is handled by the shared BasicActivity helper, and every other item goes to
      // the default handling.
      return onOptionsItemSelectedPickInfoCase(item, this);
    default:
      return super.onOptionsItemSelected(item);
    }
  }

}
