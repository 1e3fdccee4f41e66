/*
 * Decodes readings sent as bytes by a measuring device and shows them in the caller's views.
 * write() copies bytes into the ByteQueue and posts an UPDATE message; the handler runs update(),
 * which drains the queue into append(), and append picks a decoder by typeValue, fills the
 * EditTexts, shows next, hides the progress bar and, for most types, writes a command to the
 * output stream. initialize() must run before any write, since it creates the queue and buffer,
 * and the ten-argument write must come before the two-argument one, since only it sets the views,
 * type and stream. Unfinished frames are carried between reads in allText.
 */
package com.soldeno.common_class;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.soldeno.utility.PLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Pattern;

public class EmulatorView {

	ProgressBar progressBar1;
	EditText editText1;
	EditText editText2;
	EditText editText3;
	ImageButton next;
	Activity context;
	/**
	 * Carry-over between reads: raw text for types 1 and 2, and for the hex types the space
	 * separated tokens from the start of an unfinished frame.
	 */
	public String allText = new String();
	/**
	 * Selects the decoder in append; 0 and any value other than 1, 2, 3, 4, 6, 7 and 8 match no
	 * branch, so those bytes are dropped.
	 */
	int typeValue = 0;
	/**
	 * Command bytes written once a reading is decoded: types 4 and 6 send the array given to
	 * write, while 3, 7 and 8 replace it with their fixed command.
	 */
	byte[] toSend = null;
	OutputStream outputStream;
	
	/**
	 * Message code used to schedule processing of the queued data.
	 */
	public static final int UPDATE = 1;

	public EmulatorView(Activity context) {
		this.context = context;
		
	}

	public void onResume() {
		// Starts mCheckSize, which does nothing but repost itself every 1000 ms until onPause
		// removes it.
		mHandler.postDelayed(mCheckSize, 1000);
	}

	public void onPause() {
		mHandler.removeCallbacks(mCheckSize);
	}

	private Runnable mCheckSize = new Runnable() {

		public void run() {
			// This handler will call us again in 1000 msec
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds this
	 * object, and update() and every view change in append run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {
				update();
			}
		}
	};

	/**
	 * Queues received data and schedules its processing
	 * 
	 * @param data
	 *            the received bytes
	 * @param length
	 *            the number of bytes to queue
	 */
	public void write(byte[] data, int length) {
		try {
			// An interrupted write is ignored, but UPDATE is still posted, so whatever is already
			// queued is processed.
			mByteQueue.write(data, 0, length);
		} catch (InterruptedException e) {
		}
		mHandler.sendMessage(mHandler.obtainMessage(UPDATE));
	}

	/**
	 * Stores the views, type, output stream and command bytes that append uses for every later
	 * read, then queues data like the two-argument write.
	 */
	public void write(int type, byte[] data, int length, EditText e, EditText e2, EditText ee3,ProgressBar pb, ImageButton next, OutputStream out, byte[] temp) {
		editText1 = e;
		editText2 = e2;
		editText3 = ee3;
		progressBar1 = pb;
		this.next = next;
		typeValue = type;
		outputStream = out;
		toSend = temp;
		try {
			mByteQueue.write(data, 0, length);
		} catch (InterruptedException e1) {
		}
		mHandler.sendMessage(mHandler.obtainMessage(UPDATE));
	}

	public void initialize() {
		// Both are sized 4096, and update never reads more than the buffer holds per message.
		mReceiveBuffer = new byte[4096];
		mByteQueue = new ByteQueue(4096);

	}

	private ByteQueue mByteQueue;

	private byte[] mReceiveBuffer;


	private static final char[] mChars = "0123456789ABCDEF".toCharArray();

