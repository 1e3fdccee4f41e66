/*
 * Runs a Bluetooth serial link to a device on behalf of an activity, whose lifecycle calls must be
 * forwarded to the matching methods here. init stores the device address, pin, device type and
 * widgets, then creates an EmulatorView and a BluetoothSerialService that receives them.
 * checkForBT, reached from onResume, asks to enable Bluetooth when it is off, rebuilds the view
 * and service and starts manageBluetooth. manageBluetooth retries the connection every two seconds
 * on a background thread. mHandlerBT handles the service's messages by updating the progress bar,
 * emulator view, toasts and endTransmission.
 */
package com.soldeno.screening.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BluetoothSerialService;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.common_class.EmulatorView;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class BluetoothManage {
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Static, so every instance shares one service; checkForBT stops the previous one before
     * replacing it.
     */
    private static BluetoothSerialService mSerialService = null;

    private EmulatorView mEmulatorView;

    // Intent request codes
    private static final int REQUEST_ENABLE_BT = 2;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";

    // Name of the connected device
    private String mConnectedDeviceName = null;

    // Activity for callbacks
    Activity context;

    // Other variables
    String mac, pin;
    boolean stop = false;
    /**
     * Volatile so the connect thread sees when it has been replaced; a thread whose reference no
     * longer matches ends its loop.
     */
    private volatile Thread mConnectThread = null;
    /**
     * Set while the system enable-Bluetooth request is pending so checkForBT skips its checks;
     * onStart clears it.
     */
    private boolean mEnablingBT;
    int typeDevice;
    EditText editText1, editText2, editText3;
    ImageButton next;
    ProgressBar progressBar1;
    /**
     * Set by the handler when a state-change message carries arg1 0 and arg2 3; other classes read
     * it from outside.
     */
    public boolean endTransmission = false;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this object; view updates here need that to be the main thread.
     */
    private final Handler mHandlerBT = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    Log.i("PANDA-DEBUG", "MESSAGE_STATE_CHANGE: " + msg.arg1 + msg.arg2);
                    switch (msg.arg1) {
                        // arg1 3 shows the progress bar and arg1 0 may set endTransmission; other
                        // values are only logged.
                        case 3:
                            progressBar1.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            Log.d("PANDA-DEBUG", "STATO 0");
                            if (msg.arg2 == 3) {
                                endTransmission = true;
                            }

                            break;
                    }
                    break;
                case MESSAGE_WRITE:
                    // Bytes the service writes are echoed to the emulator view, with the byte
                    // count in arg1.
                    byte[] writeBuf = (byte[]) msg.obj;
                    int len = msg.arg1;
                    mEmulatorView.write(writeBuf, len);
                    break;

                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    Toast.makeText(
                            context,
                            "Connected to " + mConnectedDeviceName,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_TOAST:
                    Toast.makeText(context, msg.getData().getString("toast"),
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };


    /**
     * Stores the activity and widgets for the service and the dialogs, then creates the view and
     * the service. With no adapter it shows the no-Bluetooth dialog instead and creates no
     * service. Any exception falls back to checkForBT.
     */
    public void init(Activity context, String mac, String pin, int typeDevice,
                     EditText editText1, EditText editText2, EditText editText3,
                     ProgressBar progressBar1, ImageButton next) {
        this.context = context;
        this.progressBar1 = progressBar1;
        this.typeDevice = typeDevice;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.next = next;
        this.mac = mac;
        this.pin = pin;
        Log.d("PANDA-DEBUG", "init");
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                finishDialogNoBluetooth();
            } else {
                mEmulatorView = new EmulatorView(context);
                mEmulatorView.initialize();
                mSerialService = new BluetoothSerialService(typeDevice, mHandlerBT, mEmulatorView, editText1, editText2, editText3, progressBar1, next, context);
            }

        } catch (Exception e) {
            checkForBT(context);
        }
    }

    /**
     * Shows a single-button alert with the alert_dialog_no_bt text; it uses context, so init must
     * have run first.
     */
    public void finishDialogNoBluetooth() {

        final String text = context.getResources().getString(R.string.alert_dialog_no_bt);
        DialogOneButton dialog = new DialogOneButton(context, text, Constants.SCREENING);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();
    }

    /**
     * Each pass resolves the device from mac, sets its pairing pin and asks the service to
     * connect, then waits 2000 ms. The loop ends once the service reports state 3, stop is true,
     * or mConnectThread points to a newer thread.
     */
    public void manageBluetooth() {
        mConnectThread = new Thread() {
            @Override
            public void run() {
                do {
                    BluetoothDevice device = mBluetoothAdapter
                            .getRemoteDevice(mac);
                    UtilityFunctions.setBluetoothPairingPin(device, pin);
                    mSerialService.connect(device);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop goes on to its condition.
                        e.printStackTrace();
                    }
                } while (mSerialService.getState() != 3 && stop == false && mConnectThread == this);
            }
        };
        mConnectThread.start();
    }

    public void onStart() {
        Log.e("PANDA-DEBUG", "++ ON START ++");
        mEnablingBT = false;
    }

    public void onPause() {
        Log.e("PANDA-DEBUG", "- ON PAUSE -");

        if (mEmulatorView != null) {
            mEmulatorView.onPause();
        }
    }

    public void onStop() {
        // Setting stop ends the connect loop after its current pass; checkForBT clears it again.
        stop = true;
        Log.d("PANDA-DEBUG", "-- ON STOP --");
    }

    public void onDestroy() {
        stop = true;
        Log.d("PANDA-DEBUG", "--- ON DESTROY ---");

        // Stop the Bluetooth services
        if (mSerialService != null)
            mSerialService.stop();
    }

    /**
     * Only the enable-Bluetooth request code is handled, and only by logging; mEnablingBT stays
     * true until onStart.
     */
    public void onActivityResult(int requestCode, int resultCode) {

        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns

                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled
                    Log.d("PANDA-DEBUG", "BT enabled");
                }
        }
    }

    public void onResume(Activity activity) {
        checkForBT(activity);
    }

    /**
     * Resets stop so a new connect loop can run. When Bluetooth is off, the two-button dialog
     * either starts the system enable request with code 2, answered in onActivityResult, or shows
     * the no-Bluetooth dialog.
     */
    public void checkForBT(final Activity activity) {
        stop = false;
        Log.e("PANDA-DEBUG", "+ ON RESUME +" + mEnablingBT + mBluetoothAdapter);

        if (!mEnablingBT) { // If we are turning on the BT we cannot check if
            // it's enable
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                final String text = context.getString(R.string.alert_dialog_turn_on_bt);
                DialogTwoButton dialog = new DialogTwoButton(context, text) {
                    @Override
                    public void ok() {
                        mEnablingBT = true;
                        Intent enableIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableIntent,
                                REQUEST_ENABLE_BT);
                    }

                    @Override
                    public void no() {
                        finishDialogNoBluetooth();
                    }
                };
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
            if (mSerialService != null && mSerialService.getState() == 0) {
                // Start the Bluetooth services
                mSerialService.start();
            }

            if (mBluetoothAdapter != null)
                mEmulatorView.onResume();
        }
        Log.d("PANDA-DEBUG", "Riprendo..");
        // This runs even while Bluetooth is being enabled. Every call builds a fresh view and
        // service and replaces the connection thread.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            finishDialogNoBluetooth();
        } else {
            Log.d("PANDA-DEBUG", "mBluetoothAdapter non null");
            mEmulatorView = new EmulatorView(context);
            mEmulatorView.initialize();

            // The old service is stopped before the static field is overwritten, since nothing
            // else here keeps a reference to it.
            if (mSerialService != null)
                mSerialService.stop();
            mSerialService = new BluetoothSerialService(typeDevice, mHandlerBT, mEmulatorView, editText1, editText2, editText3, progressBar1, next, context);
            manageBluetooth();
        }
    }

}
