/*
 * Shows a photo passed in as encoded bytes, checks it for blur with an OpenCV Laplacian, and
 * routes the user onward. onCreate reads the "image" and "nextActivity" extras, then calls the
 * OpenCV callback directly with SUCCESS, relying on the library having been loaded by the static
 * block. The callback decodes the bytes and takes the largest pixel value of the Laplacian image.
 * When that value is at or below the blur threshold it offers a retake dialog, and it displays the
 * decoded photo in every case. The OK button and the retake path each map the nextActivity key to
 * a target screen, with different mappings for the two.
 */
package com.soldeno.common_class;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.anagrafica.AgeActivity;
import com.soldeno.anagrafica.Identity;
import com.soldeno.anagrafica.IdentityViewActivity;
import com.soldeno.anagrafica.PersonalPhotoActivity;
import com.soldeno.anagrafica.PhotoViewActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.Documents;
import com.soldeno.medical_history.TetanusActivity;
import com.soldeno.medical_history.pregnancy.NormalPregnancyMiscarriage;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ViewImage extends BasicActivity
{

    /**
     * Encoded image bytes from the intent. The callback decodes them and reads their length, so
     * they must be present.
     */
    byte[] im = null;
    String file = null;
    ImageButton ok;
    Bitmap image = null;
    int numberPregnancies = -1;
    String nextActivity = null;
    Context ctx;

    /**
     * Loads the OpenCV native library when the class loads, before onCreate runs the callback that
     * uses Mat and Imgproc.
     */
    static
    {
        OpenCVLoader.initDebug();
    }

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);
        ctx = this;
        PLog.d("ViewImage - Trying to load OpenCV library");
        setContentView(R.layout.view_image);
        ok = (ImageButton) findViewById(R.id.ok);
        im=this.getIntent().getExtras().getByteArray("image");
        nextActivity = this.getIntent().getExtras().getString("nextActivity");
        // Called synchronously after setContentView, so findViewById inside the callback finds
        // imageView1. It also runs after im is set, so decoding has data.
        mOpenCVCallBack.onManagerConnected(LoaderCallbackInterface.SUCCESS);

        DBHelper.getInstance(getBaseContext()).getPatient(identifier);
        addListenerOnButton(nextActivity);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, ViewImage.this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The OK button moves forward. "Doc" parses jsonDelivery into a DeliveryDB and opens
     * NormalPregnancyMiscarriage with it, and "resultRapidTest" just goes back. Other keys pick a
     * screen for nextSecond, with "tetanus" going to Sections.
     */
    public void addListenerOnButton(final String nextActivity)
    {
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PatientDB pat = null;
                // Without a loaded patient, a PatientDB is built from the identifier alone.
                if (patient != null)
                {
                    pat = patient;
                }
                else
                {
                    pat = new PatientDB(identifier, null);
                }

                Class next = null;

                if (nextActivity.equals("Doc"))
                {
                    Gson gson = new Gson();
                    DeliveryDB dd = gson.fromJson(jsonDelivery, DeliveryDB.class);
                    nextSecondForPreviousPregnancies(NormalPregnancyMiscarriage.class, pat, dd);

                }
                else if(nextActivity.equals("resultRapidTest")){
                    onBackPressed();
                }
                else
                {
                    // This if stands apart from the chain below, so "AgeActivity" sets next here
                    // and no later branch matches it. A key matching nothing leaves next null.
                    if (nextActivity.equals("AgeActivity"))
                        next = AgeActivity.class;

                    if (nextActivity.equals("Documents"))
                        next = Documents.class;

                    else if (nextActivity.equals("Photo"))
                        next = PersonalPhotoActivity.class;

                    else if (nextActivity.equals("IdentityViewActivity"))
                        next = IdentityViewActivity.class;

                    else if (nextActivity.equals("PhotoViewActivity"))
                        next = PhotoViewActivity.class;

                    else if(nextActivity.equals("tetanus"))
                    {
                        next = Sections.class;
                        // The end date is stamped and saved only when it is null or empty, so an
                        // existing medical-history end date is kept.
                        if(pat.getMedicalHistoryEndDate()==null || pat.getMedicalHistoryEndDate().equals(""))
                        {
                            String dateOfToday = UtilityFunctions.getDateOfTodayString();
                            pat.setMedicalHistoryEndDate(dateOfToday);
                            UtilityFunctions.saveString(ctx,pat);
                        }
                    }

                    nextSecond(next,pat);
                }

            }
        });
    }

    private BaseLoaderCallback mOpenCVCallBack = new BaseLoaderCallback(ViewImage.this)
    {
        @Override
        public void onManagerConnected(int status)
        {
            switch (status)
            {
                case LoaderCallbackInterface.SUCCESS:
                {
                    PLog.d("ViewImage - OpenCV loaded successfully");
                    final ImageView iv = (ImageView) findViewById(R.id.imageView1);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = true;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The decoded bitmap is used both as the source for the Laplacian and as the
                    // image displayed at the end.
                    image = BitmapFactory.decodeByteArray(im, 0, im.length);
                    int bpp = CvType.CV_8UC1;
                    Mat imGr = new Mat();
                    // bitmapToMat gives a four-channel Mat. cvtColor reduces it to one gray
                    // channel, and convertTo keeps it as 8-bit unsigned.
                    Utils.bitmapToMat(image, imGr);
                    Mat imGu = new Mat();
                    Imgproc.cvtColor(imGr, imGu, Imgproc.COLOR_BGR2GRAY);//CONVERSIO DELL IMMAGICA
                    Mat imGb = new Mat();
                    imGu.convertTo(imGb, bpp);
                    Bitmap Bi=Bitmap.createBitmap(image);
                    Mat original = new Mat();
                    Utils.bitmapToMat(Bi, original);
                    Mat imSrc = new Mat();
                    original.convertTo(imSrc, bpp);

                    // A depth of 0 keeps 8-bit output, so Laplacian responses are saturated into
                    // 0..255. The result overwrites imSrc, replacing the converted copy of the
                    // original made just above.
                    Imgproc.Laplacian(imGb, imSrc, 0);
                    Mat dst = new Mat();
                    imSrc.convertTo(dst, bpp);
                    // matToBitmap needs a destination bitmap with the Mat's dimensions.
                    Bitmap src = Bitmap.createBitmap(dst.cols(), dst.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(dst, src);
                    int size = src.getHeight() * src.getWidth();
                    int[] pixel = new int[size];
                    // getPixels fills packed ARGB ints, so the maximum below is taken over those
                    // signed packed values rather than over raw Laplacian magnitudes.
                    src.getPixels(pixel, 0, src.getWidth(), 0, (0), src.getWidth(), src.getHeight());
                    int maxLap = -16777216; // 16m

                    for (int i = 0; i < size; i++)
                    {
                        if (pixel[i] > maxLap)
                            maxLap = pixel[i];
                    }
                    PLog.d("ViewImage - maxLap" + String.valueOf(maxLap));
                    int soglia = -6118750;
                    int soglia2 = -4861214;
                    // A value at or below soglia counts as blurred and opens the retake dialog.
                    // For example, maxLap -5000000 lies between -6118750 and -4861214, so it is
                    // only logged as uncertain. Values at or above soglia2 are logged as sharp.
                    if (maxLap <= soglia || maxLap == soglia)
                    {
                        PLog.d("ViewImage - sfocato");
                        String message = getApplicationContext().getString(R.string.blur_picture);

                        DialogTwoButton dialog = new DialogTwoButton(ViewImage.this, message)
                        {
                            // Confirming leads to takePhotoAgain, while declining only closes the
                            // dialog and keeps the current photo.
                            public void ok()
                            {
                                takePhotoAgain();
                            }

                            public void no()
                            {
                            }
                        };

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();

                    }
                    else if (maxLap >soglia && maxLap <soglia2)
                    {
                        PLog.d("ViewImage - incertezza");
                    }
                    else if (maxLap >= soglia2 || maxLap == soglia2)
                        {
                        PLog.d("ViewImage - no sfocato");
                    }

                    // show does not block, so the decoded image is set under the dialog whatever
                    // the blur result.
                    iv.setImageBitmap(image);
                }
                break;
                default:
                    // Other statuses go to BaseLoaderCallback's default handling, although
                    // onCreate only ever passes SUCCESS.
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * Routes back toward where the photo is taken. "Doc" opens Documents with the parsed delivery,
     * "AgeActivity" goes to PersonalPhotoActivity, "Photo" to Identity and "tetanus" to
     * TetanusActivity. The two viewer keys return to their own activities.
     */
    public void takePhotoAgain()
    {
        PatientDB pat = null;
        if (patient != null)
            pat = patient;
        else
            pat = new PatientDB(identifier, null);

        Class next = null;

        if (nextActivity.equals("Doc"))
        {
            Gson gson = new Gson();
            DeliveryDB dd = gson.fromJson(jsonDelivery, DeliveryDB.class);
            nextSecondForPreviousPregnancies(Documents.class, pat, dd);

        }
        else if(nextActivity.equals("resultRapidTest")){
            onBackPressed();
        }
        else
        {
            if (nextActivity.equals("AgeActivity"))
                next = PersonalPhotoActivity.class;

            else if (nextActivity.equals("Photo"))
                next = Identity.class;

            else if (nextActivity.equals("IdentityViewActivity"))
                next = IdentityViewActivity.class;

            else if (nextActivity.equals("PhotoViewActivity"))
                next = PhotoViewActivity.class;

            else if (nextActivity.equals("tetanus"))
                next = TetanusActivity.class;

            // This if is separate from the chain above, since "Documents" matches none of those
            // branches and only this line sets its target.
            if (nextActivity.equals("Documents"))
                next = Documents.class;

            nextSecond(next, pat);
        }
    }

}
