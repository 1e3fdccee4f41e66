/*
 * Synchronises the local patient database with a remote server: it uploads patient, pregnancy and
 * PNC records together with their image and audio files, downloads operators, patients and
 * pregnancies, and fetches patient pictures. Each constructor reads the "debug" preference to pick
 * the test or production port and then runs one workflow, either inline or through an AsyncTask.
 * Files go over FTP first, and a record is sent only when no file upload returned -1. Records
 * travel over a TLS socket using Java object serialization: the client writes an integer command,
 * the server answers 0 to accept, then records and ids follow. Shared state lives in the DBHelper
 * singleton and in ObjectSended entries, whose version is refreshed after each confirmed send or
 * download.
 */
package com.soldeno.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PandaOperatorsDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Commands written as the first object on a socket: 0 patient upload, 1 pregnancy upload, 2 single
 * operator check, 3 operator list, 4 download for one operator, 5 refresh for all local operators,
 * 6 PNC upload. In every exchange the server's first reply is an int, and 0 means the command was
 * accepted. Work starts inside the constructors, so creating an instance is what performs a sync.
 */
public class ClientSocket {
    /**
     * Client socket per la sincronizzazione di operatori, pazienti e gravidanze con il server
     */

    private boolean isDebuggable; // per capire se l'applicazione si trova in debug o in produzione
    /**
     * Shared DBHelper singleton; every workflow reads and writes local tables through it, and the
     * upload helpers use it to save records whose missing-file fields they have cleared.
     */
    DBHelper db; // classe db helper
    /**
     * Per-instance handle to the Volley queue, filled lazily by downloadImPatient from the static
     * shared queue so every instance reuses the same queue.
     */
    RequestQueue requestQueue;
    /**
     * Built once, under a lock on the class, with the application context.
     */
    private static RequestQueue sharedRequestQueue; // coda condivisa tra le istanze

    public ClientSocket(Context ctx, final ObjectSendedDB objectToSend, String value, final ProgressBar progressBar, final Activity activity) {
        this.isDebuggable = Constants.isDebuggable(ctx);
        db = DBHelper.getInstance(ctx);

        // The debug preference selects the server: 1 picks the test port, any other value the
        // production port. Every constructor repeats this choice.
        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);
        int port; // porta ssl
        if (debug == 1) {
            port = 9976; // porta server test
        } else {
            port = 9977; // porta server produzione
        }

