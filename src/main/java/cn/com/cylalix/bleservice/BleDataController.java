/*
 * Serialises writes to GATT characteristics. Each request carries the service UUID in its address,
 * the characteristic UUID in its name and the payload in its write data. submitWrite hands the
 * request to a single-thread executor, whose task puts it on a bounded blocking queue and calls
 * advanceQueue. The active request is split into 20-byte chunks, and each flushChunks or
 * advanceQueue call writes one chunk. Bytes received are appended to the active request's read
 * data, or held in pendingData when no request is active; reset drops the active request and
 * starts the next one.
 */
package cn.com.cylalix.bleservice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import cn.com.cylalix.bleservice.consts.ByteArrayConcat;
import cn.com.cylalix.bleservice.entities.BleDeviceInfo;
import cn.com.cylalix.bleservice.utils.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleDataController {

	private BluetoothGatt gatt = null;

	/**
	 * Chunk length in bytes. It is also the capacity of the request queue, so put blocks once 20
	 * requests are waiting.
	 */
	private static int chunkSize = 20;

	private BleDeviceInfo currentRequest = null;

	private List pendingChunks = null;

	private byte[] pendingData = null;

	BlockingQueue requestQueue = null;

	private ExecutorService executor = null;

	protected BleDataController(BluetoothGatt g) {
		executor = Executors.newSingleThreadExecutor();
		gatt = g;
		requestQueue = new ArrayBlockingQueue(chunkSize);

	}

	private List splitIntoChunks(byte[] value) {

		int origin_len = value.length;

		int chunk_count = origin_len / chunkSize;

		List chunksList = new ArrayList();

		int i;

		for (i = 0; i < chunk_count; i++) {

			chunksList.add(Arrays.copyOfRange(value, i * chunkSize, (1 + i)
					* chunkSize));

		}

		if (origin_len % chunkSize > 0) {

			chunksList.add(Arrays.copyOfRange(value, i * chunkSize, origin_len));
		}

		return chunksList;

	}

	/**
	 * Returns true when chunks remain and no request is active, or after it takes a queued
	 * request. Returns false when a request is active or the queue is empty.
	 */
	private boolean loadNextRequest() {

		if (currentRequest == null) {

			if (pendingChunks != null && pendingChunks.size() != 0) {

				return true;
			}

			if (requestQueue == null || requestQueue.size() == 0) {

				return false;
			}

			currentRequest = takeNextRequest();

			if (currentRequest != null) {

				pendingChunks = splitIntoChunks(currentRequest.getWriteData());
			}

			return true;
		} else {

			return false;
		}

	}

	/**
	 * Runs after a request is queued (a completed chunk write goes on through flushChunks). It
	 * loads the next request only when no chunks remain and no request is active.
	 */
	final synchronized void advanceQueue() {

		// Nothing happens here while chunks remain. An active request whose chunks have all been
		// written is kept until reset, so no new request is loaded.
		if (pendingChunks != null && pendingChunks.size() != 0) {

		} else {

			if (currentRequest == null) {

				if (requestQueue == null || requestQueue.size() == 0) {

					Log.e("BleDataController", "bqData is null");
				} else {

					currentRequest = takeNextRequest();
					if (currentRequest != null) {

						pendingChunks = splitIntoChunks(currentRequest
								.getWriteData());

					}
				}

			}
			flushChunks();

		}

	}

	private synchronized void writeCurrentChunk() {

		if (gatt == null) {
			Log.e("BleDataController", "gatt is null");
			return;
		}

		if (currentRequest == null) {

			Log.e("BleDataController", "m_objData is null");
			return;
		}

		Log.e("BleDataController", currentRequest.getName() + "---"
				+ HexUtil.toHexString(currentRequest.getWriteData()));

		BluetoothGattService service = gatt.getService(UUID
				.fromString(currentRequest.getAddress()));

		if (service != null) {

			BluetoothGattCharacteristic wri = service
					.getCharacteristic(UUID.fromString(currentRequest.getName()));

			if (wri == null) {

				Log.e("BleDataController", "wri is null");

			} else {

				if (pendingChunks != null && pendingChunks.size() >= 1
						&& pendingChunks.get(0) != null) {

					wri.setValue((byte[]) pendingChunks.get(0));
				}

				// Every chunk but the last is sent without response, and the last keeps the
				// characteristic's current write type. For 45 bytes, chunks 1 and 2 are
				// no-response writes and chunk 3 uses the existing type.
				if (pendingChunks.size() > 1) {

					wri.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					pendingChunks.remove(0);
				} else {

					pendingChunks.clear();
				}

				gatt.writeCharacteristic(wri);
			}

		} else {

			Log.e("BleDataController", "service is not find");

		}

	}

	/**
	 * stop clears the executor reference, so submitWrite must not be called after it.
	 */
	protected void stop() {

		if (executor != null) {
			executor.shutdown();
			executor = null;
		}

	}

	protected void submitWrite(String serviceUuid, String characteristicUuid,
			byte[] writeData) {

		executor.submit(new PushDataTask(this, serviceUuid, characteristicUuid,
				writeData));

	}

	protected synchronized void handleResponse(byte[] value) {

		byte[] data = Arrays.copyOfRange(value, 0, value.length);

		if (currentRequest != null) {

			currentRequest.setReadData(ByteArrayConcat.concat(
					currentRequest.getReadData(), data));

		} else {

			// When no request is active, the latest bytes replace the held data rather than extend
			// it.
			pendingData = data;

		}

	}

	protected BleDeviceInfo takeNextRequest() {

		BleDeviceInfo item = null;

		try {
			// take blocks until a request is available, which is why callers check the queue size
			// first. If the thread is interrupted, this method returns null.
			item = (BleDeviceInfo) requestQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return item;

	}

	protected void flushChunks() {

		if (pendingChunks != null && pendingChunks.size() != 0) {

			writeCurrentChunk();
		}

	}

	protected synchronized void startWrite() {

		if (loadNextRequest()) {

			writeCurrentChunk();
		}

	}

	protected synchronized byte[] getResponseData() {

		byte[] ret = null;

		if (currentRequest == null) {

			if (pendingData != null) {
				ret = pendingData;
			}
		} else {
			ret = currentRequest.getReadData();
		}

		return ret;

	}

	/**
	 * Clearing the active request lets startWrite load the next queued request, or resume any
	 * chunks that remain.
	 */
	protected synchronized void reset() {

		currentRequest = null;

		pendingData = null;

		startWrite();

	}
}
