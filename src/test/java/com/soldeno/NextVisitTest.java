package com.soldeno;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.soldeno.anagrafica.LocationVisitActivity;
import com.soldeno.anagrafica.PersonalInfoViewActivity;
import com.soldeno.common_class.DialogViewImage;
import com.soldeno.common_class.ViewImage;
import com.soldeno.database.DBHelper;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PandaOperatorsDB;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.Documents;
import com.soldeno.medical_history.MedicalBackground;
import com.soldeno.medical_history.MonthsOfPregnancyConfirm;
import com.soldeno.pnc.ChildBirthPlaceDurationType;
import com.soldeno.screening.WeightAandD;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A next visit, finding her by NFC card, barcode or name, and the returning visit's own pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NextVisitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DBHelper db;

    @Before
    public void loggedIn() throws Exception {
        StandIn.freshDatabase();
        db = DBHelper.getInstance(app);
        db.addPandaOperator(new PandaOperatorsDB("nurse", UtilityFunctions.md5("nurse1"), 2, "Kisumu%Moshi"));
        UtilityFunctions.setSharedPreferenceString(app, "nurse", "currentUser");
        UtilityFunctions.setSharedPreferenceLong(app, 0, "language");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // FileProvider keeps the folders of the first test that used it; each test has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the phone's battery, which a new visit notes
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        her("nurse1", "Amina Otieno", "Kisumu", "PANDA-0001");
    }

    /** Her first visit as the app stores it (ConsentActivity, then the pages), closed and sent. */
    private void her(String id, String name, String village, String barcode) throws Exception {
        db.addPatient(new PatientDB(id, name, "nurse", "01/02/2024 - 10:00:00", 0L, 0));
        PatientDB p = new PatientDB(id, null);
        p.setVillage(village);
        p.setBarcode(barcode);
        p.setReadingAbility(1);
        p.setIstructionLevel("Primary school");
        p.setPhone1("111");
        p.setPhone2("222");
        p.setAnySurgery("Appendix");
        p.setPregnancyMonth(5);
        p.setWeight("60.5");
        p.setPhoto("photo" + id + ".jpg#0");
        p.setClosed(1);
        db.updatePatient(p);
        try (OutputStream out = new FileOutputStream(new File(UtilityFunctions.getStorageDir(app, id), "photo" + id + ".jpg"))) {
            picture("PHOTO").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ObjectSendedDB sent = UtilityFunctions.returnObjectSended(app, id);
        sent.setVersion(db.getPatient(id).getVersionPatient());
        UtilityFunctions.updateObjectSended(app, sent);
    }

    /** A sharp picture: the Code 128 barcode of the text. */
    private static Bitmap picture(String text) throws Exception {
        BitMatrix m = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 600, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++)
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return b;
    }

    /** The bracelet stand-in: an NDEF tag with the text record BraceletActivity writes (her id, encrypted). */
    private static Intent bracelet(String id) {
        NdefRecord[] records = {new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null)};
        if (id != null) {
            byte[] text = ("\u0002en" + id).getBytes();
            records = new NdefRecord[] {new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                    UtilityFunctions.cryptData(text, Constants.pswNfc))};
        }
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(records));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 868);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, 2);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, 2);
        Tag tag = Tag.createMockTag(new byte[] {4, 1, 2, 3}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0L);
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Welcome's NFC reader for the section, with the bracelet held to the phone; gives what it started. */
    private Intent tapCard(int section, String id) throws Exception {
        ActivityController<NFCRecognizer> nfc = Robolectric.buildActivity(NFCRecognizer.class,
                new Intent(app, NFCRecognizer.class).putExtra("section", section)).setup();
        nfc.newIntent(bracelet(id));
        StandIn.finishTasks();
        return shadowOf(nfc.get()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** PreviousVisitsDate as a finder opened it: shows the last visit, and the new one is stored. */
    private PreviousVisitsDate checkNewVisit(Intent found) {
        PreviousVisitsDate previous = start(PreviousVisitsDate.class, found);
        assertEquals("Visit n° 1", ((TextView) previous.findViewById(R.id.textView3)).getText().toString());
        assertEquals("01/02/2024 - 10:00:00", ((TextView) previous.findViewById(R.id.textView4)).getText().toString());
        PatientDB visit = db.getPatient("nurse1");
        assertEquals(2, visit.getVisitNumber());
        assertEquals(0, visit.getClosed());
        assertEquals("Amina Otieno", visit.getName());
        assertEquals("PANDA-0001", visit.getBarcode());
        return previous;
    }

    /** Sections (case 3) from PreviousVisitsDate's next. */
    private Sections toSections(PreviousVisitsDate previous) {
        previous.findViewById(R.id.next).performClick();
        Intent intent = next(previous);
        assertEquals(3, intent.getIntExtra("case", 0));
        assertEquals("nurse1", intent.getStringExtra("identifier"));
        Sections sections = start(Sections.class, intent);
        assertEquals(View.VISIBLE, sections.findViewById(R.id.cancel).getVisibility());
        return sections;
    }

    /** Search (where "card lost" and "no barcode" go) with the name typed and search tapped. */
    private Search search(String name) {
        Search search = Robolectric.buildActivity(Search.class, new Intent(app, Search.class).putExtra("section", 2)).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText(name);
        search.findViewById(R.id.search).performClick();
        return search;
    }

    /** The row of the search result with her name, or null. */
    private static TableRow row(Search search, String name) {
        TableLayout table = search.findViewById(R.id.table);
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    /** Her new visit, found by name. */
    private PreviousVisitsDate foundByName() {
        Search search = search("amina");
        row(search, "Amina Otieno").getChildAt(2).performClick();
        return checkNewVisit(next(search));
    }

    private static void cancelVisit(Sections sections) {
        sections.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Welcome.class.getName(), next(sections).getComponent().getClassName());
    }

    @Test
    public void cardFindsHer() throws Exception {
        toSections(checkNewVisit(tapCard(2, "nurse1")));
    }

    @Test
    public void cardMistakesAndLostCard() throws Exception {
        assertNull(tapCard(2, "nobody1"));
        assertEquals(app.getString(R.string.visit_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(tapCard(2, null));
        assertEquals(app.getString(R.string.card_empty), ShadowToast.getTextOfLatestToast());
        NFCRecognizer nfc = Robolectric.buildActivity(NFCRecognizer.class,
                new Intent(app, NFCRecognizer.class).putExtra("section", 2)).setup().get();
        nfc.findViewById(R.id.card_lost).performClick();
        Intent lost = next(nfc);
        assertEquals(Search.class.getName(), lost.getComponent().getClassName());
        assertEquals(2, lost.getIntExtra("section", 0));
    }

    @Test
    public void cardOpensHerPncVisit() throws Exception {
        Intent pnc = tapCard(3, "nurse1");
        assertEquals(ChildBirthPlaceDurationType.class.getName(), pnc.getComponent().getClassName());
        assertEquals("nurse1", pnc.getStringExtra("identifier"));
        assertEquals(1, db.getAllPNC().size());
        PNC_DB stored = db.getAllPNC().get(0);
        assertEquals("nurse1", stored.getPatientId());
        assertEquals("nurse", stored.getOperator());
        assertEquals(1, db.getPatient("nurse1").getVisitNumber());
    }

    @Test
    public void barcodeFindsHer() throws Exception {
        SearchWithBarcode search = Robolectric.buildActivity(SearchWithBarcode.class,
                new Intent(app, SearchWithBarcode.class).putExtra("section", 2)).setup().get();
        search.findViewById(R.id.no_barcode).performClick();
        assertEquals(2, start(Search.class, next(search)).getIntent().getIntExtra("section", 0));
        search.findViewById(R.id.barcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(9000, scan.requestCode);
        BarcodeCaptureActivity2 capture = start(BarcodeCaptureActivity2.class, scan.intent);
        // the camera stand-in: a picture of her bracelet's barcode in the file the reader asked for
        Intent camera = next(capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture("PANDA-0001").compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        shadowOf(search).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        toSections(checkNewVisit(next(search)));
    }

    @Test
    public void nameFindsHerWithHerPhoto() throws Exception {
        Search search = search("amina");
        row(search, "Amina Otieno").getChildAt(1).performClick();
        DialogViewImage photo = (DialogViewImage) ShadowDialog.getLatestDialog();
        assertEquals(1000, ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
        row(search, "Amina Otieno").getChildAt(2).performClick();
        toSections(checkNewVisit(next(search)));
    }

    @Test
    public void searchShowsHerVillagesAndOnlySentVisits() throws Exception {
        her("nurse2", "Neema Mushi", "Moshi", null);
        her("nurse3", "Grace Akinyi", "Arusha", null);
        PatientDB open = new PatientDB("nurse2", null);
        open.setClosed(0);
        db.updatePatient(open);
        Search all = search(" ");
        assertNull(row(all, "Grace Akinyi")); // not a village of the operator
        assertNotNull(row(all, "Amina Otieno"));
        assertNotNull(row(all, "Neema Mushi"));
        // her visit is open on the phone: the app asks to download her again
        row(all, "Neema Mushi").getChildAt(2).performClick();
        assertEquals(app.getString(R.string.visit_not_closed), StandIn.dialogText());
        // changed since it was sent
        PatientDB changed = new PatientDB("nurse1", null);
        changed.setClosed(1);
        db.updatePatient(changed);
        Search amina = search("Amina");
        row(amina, "Amina Otieno").getChildAt(2).performClick();
        assertNull(next(amina));
        assertEquals(app.getString(R.string.sync_before), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backUndoesTheNewVisit() throws Exception {
        PreviousVisitsDate previous = foundByName();
        previous.onBackPressed();
        assertEquals(Welcome.class.getName(), next(previous).getComponent().getClassName());
        PatientDB back = db.getPatient("nurse1");
        assertEquals(1, back.getVisitNumber());
        assertEquals(1, back.getClosed());
    }

    @Test
    public void returningVisitPagesThenCancel() throws Exception {
        UtilityFunctions.setSharedPreferenceInt(app, 0, "weightScale");
        Sections sections = toSections(foundByName());

        // personal information: her data to see, then where the visit is
        sections.findViewById(R.id.anagraficaButton).performClick();
        PersonalInfoViewActivity info = start(PersonalInfoViewActivity.class, next(sections));
        assertEquals("111 - 222", ((EditText) info.findViewById(R.id.tel)).getText().toString());
        assertEquals("Reads, Primary school", ((EditText) info.findViewById(R.id.edu)).getText().toString());
        info.findViewById(R.id.next).performClick();
        assertEquals("111", db.getPatient("nurse1").getPhone1());
        LocationVisitActivity location = start(LocationVisitActivity.class, next(info));
        ((CheckBox) location.findViewById(R.id.checkBox2)).setChecked(true);
        location.findViewById(R.id.next).performClick();
        assertEquals(2, db.getPatient("nurse1").getPlace());
        sections = start(Sections.class, next(location));

        // medical history: the month of the last visit to confirm
        sections.findViewById(R.id.anamnesiButton).performClick();
        MonthsOfPregnancyConfirm month = start(MonthsOfPregnancyConfirm.class, next(sections));
        month.findViewById(R.id.ok).performClick();
        month.findViewById(R.id.next).performClick();
        MedicalBackground background = start(MedicalBackground.class, next(month));
        assertEquals(5, db.getPatient("nurse1").getPregnancyMonth());
        background.findViewById(R.id.next).performClick();
        assertEquals("Appendix", db.getPatient("nurse1").getAnySurgery());

        // screening starts from the weight, showing the last visit's
        sections.findViewById(R.id.screeningButton).performClick();
        WeightAandD weight = start(WeightAandD.class, next(sections));
        LinearLayout last = weight.findViewById(R.id.layout_edit_text2);
        assertEquals("60", ((EditText) last.getChildAt(0)).getText().toString());
        assertEquals("5", ((EditText) last.getChildAt(2)).getText().toString());

        cancelVisit(sections);
        PatientDB back = db.getPatient("nurse1");
        assertEquals(1, back.getVisitNumber());
        assertEquals(1, back.getClosed());
        assertEquals(-1, back.getPlace());
    }

    @Test
    public void herNewFirstNumberKeepsTheSecond() throws Exception {
        Sections sections = toSections(foundByName());
        sections.findViewById(R.id.anagraficaButton).performClick();
        PersonalInfoViewActivity info = start(PersonalInfoViewActivity.class, next(sections));
        ((EditText) info.findViewById(R.id.tel)).setText("333 - 222");
        info.findViewById(R.id.next).performClick();
        PatientDB p = db.getPatient("nurse1");
        assertEquals("333 222", p.getPhone1() + " " + p.getPhone2());
    }

    @Test
    public void cancelAfterAPhotoRestoresThePreviousVisit() throws Exception {
        Sections sections = toSections(foundByName());
        // the documents page as the medical history's pages open it on this visit
        Intent intent = new Intent(sections.getIntent()).setClass(app, Documents.class);
        Documents documents = start(Documents.class, intent);
        documents.findViewById(R.id.ok2).performClick();
        Intent camera = next(documents);
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture("DOCUMENT").compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(documents).receiveResult(camera, Activity.RESULT_OK, null);
        ViewImage view = start(ViewImage.class, next(documents));
        view.findViewById(R.id.ok).performClick();
        documents = start(Documents.class, next(view));
        documents.findViewById(R.id.next).performClick();
        assertNotNull(db.getPatient("nurse1").getPhotoDoc());
        cancelVisit(start(Sections.class, next(documents)));
        PatientDB back = db.getPatient("nurse1");
        assertEquals(1, back.getVisitNumber());
        assertEquals(1, back.getClosed());
        assertNull(back.getPhotoDoc());
    }
}
