/*
 * Sends a byte payload to one GATT characteristic in 20-byte packets and collects the bytes
 * received back. prepareWrite records the service and characteristic UUIDs and passes the data to
 * enqueueWrite, which splits it and writes the first packet. Each later packet goes out only when
 * flushPending is called again. Packet writes and response reads are synchronized on the instance.
 */
package cn.com.cylalix.bleservice;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import cn.com.cylalix.bleservice.consts.ByteArrayConcat;
import cn.com.cylalix.bleservice.utils.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class BleController {

	private BluetoothGatt gatt = null;

	private String serviceUuid = null;
	private String characteristicUuid = null;

	/**
	 * Packets of the current payload that are still unsent; the head is the next one written.
	 */
	private List packets = null;

	private byte[] response = null;

	protected BleController(BluetoothGatt gatt) {
		this.gatt = gatt;
	}

	/**
	 * Cuts the data into full 20-byte packets plus a shorter tail. For example, 45 bytes give
	 * [0,20), [20,40) and [40,45), and an empty array gives an empty list.
	 */
	private List splitPackets(byte[] bytes) {
		int length = bytes.length;
		int size = length / 20;

		List list = new ArrayList();
		for (int i = 0; i < size; i++) {
			list.add(Arrays.copyOfRange(bytes, i * 20, (1 + i) * 20));
		}
		if (length % 20 > 0) {
			list.add(Arrays.copyOfRange(bytes, size * 20, length));
		}

		return list;

	}

	private synchronized void writeNextPacket() {

		if (gatt == null) {
			Log.e("BleController", "gatt is null");
			return;
		}

		BluetoothGattService service = gatt.getService(UUID
				.fromString(serviceUuid));

		if (service != null) {

			BluetoothGattCharacteristic wri = service
					.getCharacteristic(UUID.fromString(characteristicUuid));

			if (wri == null) {

				Log.e("BleController", "wri is null");
				return;
			}

			// The head packet is removed before the write is issued, so the next flushPending
			// moves on to the following packet. If the service or characteristic is missing,
			// nothing is removed and the same packet is tried again.
			wri.setValue((byte[]) packets.get(0));

			wri.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			Log.e("BleController", "writeCharacteristic="
					+ HexUtil.toHexString((byte[]) packets.get(0)));
			if (packets.size() > 1) {

				packets.remove(0);

			} else {

				packets.clear();
			}

			Log.e("BleController", "writeCharacteristic return=" + gatt.writeCharacteristic(wri));

		} else {

			Log.e("BleController", "service is not find");

		}

	}

	protected synchronized void flushPending() {

		if (packets != null && packets.size() != 0) {

			writeNextPacket();
		}

	}

	protected void prepareWrite(String serviceUuid, String characteristicUuid,
			byte[] data) {

		this.serviceUuid = serviceUuid;
		this.characteristicUuid = characteristicUuid;

		enqueueWrite(data);

	}

	protected void enqueueWrite(byte[] data) {

		// New data is split only when no packets are pending; otherwise this call just pushes the
		// next pending packet.
		if (packets == null || packets.size() == 0) {

			packets = splitPackets(data);
		}

		flushPending();
	}

	protected synchronized void storeResponse(byte[] value) {

		// Copies the incoming bytes and appends the copy to the accumulated response.
		byte[] data = Arrays.copyOfRange(value, 0, value.length);
		response = ByteArrayConcat.concat(response, data);

		Log.e("setResp", HexUtil.toHexString(value) + "---"
				+ HexUtil.toHexString(response));
	}

	protected synchronized byte[] getResponse() {
		return response;

	}

	protected void clearResponse() {

		response = null;
	}

}
