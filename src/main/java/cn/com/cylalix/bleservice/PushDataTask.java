/*
 * Runs on the controller's single-thread executor. It wraps the service UUID, characteristic UUID
 * and payload into a request object, puts that object on the controller's queue and then asks the
 * controller to advance.
 */
package cn.com.cylalix.bleservice;

import android.util.Log;

import cn.com.cylalix.bleservice.entities.BleDeviceInfo;
import cn.com.cylalix.bleservice.utils.HexUtil;

class PushDataTask implements Runnable {

	final BleDataController controller;

	final String serviceUuid;
	final String characteristicUuid;
	final byte[] data;

	PushDataTask(BleDataController controller, String serviceUuid,
			String characteristicUuid, byte[] data) {
		this.controller = controller;
		this.serviceUuid = serviceUuid;
		this.characteristicUuid = characteristicUuid;
		this.data = data;
	}

	@Override
	public void run() {

		Log.e("pushdata:", serviceUuid + "---" + characteristicUuid + "---"
				+ HexUtil.toHexString(data));

		BleDeviceInfo objData = new BleDeviceInfo();

		objData.setAddress(serviceUuid);

		objData.setName(characteristicUuid);

		objData.setWriteData(data);

		try {

			// put blocks while the queue is full. If the thread is interrupted, the request is not
			// queued and advanceQueue is skipped.
			controller.requestQueue.put(objData);
			controller.advanceQueue();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
