package com.soldeno.common_class;

/**
 * Blocking ring buffer of bytes between the Bluetooth reading thread (writer) and the UI
 * (reader). write waits while the buffer is full, read waits while it is empty; a read of zero
 * bytes returns at once.
 */
public class ByteQueue {

	private byte[] mBuffer;
	private int mHead = 0;
	private int mStoredBytes = 0;

	public ByteQueue(int size) {
		mBuffer = new byte[size];
	}

	public synchronized int getBytesAvailable() {
		return mStoredBytes;
	}

	/**
	 * Copies up to length bytes into buffer from offset and returns how many were copied.
	 */
	public synchronized int read(byte[] buffer, int offset, int length) throws InterruptedException {
		if (length == 0) {
			return 0;
		}
		while (mStoredBytes == 0) {
			wait();
		}
		int total = Math.min(length, mStoredBytes);
		int copied = 0;
		while (copied < total) {
			// At most up to the end of the array, then the rest from its start.
			int chunk = Math.min(total - copied, mBuffer.length - mHead);
			System.arraycopy(mBuffer, mHead, buffer, offset + copied, chunk);
			mHead = (mHead + chunk) % mBuffer.length;
			mStoredBytes -= chunk;
			copied += chunk;
		}
		notifyAll();
		return total;
	}

	/**
	 * Stores all length bytes of buffer from offset, waiting for room when the queue is full.
	 */
	public synchronized void write(byte[] buffer, int offset, int length) throws InterruptedException {
		while (length > 0) {
			while (mStoredBytes == mBuffer.length) {
				wait();
			}
			int tail = (mHead + mStoredBytes) % mBuffer.length;
			// Free room runs from the tail to the array's end, or up to the head once wrapped.
			int room = tail >= mHead ? mBuffer.length - tail : mHead - tail;
			int chunk = Math.min(length, room);
			System.arraycopy(buffer, offset, mBuffer, tail, chunk);
			offset += chunk;
			length -= chunk;
			mStoredBytes += chunk;
			notifyAll();
		}
	}

}
