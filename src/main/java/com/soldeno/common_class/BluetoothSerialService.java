package com.soldeno.common_class;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.soldeno.utility.PLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (SPP) link to one measuring device. States: 0 none, 1 ready, 2 connecting, 3 connected;
 * every change is posted to the handler as message 1 with the new state in arg1 and the old one in
 * arg2. Once connected, the bytes the device sends are handed to the EmulatorView together with the
 * views it fills in.
 */
public class BluetoothSerialService {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int STATE_NONE = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    // Message codes of BluetoothManage's handler
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;

    /**
     * The power-off command ("51 50 00 00 00 00 a3 44", as EmulatorView writes it for types 3, 7
     * and 8): EmulatorView sends it back after a reading of type 4 or 6.
     */
    private static final byte[] POWER_OFF = {0x51, 0x50, 0, 0, 0, 0, (byte) 0xA3, 0x44};

    private final int typeDevice;
    private final Handler mHandler;
    private final EmulatorView mEmulatorView;
    private final EditText editText1, editText2, editText3;
    private final ProgressBar progressBar1;
    private final ImageButton next;

    private int mState = STATE_NONE;
    private ConnectThread mConnectThread = null;
    private ConnectedThread mConnectedThread = null;

    public BluetoothSerialService(int typeDevice, Handler handler, EmulatorView emulatorView,
                                  EditText editText1, EditText editText2, EditText editText3,
                                  ProgressBar progressBar1, ImageButton next, Activity context) {
        this.typeDevice = typeDevice;
        this.mHandler = handler;
        this.mEmulatorView = emulatorView;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.progressBar1 = progressBar1;
        this.next = next;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        int old = mState;
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, old).sendToTarget();
    }

    /**
     * Drops any attempt or link and waits for connect().
     */
    public synchronized void start() {
        cancelThreads();
        setState(STATE_LISTEN);
    }

    /**
     * Starts a connection attempt on its own thread and returns at once. It is called again and
     * again until the link is up, so an attempt still running or a live link is left alone.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (mState == STATE_CONNECTING || mState == STATE_CONNECTED) {
            return;
        }
        mConnectThread = new ConnectThread(device);
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private synchronized void connected(ConnectThread attempt, BluetoothSocket socket, BluetoothDevice device) {
        // stop() or start() came while the attempt was running: the link is not wanted any more.
        if (mConnectThread != attempt) {
            close(socket);
            return;
        }
        mConnectThread = null;
        try {
            mConnectedThread = new ConnectedThread(socket);
        } catch (IOException e) {
            PLog.sendException(e);
            close(socket);
            setState(STATE_LISTEN);
            return;
        }
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    private synchronized void connectionFailed(ConnectThread attempt) {
        // Only the current attempt may change the state; the next connect() tries again.
        if (mConnectThread != attempt) return;
        mConnectThread = null;
        setState(STATE_LISTEN);
    }

    private synchronized void connectionLost(ConnectedThread link) {
        if (mConnectedThread != link) return;
        mConnectedThread = null;
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // From 3 straight to 0: the device has ended its transmission.
        setState(STATE_NONE);
    }

    private static void close(BluetoothSocket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            PLog.sendException(e);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private volatile BluetoothSocket mmSocket = null;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            try {
                socket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket = socket;
                // Blocks until the device answers or the attempt fails.
                socket.connect();
            } catch (IOException e) {
                PLog.d("BluetoothSerialService - connessione fallita: " + e.getMessage());
                close(socket);
                connectionFailed(this);
                return;
            }
            connected(this, socket, mmDevice);
        }

        void cancel() {
            close(mmSocket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            mmSocket = socket;
            mmInStream = socket.getInputStream();
            mmOutStream = socket.getOutputStream();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int bytes = mmInStream.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                    // The view copies the bytes into its queue, so the buffer can be reused.
                    mEmulatorView.write(typeDevice, buffer, bytes, editText1, editText2, editText3,
                            progressBar1, next, mmOutStream, POWER_OFF);
                }
            } catch (IOException e) {
                PLog.d("BluetoothSerialService - connessione persa: " + e.getMessage());
                close(mmSocket);
                connectionLost(this);
            }
        }

        void cancel() {
            close(mmSocket);
        }
    }

}