        // The operator task always starts. With a username it checks that one operator; with null
        // it fetches the whole operator list and hides progressBar when done.
        if (value!=null) {
            PLog.d(ctx, "Client socket operator "+ value);
            // Progress bar and activity are withheld here, so with a username only the download
            // task below hides the bar and closes the activity.
            new SyncOperatorTask(ctx, port, value, null, activity).execute(); // task per la sincronizzazione dell'operatore
        } else {
            PLog.d(ctx, "Client socket - scaricamento operatori che possono accedere al panda settings.. ");
            new SyncOperatorTask(ctx, port, value, progressBar, activity).execute(); // task per la sincronizzazione degli operatori

        }
        // The download task is queued only for a username. Under AsyncTask's default serial
        // executor it runs after the operator task has finished, so the operator row is stored
        // before patients are downloaded.
        if (value != null) {
            PLog.d(ctx, "username: " + value);
            new DownloadPatientsTask(value, ctx, port,objectToSend, progressBar, activity).execute(); // task per il download di pazienti e gravidanze
        }
    }

    // costruttore
    public ClientSocket(Context ctx, final ObjectSendedDB objectToSend,  String value) {
        // Same workflow as the four-argument constructor, but run inline on the caller's thread:
        // the operator sync completes before the download starts, and no outcome is reported back.
        // Both steps open sockets, so Android requires this to be called off the main thread.
        this.isDebuggable = Constants.isDebuggable(ctx);
        db = DBHelper.getInstance(ctx);

        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);
        int port; // porta ssl
        if (debug == 1) {
            port = 9976; // porta server test
        } else {
            port = 9977; // porta server produzione
        }
        if (value!=null) {
            PLog.d(ctx, "Client socket operator "+ value);
            syncOperatorAction(ctx, port, value); // metodo per la sincronizzazione dell'operatore
        } else {
            PLog.d(ctx, "Client socket - scaricamento operatori che possono accedere al panda settings.. ");
            syncOperatorAction(ctx, port, value); // metodo per la sincronizzazione degli operatori
        }
        if (value != null) {
            PLog.d(ctx, "username: " + value);
            downloadPatientsAction(value, ctx, port); // metodo per il download di pazienti e gravidanze
        }
    }

    public ClientSocket(Context ctx,  int command) {

        // Inline variant keyed by command: 0 refreshes the full operator list, 5 refreshes
        // patients for every locally stored operator, and any other value only reads the
        // preference and logs. Runs on the caller's thread.
        this.isDebuggable = Constants.isDebuggable(ctx);
        db = DBHelper.getInstance(ctx);

        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);
        int port; // porta ssl
        if (debug == 1) {
            port = 9976; // porta server test
        } else {
            port = 9977; // porta server produzione
        }
        if (command == 0) {
            PLog.d(ctx, "Client socket - scaricamento operatori che possono accedere al panda settings.. ");
            syncOperatorAction(ctx, port, null); // metodo per la sincronizzazione degli operatori
        } else if (command == 5) {
            PLog.d(ctx, "Client socket - checkPatientsAndDownload ");
            checkPatientsAndDownload(ctx, port);
        }
    }

    // costruttore che sincronizza gli operatori tramite una AsyncTask
    public ClientSocket(Context ctx, final ProgressBar progressBar) {
        // Background refresh of the operator list. Activity is passed as null, so onPostExecute
        // only hides progressBar, with no toast and nothing finished.
        this.isDebuggable = Constants.isDebuggable(ctx);
        db = DBHelper.getInstance(ctx);

        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);
        int port = 9977; // porta server produzione
        if (debug == 1) {
            port = 9976; // porta server test
        }
        PLog.d(ctx, "Client socket - scaricamento operatori che possono accedere al panda settings.. ");
        new SyncOperatorTask(ctx, port, null, progressBar, null).execute(); // task per la sincronizzazione degli operatori
    }

    // costruttore per l'upload delle gravidanze
    public ClientSocket(Context ctx, final ObjectSendedDB objectToSend, DeliveryDB delivery) {
        // Uploads a pregnancy inline: its recordings go over FTP first, and the record is sent
        // only if none returned -1. A null delivery does nothing beyond reading the preference.
        this.isDebuggable = Constants.isDebuggable(ctx);
        db = DBHelper.getInstance(ctx);

        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);
        int port = 9977; // porta server produzione
        if (debug == 1) {
            port = 9976; // porta server test
        }
        if (delivery != null) {
            PLog.d(ctx, "Client socket gravidanza " + delivery.getId());
            uploadDelivery(delivery, ctx, port,objectToSend);
        }
    }

    // costruttore per l'upload dei dati del puerperio
    public ClientSocket(Context ctx, final ObjectSendedDB objectToSend, PNC_DB pnc) {

        // Same pattern for a PNC record, whose only file is the CplaceBirth recording.
        this.isDebuggable = Constants.isDebuggable(ctx);
        this.db = DBHelper.getInstance(ctx);

        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);

        int port = 9977; // porta server produzione
        if (debug == 1) {
            port = 9976; // porta server test
        }
        if (pnc != null) {
            PLog.d(ctx, "Client socket pnc " + pnc.getId());
            uploadPNC(pnc, ctx, port, objectToSend);
        }
    }

    // costruttore per l'upload del paziente
    public ClientSocket(Context ctx,  PatientDB patient, final ObjectSendedDB objectToSend) {
        // Inline patient upload: images, then recordings, then the parity recalculation and the
        // socket send, all carried out by uploadPatient.
        this.isDebuggable = Constants.isDebuggable(ctx);
        db = DBHelper.getInstance(ctx);

        Long debug = UtilityFunctions.getSharedPreferenceLong(ctx, "debug");
        PLog.d(ctx, "debug: " + debug);
        int port = 9977; // porta server produzione
        if (debug == 1) {
            port = 9976; // porta server test
        }
        if (patient != null) {
            PLog.d(
                ctx,
                "Client socket paziente " +
                patient.getName());
            uploadPatient(patient, ctx, port,objectToSend);
        }
    }

    // metodo per l'upload delle immagini
    private int uploadImg(String imgLastPathName, String patientId, Context ctx) {

        // Uploads one local image into a server folder named after patientId. Returns 0 when
        // stored, -1 when connecting, logging in or the transfer fails, and -2 when the local file
        // does not exist. Callers treat -2 as a stale reference to clear and -1 as a reason to
        // stop.
        Log.d("PANDA-DEBUG", "Upload " + imgLastPathName);

        // Release builds report each attempt as an exception carrying patientId and the file path,
        // before any connection is made.
        if (!PLog.isDebuggable(ctx)) {
            PLog.sendException(
                new RuntimeException(
                    "Provo a fare l'upload di " + patientId + "/" + imgLastPathName
                )
            );
        }

        FTPClient ftpClient = new FTPClient();
        try {
            // creo la connessione al server ftp
            ftpClient.connect("sync-host.example");
            ftpClient.login("<FTP_IMG_USER>", "<FTP_IMG_PASSWORD>");
            // Binary mode is needed for images; ASCII mode would rewrite line-ending bytes inside
            // the file.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            if (ftpClient.isConnected()) {
                boolean folderAlreadyExist = false;
                PLog.d(UtilityFunctions.getDateOfTodayString());

                // A false result is taken to mean the folder is missing, so it is created and
                // entered. An exception while creating it is only logged, and the upload then goes
                // to whatever directory is current.
                folderAlreadyExist = ftpClient.changeWorkingDirectory("/" + patientId); // cambio la cartella di lavoro
                if (!folderAlreadyExist) {
                    try { // creo la cartella sul server ftp
                        if (!isDebuggable) {
                            PLog.d(UtilityFunctions.getDateOfTodayString());
                            PLog.d("Cartella non esistente");
                        }
                        ftpClient.makeDirectory("/" + patientId);
                        ftpClient.changeWorkingDirectory("/" + patientId);
                    } catch (Exception e) {
                        PLog.d("Cartella esistente");
                    }
                }
                // The remote name is the last path segment. For imgLastPathName "scans/front.jpg"
                // the local source is <storage dir>/scans/front.jpg and the server copy is named
                // front.jpg; a name without "/" is used whole.
                String[] parts = imgLastPathName.split("/");
                String name = parts[parts.length - 1];
                PLog.d(ctx, "source: " + imgLastPathName);
                try {
                    FileInputStream srcFileStream = new FileInputStream(
                                    new File(
                                            UtilityFunctions.getStorageDir(ctx, patientId) + "/" + imgLastPathName));
                    // Passive mode makes the client open the data connection, which is what works
                    // behind the NAT usual on mobile networks.
                    ftpClient.enterLocalPassiveMode();

                    PLog.d(UtilityFunctions.getDateOfTodayString());
                    boolean response;
                    // The stream is closed in finally, so a storeFile that throws still releases
                    // the local file; response keeps storeFile's own success flag.
                    try {
                        response = ftpClient.storeFile(name, srcFileStream);
                    } finally {
                        srcFileStream.close();
                    }
                    // The code of the last server reply, which after storeFile is the
                    // transfer-completion reply.
                    int reply=ftpClient.getReplyCode();
                    PLog.d(ctx, ("name: " + name + "\n "));
                    PLog.d(ctx, ("souce: " + imgLastPathName + "\n "));

                    PLog.d(ctx, "file arg: "+UtilityFunctions.getStorageDir(ctx, patientId) + "/" + imgLastPathName);
                    PLog.d(ctx, "reply: "+reply+",  response: "+response);
                    PLog.d(UtilityFunctions.getDateOfTodayString());
                    // Release builds report every reply code, grouped by hundreds. A normal
                    // completion such as 226 lands in the "<=300" group, so a report is sent on
                    // success too.
                    if (!PLog.isDebuggable(ctx)) {
                        if (reply<=100) {
                            PLog.sendException(
                                new RuntimeException(
                                    "Reply <=100 " + reply
                                )
                            );
                        } else if (reply<=200) {
                            PLog.sendException(
                                new RuntimeException(
                                    "Reply <=200 " + reply
                                )
                            );
                        } else if (reply<=300) {
                            PLog.sendException(
                                new RuntimeException(
                                    "Reply <=300 " + reply
                                )
                            );
                        } else if (reply<=400) {
                            PLog.sendException(
                                new RuntimeException(
                                    "Reply <=400 " + reply
                                )
                            );
                        } else if (reply>400) {
                            PLog.sendException(
                                new RuntimeException(
                                    "Reply >400 " + reply
                                )
                            );
                        }
                    }

                    // Success needs both a 2xx completion code and storeFile returning true; if
                    // either fails, the method returns -1.
                    if (FTPReply.isPositiveCompletion(reply) && response) {

                        if (isDebuggable) {
                            Log.d("PANDA-DEBUG", "salvataggio file con nome" + name);
                        } else {
                            PLog.d("salvataggio file con nome" + name);
                        }

                        if (!isDebuggable) {
                            PLog.d(UtilityFunctions.getDateOfTodayString());
                        }

                    } else {
                        try {
                            // file non salvato: eccezione forzata per la segnalazione
                            ((String) null).toCharArray();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!PLog.isDebuggable(ctx)) {
                                PLog.d("name: " + name + "\n ");
                                PLog.d("souce: " + imgLastPathName + "\n ");
                                PLog.d(
                                        "file arg: "
                                                + UtilityFunctions.getStorageDir(ctx, patientId)
                                                + "/"
                                                + imgLastPathName
                                );
                                PLog.d("reply: " + reply + ",  response: " + response);
                                PLog.d(UtilityFunctions.getDateOfTodayString());
                                PLog.sendException(e);
                            }

                        }
                        // -1 is returned whether or not the report above was sent, since only
                        // release builds send it.
                        return -1;
                    }
                } catch (FileNotFoundException e) {// file non trovato sul disco
                    // -2 means only that the local file is missing. The FTP session was already
                    // open, and the finally block still logs out.
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "File not found - " + name + ", " + UtilityFunctions.getStorageDir(ctx, patientId) +"/" + imgLastPathName);
                    } else {
                        PLog.d("File not found - " + name + ", " + UtilityFunctions.getStorageDir(ctx, patientId) +"/" + imgLastPathName);
                        PLog.sendException(e);
                    }
                    return -2;
                }
            }
        } catch (IllegalStateException ei) {
            // Every other failure, from connect and login through the transfer, maps to -1. Only
            // release builds report it, except UnknownHostException, which is always only printed.
            if (!isDebuggable) {
                PLog.sendException(ei);
            } else {
                ei.printStackTrace();
            }
            return -1;
        } catch (UnknownHostException eu) {
            eu.printStackTrace();
            return -1;
        } catch (SocketTimeoutException et) {
            if (!isDebuggable) {
                PLog.d(UtilityFunctions.getDateOfTodayString());
                PLog.sendException(et);
            }
            return -1;
        } catch (IOException ex) {
            if (!isDebuggable) {
                PLog.sendException(ex);
            } else {
                ex.printStackTrace();
            }
            return -1;
        } catch (Exception e) {
            if (!isDebuggable) {
                PLog.d(UtilityFunctions.getDateOfTodayString());
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
            return -1;
        } finally {
           // Logout and disconnect run on every path. A return inside this finally replaces any
           // value the try already returned, so an IOException while closing turns a 0 or -2 into
           // -1.
           try {
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (IOException e1) {
                if (!isDebuggable) {
                    PLog.sendException(e1);
                } else {
                    e1.printStackTrace();
                }
                return -1;
            }
        }
        return 0;
    }

    // metodo per l'upload di un audio
    private int uploadRecord(String recordAbsolutePathName, String fileName) {

        // Uploads one audio file, given by absolute path, into a server folder named fileName,
        // which callers pass as the patient or folder id. Return codes match uploadImg: 0 stored,
        // -1 failure, -2 local file missing. Unlike uploadImg, it always tries makeDirectory
        // first, then changes into the folder, and it sends no per-attempt reports.
        FTPClient ftpClient = new FTPClient();
        try {
            // creo la connessione al server ftp
            ftpClient.connect("sync-host.example");
            ftpClient.login("<FTP_RECORD_USER>", "<FTP_RECORD_PASSWORD>");
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            if (ftpClient.isConnected()) {
                try {
                    // creo la cartella sul server ftp
                    ftpClient.makeDirectory("/" + fileName);
                } catch (Exception e) {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "Cartella esistente");
                    } else {
                        PLog.d("Cartella esistente");
                    }

                }
                // The working directory decides where storeFile writes, so this has to come before
                // the transfer. If the change fails, the file lands in whichever directory is
                // current.
                ftpClient.changeWorkingDirectory("/" + fileName); // cambio la cartella di lavoro
                // Only the last segment of the absolute path becomes the remote name;
                // "/x/y/rec_12.3gp" is stored as "rec_12.3gp".
                String[] parts = recordAbsolutePathName.split("/");
                String name = parts[parts.length - 1];
                try {
                    FileInputStream srcFileStream =
                            new FileInputStream(new File(recordAbsolutePathName));
                    ftpClient.enterLocalPassiveMode();
                    boolean response;
                    try {
                        response = ftpClient.storeFile(name, srcFileStream);
                    } finally {
                        srcFileStream.close();
                    }
                    int reply=ftpClient.getReplyCode();
                    // Both the 2xx code and storeFile's flag must agree for 0. Otherwise the
                    // failure is reported in every build, not only in release ones, and -1 is
                    // returned.
                    if (FTPReply.isPositiveCompletion(reply) && response) {
                        if (isDebuggable) {
                            Log.d("PANDA-DEBUG", "salvataggio file con nome" + name);
                        } else {
                            PLog.d("salvataggio file con nome" + name);
                        }

                    } else {
                        try {
                            // file non salvato: eccezione forzata per la segnalazione
                            ((String) null).toCharArray();
                        } catch (Exception e) {
                            PLog.d("name: " + name + "\n ");
                            PLog.d("source: " + recordAbsolutePathName + "\n ");
                            PLog.d("reply: " + reply + ",  response: " + response);
                            PLog.sendException(e);
                        }
                        return -1;
                    }
                } catch (FileNotFoundException e) { // file non trovato sul disco
                    // A missing file is reported only in release builds and yields -2, which
                    // callers use to null the field that pointed to it.
                    if (!isDebuggable) {
                        PLog.d("File not found - " + name + ", " + recordAbsolutePathName);
                        PLog.sendException(e);
                    }
                    return -2;
                }

            }
        } catch (IllegalStateException ei) {
            if (!isDebuggable) {
                PLog.sendException(ei);
            } else {
                ei.printStackTrace();
            }
            return -1;
        } catch (UnknownHostException eu) {
            eu.printStackTrace();
            return -1;
        } catch (SocketTimeoutException et) {
            et.printStackTrace();
            return -1;
        } catch (IOException ex) {
            if (!isDebuggable) {
                PLog.sendException(ex);
            } else {
                ex.printStackTrace();
            }
            return -1;
        } catch (Exception e) {
            if (!isDebuggable) {
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
            return -1;
        } finally {
            // As in uploadImg, an IOException here replaces the try's return value with -1.
            try {
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (IOException e1) {
                if (!isDebuggable) {
                    PLog.sendException(e1);
                } else {
                    e1.printStackTrace();
                }
                return -1;
            }
        }
        return 0;
    }

    // task per il download di pazienti e gravidanze
    public class DownloadPatientsTask extends AsyncTask<String, Void, String> { // parametri, progress, risultato
        /**
         * Runs downloadPatientsAction off the UI thread and turns its string result into UI
         * feedback on the UI thread. All fields are set once in the constructor.
         */
        Context ctx;
        String username;
        int port;
        ProgressBar pb;
        Activity activity;
        public DownloadPatientsTask(String value,Context ctx, int port,  final ObjectSendedDB objectToSend, ProgressBar progressBar, Activity activity) {
            this.ctx = ctx;
            this.username=value;
            this.port=port;
            this.pb=progressBar;
            this.activity=activity;
        }

        /**
         * The arguments given to execute() are ignored; username, context and port come from the
         * fields.
         */
        @Override
        protected String doInBackground(String... params) {
            return downloadPatientsAction(username, ctx, port);
        }

        /**
         * Everything happens only when a progress bar was given. Result "-1" (unknown operator, or
         * one deleted after a -3 reply) shows an error dialog built from activity, so activity
         * must be non-null then. A null result with an activity shows the saved toast and finishes
         * it. "-2" from a network error only hides the bar.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pb != null) {
                pb.setVisibility(View.INVISIBLE);
                PLog.d(ctx, "rendo la progressbar invisibile");
                if (result != null && result.equals("-1")) {
                    // non esiste questo operatore
                    DialogOneButton dialogObj = new DialogOneButton(ctx, activity.getString(R.string.wrong_op), Constants.MEDICAL_HISTORY);
                    dialogObj.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogObj.show();
                } else if (activity !=null && result == null) {
                    Toast.makeText(ctx, R.string.saved, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }

        }
    }

    // task per la sincronizzazione dell'operatore
    public class SyncOperatorTask extends AsyncTask<String, Void, String> { // parametri, progress, risultato
        /**
         * Wraps syncOperatorAction for background use. doInBackground always returns null, so
         * onPostExecute behaves the same whether the sync succeeded or failed.
         */
        Context ctx;
        int port;
        String username;
        ProgressBar progressBar;
        Activity activity;
        public SyncOperatorTask(Context ctx, int port, String value,ProgressBar progressBar, Activity activity) {
            this.ctx = ctx;
            this.port=port;
            this.username=value;
            this.progressBar=progressBar;
            this.activity=activity;
        }

        @Override
        protected String doInBackground(String... params) {
            syncOperatorAction(ctx,port,username);
            return null;
        }

        /**
         * Hides the bar and then, if an activity was also given, confirms and finishes it; without
         * a progress bar neither step runs. Exceptions from these UI calls are caught and reported
         * by build type.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isDebuggable) {
                Log.d("PANDA-DEBUG", "fine UploadFiles");
            } else {
                PLog.d("fine UploadFiles");
            }
            try {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "rendo la progressbar invisibile");
                    } else {
                        PLog.d("rendo la progressbar invisibile");
                    }
                    if (activity != null) {
                        Toast.makeText(ctx, R.string.saved, Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                if (!isDebuggable) {
                    PLog.sendException(e);
                } else {
                    e.printStackTrace();
                }
            }

        }
    }

    // metodo per la sincronizzazione dell'operatore
    public void syncOperatorAction(Context ctx, int port, String value) {
        // Opens a TLS socket and either pulls every operator (value null, command 3) or checks one
        // username (command 2), storing whatever the server returns in the local operator table.
        // All failures are caught and reported by build type, and finally closes the socket on
        // every path, including the early return.
        if (isDebuggable) {
            Log.d("PANDA-DEBUG", "Effettuo Connessione alla porta "+port);
        } else {
            PLog.d("Effettuo Connessione alla porta "+port);
        }
        SSLSocket sslsocket = null;
        try {
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            PLog.d(ctx, "sslsocketfactory: " + sslsocketfactory);
            PLog.d(ctx, "client socket prima");
            sslsocket = (SSLSocket)sslsocketfactory.createSocket("sync-host.example", port);
            // inizializzo gli stream socket
            ObjectInputStream in = new ObjectInputStream(sslsocket.getInputStream()); // stream in lettura
            // The input stream is built first. Its constructor blocks until the server's
            // serialization header arrives, so the server must create its output stream before
            // reading; if both ends read first, they wait forever. Every socket method in this
            // class uses this order.
            ObjectOutputStream out = new ObjectOutputStream(sslsocket.getOutputStream()); // stream in scrittura
            // A null value means no specific operator: the list of all operators allowed into
            // settings is fetched.
            if (value==null) {
                //comando per ricezione utenti
                out.writeObject(3);
                out.flush(); // empty the buffer
                if (isDebuggable) {
                    Log.d("PANDA-DEBUG", "scritto comando 3");
                } else {
                    PLog.d("scritto comando 3");
                }
                // ok1 is never reassigned, so once it is 0 the loop ends only when a "0" username
                // arrives or a read throws. A nonzero reply skips the loop and stores nothing.
                int ok1 = (int) in.readObject(); // risposta del server
                while (ok1==0) {
                    String mail = (String) in.readObject(); // ricevo lo username dell'operatore
                    // "0" is the end-of-list marker. return leaves through the finally block,
                    // which closes the socket.
                    if (mail.equals("0")) {
                        return;
                    }
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "\n\nRicevuto utente "+mail);
                    } else {
                        PLog.d("\n\nRicevuto utente "+mail);
                    }
                    // Each operator record is four objects in this order: username, password,
                    // permission int, village string. Reading them in another order throws a
                    // ClassCastException and abandons the rest of the list.
                    String psw = (String) in.readObject(); // ricevo la password dell'operatore
                    int permission = (int) in.readObject();
                    String village = (String) in.readObject();
                    PandaOperatorsDB operator = new PandaOperatorsDB(mail, psw, permission, village);
                    // Operators from the list are always stored with settings access set to 1,
                    // while the single-operator path below takes that flag from the server.
                    operator.setCanAccessPandaSettings(1);

                    db.addPandaOperator(operator);
                    db.getAdminUser(mail);
                }

            } else {
                //comando per verificare se l'operatore può accedere a Panda
                out.writeObject(2);
                out.flush(); // empty the buffer
                if (isDebuggable) {
                    Log.d("PANDA-DEBUG", "scritto comando 2");
                } else {
                    PLog.d("scritto comando 2");
                }

                // Single-operator exchange: server ack 0, client sends the username, server
                // replies 1 if it knows it, then password, permission, village, access flag and a
                // closing status.
                int ok0 = (int) in.readObject(); // risposta del server

                if (ok0 == 0) {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "ricevuto 0");
                    } else {
                        PLog.d("ricevuto 0");
                    }
                    out.writeObject(value);
                    out.flush(); // empty the buffer
                    Integer ok1 = (Integer) in.readObject(); // risposta del server
                    // ok1 is an Integer, so this comparison unboxes it; a null reply throws
                    // NullPointerException, which the generic handler below catches.
                    if (ok1 == 1) {
                        if (isDebuggable) {
                            Log.d("PANDA-DEBUG", "ricevuto 1");
                        } else {
                            PLog.d("ricevuto 1");
                        }

                        String psw = (String) in.readObject(); // ricevo la password dell'operatore
                        int permission = (int) in.readObject(); // ricevo i privilegi dell'operatore
                        String village = (String) in.readObject(); // ricevo il villaggio dell'operatore
                        int canAccessPanda = (int) in.readObject();

                        if (isDebuggable) {
                            Log.d("PANDA-DEBUG", "permesso e village letti: " + permission + ", " + village);
                        } else {
                            PLog.d("permesso e village letti: " + permission + ", " + village);
                        }

                        // The closing status only affects logging; the operator is saved whatever
                        // its value.
                        int ok2 = (int) in.readObject(); // risposta del server
                        if (ok2 == 0) {
                            if (isDebuggable) {
                                Log.d("PANDA-DEBUG", "OK, connessione terminata");
                            } else {
                                PLog.d("OK, connessione terminata");
                            }
                        }
                        // salvo l'operatore nel db
                        PandaOperatorsDB operator = new PandaOperatorsDB(value, psw, permission, village);
                        operator.setCanAccessPandaSettings(canAccessPanda);
                        db.addPandaOperator(operator);
                        // The stored row is read back right away only to log its permission,
                        // village and access flag.
                        PandaOperatorsDB user = db.getAdminUser(value);
                        if (isDebuggable) {
                            Log.d(
                                    "PANDA-DEBUG",
                                    "permission: " +
                                            user.getPermission() +
                                            ", village: " +
                                            user.getVillage() +
                                            ", canAccessPandaSettings: " +
                                            user.getCanAccessPandaSettings());
                        } else {
                            PLog.d("permission: " +
                                    user.getPermission() +
                                    ", village: " +
                                    user.getVillage() +
                                    ", canAccessPandaSettings: " +
                                    user.getCanAccessPandaSettings());
                        }
                    } else {
                        // A reply other than 1 means the server returned no data for this
                        // username; the local table is left unchanged.
                        if (isDebuggable) {
                            Log.d("PANDA-DEBUG", "ricevuto !=1, "+ok1);
                        } else {
                            PLog.d("ricevuto !=1");
                        }
                    }
                } else {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "ricevuto !=0");
                    } else {
                        PLog.d("ricevuto !=0");
                    }
                }
            }
        } catch (IOException ex) {
            if (isDebuggable) {
                ex.printStackTrace();
            } else {
                PLog.sendException(ex);
            }
        } catch (ClassNotFoundException e) {
            if (isDebuggable) {
                e.printStackTrace();
            } else {
                PLog.sendException(e);
            }
        } catch (Exception e) {
            if (isDebuggable) {
                e.printStackTrace();
            } else {
                PLog.sendException(e);
            }
        } finally {
            // Closing the SSL socket also closes both object streams. This also runs after the
            // early return on the "0" marker.
            try {
                if (sslsocket != null) {
                    sslsocket.close();
                }
            } catch (IOException e) {
                if (isDebuggable) {
                    e.printStackTrace();
                } else {
                    PLog.sendException(e);
                }
            }
        }
    }

    // metodo per l'upload del paziente
    public void uploadPatient(final PatientDB img, Context ctx, int port, final ObjectSendedDB objectToSend) {

        // Uploads the patient's images and recordings, recalculates parity from the stored
        // pregnancies, and sends the patient only if neither file step returned -1. Missing local
        // files (-2) do not block the send; instead their fields are nulled and saved in the
        // database. The recordings step runs even when the image step already failed.
        int result1 = uploadImagePatientManagement(img.getId(), img, ctx);
        int result3;
        if (result1 == -1) {
            result3 = -1;
        } else {
            result3 = 0;
        }
        int result4 = uploadRecordPatientManagement(img.getId(), img);
        // The signature file check only feeds the message below; it does not affect the upload.
        boolean isExists = false;
        File dir = UtilityFunctions.getStorageDir(ctx, img.getId());
        if (img.getSignatureName()!=null) {
            isExists = new File(dir, img.getSignatureName()).exists();
        }
        if (isDebuggable) {
            Log.d("PANDA-DEBUG", "Upload patient " + img.getId() + ",\n immagine firma: " +img.getSignature() + ", " + img.getSignatureName() + ", exist: "+isExists);
        } else {
            // In release builds this per-upload summary is sent as a report, not just logged.
            PLog.sendException(
                new RuntimeException(
                    "Upload patient " + img.getId() + ",\n immagine firma: " +img.getSignature() + ", " + img.getSignatureName() + ", exist: "+isExists
                )
            );
        }
        PLog.d(ctx, "fine UploadFiles per paziente");

        // Order matters: setPatientParity writes parity and spacing to the database, and
        // sendPatient reloads the patient from the database, so the freshly computed values are
        // what the server receives.
        if (result3 == 0 && result4 != -1) {
            setPatientParity(ctx, img.getId());
            sendPatient(img, ctx, port, objectToSend);
        }
    }

    /**
     * Uploads the patient's image files and returns -1 at the first network failure, 0 otherwise.
     * Signature, ID card, photo and photo document go up only on the first visit and only when
     * getCDateBirth() is null; the rapid-test image is tried on every call. A -2 result clears
     * that image field and saves the patient with updatePatient2, so the missing file is not tried
     * again, and processing continues with the next image.
     */
    private int uploadImagePatientManagement(String folderId, PatientDB patient, Context ctx){
        if (patient.getVisitNumber() == 1) {
            if (patient.getCDateBirth() == null) {
                if (patient.getSignature() != null) {

                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "Faccio l'upload della firma");
                    } else {
                        PLog.d("Faccio l'upload della firma");
                    }
                    int result = uploadImg(patient.getSignatureName(), folderId, ctx);
                    if (result == -1) {
                        return -1;
                    }
                    if (result == -2) {
                        patient.setSignature(null);
                        db.updatePatient2(patient);
                    }
                }
                if (patient.getIdentityCard() != null) {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "Faccio l'upload della carta d'identità");
                    } else {
                        PLog.d("Faccio l'upload della carta d'identità");
                    }
                    int result = uploadImg(patient.getIdentityCardName(), folderId, ctx);
                    if (result == -1) {
                        return -1;
                    }
                    if (result == -2) {
                        patient.setIdentityCard(null);
                        db.updatePatient2(patient);
                    }
                }
                if (patient.getPhoto() != null) {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "Faccio l'upload della foto");
                    } else {
                        PLog.d("Faccio l'upload della foto");
                    }
                    int result = uploadImg(patient.getPhotoName(), folderId, ctx);
                    if (result == -1) {
                        return -1;
                    }
                    if (result == -2) {
                        patient.setPhoto(null);
                        db.updatePatient2(patient);
                    }
                }
                // This entry is gated on the document photo's name, not on its image field as the
                // three entries above are.
                if (patient.getPhotoDocName() != null) {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "Faccio l'upload della foto");
                    } else {
                        PLog.d("Faccio l'upload della foto");
                    }
                    int result = uploadImg(patient.getPhotoDocName(), folderId, ctx);
                    if (result == -1) {
                        return -1;
                    }
                    if (result == -2) {
                        patient.setPhotoDoc(null);
                        db.updatePatient2(patient);
                    }
                }
            }
        }
        // Outside the first-visit block, so the rapid-test image is uploaded again on every
        // patient upload for as long as its field stays set.
        if (patient.getRapidTest() != null) {
            if (isDebuggable) {
                Log.d("PANDA-DEBUG", "Faccio l'upload del rapid test");
            } else {
                PLog.d("Faccio l'upload del rapid test");
            }
            int result = uploadImg(patient.getRapidTestName(), folderId, ctx);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                patient.setRapidTest(null);
                db.updatePatient2(patient);
            }
        }
        return 0;
    }

    /**
     * Uploads each non-null recording into the folder named folderId, in a fixed order, with the
     * same rule for every field: -1 returns -1 at once, -2 nulls that field and saves via
     * updatePatient2, 0 leaves the field set. Because successful fields are not cleared, a later
     * call uploads them again, and a failure midway leaves earlier files on the server while the
     * patient itself is not sent.
     */
    private int uploadRecordPatientManagement(String folderId, PatientDB img){
        if (img.getConsentRecord() != null) {
            int result = uploadRecord(img.getConsentRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setConsentRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getPandaIdCardRecord() != null) {
            int result = uploadRecord(img.getPandaIdCardRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setPandaIdCardRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getIdentityCardRecord() != null) {
            int result = uploadRecord(img.getIdentityCardRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setIdentityCardRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getPhotoRecord() != null) {
            int result = uploadRecord(img.getPhotoRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setPhotoRecord(null);
                db.updatePatient2(img);
            }
        }
        // Each block below follows the same three-way rule; only the getter and setter differ.
        if (img.getAgeRecord() != null) {
            int result = uploadRecord(img.getAgeRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setAgeRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getVisitLocationRecord() != null) {
            int result = uploadRecord(img.getVisitLocationRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setVisitLocationRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWomanLocationRecord() != null) {
            int result = uploadRecord(img.getWomanLocationRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setWomanLocationRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getFamilyRecord() != null) {
            int result = uploadRecord(img.getFamilyRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setFamilyRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getTelRecord() != null) {
            int result = uploadRecord(img.getTelRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setTelRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getEduRecord() != null) {
            int result = uploadRecord(img.getEduRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setEduRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getEdu2Record() != null) {
            int result = uploadRecord(img.getEdu2Record(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setEdu2Record(null);
                db.updatePatient2(img);
            }
        }
        if (img.getEddRecord() != null) {
            int result = uploadRecord(img.getEddRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setEddRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getPreviousPregnanciesRecord() != null) {
            int result = uploadRecord(img.getPreviousPregnanciesRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setPreviousPregnanciesRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getHabitsRecord() != null) {
            int result = uploadRecord(img.getHabitsRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setHabitsRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getHivRecord() != null) {
            int result = uploadRecord(img.getHivRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setHivRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getBloodPressureRecord() != null) {
            int result = uploadRecord(img.getBloodPressureRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setBloodPressureRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getHemoglobinRecord() != null) {
            int result = uploadRecord(img.getHemoglobinRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setHemoglobinRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWeightRecord() != null) {
            int result = uploadRecord(img.getWeightRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setWeightRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getHeightRecord() != null) {
            int result = uploadRecord(img.getHeightRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setHeightRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getGlucoseRecord() != null) {
            int result = uploadRecord(img.getGlucoseRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setGlucoseRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getFetalMovementRecord() != null) {
            int result = uploadRecord(img.getFetalMovementRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setFetalMovementRecord(null);
                db.updatePatient2(img);
            }
        }
        // updatePatient2 runs once per missing file, so several missing recordings mean several
        // database writes of the same patient.
        if (img.getFeverRecord() != null) {
            int result = uploadRecord(img.getFeverRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setFeverRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getTemperatureRecord() != null) {
            int result = uploadRecord(img.getTemperatureRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setTemperatureRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getInfectionRecord() != null) {
            int result = uploadRecord(img.getInfectionRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setInfectionRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getCoughRecord() != null) {
            int result = uploadRecord(img.getCoughRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setCoughRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getTbRecord() != null) {
            int result = uploadRecord(img.getTbRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setTbRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getTetanusRecord() != null) {
            int result = uploadRecord(img.getTetanusRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setTetanusRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getDrugForMalariaRecord() != null) {
            int result = uploadRecord(img.getDrugForMalariaRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setDrugForMalariaRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getDrugForAnemiaRecord() != null) {
            int result = uploadRecord(img.getDrugForAnemiaRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setDrugForAnemiaRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getCircumcisionRecord() != null) {
            int result = uploadRecord(img.getCircumcisionRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setCircumcisionRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getDomesticViolenceRecord() != null) {
            int result = uploadRecord(img.getDomesticViolenceRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setDomesticViolenceRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getPatientLanguageRecord() != null) {
            int result = uploadRecord(img.getPatientLanguageRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setPatientLanguageRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getSizeOfBellyRecord() != null) {
            int result = uploadRecord(img.getSizeOfBellyRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setSizeOfBellyRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getChestPainRecord() != null) {
            int result = uploadRecord(img.getChestPainRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setChestPainRecord(null);
                db.updatePatient2(img);
            }
        }
        // These two recordings are handled separately from the rapid-test image that
        // uploadImagePatientManagement uploads.
        if (img.getRapidTest1Record() != null) {
            int result = uploadRecord(img.getRapidTest1Record(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setRapidTest1Record(null);
                db.updatePatient2(img);
            }
        }
        if (img.getRapidTest2Record() != null) {
            int result = uploadRecord(img.getRapidTest2Record(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setRapidTest2Record(null);
                db.updatePatient2(img);
            }
        }
        if (img.getNutritionRecord() != null) {
            int result = uploadRecord(img.getNutritionRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setNutritionRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getRunningWaterRecord() != null) {
            int result = uploadRecord(img.getRunningWaterRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setRunningWaterRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getHygieneRecord() != null) {
            int result = uploadRecord(img.getHygieneRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setHygieneRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWorkRecord() != null) {
            int result = uploadRecord(img.getWorkRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setWorkRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getSaveMoneyRecord() != null) {
            int result = uploadRecord(img.getSaveMoneyRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setSaveMoneyRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWhereGiveBirthRecord() != null) {
            int result = uploadRecord(img.getWhereGiveBirthRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setWhereGiveBirthRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getAssistenceRecord() != null) {
            int result = uploadRecord(img.getAssistenceRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setAssistenceRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getToDeliveryAtHomeRecord() != null) {
            int result = uploadRecord(img.getToDeliveryAtHomeRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setToDeliveryAtHomeRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getLabourSignsRecord() != null) {
            int result = uploadRecord(img.getLabourSignsRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setLabourSignsRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getDangerSignsRecord() != null) {
            int result = uploadRecord(img.getDangerSignsRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setDangerSignsRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getNewbornRiskRecord() != null) {
            int result = uploadRecord(img.getNewbornRiskRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setNewbornRiskRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getNewbornCare1Record() != null) {
            int result = uploadRecord(img.getNewbornCare1Record(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setNewbornCare1Record(null);
                db.updatePatient2(img);
            }
        }
        if (img.getNewbornCare2Record() != null) {
            int result = uploadRecord(img.getNewbornCare2Record(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setNewbornCare2Record(null);
                db.updatePatient2(img);
            }
        }
        if (img.getFamilyPlanningRecord() != null) {
            int result = uploadRecord(img.getFamilyPlanningRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setFamilyPlanningRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getScheduleAncVisitsRecord() != null) {
            int result = uploadRecord(img.getScheduleAncVisitsRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setScheduleAncVisitsRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWhoStayAtHomeRecord() != null) {
            int result = uploadRecord(img.getWhoStayAtHomeRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setWhoStayAtHomeRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getBirthPartnerRecord() != null) {
            int result = uploadRecord(img.getBirthPartnerRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setBirthPartnerRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getBloodDonorRecord() != null) {
            int result = uploadRecord(img.getBloodDonorRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setBloodDonorRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getTransportRecord() != null) {
            int result = uploadRecord(img.getTransportRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setTransportRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWhenToGoRecord() != null) {
            int result = uploadRecord(img.getWhenToGoRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setWhenToGoRecord(null);
                db.updatePatient2(img);
            }
        }
        if (img.getWhatToBringHospitalRecord() != null) {
            int result = uploadRecord(img.getWhatToBringHospitalRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setWhatToBringHospitalRecord(null);
                db.updatePatient2(img);
            }
        }
        // 0 is returned even when some fields were cleared for missing files; callers cannot tell
        // that apart from a complete upload.
        return 0;
    }

    /**
     * Recomputes the patient's "G… P…" string and pregnancy spacing from the pregnancies stored
     * for patientId. Pregnancies with no outcome date are deleted, and each deletion lowers the
     * patient's previous-pregnancy count by one; the remaining ones feed the counts. Example: four
     * stored pregnancies, one without an outcome date and one of the others a miscarriage, leave
     * three kept, parity 3 - 1 = 2, and the string "G4 P2 +1".
     */
    public void setPatientParity(Context ctx, String patientId) {
        PatientDB patient = db.getPatient(patientId);
        ArrayList<DeliveryDB> deliveries = db.getDeliveryByPatient(patientId);
        // A second, independent list is fetched so the loop can walk it while pregnancies are
        // removed from deliveries, without shifting the loop index.
        ArrayList<DeliveryDB> previousDeliveries = db.getDeliveryByPatient(patientId); // clone of deliveries

        ArrayList<Integer> listW = new ArrayList<>();

        int lengthDeliveries = 0;
        lengthDeliveries = deliveries.size();

        // With no stored pregnancies the patient is left unchanged.
        if (lengthDeliveries != 0) {
            int miscarriageCounter = 0;
            for (int i = 0; i < previousDeliveries.size(); i++) {
                DeliveryDB p = previousDeliveries.get(i);
                if (p.getOutcomeDate() != null) {
                    listW.add(UtilityFunctions.getYearPreg(p));
                    if (p != null && p.getMiscarriage() == 1) {
                        miscarriageCounter++;
                    }
                } else {
                    // le gravidanze senza data di esito vengono eliminate
                    deliveries.remove(p);
                    db.deletePregnancyById(p.getId());
                    // If the removals leave none, the method returns before setting parity or
                    // spacing, so the earlier values stay. The reduced previous-pregnancy count
                    // has already been saved at that point.
                    lengthDeliveries--;
                    patient.setPreviousPregnancies(patient.getPreviousPregnancies() - 1);
                    db.updatePatient(patient);
                    if (lengthDeliveries == 0) {
                        return;
                    }
                }
            }

            int parity = lengthDeliveries - miscarriageCounter;

            // The G number counts the kept pregnancies plus one. "+n" is appended only when at
            // least one miscarriage was counted; two kept with none miscarried gives "G3 P2".
            String xVal = "G" + (lengthDeliveries + 1) + " P" + parity;
            if (miscarriageCounter != 0) {
                xVal = "G" + (lengthDeliveries + 1) + " P" + parity + " +" + miscarriageCounter;
            }
            patient.setPregParity((xVal));
            // Spacing is the largest minus the smallest of the values getYearPreg returned for the
            // kept pregnancies.
            int spacing = UtilityFunctions.getMaxValue(listW) - UtilityFunctions.getMinValue(listW);
            patient.setSpacing(spacing);
            PLog.d(ctx, "spacing " + spacing + "parity: " + xVal + "misc:" + miscarriageCounter);
            db.updatePatient(patient);
        }

    }

    // metodo per l'invio del paziente al server
    public void sendPatient(PatientDB img, Context ctx, int port, final ObjectSendedDB objectToSend) {
        // Sends the latest stored copy of the patient with command 0. After the server's final 0,
        // it saves objectToSend with that copy's version. Any other reply or any exception leaves
        // the ObjectSended entry unsaved, although the caller's objectToSend object already
        // carries the new version.
        Socket sslsocket = null;

        try {
            if (isDebuggable) {
                Log.d("PANDA-DEBUG", "Effettuo Connessione alla porta"+port);
            } else {
                PLog.d("Effettuo Connessione alla porta"+port);
            }
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            sslsocket = sslsocketfactory.createSocket("sync-host.example", port);
            // inizializzo gli stream socket
            ObjectInputStream in = new ObjectInputStream(sslsocket.getInputStream()); // stream in lettura
            ObjectOutputStream out = new ObjectOutputStream(sslsocket.getOutputStream()); // stream in scrittura

            if (isDebuggable) {
                Log.d("PANDA-DEBUG", "Modifico la versione a " + img.getVersionPatient());
            } else {
                PLog.d("Modifico la versione a " + img.getVersionPatient());
            }

            // The patient is reloaded by id instead of using img, so writes made after img was
            // loaded, such as setPatientParity's, are sent too.
            PatientDB patientAggiornato = db.getPatient(img.getId());
            objectToSend.setVersion(patientAggiornato.getVersionPatient());

            out.writeObject(0); // comando per il paziente
            out.flush(); // empty the buffer
            int ok1 = (int) in.readObject(); // risposta del server
            if (ok1 == 0) {
                out.writeObject(patientAggiornato); // scrivo il paziente
                out.flush(); // empty the buffer
                int ok2 = (int) in.readObject(); // risposta del server
                if (ok2 == 0) {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "OK, ricevuta conferma di invio avvenuto con successo!");
                    } else {
                        PLog.d("OK, ricevuta conferma di invio avvenuto con successo!");
                    }
                    // aggiorno l'oggetto di tipo ObjectSended che indica l'operazionne di upload avvenuta con successo
                    UtilityFunctions.updateObjectSended(ctx, objectToSend);
                } else {
                    if (isDebuggable) {
                        Log.d("PANDA-DEBUG", "Invio paziente fallito!");
                    } else {
                        PLog.d("Invio paziente fallito!");
                    }
                }
            } else {
                if (isDebuggable) {
                    Log.d("PANDA-DEBUG", "Invio paziente fallito!");
                } else {
                    PLog.d("Invio paziente fallito!");
                }
            }

        } catch (IOException e) {
            if (isDebuggable) {
                e.printStackTrace();
            } else {
                PLog.sendException(e);
            }
        } catch (ClassNotFoundException ec) {
            if (isDebuggable) {
                ec.printStackTrace();
            } else {
                PLog.sendException(ec);
            }
        } catch (Exception e) {
            if (isDebuggable) {
                e.printStackTrace();
            } else {
                PLog.sendException(e);
            }
        } finally {
            try {
                if (sslsocket != null) {
                    sslsocket.close();
                }
            } catch (IOException e) {
                if (isDebuggable) {
                    e.printStackTrace();
                } else {
                    PLog.sendException(e);
                }
            }
        }
    }

    // metodo che verifica se ho i pazienti aggiornati
    public String checkPatientsAndDownload(Context ctx, int port) {
        // Command 5: sends the usernames of every local operator and receives a map from patient
        // id to a "visit-version" string. Patients missing locally, or older by visit number or by
        // version within the same visit, are requested one id at a time; each request is answered
        // by one patient object, which downloadImageAndAddPatient stores. A "0" string ends the
        // exchange. TLS, host and timeout errors are silently ignored, and the method always
        // returns null.
        Socket sslsocket = null;

        try {
            // creo la connessione ssl con il server

            PLog.d(ctx, "\n checkPatientsAndDownload \n Effettuo Connessione alla porta"+port);
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            sslsocket = sslsocketfactory.createSocket("sync-host.example", port);
            // inizializzo gli stream socket
            ObjectInputStream in = new ObjectInputStream(sslsocket.getInputStream()); // stream in lettura
            ObjectOutputStream out = new ObjectOutputStream(sslsocket.getOutputStream()); // stream in scrittura

            out.writeObject(5);
            PLog.d(ctx, "Scritto comando 5");
            // ObjectOutputStream buffers writes, so the command must be flushed before waiting for
            // the ack, or both ends wait.
            out.flush();
            int ok = (int) in.readObject(); // risposta del server
            if (ok == 0) {
                // Usernames of every operator in the local table, so one request covers all of
                // them.
                ArrayList<String> allIds = db.getAllOperatorsUsername();
                PLog.d(ctx, "Scrivo username "+allIds.toString());
                out.writeObject(allIds);
                out.flush();
                Object object=in.readObject();
                PLog.d(ctx, "oggetto:"+object);
                if (object!=null) {

                    PLog.d(ctx, "qui");
                    HashMap<String, String> hmPatients = (HashMap<String,String>) object;

                    HashMap<String, PatientDB> hmDBPatients = db.getHashMapPatients();


                    ArrayList<String> patients = new ArrayList<String>(hmPatients.keySet());
                    PLog.d(ctx, "chiavi: "+patients.size());

                    for (int i = 0; i < patients.size(); i++) {
                        PLog.d(ctx,"controllo se il paziente con id "+patients.get(i)+ " è presente nel telefono");
                        if (!hmDBPatients.containsKey(patients.get(i))) {
                            PLog.d(ctx, "Non è presente, lo richiedo");
                            out.writeObject(patients.get(i));
                            // Each id written is answered by exactly one PatientDB; reading
                            // anything else here would put the stream out of step with the server.
                            PatientDB retrievedPatient = (PatientDB) in.readObject(); // paziente ricevuto dal server
                            PLog.d(ctx, "!!!!!!!!!!!!!!!!!!!!!!!Arrivato paziente " + retrievedPatient.getName() + ", versione " + retrievedPatient.getVersionPatient()+", n visita "+retrievedPatient.getVisitNumber());
                            downloadImageAndAddPatient(retrievedPatient, ctx);
                        } else { // è presente nel db
                            PLog.d(ctx, "è presente controllo il num di visita e la versione");
                            PatientDB patient = hmDBPatients.get(patients.get(i));
                            // Local folder for this patient: the id with "-" and ":" removed,
                            // under the app's external "Panda" directory. An id "a-1:2" maps to
                            // folder "a12".
                            File file = new File(ctx.getExternalFilesDir(null), "Panda");
                            String name = patient.getId().replace("-","").replace(":","");
                            String a1 = file + "/" + name;
                            File dir1 = new File(a1);
                            int visitNumberDB = patient.getVisitNumber();
                            int versionPatientDB = patient.getVersionPatient();
                            String numberVisitInfo = hmPatients.get(patients.get(i));
                            // The server value is split on "-": "3-7" gives visit 3 and version 7.
                            // A value without "-" throws ArrayIndexOutOfBoundsException, which
                            // ends the loop through the generic handler, so the closing "0" is not
                            // written.
                            int visitNumberCloud = Integer.parseInt(numberVisitInfo.split("-")[0]);
                            int versionPatientCloud = Integer.parseInt(numberVisitInfo.split("-")[1]);
                            Log.d("PANDA-DEBUG","tel -> num visita "+visitNumberDB+"- versione " + versionPatientDB);
                            Log.d("PANDA-DEBUG","server -> num visita "+visitNumberCloud+"- versione " + versionPatientCloud);

                            // Visit is compared first, then version. Local 2-9 against server 3-1
                            // is requested, and so is local 3-4 against 3-6; local 3-6 against
                            // 3-6, or local 4-0 against 3-6, is left alone.
                            if (visitNumberDB < visitNumberCloud
                                || (visitNumberDB == visitNumberCloud && versionPatientDB < versionPatientCloud)) {
                                Log.d("PANDA-DEBUG","Richiedo");
                                if (!dir1.exists()) {
                                    dir1.mkdir();
                                }
                                out.writeObject(patients.get(i));
                                PatientDB retrievedPatient = (PatientDB) in.readObject(); // paziente ricevuto dal server
                                PLog.d(ctx, "Arrivato paziente " + retrievedPatient.getName() + ", versione " + retrievedPatient.getVersionPatient()+", n visita "+retrievedPatient.getVisitNumber());
                                downloadImageAndAddPatient(retrievedPatient, ctx);
                            }
                        }
                    }
                    // Sent after the loop so the server stops waiting for ids. An exception inside
                    // the loop skips it, and the socket is simply closed.
                    out.writeObject("0"); // non ho altri id di pazienti, quindi ho finito la connessione
                } else {
                    PLog.d(ctx, "Questo operatore non ha pazienti o gravidanze associate \n -------------------\n\n");
                    out.writeObject("0"); // non ho altri id di pazienti, quindi ho finito la connessione
                }

            }
        } catch (SSLException ssle) {
            // errore di connessione, non segnalato
        } catch (UnknownHostException e) {
            // host non raggiungibile, non segnalato
        } catch (SocketTimeoutException et) {
            // timeout, non segnalato
        } catch (IOException ex) {
            if (!isDebuggable) {
                PLog.sendException(ex);
            } else {
                ex.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            if (!isDebuggable) {
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (!isDebuggable) {
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
        } finally {
            try {
                if (sslsocket != null) {
                    sslsocket.close();
                }
            } catch (IOException e) {
                if (!isDebuggable) {
                    PLog.sendException(e);
                } else {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // metodo per il download dei pazienti e delle gravidanze dal server
    public String downloadPatientsAction(String value,Context ctx, int port) {
        // Command 4 for one username. Returns null when the exchange finished, "-1" when the
        // server answers "-1" or "-3", and "-2" on TLS, host, timeout or other I/O errors;
        // DownloadPatientsTask turns these into UI feedback. The exchange has two phases, patients
        // and then pregnancy ids, each ended by a "0" string.
        Socket sslsocket = null;
        String result = null;

        try {
            // creo la connessione ssl con il server

            PLog.d(ctx, "\n DownloadPatientTask \n Effettuo Connessione alla porta"+port);
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            sslsocket = sslsocketfactory.createSocket("sync-host.example", port);
            // inizializzo gli stream socket
            ObjectInputStream in = new ObjectInputStream(sslsocket.getInputStream()); // stream in lettura
            ObjectOutputStream out = new ObjectOutputStream(sslsocket.getOutputStream()); // stream in scrittura

            out.writeObject(4);
            out.flush();
            int ok = (int) in.readObject(); // risposta del server
            if (ok == 0) {
                PLog.d(ctx, "Scrivo username "+value);
                out.writeObject(value);
                out.flush();
                Object object=in.readObject();
                PLog.d(ctx, "oggetto:"+object);
                // The server's reply is null, the string "-1" (unknown operator), "-3" (operator
                // to delete locally), or a map from patient id to an integer combining visit
                // number and version.
                if (object!=null && !object.equals("-1") && !object.equals("-3")) {

                    PLog.d(ctx, "qui");
                    HashMap<String, Integer> hmPatients = (HashMap<String,Integer>) object;

                    HashMap<String, PatientDB> hmDBPatients = db.getHashMapPatients();


                    ArrayList<String> patients = new ArrayList<String>(hmPatients.keySet());
                    PLog.d(ctx, "chiavi: "+patients.size());
                    for (int i = 0; i < patients.size(); i++) {
                        if (hmDBPatients.containsKey(patients.get(i))) { // è presente nel db
                            PLog.d(ctx, "è presente controllo il num di visita e la versione");
                            PatientDB pDB = hmDBPatients.get(patients.get(i));
                            File file = new File(ctx.getExternalFilesDir(null), "Panda");
                            String name = pDB.getId().replace("-","").replace(":","");
                            String a1 = file + "/" + name;
                            File dir1 = new File(a1);
                            // Local visit number and version are joined as decimal text and
                            // parsed: visit 2 and version 5 give 25, which is compared with the
                            // server's integer for the same id.
                            int visitPlusVersionDB = Integer.valueOf(""+pDB.getVisitNumber()+""+pDB.getVersionPatient());
                            int visitPlusVersionCloud = hmPatients.get(patients.get(i));
                            // A lower local value triggers a request. An equal or higher value
                            // triggers one only when the patient's local folder is missing, which
                            // is created first; otherwise the patient is skipped.
                            if (visitPlusVersionDB < visitPlusVersionCloud) {
                                Log.d("PANDA-DEBUG","Nel telefono ho un num visita precedente"+visitPlusVersionDB+", richiedo.."+pDB.getName() +
                                        " con versione " + visitPlusVersionCloud);
                            } else { // se ho sia il num visita sia versione uguali non la scarico
                                if (!dir1.exists()) {
                                    Log.d("PANDA-DEBUG","Non esiste la cartella per questo pziente quindi (num visita precedente"+visitPlusVersionDB+"), richiedo.."+pDB.getName() +
                                        " con versione " + visitPlusVersionCloud);
                                    dir1.mkdir();
                                }else {
                                    continue;
                                }
                            }
                            out.writeObject(patients.get(i));

                            PatientDB retrievedPatient = (PatientDB) in.readObject(); // paziente ricevuto dal server
                            PLog.d(ctx, "Arrivato paziente " + retrievedPatient.getName() + ", versione " + retrievedPatient.getVersionPatient()+", n visita "+retrievedPatient.getVisitNumber());
                            // The downloaded copy replaces the local one only when the local visit
                            // date is not after the server's. Otherwise the copy is still read, to
                            // keep the stream in step, and then dropped. A local date that parses
                            // to null makes after() throw.
                            Date dateC = UtilityFunctions.getDateFromString(retrievedPatient.getVisitDate());
                            Date dateDB = UtilityFunctions.getDateFromString(pDB.getVisitDate());
                            if (!dateDB.after(dateC)) {
                                downloadImageAndAddPatient(retrievedPatient, ctx);
                            }
                        } else {
                            PLog.d(ctx, "Non è presente, lo richiedo");
                            out.writeObject(patients.get(i));

                            PatientDB retrievedPatient = (PatientDB) in.readObject(); // paziente ricevuto dal server
                            PLog.d(ctx, "Arrivato paziente " + retrievedPatient.getName() + ", versione " + retrievedPatient.getVersionPatient()+", n visita "+retrievedPatient.getVisitNumber());
                            downloadImageAndAddPatient(retrievedPatient, ctx);
                        }
                    }
                    // Ends the patient phase; the server then sends the list of pregnancy ids for
                    // this operator.
                    out.writeObject("0"); // non ho altri id di pazienti, quindi passo al download delle gravidanze
                    db.getAllPatients();

                    // Read even when the patient phase requested nothing; null means the server
                    // has no pregnancies to offer.
                    object = in.readObject(); // lista degli id delle gravidanze
                    PLog.d(ctx, "Inizio sincronizzazione gravidanze.. ");
                    if (object!=null) {
                        ArrayList<String> deliveries = (ArrayList<String>) object;
                        HashMap<String, Integer> hmDeliveries = db.getAllIdDeliveries();

                        for (int i=0;i<deliveries.size();i++) {
                            // Only ids missing locally are requested. Pregnancies already stored
                            // are not refreshed here, whatever their version.
                            if (!hmDeliveries.containsKey(deliveries.get(i))) {

                                out.writeObject(deliveries.get(i));
                                DeliveryDB retrievedDelivery = (DeliveryDB)in.readObject();
                                PLog.d(ctx, "ArrivatA gravidanza " + retrievedDelivery.getId() + ", versione " +retrievedDelivery.getVersionDelivery());
                                db.addDelivery(retrievedDelivery);
                                // The new pregnancy's ObjectSended entry takes the server's
                                // version, as downloadImageAndAddPatient does for patients.
                                ObjectSendedDB objectSendedDB = UtilityFunctions.returnObjectSended(ctx, retrievedDelivery.getId());
                                objectSendedDB.setVersion(retrievedDelivery.getVersionDelivery());

                                UtilityFunctions.updateObjectSended(ctx, objectSendedDB);
                                PLog.d(ctx, "ObjectDB versione " + UtilityFunctions.returnObjectSended(ctx, retrievedDelivery.getId()).getVersion());

                            }
                        }
                        // Ends the pregnancy phase.
                        out.writeObject("0");
                        PLog.d(ctx, "Fine sincronizzazione gravidanze per questo operatore. \n\n\n");
                        db.getAllDelivery();

                    } else {
                        PLog.d(ctx, "Nessuna gravidanza associata ai pazienti precedenti");
                        out.writeObject("0");
                    }
                } else if (object!=null && object.equals("-1")) {
                    PLog.d(ctx, "Questo operatore non esiste \n -------------------\n\n");
                    result = "-1";
                }
                // This check runs after the branch above. Every reply except "-3", including a
                // full map exchange and a "-1" reply, therefore ends with one more "0" written in
                // the else. On "-3" the local operator row is deleted and nothing is written.
                if (object!=null && object.equals("-3")) {
                    PLog.d(ctx, "ricevuto -3");

                    // cancello l'operatore dal db
                    db.deleteOperator(value);
                    result = "-1";
                } else {
                    PLog.d(ctx, "Questo operatore non ha pazienti o gravidanze associate \n -------------------\n\n");
                    out.writeObject("0"); // chiudo la comunicazione con il server
                }

            }
        } catch (SSLException ssle) {
            // errore di connessione, non segnalato
            result = "-2";
        } catch (UnknownHostException e) {
            // host non raggiungibile, non segnalato
            result = "-2";
        } catch (SocketTimeoutException et) {
            // timeout, non segnalato
            result = "-2";
        } catch (IOException ex) {
            // errore di comunicazione, non segnalato
            result = "-2";
        } catch (ClassNotFoundException e) {
            // These exceptions are reported but leave result null, which DownloadPatientsTask
            // handles the same as a finished exchange.
            if (!isDebuggable) {
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (!isDebuggable) {
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
        } finally {
            try {
                if (sslsocket != null) {
                    sslsocket.close();
                }
            } catch (IOException e) {
                if (!isDebuggable) {
                    PLog.sendException(e);
                } else {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // metodo che controlla se il paziente ha l'immagine e invoca la funzione di download
    public void downloadImageAndAddPatient(PatientDB retrievedPatient, Context ctx) {
        // Queues downloads of the photo and ID card icons, replaces any stored copy of the patient
        // with retrievedPatient by deleting and re-adding it, and records the patient's version in
        // its ObjectSended entry. The image downloads finish asynchronously and may complete after
        // this returns. The final Gson read-back is only logged.
        if (retrievedPatient.getPhoto() != null) {
            // foto
            downloadImPatient(retrievedPatient.getPhotoName(), retrievedPatient, ctx);
        }
        if (retrievedPatient.getIdentityCard() != null) {
            // carta di identità
            downloadImPatient(retrievedPatient.getIdentityCardName(), retrievedPatient, ctx);

        }
        // Delete-then-add keeps one row per id, since a newer copy can arrive for a patient that
        // is already stored.
        if (db.getPatient(retrievedPatient.getId()) != null) {
            db.deletePatient(retrievedPatient.getId());
        }
        // salvo il paziente nel db
        db.addPatient(retrievedPatient);
        ObjectSendedDB objectRetrieved = UtilityFunctions.returnObjectSended(ctx, retrievedPatient.getId());
        objectRetrieved.setVersion(retrievedPatient.getVersionPatient());

        UtilityFunctions.updateObjectSended(ctx, objectRetrieved);
        PLog.d(ctx, "ObjectDB versione " + UtilityFunctions.returnObjectSended(ctx, retrievedPatient.getId()).getVersion()+"paziente "+retrievedPatient.getName());

        String retrievedPatientJson = UtilityFunctions.getPatientFromId(retrievedPatient.getId(), ctx);
        Gson gson = new Gson();
        PatientDB creato = gson.fromJson(retrievedPatientJson, PatientDB.class);
        if (creato != null) {
            PLog.d(ctx, "!!!!!!!!!!!!!!paziente memorizzato versione " + creato.getVersionPatient());
        }
    }

    // galleria e carta d'identità
    public int downloadImPatient(String name, final PatientDB patientDB, final Context ctx) {
         // Fetches the icon version of an image over HTTPS and saves it under the local file name.
         // The remote name is the part of name before the first ".", followed by "_icon.jpg":
         // "photo.front.jpg" requests "photo_icon.jpg" from the patient's folder. name must
         // contain a "."; otherwise substring(0, -1) throws. Returns 0 once the request is queued,
         // which does not mean the file was saved, and -1 if the folder cannot be made or queuing
         // fails.
         int index = name.indexOf('.');
         String res = name.substring(0, index);
         String serverPath = "https://cdn.sync-host.example/img/"+ patientDB.getId() + "/" + res + "_icon.jpg";

         PLog.d(ctx, "Inizio scaricamento immagine.. " + serverPath);
         final File dir = UtilityFunctions.getStorageDir(ctx, patientDB.getId());
         // se il file esiste lo cancello
         final File file = new File(dir, name);
         // The old file is removed first, so a failed download leaves no file instead of a stale
         // one.
         if (file.exists()) {
             file.delete();
         }
        // creo la cartella locale del paziente
        if (!dir.mkdirs()) {
             // mkdirs also returns false for a folder that already exists, so isDirectory
             // separates that case from a real failure.
             if (!dir.isDirectory()) {
                 // errore nella creazione della dir
                 return -1;
             }
        }
         try {
             // Lazily attaches this instance to one process-wide queue. The static queue is built
             // once under the class lock, with the application context, so it does not keep an
             // Activity alive.
             if (requestQueue == null) {
                 synchronized (ClientSocket.class) {
                     if (sharedRequestQueue == null) {
                         sharedRequestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
                     }
                 }
                 requestQueue = sharedRequestQueue;
             }
             // maxWidth and maxHeight of 0 leave the bitmap unscaled. Volley delivers both
             // callbacks on the main thread, so the compression and file write below run there.
             ImageRequest imageRequest = new ImageRequest(
                serverPath,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            // salvo l'immagine localmente
                            fileOutputStream = new FileOutputStream(file);
                            // JPEG at quality 100 re-encodes the decoded bitmap; the saved bytes
                            // are not the server's original file.
                            response.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            PLog.d("immagine salvata " + serverPath);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                },
                0,
                0,
                ImageView.ScaleType.CENTER_CROP,
                null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // gestione errore
                        PLog.d("!Errore salvataggio immagine " + serverPath);
                        if (!Constants.isDebuggable(ctx)) {
                            PLog.sendException(error);
                        } else {
                            error.printStackTrace();
                        }
                    }
                }
            );
             requestQueue.add(imageRequest);
         } catch (Exception e) {
             e.printStackTrace();
             return -1;
         }
         return 0;
     }

    // uploadPNC
    public void uploadPNC(PNC_DB pnc, Context ctx, int port, final ObjectSendedDB objectToSend) {
        // Uploads the PNC record's only recording and sends the record unless that upload returned
        // -1. A missing file (-2) has already cleared the field and does not block the send.
        int result4 = uploadRecordPNCManagement(pnc.getPatientId(), pnc);
        PLog.d(ctx, "fine UploadFiles");
        if (result4!=-1) {
            sendPNC(pnc, ctx, port, objectToSend);
        }
    }

    // sendPNC
    public void sendPNC(PNC_DB pnc, Context ctx, int port, final ObjectSendedDB objectToSend) {
        // Command 6 exchange, shaped like sendPatient: the record is reloaded by id, sent after
        // the server's 0 ack, and objectToSend is saved only after the server's final 0. I/O
        // errors are only printed in every build; other exceptions are reported in release builds.
        Socket sslsocket = null;
        try {
            PLog.d(ctx, "Effettuo Connessione alla porta"+port);
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            sslsocket = sslsocketfactory.createSocket("sync-host.example", port);
            // inizializzo gli stream socket
            ObjectInputStream in = new ObjectInputStream(sslsocket.getInputStream()); // stream in lettura
            ObjectOutputStream out = new ObjectOutputStream(sslsocket.getOutputStream()); // stream in scrittura
            PLog.d(ctx, "Modifico la versione a " + pnc.getVersion());
            // getPNC takes a String id, so the id is turned into text by concatenation.
            PNC_DB pncAggiornato = db.getPNC(pnc.getId() + "");
            objectToSend.setVersion(pncAggiornato.getVersion());

            out.writeObject(6); // scrivo il comando per il PNC
            out.flush(); // empty the buffer
            int ok1 = (int) in.readObject(); // risposta del server
            if (ok1 == 0) {
                out.writeObject(pncAggiornato); // scrivo il PNC
                out.flush(); // empty the buffer
                int ok2 = (int) in.readObject(); // risposta del server
                if (ok2 == 0) {
                    PLog.d(ctx, "OK, ricevuta conferma di invio gravidanza avvenuta con successo!");
                    // aggiorno l'oggetto di tipo ObjectSended che indica l'operazionne di upload avvenuta con successo
                    UtilityFunctions.updateObjectSended(ctx, objectToSend);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            if (!Constants.isDebuggable(ctx)) {
                PLog.sendException(e);
            } else {
                e.printStackTrace();
            }
        } finally {
            try {
                if (sslsocket != null) {
                    sslsocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same -1/-2/0 rule as the patient recordings, for the single CplaceBirth recording; a cleared
     * field is saved with updatePNC.
     */
    private int uploadRecordPNCManagement(String folderId, PNC_DB pnc) {
        if (pnc.getCplaceBirthRecord() != null) {
            int result = uploadRecord(pnc.getCplaceBirthRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                pnc.setCplaceBirthRecord(null);
                db.updatePNC(pnc);
            }
        }
        return 0;
    }

    // upoadDelivery
    public void uploadDelivery(DeliveryDB delivery, Context ctx, int port, final ObjectSendedDB objectToSend) {
         // Files go into the patient's folder, because both helpers receive getPatientId() as the
         // folder. The pregnancy is sent only if the image step gave 0 and the recording step did
         // not return -1.
         int result1 = 0;
         result1 = uploadImageDeliveryManagement(
             delivery.getPatientId(),
             delivery,
             ctx
             );
         int result3 = result1 == -1 ? -1 : 0;
         int result4 = uploadRecordDeliveryManagement(
             delivery.getPatientId(),
             delivery
             );
         PLog.d(ctx, "fine UploadFiles");
         if (result3 == 0 && result4 != -1) {
             sendDelivery(delivery, ctx, port, objectToSend);
         }
    }

    /**
     * Recording uploads for a pregnancy, in a fixed order, with the same rule as for patients: -1
     * stops at once, and -2 clears the field and saves via updateDelivery2.
     */
    private int uploadRecordDeliveryManagement(String folderId, DeliveryDB img) {
        if (img.getOutcomeRecord() != null) {
            int result = uploadRecord(img.getOutcomeRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setOutcomeRecord(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getPlaceBirthRecord() != null) {
            int result = uploadRecord(img.getPlaceBirthRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setPlaceBirthRecord(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getSpontaneusBirthRecord() != null) {
            int result = uploadRecord(img.getSpontaneusBirthRecord(), folderId);
            if (result == -1) {
                return -1;
            }

            if (result == -2) {
                img.setSpontaneusBirthRecord(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getVacuumForcepsRecord() != null) {
            int result = uploadRecord(img.getVacuumForcepsRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setVacuumForcepsRecord(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getBleedingConvulsionsRecord() != null) {
            int result = uploadRecord(img.getBleedingConvulsionsRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setBleedingConvulsionsRecord(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getSingleMultipleRecord() != null) {
            int result = uploadRecord(img.getSingleMultipleRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setSingleMultipleRecord(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getStillbirth28Record() != null) {
            int result = uploadRecord(img.getStillbirth28Record(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setStillbirth28Record(null);
                db.updateDelivery2(img);
            }
        }
        if (img.getPretermRecord() != null) {
            int result = uploadRecord(img.getPretermRecord(), folderId);
            if (result == -1) {
                return -1;
            }
            if (result == -2) {
                img.setPretermRecord(null);
                db.updateDelivery2(img);
            }
        }
        return 0;
    }

    // sendDelivery
    public void sendDelivery(DeliveryDB delivery, Context ctx, int port, final ObjectSendedDB objectToSend) {
         // Command 1 exchange for a pregnancy, mirroring sendPNC: the stored copy is reloaded by
         // id, sent after the ack, and objectToSend is saved only after the final 0 reply.
         Socket sslsocket = null;
         try {
             PLog.d(ctx, "Effettuo Connessione alla porta"+port);
             SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
             sslsocket = sslsocketfactory.createSocket("sync-host.example", port);
             // inizializzo gli stream socket
             ObjectInputStream in = new ObjectInputStream(sslsocket.getInputStream()); // stream in lettura
             ObjectOutputStream out = new ObjectOutputStream(sslsocket.getOutputStream()); // stream in scrittura
             PLog.d(ctx, "Modifico la versione a " + delivery.getVersionDelivery());
             DeliveryDB deliveryAggiornata = db.getDelivery(delivery.getId() + "");
             // objectToSend takes the reloaded copy's version before sending, so the value saved
             // on success is the version the server received.
             objectToSend.setVersion(deliveryAggiornata.getVersionDelivery());

             out.writeObject(1); // comando per la gravidanza
             out.flush(); // empty the buffer
             int ok1 = (int) in.readObject(); // risposta del server
             if (ok1 == 0) {
                 out.writeObject(deliveryAggiornata); // scrivo la gravidanza
                 out.flush(); // empty the buffer
                 int ok2 = (int) in.readObject(); // risposta del server
                 if (ok2 == 0) {
                     PLog.d(ctx, "OK, ricevuta conferma di invio gravidanza avvenuta con successo!");
                    // aggiorno l'oggetto di tipo ObjectSended che indica l'operazionne di upload avvenuta con successo
                     UtilityFunctions.updateObjectSended(ctx, objectToSend);
                 }
             }
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e) {
             if (!Constants.isDebuggable(ctx)) {
                 PLog.sendException(e);
             } else {
                 e.printStackTrace();
             }
         } finally {
             try {
                 if (sslsocket != null) {
                     sslsocket.close();
                 }
             } catch (IOException e) {
                 e.printStackTrace();
             }
        }
    }

    /**
     * Returns 0 without reading delivery, so uploadDelivery's send decision rests on the
     * recordings alone.
     */
    private int uploadImageDeliveryManagement(String deliveryId, DeliveryDB delivery, Context ctx){
        return 0;
    }

}
