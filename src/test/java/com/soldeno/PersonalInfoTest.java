package com.soldeno;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.soldeno.anagrafica.AgeActivity;
import com.soldeno.anagrafica.BraceletActivity;
import com.soldeno.anagrafica.ConsentActivity;
import com.soldeno.anagrafica.EducationActivity;
import com.soldeno.anagrafica.EducationActivity2;
import com.soldeno.anagrafica.FamilyActivity;
import com.soldeno.anagrafica.Identification;
import com.soldeno.anagrafica.Identity;
import com.soldeno.anagrafica.LanguagePatientActivity;
import com.soldeno.anagrafica.LocationVisitActivity;
import com.soldeno.anagrafica.LocationWomanActivity;
import com.soldeno.anagrafica.PersonalPhotoActivity;
import com.soldeno.anagrafica.TelephoneActivity;
import com.soldeno.common_class.ViewImage;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PandaOperatorsDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;
import com.soldeno.utility.bar_code.BarcodeCaptureActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first visit's personal information, page by page, from Welcome's first button back to Sections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PersonalInfoTest.GeocoderStandIn.class)
public class PersonalInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's geocoder, as a stand-in: the address of the test's GPS fix. */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, latitude < 0 ? "Ngong Road, Nairobi" : "Unknown");
            return Collections.singletonList(address);
        }
    }

    /** The bracelet stand-in: a blank, writable NDEF tag that keeps what is written on it. */
    static class Bracelet implements InvocationHandler {
        NdefMessage written;

        Intent held() {
            Bundle ndef = new Bundle();
            ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 868);
            ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, 2);
            ndef.putInt(Ndef.EXTRA_NDEF_TYPE, 2);
            INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class}, this);
            Tag tag = new Tag(new byte[] {4, 7, 7, 7}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 1, 0L, service);
            // Robolectric's connect() only sets a flag: the tag is marked connected as the framework's would
            tag.setConnectedTechnology(TagTechnology.NDEF);
            return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("ndefWrite")) {
                written = (NdefMessage) args[1];
            }
            Class<?> type = method.getReturnType();
            return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : null;
        }
    }

    /** A device set up for visits, with a logged-in operator of two villages; the card type as the settings say. */
    static void device(int cardType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.freshDatabase();
        // FileProvider keeps the roots of the first test's files folder; each test has a folder of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Constants.canClose = true;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        UtilityFunctions.setSharedPreferenceString(app, "nurse", "currentUser");
        UtilityFunctions.setSharedPreferenceLong(app, 0, "language");
        UtilityFunctions.setSharedPreferenceInt(app, cardType, "type_card");
        DBHelper.getInstance(app).addPandaOperator(new PandaOperatorsDB("nurse", UtilityFunctions.md5("nurse1"), 2, "Mathare%Kibera"));
    }

    /** The next screen the activity started, running; it must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    static boolean nextShown(Activity page) {
        return page.findViewById(R.id.next).getVisibility() == View.VISIBLE;
    }

    /** Next, which she can tap only when it is shown. */
    static void next(Activity page) {
        assertTrue(page.getClass().getSimpleName() + " hides Next", nextShown(page));
        tap(page, R.id.next);
    }

    /** Welcome's first button: the Sections of a first visit. */
    static Sections firstVisit() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        tap(welcome, R.id.button1);
        return follow(welcome, Sections.class);
    }

    /** The consent page's yes, then her name and signature in its dialog; gives the dialog after OK. */
    static Dialog consents(ConsentActivity consent, String name, boolean signs) {
        tap(consent, R.id.ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(name);
        if (signs) {
            View pad = ((ViewGroup) dialog.findViewById(R.id.linearLayout1)).getChildAt(0);
            assertTrue(pad.getWidth() > 0);
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 40, 0));
        }
        dialog.findViewById(R.id.ok).performClick();
        idle();
        return dialog;
    }

    /** Sections' personal information button, then consent, name and signature, and Next: the patient is created. */
    static ConsentActivity signIn(Sections sections, String name) {
        tap(sections, R.id.anagraficaButton);
        ConsentActivity consent = follow(sections, ConsentActivity.class);
        consents(consent, name, true);
        next(consent);
        return consent;
    }

    /** A JPEG as the camera writes it: a sharp checkerboard. */
    static byte[] jpeg() {
        int size = 400;
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (i % size / 40 + i / size / 40) % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The page's yes, the camera stand-in writing a JPEG where the page asked, then ViewImage's OK. */
    private ViewImage photo(Activity page) throws Exception {
        tap(page, R.id.button3);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg());
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ViewImage view = follow(page, ViewImage.class);
        tap(view, R.id.ok);
        return view;
    }

    @Before
    public void setUp() throws Exception {
        device(0);
    }

    @Test
    public void personalInformationPageByPage() throws Exception {
        Sections sections = firstVisit();
        assertEquals(View.INVISIBLE, sections.findViewById(R.id.save).getVisibility());
        ConsentActivity consent = signIn(sections, "Amina Otieno");
        Intent passedOn = shadowOf(consent).getNextStartedActivity();
        follow(consent, ViewImage.class); // her signature, started before the next page
        assertEquals(BraceletActivity.class.getName(), passedOn.getComponent().getClassName());
        ActivityController<BraceletActivity> writer = Robolectric.buildActivity(BraceletActivity.class, passedOn).setup();
        String id = writer.get().identifier;
        Bracelet bracelet = new Bracelet();
        writer.newIntent(bracelet.held());
        StandIn.finishTasks();
        assertEquals(app.getString(R.string.ok_writing), ShadowToast.getTextOfLatestToast());
        byte[] card = UtilityFunctions.decryptData(bracelet.written.getRecords()[0].getPayload(), Constants.pswNfc);
        assertEquals("\u0002en" + id, new String(card));
        next(writer.get());

        Identity identity = follow(writer.get(), Identity.class);
        PersonalPhotoActivity portrait = follow(photo(identity), PersonalPhotoActivity.class);
        AgeActivity age = follow(photo(portrait), AgeActivity.class);
        pickAge(age, 27);
        next(age);

        LanguagePatientActivity language = follow(age, LanguagePatientActivity.class);
        tap(language, R.id.checkBox2);
        next(language);

        LocationVisitActivity visitPlace = follow(language, LocationVisitActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-1.30);
        fix.setLongitude(36.78);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        tap(visitPlace, R.id.checkBox1);
        assertEquals("Ngong Road, Nairobi", ((TextView) visitPlace.findViewById(R.id.textView1)).getText().toString());
        next(visitPlace);

        LocationWomanActivity home = follow(visitPlace, LocationWomanActivity.class);
        ((EditText) home.findViewById(R.id.editText1)).setText("Plot 7");
        ((Spinner) home.findViewById(R.id.spinner1)).setSelection(1);
        idle();
        next(home);

        FamilyActivity family = follow(home, FamilyActivity.class);
        tap(family, R.id.checkBox2);
        next(family);

        TelephoneActivity telephone = follow(family, TelephoneActivity.class);
        ((EditText) telephone.findViewById(R.id.editText1)).setText("0722000111");
        telephone.findViewById(R.id.editText2).requestFocus();
        next(telephone);

        EducationActivity reads = follow(telephone, EducationActivity.class);
        tap(reads, R.id.ok);
        next(reads);
        EducationActivity2 school = follow(reads, EducationActivity2.class);
        tap(school, R.id.checkBox2);
        next(school);

        sections = follow(school, Sections.class);
        assertEquals(75, ((ProgressBar) sections.findViewById(R.id.progressBar1)).getProgress());
        assertEquals(View.VISIBLE, sections.findViewById(R.id.save).getVisibility());

        PatientDB p = DBHelper.getInstance(app).getPatient(id);
        assertEquals(1, DBHelper.getInstance(app).getAllPatients().size());
        assertEquals("Amina Otieno", p.getName());
        assertEquals("nurse", p.getOperatorName());
        assertNotNull(p.getVisitDate());
        assertTrue(p.getSignature().startsWith("signature" + id + "1.jpg#"));
        assertTrue(p.getIdentityCard().startsWith("identityCard" + id + "1.jpg#"));
        assertTrue(p.getPhoto().startsWith("photo" + id + "1.jpg#"));
        assertEquals(27, p.getAge());
        assertEquals(1, p.getAgeGroup());
        assertEquals("English", p.getLanguagePatient());
        assertEquals(1, p.getPlace());
        assertEquals("Ngong Road, Nairobi", p.getGpsVisitAddress());
        assertEquals("Plot 7", p.getWomanAddress());
        assertEquals("Kibera", p.getVillage());
        assertEquals("Married", p.getFamily());
        assertEquals("0722000111", p.getPhone1());
        assertEquals(1, p.getReadingAbility());
        assertEquals("Secondary school", p.getIstructionLevel());
        assertNotNull(p.getPersonalInfoEndDate());
    }

    @Test
    public void barcodeBraceletIsScannedWhenTheSettingsSaySo() throws Exception {
        device(1);
        ConsentActivity consent = signIn(firstVisit(), "Amina Otieno");
        Identification identification = follow(consent, Identification.class);
        tap(identification, R.id.scan);
        ShadowActivity.IntentForResult scan = shadowOf(identification).getNextStartedActivityForResult();
        assertEquals(9000, scan.requestCode);
        BarcodeCaptureActivity2 capture = Robolectric.buildActivity(BarcodeCaptureActivity2.class, scan.intent).setup().get();
        // the camera stand-in: a picture of her bracelet's barcode in the file the reader asked for
        Intent camera = shadowOf(capture).getNextStartedActivity();
        BitMatrix code = new Code128Writer().encode("PANDA-0002", BarcodeFormat.CODE_128, 600, 200);
        Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(identification).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // a second scan left at the camera keeps the code read
        tap(identification, R.id.scan);
        shadowOf(identification).receiveResult(shadowOf(identification).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        next(identification);
        follow(identification, Identity.class);
        assertEquals("PANDA-0002", DBHelper.getInstance(app).getPatient(identification.identifier).getBarcode());
    }

    /** Age's yes, then the number picker set to the years and its OK. */
    private static void pickAge(AgeActivity age, int years) {
        tap(age, R.id.ok);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(years);
        picker.findViewById(R.id.ok).performClick();
        idle();
    }

    @Test
    public void ageOutOfRangeIsWarned() throws Exception {
        PatientDB p = stored();
        AgeActivity age = Robolectric.buildActivity(AgeActivity.class, page(AgeActivity.class, 1, p)).setup().get();
        int[][] cases = {{8, 1, R.id.check1}, {27, 0, R.id.check2}, {55, 1, R.id.check3}};
        for (int[] c : cases) {
            pickAge(age, c[0]);
            assertEquals(c[1] == 1 ? app.getString(R.string.mess_age) : null, StandIn.dialogText());
            assertTrue(((CheckBox) age.findViewById(c[2])).isChecked());
            if (c[1] == 1) {
                ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            }
        }
        next(age);
        p = DBHelper.getInstance(app).getPatient(p.getId());
        assertEquals(55, p.getAge());
        assertEquals(2, p.getAgeGroup());
    }

    @Test
    public void pageWithoutAnswerKeepsNextHidden() throws Exception {
        PatientDB p = stored();
        Class<?>[] pages = {ConsentActivity.class, Identity.class, PersonalPhotoActivity.class, AgeActivity.class,
                LanguagePatientActivity.class, LocationVisitActivity.class, LocationWomanActivity.class, FamilyActivity.class,
                TelephoneActivity.class, EducationActivity.class, EducationActivity2.class};
        for (Class<?> cls : pages) {
            Activity page = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), page(cls, 1, p)).setup().get();
            assertTrue(cls.getSimpleName(), !nextShown(page));
        }
        // consent refused, or given without a signature: still no Next, and no patient made
        Sections sections = firstVisit();
        tap(sections, R.id.anagraficaButton);
        ConsentActivity consent = follow(sections, ConsentActivity.class);
        tap(consent, R.id.no);
        assertTrue(!nextShown(consent));
        assertTrue(consents(consent, "Amina", false).isShowing());
        assertEquals(app.getString(R.string.campi_vuoti), ShadowToast.getTextOfLatestToast());
        assertTrue(!nextShown(consent));
        assertEquals(1, DBHelper.getInstance(app).getAllPatients().size());
    }

    @Test
    public void savedAnswersAreShownAgain() throws Exception {
        PatientDB p = stored();
        p.setAge(27);
        p.setAgeGroup(1);
        p.setLanguagePatient("English, Kurdish");
        p.setWomanAddress("Plot 7");
        p.setVillage("Kibera");
        p.setFamily("Married");
        p.setPhone1("0722000111");
        p.setReadingAbility(0);
        UtilityFunctions.saveString(app, p);
        p = DBHelper.getInstance(app).getPatient(p.getId());

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, page(ConsentActivity.class, 3, p)).setup().get();
        assertTrue(nextShown(consent));
        tap(consent, R.id.ok);
        assertEquals("Amina Otieno", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).getText().toString());
        Activity age = Robolectric.buildActivity(AgeActivity.class, page(AgeActivity.class, 3, p)).setup().get();
        assertTrue(((CheckBox) age.findViewById(R.id.check2)).isChecked() && nextShown(age));
        Activity language = Robolectric.buildActivity(LanguagePatientActivity.class, page(LanguagePatientActivity.class, 3, p)).setup().get();
        assertTrue(((CheckBox) language.findViewById(R.id.checkBox2)).isChecked() && ((CheckBox) language.findViewById(R.id.checkBox5)).isChecked());
        Activity home = Robolectric.buildActivity(LocationWomanActivity.class, page(LocationWomanActivity.class, 3, p)).setup().get();
        assertEquals("Plot 7", ((EditText) home.findViewById(R.id.editText1)).getText().toString());
        assertEquals("Kibera", ((Spinner) home.findViewById(R.id.spinner1)).getSelectedItem());
        Activity family = Robolectric.buildActivity(FamilyActivity.class, page(FamilyActivity.class, 3, p)).setup().get();
        assertTrue(((CheckBox) family.findViewById(R.id.checkBox2)).isChecked() && nextShown(family));
        Activity telephone = Robolectric.buildActivity(TelephoneActivity.class, page(TelephoneActivity.class, 3, p)).setup().get();
        assertEquals("0722000111", ((EditText) telephone.findViewById(R.id.editText1)).getText().toString());
        // she does not read: Next is shown and goes back to Sections, with no school level asked
        EducationActivity reads = Robolectric.buildActivity(EducationActivity.class, page(EducationActivity.class, 3, p)).setup().get();
        assertTrue(nextShown(reads));
        next(reads);
        follow(reads, Sections.class);
        assertEquals(0, DBHelper.getInstance(app).getPatient(p.getId()).getReadingAbility());
    }

    /** A patient as the consent page stores her. */
    private PatientDB stored() {
        PatientDB p = new PatientDB("nurse1700000000000", "Amina Otieno", "nurse", UtilityFunctions.getDateOfTodayString(), 0L, 0);
        DBHelper.getInstance(app).addPatient(p);
        return DBHelper.getInstance(app).getPatient(p.getId());
    }

    /** The intent a page of a first visit gets from the one before it (case 3 also carries the stored patient). */
    private Intent page(Class<?> cls, int caso, PatientDB p) {
        Intent intent = new Intent(app, cls).putExtra("case", caso).putExtra("identifier", p.getId()).putExtra("first_visit", 1)
                .putExtra("old_visit", "null").putExtra("currentPregnancies", -1);
        return caso == 3 ? intent.putExtra("objectDB", new Gson().toJson(p)) : intent;
    }
}
