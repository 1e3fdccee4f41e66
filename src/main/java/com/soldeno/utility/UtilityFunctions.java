/*
 * Static helpers shared across the app: local date arithmetic and formatting, settings in one
 * SharedPreferences file, patient and delivery persistence through the DBHelper singleton, image
 * files in app-specific storage with MD5 checksums, and UI and connectivity utilities. An image
 * flows from insertFile into a per-patient folder, then saveImage stores "filename#checksum" on
 * the patient, reloads the row as Gson JSON, and viewImage hands a downscaled JPEG plus that JSON
 * to ViewImage. Upload bookkeeping rests on ObjectSendedDB rows keyed by patient or delivery id:
 * returnObjectSended creates a missing row at version -1, and the counting methods treat a record
 * as pending while its own version is larger. Several methods read the "currentUser" and
 * "language" preferences, so those keys should be written before they run. No instance state is
 * held; shared state lives in the preferences file, the database and the storage folders.
 */
package com.soldeno.utility;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.common_class.ViewImage;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PandaOperatorsDB;
import com.soldeno.database.PatientDB;
import com.soldeno.service.ClientSocket;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;
import org.cryptonode.jncryptor.JNCryptorFactory;

/**
 * All members are static, and callers pass in the Context or Activity each method needs, because
 * nothing is kept between calls.
 */
public class UtilityFunctions {

    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
    /**
     * Binary units: SIZE_MB is 1024 × 1024 = 1,048,576 bytes, the divisor used by
     * getExternalAvailableSpaceInMB.
     */
    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = SIZE_KB * SIZE_KB;

    /**
     * Name of the single SharedPreferences file that every get, set and delete preference helper
     * below opens, always with mode 0, which keeps it private to the app.
     */
    public static final String PREFS_NAME = "MyPrefsFile";