	/**
	 * Converts the first iLen bytes of an array to a space separated hex string
	 */
	public static String byte2HexStr(final byte[] b, final int iLen) {
		// Each byte becomes two uppercase hex digits and a space, and the final space is trimmed:
		// {0x51, 0xA3} gives "51 A3". iLen must not exceed b.length. One space per two digits is
		// what lets append turn a token index i into the character offset 3 * i.
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < iLen; n++) {
			// Masking with 0xFF stops sign extension: byte 0xA3 is -93, and without the mask the
			// shift would give a negative index.
			sb.append(mChars[(b[n] & 0xFF) >> 4]);
			sb.append(mChars[b[n] & 0x0F]);
			sb.append(' ');

		}
		return sb.toString().trim().toUpperCase(Locale.US);
	}
	
	/**
	 * Decodes length bytes of buffer from base into the current views according to typeValue. Text
	 * types append decoded text to allText; hex types rebuild a token list from allText plus the
	 * new bytes and scan it for frame markers, catching IndexOutOfBoundsException when a frame
	 * runs past the end.
	 */
	public void append(byte[] buffer, int base, int length) {		
		for (int i = 0; i < length; ++i) {
			if (buffer[base + i] >= 0x20) {
			}
		}
		byte[] subArray = ByteUtils.subbytes(buffer, base, length);
		PLog.d("EmulatorView - tipo di valore: "+typeValue);
		// Text accumulates across reads until it holds 18 characters. Then the part after the first
		// "+" of those 18 is parsed. Example: "1234.5" keeps the integer part 1234 and shows 123.4.
		if(typeValue==1){
			try{
				allText+=new String(subArray, "UTF-8");
				PLog.d("EmulatorView - hight, testo: "+allText+", "+allText.length());
				if(allText.length()>=18){
					try{
						// If the first 18 characters hold no "+", split[1] throws and the text is
						// discarded; anything received beyond 18 characters is also lost when
						// allText is cleared.
						final String[] split = allText.substring(0, 18).split(Pattern.quote("+"));
						Double tmp = Double.parseDouble(split[1]);
						PLog.d("EmulatorView - numero "+tmp.toString());
						String[] split2 = tmp.toString().split("\\.");
						editText1.setText(""+Double.parseDouble(split2[0])/10);
						next.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.INVISIBLE);
						allText = "";
					}catch(Exception e){
						allText = "";
					}

				}
			}catch(Exception e){
				allText = "";
			}
		}else if(typeValue==3){
			// Looks for the hex tokens 51 71 1D. Bytes 14 and 15 after 1D form a big-endian value
			// in tenths. Example: 01 F4 = 500 gives "50" and "0". Here and in the frames below, a
			// frame whose bytes have not all arrived is kept in allText and read again with the next
			// bytes.
			String str = (allText + " " + byte2HexStr(subArray, subArray.length)).trim();
			allText = "";
			PLog.d("EmulatorView - Ricevo: "+str);
			String[] split = str.split(" ");
			for(int i=0; i<split.length; i++){
				try{
					// && stops at the first false test, so the i-1 and i-2 lookups only happen on
					// a 1D token; a 1D among the first two tokens throws and is dropped because i
					// < 2.
					if(split[i].equalsIgnoreCase("1d") && split[i-1].equals("71") && split[i-2].equals("51")){
						// Needs 15 more tokens after 1D; if they have not arrived, the catch below
						// keeps the text from the 51 token onward.
						String temp = split[i+14]+split[i+15];
						PLog.d("EmulatorView - Weight: "+temp);
						Float weight = (float) (Integer.parseInt(temp, 16) * 0.1);
						PLog.d("EmulatorView - Weight: "+weight);
						
						String[] splittedWeight = weight.toString().split("\\.");
						editText1.setText(splittedWeight[0]);
						editText2.setText(splittedWeight[1]);
						next.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.INVISIBLE);
						PLog.d("EmulatorView - Invio codice spegnimento");
						// The loop keeps scanning after a match, so a second complete frame in the
						// same data is decoded and the command sent again. A failed write is only
						// reported; the values stay shown.
						String s = "51 50 00 00 00 00 a3 44";
						toSend = hexStr2Bytes(s);
						try {
							outputStream.write(toSend);
							PLog.d("EmulatorView - Inviato codice spegnimento");
						} catch (IOException e) {
							PLog.sendException(e);	
						}
					}
				}catch(IndexOutOfBoundsException e){
					if (i >= 2) {
						// Tokens are three characters apart ("XX "), so offset 3 * (i - 2) is
						// where the 51 token starts: with i = 5 it is substring(9), token 3.
						allText = str.substring(3 * (i - 2));
					}
				}
			}
		}else if(typeValue==8){
			String str = (allText + " " + byte2HexStr(subArray, subArray.length)).trim();
			allText = "";
			PLog.d("EmulatorView - Ricevo: "+str);
			String[] split = str.split(" ");
			for(int i=0; i<split.length; i++){
				try{
					// Frame is 51 26 then a non-00 byte at i: bytes i and i+1 form a little-endian
					// maximum, i+2 is the minimum and i+3 the pulse. Example 51 26 78 00 50 48
					// gives max 0x0078 = 120, min 80, pulse 72. A frame whose byte after 26 is 00
					// is skipped.
					if(!split[i].equalsIgnoreCase("00") && split[i-1].equals("26") && split[i-2].equals("51")){
						String mString = split[i+1]+split[i];
						PLog.d("EmulatorView - Max: "+mString);
						Integer max = Integer.parseInt(mString, 16);
						PLog.d("EmulatorView - Max: "+max);
						String lString = split[i+2];
						PLog.d("EmulatorView - Min: "+lString);
						Integer min = Integer.parseInt(lString, 16);
						PLog.d("EmulatorView - Min: "+min);
						String pulseString = split[i+3];
						PLog.d("EmulatorView - Pulse: "+pulseString);
						Integer pulse = Integer.parseInt(pulseString, 16);
						PLog.d("EmulatorView - Pulse: "+pulse);
						// The minimum goes to the first field and the maximum to the second, the
						// reverse of the frame order.
						editText1.setText(min.toString());
						editText2.setText(max.toString());
						editText3.setText(pulse.toString());
						next.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.INVISIBLE);
						PLog.d("EmulatorView - Invio codice spegnimento");
						String s = "51 50 00 00 00 00 a3 44";
						toSend = hexStr2Bytes(s);
						try {
							outputStream.write(toSend);
							PLog.d("EmulatorView - Inviato codice spegnimento");
						} catch (IOException e) {
							PLog.sendException(e);	
						}
					}
				}catch(IndexOutOfBoundsException e){
					if (i >= 2) {
						allText = str.substring(3 * (i - 2));
					}
				}
			}
		}else if(typeValue==7){
			String str2 = (allText + " " + byte2HexStr(subArray, subArray.length)).trim();
			allText = "";
			PLog.d("EmulatorView - Ricevo: "+str2);
			String[] split2 = str2.split(" ");
			for(int i=0; i<split2.length; i++){
				try{
					// Same 51 26 marker as type 8, but only a little-endian two-byte value
					// follows: 51 26 6E 00 gives 0x006E = 110.
					if(!split2[i].equalsIgnoreCase("00") && split2[i-1].equals("26") && split2[i-2].equals("51")){
						String mString = split2[i+1]+split2[i];
						PLog.d("EmulatorView - Glucose: "+mString);
						Integer glucose = Integer.parseInt(mString, 16);
						PLog.d("EmulatorView - Glucose: "+glucose);
						editText1.setText(glucose.toString());
						next.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.INVISIBLE);
						PLog.d("EmulatorView - Invio codice spegnimento");
						String s = "51 50 00 00 00 00 a3 44";
						toSend = hexStr2Bytes(s);
						try {
							outputStream.write(toSend);
							PLog.d("EmulatorView - Inviato codice spegnimento");
						} catch (IOException e) {
							PLog.sendException(e);	
						}
					}
				}catch(IndexOutOfBoundsException e){
					if (i >= 2) {
						allText = str2.substring(3 * (i - 2));
					}
				}
			}
		}else if(typeValue==4){
			String str2 = (allText + " " + byte2HexStr(subArray, subArray.length)).trim();
			allText = "";
			Log.d("PANDA-DEBUG", "Ricevo: "+str2);
			String[] split2 = str2.split(" ");
			for(int i=0; i<split2.length; i++){
				try{
					// Here i sits on the 26 rather than the byte after it, so the value is at i+1
					// and i+2 and an unfinished frame is kept from i - 1: 51 26 6E 00 gives 110.
					if(split2[i].equals("26") && split2[i-1].equals("51")){
						if(!split2[i+1].equals("00")){
							String temp2 = split2[i+2]+split2[i+1];
							PLog.d("EmulatorView - Glucose: "+temp2);
							Integer glucose = Integer.parseInt(temp2, 16);
							PLog.d("EmulatorView - Glucose: "+glucose);
							editText1.setText(glucose.toString());
							next.setVisibility(View.VISIBLE);
							progressBar1.setVisibility(View.INVISIBLE);
							PLog.d("EmulatorView - Invio codice spegnimento");
							try {
								// Sends the toSend array handed to write unchanged, unlike types
								// 3, 7 and 8.
								outputStream.write(toSend);
							} catch (IOException e) {
								PLog.sendException(e);	
							}
						}
					}
				}catch(IndexOutOfBoundsException e){
					if (i >= 1) {
						allText = str2.substring(3 * (i - 1));
					}
				}
			}
		}else if(typeValue==6){
			String str2 = (allText + " " + byte2HexStr(subArray, subArray.length)).trim();
			allText = "";
			PLog.d("EmulatorView - Ricevo: "+str2);
			String[] split2 = str2.split(" ");
			for(int i=0; i<split2.length; i++){
				try{
					if(split2[i].equals("26") && split2[i-1].equals("51")){
						if(!split2[i+1].equals("00")){
							String temp2 = split2[i+2]+split2[i+1];
							PLog.d("EmulatorView - Temperatura: "+temp2);
							// Tenths: 51 26 6D 01 gives 0x016D = 365, shown as "36" and "5".
							Float temp = (float) (Integer.parseInt(temp2, 16) * 0.1);
							PLog.d("EmulatorView - Temperatura: "+temp);
							String[] splittedTemp = temp.toString().split("\\.");
							editText1.setText(splittedTemp[0]);
							editText2.setText(splittedTemp[1]);
							next.setVisibility(View.VISIBLE);
							progressBar1.setVisibility(View.INVISIBLE);
							PLog.d("EmulatorView - Invio codice spegnimento");
							try {
								outputStream.write(toSend);
							} catch (IOException e) {
								PLog.sendException(e);	
							}
						}		
					}
				}catch(IndexOutOfBoundsException e){
					if (i >= 1) {
						allText = str2.substring(3 * (i - 1));
					}
				}
			}
		}else if(typeValue==2){
			try{
				// Text accumulates across reads until it holds three lines. The third CRLF-separated
				// line is stripped of "HB:" and "g/dL". Example: "13.5" gives "13" and "5".
				allText+=new String(subArray, "UTF-8");
				PLog.d("EmulatorView - testo arrivato: "+allText+", "+allText.length());
				// String.split drops trailing empty strings, so "a\r\nb\r\n" counts two lines and
				// the reading waits for text after the last CRLF.
				if(allText.split("\r\n").length >= 3){
					String temp = allText.split("\r\n")[2].replace("HB:", "").replace("g/dL", "");
					String[] splittedTemp = temp.split("\\.");
					PLog.d("EmulatorView - testo splittato: "+temp);
					editText1.setText(splittedTemp[0].trim());
					
					try{
						// A reading with no decimal point leaves the second field unchanged.
						editText2.setText(splittedTemp[1].trim());
						
					}catch(IndexOutOfBoundsException e){
						
					}

					next.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.INVISIBLE);
					allText = "";

				}
			}catch(Exception e){
				
			}				
		}

	}
	
	/**
	 * Removes spaces and reads each pair of hex digits as one byte: "51 50 a3" gives {0x51, 0x50,
	 * (byte) 0xA3}. An odd trailing digit is ignored because the length is halved, and a non-hex
	 * digit makes Integer.decode throw NumberFormatException.
	 */
	public byte[] hexStr2Bytes(String strValue) {
	    strValue = strValue.trim().replace(" ", "").toUpperCase(Locale.US);
	    byte[] buffer = new byte[strValue.length() / 2];
	    int iTemp = 0;
	    for (int i = 0; i < buffer.length; i++) {
	        iTemp = Integer.decode("0x" + strValue.substring(i * 2, i * 2 + 1) + strValue.substring(i * 2 + 1, i * 2 + 2));
	        // Masking then casting stores values above 127 as negative bytes, 0xA3 becoming -93.
	        buffer[i] = (byte) (iTemp & 0xFF);
	    }
	    return buffer;
	}

	private void update() {
		int availableBytes = mByteQueue.getBytesAvailable();
		// Reads at most mReceiveBuffer.length bytes per message; anything left stays queued until
		// a later UPDATE.
		int bytesQueued = Math.min(availableBytes, mReceiveBuffer.length);
		try {
			int bytesRead = mByteQueue.read(mReceiveBuffer, 0, bytesQueued);
			// bytesRead, not bytesQueued, bounds append, so a short read passes only what was
			// actually copied.
			append(mReceiveBuffer, 0, bytesRead);
		} catch (InterruptedException e) {
		}
	}
	
	public byte getBit(byte p_byte, int p_location) {
		// >> binds tighter than &, so this is (p_byte >> p_location) & 1: 0x05 with p_location 2
		// gives 1.
		return (byte) (p_byte >> p_location & 0x1);
	}

}