    /**
     * Local midnight of the same calendar day fifty years back. The year is subtracted before the
     * time fields are cleared, so the result is the start of that day in the default time zone.
     */
    public static Date getFiftyYearAgoDate() {
        GregorianCalendar c = new GregorianCalendar();
        c.add(Calendar.YEAR, -50);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /**
     * Keeps today's month and day and replaces only the year, at local midnight. GregorianCalendar
     * is lenient, so running this on 29 February with a non-leap year rolls the result forward to
     * 1 March.
     */
    public static Date getDateWithYear(int year) {
        GregorianCalendar c = new GregorianCalendar();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Start of the same calendar day one year back, in the default time zone.
     */
    public static Date getOneYearAgoDate() {
        GregorianCalendar c = new GregorianCalendar();
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Start of the current day, with every field below the hour cleared to zero.
     */
    public static Date getTodayDate() {
        GregorianCalendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /**
     * Returns -1 when StatFs or the storage path fails, so a negative value means unknown, not
     * zero free space.
     */
    public static long getExternalAvailableSpaceInBytes() {
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long bytesAvailable;
            // API 18 added the long getters. The older branch casts each int to long before
            // multiplying, so large volumes cannot overflow an int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            }
            availableSpace = bytesAvailable;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableSpace;
    }

    /**
     * Counts calendar months inclusively from d1's month to d2's month and ignores the day. If d1
     * is in January and d2 in March of the same year, the result is 2 + 1 = 3; the same month
     * gives 1. Date.getYear and getMonth read the default time zone.
     */
    public static int getDiffMonths(Date d1, Date d2) {
        return d2.getYear() * 12 + d2.getMonth() - (d1.getYear() * 12 + d1.getMonth()) + 1;
    }

    /**
     * Formats in the default locale and time zone. The pattern uses SimpleDateFormat syntax, and
     * an invalid pattern throws IllegalArgumentException.
     */
    public static String getDateStringFromMillis(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return format.format(calendar.getTime());
    }

    /**
     * Gives the same instant as date.getTime(); passing through getCalendar does not shift it.
     */
    public static Long fromDateToTimestamp(Date date) {
        return getCalendar(date).getTimeInMillis();
    }

    /**
     * Integer division truncates toward zero, so anything under one MB, and also the -1 failure
     * value, comes back as 0.
     */
    public static long getExternalAvailableSpaceInMB() {
        return getExternalAvailableSpaceInBytes() / SIZE_MB;
    }

    /**
     * Animates the next layout change made inside vg, so call it just before changing child
     * visibility or layout.
     */
    public static void setTransitionManager(ViewGroup vg) {
        TransitionManager.beginDelayedTransition(vg);
    }

    /**
     * Does nothing for a null activity or when no view has focus, because the window token comes
     * from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Maps pregnancy numbers 1 to 6 onto their header drawables; any other value leaves the
     * current image unchanged.
     */
    public static void chooseHeader(int action, ImageView scegliGravidanza) {
        if (action == 1) {
            scegliGravidanza.setImageResource(R.drawable.pregnancy_number1);
        } else if (action == 2) {
            scegliGravidanza.setImageResource(R.drawable.pregnancy_number2);
        } else if (action == 3) {
            scegliGravidanza.setImageResource(R.drawable.pregnancy_number3);
        } else if (action == 4) {
            scegliGravidanza.setImageResource(R.drawable.pregnancy_number4);
        } else if (action == 5) {
            scegliGravidanza.setImageResource(R.drawable.pregnancy_number5);
        } else if (action == 6) {
            scegliGravidanza.setImageResource(R.drawable.pregnancy_number6);
        }
    }

    /**
     * Wrap-content parameters with 5 px margins on the left, top and right and none at the bottom.
     * setMargins takes raw pixels, so the visible gap gets smaller on denser screens.
     */
    public static FrameLayout.LayoutParams setButtonAudioDim() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 0);
        return layoutParams;
    }

    /**
     * Encodes as JPEG at quality 100, the highest setting; the other image helpers here use 60 or
     * 40.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Works on a copy, so the caller's Date is left unchanged. Calendar.DATE arithmetic moves
     * whole calendar days, so adding 1 across a daylight-saving switch keeps the wall-clock time
     * rather than adding exactly 24 hours. Negative values move backwards.
     */
    public static Date addDaysToDate(Date d1, int days) {
        Date d2 = new Date(d1.getTime());
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d2);
        c.add(Calendar.DATE, days);
        d2.setTime(c.getTime().getTime());
        return d2;
    }

    /**
     * Plain millisecond arithmetic: 90 minutes adds 90 × 60,000 = 5,400,000 ms. The cast to long
     * happens before the multiplication, so large minute counts cannot overflow an int.
     */
    public static Date addMinuteToDate(Date date, int minute) {
        long tempDate = date.getTime();
        tempDate = tempDate + ((long) minute) * (60 * 1000);
        Date d2 = new Date(tempDate);
        return d2;
    }

    /**
     * Adds seconds × 1000 as a long to the instant; no calendar rules apply, so a daylight-saving
     * switch is not taken into account.
     */
    public static Date addSecondsToDate(Date date, int seconds) {
        long tempDate = date.getTime();
        tempDate = tempDate + ((long) seconds) * 1000;
        Date d2 = new Date(tempDate);
        return d2;
    }

    /**
     * Current local time truncated to whole seconds. The fields are joined into the dd/MM/yyyy -
     * HH:mm:ss form and parsed back, which drops the milliseconds. SimpleDateFormat accepts
     * single-digit fields here, so no zero padding is needed. Returns null if the parse fails.
     */
    public static Date getDateOfToday() {
        Date d2 = null;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
        //get current date
        int date = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        try {
            d2 = sdf.parse(date + "/" + month + "/" + year + " - " + hour + ":" + minute + ":" + second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d2;
    }

    /**
     * Parses the visit timestamp form dd/MM/yyyy - HH:mm:ss in the default time zone. Text that
     * does not match prints a stack trace and yields null, so callers must check for null.
     */
    public static Date getDateFromString(String s) {
        Date d2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        try {
            d2 = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d2;
    }

    /**
     * Does the same round trip as getDateOfToday and then formats again, so the result is
     * zero-padded: a time of 9:7:3 comes out as 09:07:03.
     */
    public static String getDateOfTodayString() {
        Date d2 = null;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
        //get current date
        int date = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        try {
            d2 = sdf.parse(date + "/" + month + "/" + year + " - " + hour + ":" + minute + ":" + second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(d2);
    }

    /**
     * Removes one key from the shared file. commit writes synchronously, and its boolean result is
     * ignored.
     */
    public static void deleteSharedPreference(Context context, String name) {

        // We need an Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        // Commit the edits!
        editor.commit();
    }

    /**
     * Every setter follows the same path: open the shared file, put one key, and commit
     * synchronously before returning, so a get right after sees the value. Read a key back with
     * the same type it was written with, because SharedPreferences throws ClassCastException when
     * a key is read as another type.
     */
    public static void setSharedPreferenceLong(Context context, long value, String param) {
        // We need an Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(param, value);
        // Commit the edits!
        editor.commit();
    }

    public static void setSharedPreferenceString(Context context, String value, String param) {
        // We need an SharedPreferences.Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(param, value);
        // Commit the edits!
        editor.commit();
    }

    /**
     * value is unboxed into putBoolean's primitive parameter, so it must not be null.
     */
    public static void setSharedPreferenceBoolean(Context context, Boolean value, String param) {

        // We need an SharedPreferences.Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(param, value);
        // Commit the edits!
        editor.commit();
    }

    public static void setSharedPreferenceInt(Context context, int value, String param) {

        // We need an SharedPreferences.Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(param, value);
        // Commit the edits!
        editor.commit();
    }

    /**
     * Returns 0 both for a missing key and for a stored 0, so callers cannot tell the two apart.
     */
    public static int getSharedPreferenceInt(Context context, String param) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getInt(param, 0);
    }

    /**
     * Returns 0 for a missing key; the language, fake and sequentialId lookups in this class
     * depend on that default.
     */
    public static long getSharedPreferenceLong(Context context, String param) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getLong(param, 0);
    }

    /**
     * Returns null when the key was never set, and getHoursLastSync uses that null to detect the
     * first run.
     */
    public static String getSharedPreferenceString(Context context, String param) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(param, null);
    }

    /**
     * Writes the given patient object through the shared DBHelper instance; no field is changed
     * here.
     */
    public static void saveString(Context context, PatientDB pat) {
        DBHelper db = DBHelper.getInstance(context);
        PLog.d("UtilityFunctions - Update patient ..");
        db.updatePatient(pat);
    }

    /**
     * Marks the patient as blocked (1) before the update, so the stored row carries the flag.
     */
    public static void saveStringForPNC(Context context, PatientDB pat) {
        DBHelper db = DBHelper.getInstance(context);
        PLog.d("UtilityFunctions - Update patient ..");
        pat.setBlocked(1);
        db.updatePatient(pat);
    }

    public static void saveStringDelivery(Context context, DeliveryDB deliveryDB) {
        DBHelper db = DBHelper.getInstance(context);
        PLog.d("UtilityFunctions - Update delivery ..");
        db.updateDelivery(deliveryDB);
    }

    /**
     * Creates the sent-state row on demand: an id with no row gets one stored at version -1, so
     * any record versioned above -1 counts as not yet sent. The first call for a given id
     * therefore writes to the database as a side effect.
     */
    public static ObjectSendedDB returnObjectSended(Context context, String id) {
        DBHelper db = DBHelper.getInstance(context);
        ObjectSendedDB obj = db.getObjectSended(id);
        if (obj == null) {
            obj = new ObjectSendedDB(id, -1);

            db.insertObjectSended(obj);
        }
        return obj;
    }

    /**
     * Persists the version held in objectSendedDB. Once that equals the record's own version, the
     * counting methods below stop treating the record as pending.
     */
    public static void updateObjectSended(Context context, ObjectSendedDB objectSendedDB) {
        DBHelper db = DBHelper.getInstance(context);
        PLog.d("UtilityFunctions - Update Object Sended ..");
        db.updateObjectSended(objectSendedDB);
    }

    /**
     * type picks the patient column that receives filename#checksum: 1 is the identity card, 3 the
     * rapid test, 4 the signature, 6 the photo and 7 the document photo; any other type sets none
     * of them. Any failure, including reading the file for its checksum, is reported through
     * PLog.sendException, and the image view is then not opened.
     */
    public static void saveImage(Context context, String pat, int type, String filename, File file,
                                 String nextActivity, int caseView, String json,int newvisite) {
        DBHelper db = DBHelper.getInstance(context);
        Log.d("PANDA-DEBUG", "UtilityFunctions - Inserting .." + json);
        PatientDB patient = new PatientDB(pat, null);
        try {
            String checksum = getMD5Checksum(file.getAbsolutePath());


            Log.d("PANDA-DEBUG", "checksumCalculated: " + file.getAbsolutePath() + "#" + checksum + ", \n temp photo " + patient.getPhoto());

            // The '#' separator is what recoverFromDBAndViewImage checks to decide that a stored
            // value names a file in the patient's folder.
            if (type == 1) {
                patient.setIdentityCard(filename + "#" + checksum);
            } else if (type == 4) {
                patient.setSignature(filename + "#" + checksum);
            } else if (type == 6) {
                patient.setPhoto(filename + "#" + checksum);
            } else if (type == 7) {
                patient.setPhotoDoc(filename + "#" + checksum);
            } else if (type == 3) {
                patient.setRapidTest(filename + "#" + checksum);
            }

            db.updatePatient(patient);

            // Reloads the row so the JSON passed on comes from the stored record, not from the
            // object built above.
            patient = (db.getPatient(pat));
            String obj = new Gson().toJson(patient);

            // -1 and null mean that no current pregnancy or delivery is attached to this view.
            viewImage(context, pat, file.getAbsolutePath(), nextActivity, caseView, obj, filename,newvisite,-1,null);
        } catch (Exception e) {
            PLog.sendException(e);
        }
    }

    /**
     * Streams the file in 1024-byte chunks, so a large image is never held in memory at once. The
     * loop stops when read returns -1, and a zero-length read is skipped. The result is the
     * 16-byte MD5 digest.
     */
    public static byte[] createChecksum(String filename) throws Exception {
        InputStream fis = new FileInputStream(filename);

        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;

        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);

        fis.close();
        return complete.digest();
    }

    // Converts the MD5 digest of the file to a hex string
    public static String getMD5Checksum(String filename) throws Exception {


        Log.d("PANDA-DEBUG", "filename: " + filename);
        byte[] b = createChecksum(filename);
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to leave
            // a zero-padded pair. For byte 0x0A, 10 + 256 = 266, which is hex 10a and is kept as
            // 0a. The result is 32 lowercase hex characters.
            result +=
                    Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * Variant for documents tied to a pregnancy. The checksum is computed only for the log line
     * and is not stored. The delivery row is written when one is given, and the image at
     * folder/filename is shown. A failed checksum, including one for a null file, is reported,
     * leaves checksum null, and the method still goes on to viewImage.
     */
    public static void saveImage(Context context, String pat, String filename, File folder, File file, String
            nextActivity, int type, String json,int newVisite,
                                 int currentPregnancies, DeliveryDB deliveryDB) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Log.d("PANDA-DEBUG", "UtilityFunctions - Inserting .." + json);
        String checksum = null;
        try {
            checksum = getMD5Checksum(file.getAbsolutePath());
        } catch (Exception e) {
            PLog.sendException(e);
        }

        if (file != null && deliveryDB != null) {
            Log.d("PANDA-DEBUG", "checksumCalculated: " + file.getAbsolutePath() + "#" + checksum);
        }
        if (deliveryDB != null) {
            //serve solo per la gravidanza immagine insert doc
            Log.d("PANDA-DEBUG", "UtilityFunctions -  nella gravidanza con id " + deliveryDB.getId() + " del paziente " + deliveryDB.getPatientId());
            // updateDelivery returns an int, which is only logged here.
            int i = dbHelper.updateDelivery(deliveryDB);
            Log.d("PANDA-DEBUG", "UtilityFunctions - valore tornato:" + i);
        }

        viewImage(context, pat, folder + "/" + filename, nextActivity, type, json, filename,newVisite,
                currentPregnancies, deliveryDB);
    }

    /**
     * Writes the raw bytes to filename in the patient's storage folder, replacing any earlier
     * content. It then registers the file on the patient through saveImage, with formatPhoto as
     * the column type and view case 1. An IOException is reported and skips the registration.
     */
    public static void insertFile(Context context, String pat, byte[] array, String filename, int formatPhoto,
                                  String nextactiv,int newVisite) {
        File folder = getStorageDir(context, pat);//Metti l'id del paziente

        Log.d("PANDA-DEBUG", folder + "");

        // saving the image bytes
        File noMedia = new File(folder, filename);
        try {
            // createNewFile returns false when the file already exists, and FileOutputStream
            // truncates the file in either case.
            noMedia.createNewFile();
            FileOutputStream fo = new FileOutputStream(noMedia);
            try {
                fo.write(array);
            } finally {
                // Closing in finally releases the file even when the write fails; the exception
                // still reaches the outer catch.
                fo.close();
            }


            saveImage(context, pat, formatPhoto, filename, noMedia, nextactiv, 1, null,newVisite);

        } catch (IOException e) {
            PLog.sendException(e);
        }
    }

    /**
     * Does nothing when no patient matches the id, so no view is opened.
     */
    public static void recoverFromDBAndViewImage(Context context, String pat) {
        DBHelper db = DBHelper.getInstance(context);
        Log.d("PANDA-DEBUG", "Identify - Search in db ..");
        PatientDB p = db.getPatient(pat);
        if (p != null) {
            String json = "ID:" + p.getId() + " Name: " + p.getName() + " ,Image: " + p.getIdentityCard();
            Log.d("PANDA-DEBUG", "UtilityFunctions - " + json);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, which is a quarter of the
            // pixels.
            options.inSampleSize = 2;

            // A stored "filename#checksum" value is resolved in the patient's storage folder, and
            // any other value is used directly as a file path. The image is compressed
            // at quality 40, lower than the 60 used in viewImage.
            String card = p.getIdentityCard();
            if (card != null && card.contains("#"))
                card = new File(getStorageDir(context, pat), p.getIdentityCardName()).getAbsolutePath();
            Bitmap photo = BitmapFactory.decodeFile(card, options);
            // Stretches the image to exactly 1000 × 1000 regardless of its aspect ratio, without
            // filtering.
            photo = Bitmap.createScaledBitmap(photo, 1000, 1000, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            byte[] byteArray = stream.toByteArray();
            Intent intent = new Intent(context, ViewImage.class);
            intent.putExtra("image", byteArray);
            context.startActivity(intent);

        }

    }

    /**
     * Passes everything to ViewImage as extras: the downscaled JPEG bytes, type as "case",
     * first_visit, currentPregnancies, the delivery as Gson JSON when there is one, the patient
     * JSON as "objectDB", the id, and the name of the next activity. old_visit is copied from the
     * calling activity's intent only when context is an Activity. The image bytes travel inside
     * the Intent itself.
     */
    public static void viewImage(Context context, String pat, String path, String nextActi, int type,
                                 String json, String filename,int firstvisit, int currentPregnancies, DeliveryDB deliveryDB) {
        DBHelper.getInstance(context);
        Log.d("PANDA-DEBUG", "UtilityFunctions - View image " + path);
        Log.d("PANDA-DEBUG", "UtilityFunctions - fIRSTvISIT " + firstvisit);

        byte[] byteArray = fromPathToByteArray(path);


        Intent intent = new Intent(context, ViewImage.class);
        intent.putExtra("image", byteArray);
        intent.putExtra("case", type);
        intent.putExtra("first_visit", firstvisit);
        intent.putExtra("currentPregnancies", currentPregnancies);
        if (deliveryDB != null) {
            Gson gson = new Gson();
            String jsonDeliveryDB = gson.toJson(deliveryDB);
            intent.putExtra("jsonDelivery", jsonDeliveryDB);
        }

        intent.putExtra("objectDB", json);
        intent.putExtra("identifier", pat);
        // a returning visit keeps its previous visit, which cancel restores
        if (context instanceof Activity)
            intent.putExtra("old_visit", ((Activity) context).getIntent().getStringExtra("old_visit"));

        intent.putExtra("nextActivity", nextActi);


        context.startActivity(intent);
    }

    /**
     * Decodes at half resolution, stretches to 1000 × 1000 and re-encodes as JPEG at quality 60.
     * The pixel size is fixed, but the byte size depends on the image content.
     */
    public static byte[] fromPathToByteArray(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        Bitmap img = BitmapFactory.decodeFile(path, options);

        Log.d("PANDA-DEBUG", "UtilityFunctions - View image " + path + " ,img : " + img);

        img = Bitmap.createScaledBitmap(img, 1000, 1000, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Uses the same half-resolution decode and 1000 × 1000 scaling as fromPathToByteArray, but
     * returns the Bitmap without JPEG compression.
     */
    public static Bitmap fromPathToBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        Bitmap imgBitmap = BitmapFactory.decodeFile(path, options);

        Log.d("PANDA-DEBUG", "UtilityFunctions - View image " + path + " ,img : " + imgBitmap);

        imgBitmap = Bitmap.createScaledBitmap(imgBitmap, 1000, 1000, false);
        return imgBitmap;
    }

    /**
     * Password-based encryption through JNCryptor. It returns null instead of throwing when
     * encryption fails, so callers must check the result.
     */
    public static byte[] cryptData(byte[] bytes, String password) {
        JNCryptor cryptor = JNCryptorFactory.getCryptor();
        byte[] result = null;
        try {
            result = cryptor.encryptData(bytes, password.toCharArray());
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses cryptData with the same password. A wrong password or damaged data makes JNCryptor
     * throw; the error is printed and the method returns null.
     */
    public static byte[] decryptData(byte[] bytes, String password) {
        JNCryptor cryptor = JNCryptorFactory.getCryptor();
        byte[] result = null;
        try {
            result = cryptor.decryptData(bytes, password.toCharArray());

        } catch (CryptorException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MD5 of the string's bytes in the platform default charset, as 32 lowercase hex digits. The
     * while loop pads single digits, so 0x0A becomes 0a. Returns an empty string only when MD5 is
     * not available.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            Log.d("PANDA-DEBUG", "md5: " + hexString.toString());
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Whole years between the dates, counting a year only once d2 reaches d1's month and day. From
     * mid-June of one year to early June thirty years later gives 30 - 1 = 29. With a birth date
     * as d1 and today as d2, this is the age.
     */
    public static int getDiffYears(Date d1, Date d2) {
        Calendar a = getCalendar(d1);
        Calendar b = getCalendar(d2);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Locale.US sets the week and calendar conventions, but the time zone stays the device
     * default, so the field values are local.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Returns the patient as Gson JSON. Gson writes a missing (null) patient as the text null, and
     * the method returns a Java null only when an exception was reported.
     */
    public static String getPatientFromId(String pat, Context context) {
        String obj = null;
        try {
            DBHelper db = DBHelper.getInstance(context);
            Log.d("PANDA-DEBUG", "UtilityFuntions - Get Patient ..");
            PatientDB patient = db.getPatient(pat);
            Gson gson = new Gson();
            obj = gson.toJson(patient);

        } catch (Exception e) {
            PLog.sendException(e);
        }
        return obj;
    }

    /**
     * Same as getPatientFromId, except the patient is looked up by barcode.
     */
    public static String getPatientByBarcode(String pat, Context context) {
        String obj = null;
        try {
            DBHelper db = DBHelper.getInstance(context);
            Log.d("PANDA-DEBUG", "UtilityFuntions - Get Patient ..");
            PatientDB patient = db.getPatientByBarcode(pat);
            Gson gson = new Gson();
            obj = gson.toJson(patient);

        } catch (Exception e) {
            PLog.sendException(e);
        }
        return obj;
    }

    /**
     * The search covers only the village of the operator stored as currentUser. If that user is
     * missing or any lookup throws, the exception is reported and null is returned rather than an
     * empty list.
     */
    public static ArrayList<PatientDB> getPatientsByNameAndCurrentUser(String pat, Context context) {
        ArrayList<PatientDB> patient = null;
        try {
            String currentUser = UtilityFunctions.getSharedPreferenceString(context, "currentUser");
            DBHelper db = DBHelper.getInstance(context);
            PandaOperatorsDB patoperator = (db.getAdminUser(currentUser));
            Log.d("PANDA-DEBUG", "UtilityFuntions - Get Patient ..");
            Log.d("PANDA-DEBUG", "currentUser: " + currentUser);
            patient = db.getPatientByNameAndVillage(pat, patoperator.getVillage());

        } catch (Exception e) {
            PLog.sendException(e);
        }
        return patient;
    }

    /**
     * Builds a free-form speech recognition request with up to 10 results. The stored language
     * code maps 0 to en, 1 to it and 2 to fr. An unset key reads as 0 and so gives en, while any
     * other value puts a null language extra.
     */
    public static Intent getListenIntent(String callingPackage, Context c) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        long lang = getSharedPreferenceLong(c, "language");
        String language = null;
        if (lang == 2L) {
            language = "fr";

        } else {
            if (lang == 1L) {
                language = "it";

            } else {
                if (lang == 0L) {
                    language = "en";

                }
            }
        }

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        return intent;
    }

    /**
     * Returns Panda/<sub> under the app's external files directory and creates it when missing.
     * Dashes and colons are removed from sub, so ab-12:3 becomes ab123, and a null sub is joined
     * into the path as the text null.
     */
    public static File getStorageDir(Context context, String sub) {
        File root = new File(context.getExternalFilesDir(null), "Panda");

        if (sub != null) {
            sub = sub.replace("-", "");
            sub = sub.replace(":", "");
        }
        String folderName = root + "/" + sub;
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Runs only when the device has an active connection over Wi-Fi. The worker thread first
     * creates a ClientSocket with code 0, then one for each stored operator username; the
     * instances are not kept, so the constructors are called only for their effect. If
     * connectivity drops during the loop, each remaining operator posts a no-internet toast
     * through the main looper, because a Toast needs a thread with a Looper.
     */
    public static void updateOperatorsAndDownloadPatientsInBackground(final Context context) {
        boolean isWifi = isConnectedWifi(context);

        if (UtilityFunctions.isOnline(context) && isWifi) {
            Thread updateOperators = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the new thread, so the database read and socket setup stay off
                    // the calling thread.
                    ArrayList<PandaOperatorsDB> operators = DBHelper.getInstance(context).getAllOperators();
                    int code = 0;
                    ClientSocket cf = new ClientSocket(context.getApplicationContext(), code);
                    for (int i = 0; i < operators.size(); i++) {
                        if (UtilityFunctions.isOnline(context)) {
                            ClientSocket cf1 = new ClientSocket(context.getApplicationContext(), null, operators.get(i).getUsername());
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });
            updateOperators.start();

        }
    }

    /**
     * The progress bar is handed to the ClientSocket constructor, and the instance is not kept.
     */
    public static void downloadOperatorThatCanAccessSettings(Context context, ProgressBar progress) {
        ClientSocket cf = new ClientSocket(context.getApplicationContext(), progress);
    }

    /**
     * Uses reflection to call setPin with the PIN's bytes in the default charset. If the inner
     * block fails after the PIN was set, the PIN is not undone. Every failure is only logged, so
     * callers get no signal.
     */
    public static void setBluetoothPairingPin(BluetoothDevice device, String pin) {

        byte[] pinBytes = pin.getBytes();

        try {
            Log.d("PANDA-DEBUG", "Try to set the PIN");

            Method m = device.getClass().getMethod("setPin", byte[].class);
            m.invoke(device, pinBytes);

            Log.d("PANDA-DEBUG", "Success to add the PIN.");

            try {
                device.getClass().getMethod("setPairingConfirmation", boolean.class).invoke(device, true);
                Log.d("PANDA-DEBUG", "Success to setPairingConfirmation.");

                Class[] paramTypes = new Class[0];
                device.getClass().getMethod("cancelPairingUserInput", paramTypes).invoke(device, new Object());

            } catch (Exception e) {
                Log.e("PANDA-DEBUG", e.getMessage());
                e.printStackTrace();

            }

        } catch (Exception e) {
            Log.e("PANDA-DEBUG", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * SQLCipher's native libraries have to be loaded once before any encrypted database is opened.
     */
    public static void InitializeSQLCipher(Context context) {
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
    }

    /**
     * Reads the first line from the version URL and parses it as an int. A malformed URL or an I/O
     * error gives 0, while a non-numeric or null first line throws NumberFormatException to the
     * caller. It opens a network connection, so Android does not allow it on the main thread.
     */
    public static int getVersion() {
        int version = 0;
        try {
            URL url = new URL(Constants.getVersionUrl());
            InputStream is = url.openConnection().getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                String line = reader.readLine();
                version = Integer.parseInt(line);
            } finally {
                reader.close();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        return version;
    }

    public static boolean isDebuggable() {
        return false;

    }

    public static boolean isDebuggable(Context ctx) {
        return false;
    }


    /**
     * Checks only the Wi-Fi network type, whichever network is currently active.
     */
    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        Log.d("PANDA-DEBUG", "Verifico connessione");

        if ((connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).isConnected()) {
            Log.d("PANDA-DEBUG", "Connected wifi");
            return true;
        } else {
            Log.d("PANDA-DEBUG", "Not connected wifi");
            return false;
        }

    }

    /**
     * isAvailable means mobile data could be used, not that it is connected right now.
     */
    public static boolean isConnectedMobile(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        if ((connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).isAvailable()) {

            return true;
        } else {

            return false;
        }

    }

    /**
     * Stores the current time as dd/MM/yyyy HH:mm:ss under LastSync. Unlike the visit timestamps,
     * this pattern has no dash, and getHoursLastSync parses it with the same pattern.
     */
    public static void setLastSync(Context context) {
        Date oggi = UtilityFunctions.getDateOfToday();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Log.d("PANDA-DEBUG", "oggi: " + sdf.format(oggi));

        setSharedPreferenceString(context, sdf.format(oggi), "LastSync");


    }

    /**
     * Whole hours from the stored LastSync to now. On the first call the key is missing, so the
     * current time is stored and the result is 0. A value that does not parse also gives 0.
     */
    public static long getHoursLastSync(Context context) {
        long diff = 0;
        try {
            Date oggi = getDateOfToday();
            String timeStampSync = getSharedPreferenceString(context, "LastSync");
            if (timeStampSync == null) {
                setLastSync(context);
                timeStampSync = getSharedPreferenceString(context, "LastSync");
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Uses the same pattern as setLastSync; the dashed visit pattern would fail on this
            // text, because the literal " - " is missing.
            diff = UtilityFunctions.getDiffHours(sdf.parse(timeStampSync), oggi);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Returns the whole minutes of the gap: a gap of 2 h 5 min 30 s gives 125. The value is
     * negative when d2 is earlier.
     */
    public static long getDiffMinute(Date d1, Date d2) {


        long diff = d2.getTime() - d1.getTime();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000);
        Log.d("PANDA-DEBUG", "Difference in number of minute : " + diffMinutes);
        return diffMinutes;
    }

    /**
     * Truncates toward zero, so 1.9 s gives 1 and -1.9 s gives -1.
     */
    public static long getDiffSeconds(Date d1, Date d2) {


        long diff = d2.getTime() - d1.getTime();

        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        Log.d("PANDA-DEBUG", d1 + ", " + d2 + " - Difference in number of seconds : " + elapsedSeconds);
        return elapsedSeconds;
    }

    /**
     * Whole hours from d1 to d2, truncated toward zero, so 2 h 59 min gives 2. The day, minute and
     * second values are only printed to standard error.
     */
    public static long getDiffHours(Date d1, Date d2) {


        long diff = d2.getTime() - d1.getTime();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
        System.err.println("Difference in number of days (2) : " + diffDays);

        System.err.println("Difference in number of hours (2) : " + diffHours);
        return diffHours;
    }

    /**
     * The sign is d1 minus d2, the reverse of the other diff methods, so the result is positive
     * when d1 is later. Both hours are set to noon, so a daylight-saving hour cannot push the
     * truncating division down by a day. With both times at the same minute, d1 three calendar
     * days after d2 gives 3.
     */
    public static int getDiffDays(Date d1, Date d2) {
        Calendar date = getCalendar(d1);
        date.set(Calendar.HOUR_OF_DAY, 12);
        Calendar today = getCalendar(d2);
        today.set(Calendar.HOUR_OF_DAY, 12);
        long diff = date.getTimeInMillis() - today.getTimeInMillis();
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    /**
     * The list must be non-empty and free of nulls: get(0) throws on an empty list, and unboxing a
     * null element throws.
     */
    public static int getMaxValue(ArrayList<Integer> input) {
        int max = input.get(0);

        for (int i = 1; i < input.size(); i++) {

            if (input.get(i) > max) {

                max = input.get(i);

            }

        }
        return max;
    }

    /**
     * Same preconditions as getMaxValue: at least one element and no nulls.
     */
    public static int getMinValue(ArrayList<Integer> input) {
        int min = input.get(0);

        for (int i = 1; i < input.size(); i++) {

            if (input.get(i) < min) {

                min = input.get(i);

            }
        }
        return min;
    }

    /**
     * Takes the third slash-separated part of the outcome date as the year, so dd/MM/yyyy text
     * yields yyyy. A missing or non-numeric part leaves 0.
     */
    public static int getYearPreg(DeliveryDB del) {
        String date = del.getOutcomeDate();
        System.out.println("outcomeDate" + date);
        String[] parts = date.split("/");
        int year = 0;
        try {
            year = Integer.parseInt(parts[2]);
            System.out.println("year" + year);
        } catch (Exception e) {
            System.out.println("Problema nell'estrazione dell'anno");
        }
        return year;

    }


    /**
     * Registering a null receiver for the sticky battery broadcast returns its last Intent without
     * leaving a receiver registered. The level becomes a percentage: level 45 on scale 50 gives
     * 90.0. When either extra is missing, the method reports 50.
     */
    public static float getBatteryLevel(Activity act) {



        Intent batteryStatus = act.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level != -1 && scale != -1)
            return ((float) level / (float) scale) * 100.0f;
        else
            return 50f;
    }

    /**
     * The path is the storage folder's path followed directly by pat, the stored sequentialId,
     * start, then end unless end is -1, and finally Constants.audioFormat. With pat P,
     * sequentialId 7, start 2 and end 3, the appended part is P723.
     */
    public static String getFilePathByFileName(Context act, String pat, int start, int end, String sub) {
        long sequentialId = getSharedPreferenceLong(act, "sequentialId");

        File root = getStorageDir(act, sub);

        String filePath = root.toString() + pat + sequentialId + start;

        if (end != -1) {
            return filePath + end + Constants.audioFormat;
        }
        return filePath + Constants.audioFormat;
    }

    /**
     * Always stamps the current operator. The child's birth fields are copied only when the
     * patient has a child birth date; otherwise subPat keeps its own values.
     */
    public static PNC_DB setPropertyPNC(PatientDB pat, PNC_DB subPat, Activity activity) {
        String currentUser = UtilityFunctions.getSharedPreferenceString(activity, "currentUser");
        subPat.setOperator(currentUser);
        if (pat.getCDateBirth() != null) {
            subPat.setCplaceBirth(pat.getCplaceBirth());
            subPat.setClaborDuration(pat.getClaborDuration());
            subPat.setCtypeBirth(pat.getCtypeBirth());
            subPat.setCDateBirth(pat.getCDateBirth());
            subPat.setNliving(pat.getNliving());
            subPat.setN2sex(pat.getN2sex());
            subPat.setN2gestionalAge(pat.getN2gestionalAge());
            subPat.setN2dayOfDeathOrAge(pat.getN2dayOfDeathOrAge());
            subPat.setN2birthWeight(pat.getN2birthWeight());
            subPat.setN2birthCPS(pat.getN2birthCPS());
            subPat.setN2durationCPS(pat.getN2durationCPS());
            subPat.setN2malformations(pat.getN2malformations());
        }

        return subPat;
    }

    /**
     * Builds the next visit from pat: the visit number plus one, now as the visit date, closed
     * reset to 0, the starting battery level, and the identity, history and child-birth fields
     * copied over. The RuntimeException is only sent as a report through PLog and is never thrown.
     * currentUser must be set in the preferences, because toLowerCase is called on it; language
     * and fake default to 0.
     */
    public static PatientDB setPropertySubsequentVisit(PatientDB pat, PatientDB subPat, Activity activity) {

        subPat.setVisitNumber(pat.getVisitNumber() + 1);
        Log.d("PANDA-DEBUG", "new visit number: " + subPat.getVisitNumber() + "old: " + pat.getVisitNumber());
        PLog.sendException(new RuntimeException("Creo nuova visita successiva per " +
                pat.getName() + ", numero visita precedente: " + pat.getVisitNumber() + ", numero visita nuova: " + subPat.getVisitNumber()));
        PLog.d(activity, "Creo nuova visita successiva per " +
                pat.getName() + ", numero visita precedente: " + pat.getVisitNumber() + ", numero visita nuova: " + subPat.getVisitNumber());
        // Uses the seconds-truncated current time, formatted in the dashed visit pattern that
        // getDateFromString parses.
        Date oggi = UtilityFunctions.getDateOfToday();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        String dateOfToday = sdf.format(oggi);
        Log.d("PANDA-DEBUG", "data di oggi: " + dateOfToday);
        subPat.setVisitDate(dateOfToday);
        subPat.setClosed(0);
        subPat.setBatteryLevelStart("" + UtilityFunctions.getBatteryLevel(activity));
        subPat.setId(pat.getId());
        subPat.setName(pat.getName());
        subPat.setPhoto(pat.getPhoto());
        subPat.setAge(pat.getAge());
        subPat.setAgeGroup(pat.getAgeGroup());
        subPat.setLanguagePatient(pat.getLanguagePatient());
        subPat.setCircumcision(pat.getCircumcision());
        subPat.setWomanAddress(pat.getWomanAddress());
        subPat.setSignature(pat.getSignature());
        subPat.setIdentityCard(pat.getIdentityCard());
        subPat.setBarcode(pat.getBarcode());
        subPat.setVillage(pat.getVillage());
        subPat.setFamily(pat.getFamily());
        subPat.setPhone1(pat.getPhone1());
        subPat.setPhone2(pat.getPhone2());
        subPat.setPhone3(pat.getPhone3());
        subPat.setReadingAbility(pat.getReadingAbility());
        subPat.setIstructionLevel(pat.getIstructionLevel());
        subPat.setDomesticViolence(pat.getDomesticViolence());
        subPat.setVersionPatient(pat.getVersionPatient());
        String currentUser = UtilityFunctions.getSharedPreferenceString(activity, "currentUser");
        Long lang = UtilityFunctions.getSharedPreferenceLong(activity, "language");
        // fake is stored as a long and narrowed to int here.
        Integer fake = (int) UtilityFunctions.getSharedPreferenceLong(activity, "fake");
        subPat.setOperatorName(currentUser.toLowerCase());
        subPat.setLanguageOperator(lang.intValue());
        subPat.setVisitFake(fake);
        subPat.setAnyDisease(pat.getAnyDisease());
        subPat.setAnyDiseaseText(pat.getAnyDiseaseText());
        subPat.setHiv(pat.getHiv());
        subPat.setHivWhen(pat.getHivWhen());
        subPat.setHivResult(pat.getHivResult());
        subPat.setARVTreatment(pat.getARVTreatment());
        subPat.setAnySurgery(pat.getAnySurgery());
        subPat.setAnySurgeryInt(pat.getAnySurgeryInt());


        subPat.setSmoke(pat.getSmoke());
        subPat.setAlcohol(pat.getAlcohol());
        subPat.setDrug(pat.getDrug());
        subPat.setHealthyeating(pat.getHealthyeating());
        subPat.setTetanus(pat.getTetanus());

        subPat.setAntiTbDrugs(pat.getAntiTbDrugs());
        subPat.setTbTreatment(pat.getTbTreatment());
        subPat.setTb(pat.getTb());


        subPat.setDrugForMalaria(pat.getDrugForMalaria());
        subPat.setInsecticide(pat.getInsecticide());

        subPat.setPregParity(pat.getPregParity());
        subPat.setSpacing(pat.getSpacing());

        subPat.setNotePersonalInfo(pat.getNotePersonalInfo());
        subPat.setNoteMedicalHistory(pat.getNoteMedicalHistory());
        subPat.setCplaceBirth(pat.getCplaceBirth());
        subPat.setClaborDuration(pat.getClaborDuration());
        subPat.setCtypeBirth(pat.getCtypeBirth());
        subPat.setCDateBirth(pat.getCDateBirth());
        subPat.setNliving(pat.getNliving());
        subPat.setN2sex(pat.getN2sex());
        subPat.setN2gestionalAge(pat.getN2gestionalAge());
        subPat.setN2dayOfDeathOrAge(pat.getN2dayOfDeathOrAge());
        subPat.setN2birthWeight(pat.getN2birthWeight());
        subPat.setN2birthCPS(pat.getN2birthCPS());
        subPat.setN2durationCPS(pat.getN2durationCPS());
        subPat.setN2malformations(pat.getN2malformations());

        return subPat;
    }

    /**
     * Sets the width in raw pixels by screen density: 120, 160 and 240 dpi get 100, 320 dpi gets
     * 130, and every other density, including higher ones, gets 180.
     */
    public static void setDimEditText(Activity act, EditText edit) {
        ViewGroup.LayoutParams param;
        if (act.getResources().getDisplayMetrics().densityDpi == 120) {
            param = new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            if (act.getResources().getDisplayMetrics().densityDpi == 160) {
                param = new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                if (act.getResources().getDisplayMetrics().densityDpi == 240) {
                    param = new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    if (act.getResources().getDisplayMetrics().densityDpi == 320) {
                        param = new ViewGroup.LayoutParams(130, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        param = new ViewGroup.LayoutParams(180, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                }
            }
        }

        edit.setLayoutParams(param);

    }

    /**
     * Sets a 10 px left margin using LinearLayout parameters, so these apply only when the
     * button's parent is a LinearLayout. act is not used.
     */
    public static ImageButton setMarginNoExam(Activity act, ImageButton img) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = 10;
        img.setLayoutParams(param);

        return img;
    }

    /**
     * Counts closed patient rows whose version is above their last sent version. Each call may
     * insert sent-state rows, through returnObjectSended, for ids seen for the first time.
     */
    public static int contaVisite(Context c) {
        ArrayList<PatientDB> patInsted = DBHelper.getInstance(c).getAllPatients();

        int visiteDaInviare = 0;
        for (int l = 0; l < patInsted.size(); l++) {
            PatientDB pat = patInsted.get(l);
            //Paziente chiuso
            if (pat.getClosed() == 1) {
                ObjectSendedDB obj2 = UtilityFunctions.returnObjectSended(c, patInsted.get(l).getId());
                // A newly created sent-state row holds -1, so a first-time record with version 0
                // or more counts here.
                if (pat.getVersionPatient() > obj2.getVersion()) {
                    visiteDaInviare++;
                }

            }
        }
        return visiteDaInviare;
    }

    /**
     * Uses the same test as contaVisite but returns the patient names instead of a count, with one
     * name per matching row.
     */
    public static ArrayList<String> getVisitsToSend(Context c) {
        ArrayList<PatientDB> patInsted = DBHelper.getInstance(c).getAllPatients();

        ArrayList<String> visiteDaInviare = new ArrayList<>();
        for (int l = 0; l < patInsted.size(); l++) {
            PatientDB pat = patInsted.get(l);
            //Paziente chiuso
            if (pat.getClosed() == 1) {
                ObjectSendedDB obj2 = UtilityFunctions.returnObjectSended(c, patInsted.get(l).getId());

                PLog.d(c, pat.getName());
                if (pat.getVersionPatient() > obj2.getVersion()) {
                    visiteDaInviare.add(pat.getName());
                }

            }
        }
        return visiteDaInviare;
    }

    /**
     * Counts deliveries whose version is newer than the sent version, but only for patients found
     * in the database who are on visit number 1.
     */
    public static int contaGravidanze(Context c) {
        int gravidanzaDaCaricare = 0;
        DBHelper db = DBHelper.getInstance(c);
        ArrayList<DeliveryDB> deliv = db.getAllDelivery();

        for (int l = 0; l < deliv.size(); l++) {
            DeliveryDB delivery = deliv.get(l);
            //Verifico se l'utente associato è una prima vista o no
            PatientDB patient = db.getPatient(delivery.getPatientId());
            if (patient != null) {
                if (patient.getVisitNumber() == 1) {
                    ObjectSendedDB obj = returnObjectSended(c, delivery.getId().toString());

                    if (delivery.getVersionDelivery() > obj.getVersion()) {
                        gravidanzaDaCaricare++;
                    }
                }
            }
        }
        return gravidanzaDaCaricare;
    }

    /**
     * Lists the patient names of deliveries newer than their sent version. Unlike contaGravidanze,
     * it applies no visit-number filter.
     */
    public static ArrayList<String> getGravidanzeToSend(Context c) {

        DBHelper db = DBHelper.getInstance(c);
        ArrayList<DeliveryDB> deliv = db.getAllDelivery();
        ArrayList<String> gravidanzaDaCaricare = new ArrayList<>();
        for (int l = 0; l < deliv.size(); l++) {
            DeliveryDB delivery = deliv.get(l);
            PatientDB patient = db.getPatient(delivery.getPatientId());
            if (patient != null) {

                ObjectSendedDB obj = returnObjectSended(c, delivery.getId().toString());
                if (delivery.getVersionDelivery() > obj.getVersion()) {
                    gravidanzaDaCaricare.add(patient.getName());
                }
            }
        }
        return gravidanzaDaCaricare;
    }

    /**
     * The snackbar stays until it is dismissed. Its action opens this app's system settings page
     * with request code 2, which the activity's onActivityResult receives.
     */
    public static void permissionRequestNeverAskAgain(String message, RelativeLayout layout, final Activity c) {

        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(c.getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PLog.d(c, "click ok");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", c.getPackageName(), null);
                        intent.setData(uri);
                        c.startActivityForResult(intent, 2);
                    }

                }
        );
        snackbar.show();
    }


    /**
     * Confirming re-requests CAMERA with request code 5, which is delivered to the activity's
     * permission result callback; declining does nothing.
     */
    public static void explainPermissionCamera(Activity act) {
        PLog.d(act, "Dialog explainPermissionCAMERA");


        DialogTwoButton cdd = new DialogTwoButton(act,
                act.getString(R.string.permission_denied), "", act.getString(R.string.richiedi), act.getString(R.string.iam_sure)) {
            @Override
            public void ok() {
                ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, 5);
            }

            @Override
            public void no() {
            }

        };
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.show();


    }

    /**
     * Shows a one-button dialog with the refer-to-hospital text and Constants.MEDICAL_HISTORY,
     * with no title bar.
     */
    public static void referToHospital(Activity act) {
        DialogOneButton cdd = new DialogOneButton(act,
                act.getResources().getString(R.string.referhospital), Constants.MEDICAL_HISTORY);
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.show();

    }


}
