/*
 * Queues GATT writes and sends them one chunk at a time. pushData wraps a service UUID, a
 * characteristic UUID and a payload in a BleWriteItem and adds it to a bounded queue on a single
 * background thread; the head item is the one being sent. Each write sends the head's first chunk.
 * setResp appends incoming replies to the head's reply and getResp reads it. cleanResp drops the
 * head once its chunks are gone and writes the next chunk.
 */
package cn.com.cylalix.bleservice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import cn.com.cylalix.bleservice.entity.BleWriteItem;
import cn.com.cylalix.bleservice.consts.ByteArrayConcat;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleQueueController {
	private static final String TAG = "BleQueueController";
	private BluetoothGatt m_gattBle = null;
	/**
	 * Holds replies that arrive while no item is queued.
	 */
	private byte[] m_arrResp = null;
	/**
	 * Bounded at 20; when the queue is full, put in pushData blocks the executor thread.
	 */
	private static int QUEUE_SIZE = 20;// 队列最大数
	private BlockingQueue<BleWriteItem> m_bqData = null;// 发送缓冲队列，用于内部写指令
	private BleWriteItem m_objPriorData = null;
	private ExecutorService m_esThread = null;

	protected BleQueueController(BluetoothGatt gattBle){
		// One worker thread, so pushed items enter the queue in call order.
		m_esThread = Executors.newSingleThreadExecutor();

		m_gattBle = gattBle;
		m_bqData = new ArrayBlockingQueue<BleWriteItem>(QUEUE_SIZE);
	}

	private BleWriteItem getWorkData(){
		BleWriteItem bwi = null;

		if (m_bqData != null && m_bqData.size() != 0) {
			bwi = m_bqData.peek();
		}

		return bwi;
	}

	/**
	 * 判断当前是否有发送的数据队列
	 */
	private boolean isEmptyData(){
		// Empty means no queue, no head, or a head with no chunks left; cleanResp uses this last
		// case to retire the finished item.
		boolean bEmpty = true;

		if (m_bqData != null && m_bqData.size() != 0) {
			BleWriteItem bwi = m_bqData.peek();
			if (bwi == null){
				bEmpty = true;
			}else{
				List<byte[]> dataList = bwi.getDataList();
				if (dataList == null || dataList.size() == 0){
					bEmpty = true;
				}else{
					bEmpty = false;
				}
			}
		}

		return bEmpty;
	}

	private void removeData(){
		if (m_bqData != null && m_bqData.size() != 0) {
			m_bqData.remove();
		}
	}

	/**
	 * 发送数据到BLE设备
	 */
	private synchronized boolean writeCharacteristic(){
		if(m_gattBle == null){
			Log.e(TAG, "gatt is null");
			return false;
		}

		if (isEmptyData()){
			return true;
		}

		BleWriteItem bwi = getWorkData();
		if (bwi == null){
			return true;
		}

		//获取srv
		BluetoothGattService gattService = m_gattBle.getService(UUID.fromString(bwi.getSrvUuid()));
		if (gattService == null) {
			Log.e(TAG, "service is not find");
			return false;
		}

		//获取wri
		BluetoothGattCharacteristic gattCharacter = gattService.getCharacteristic(UUID.fromString(bwi.getWriUuid()));
		if (gattCharacter == null) {
			Log.e(TAG, "wri is null");
			return false;
		}

		List<byte[]> dataList = bwi.getDataList();
		if (dataList == null){
			Log.e(TAG, "writeCharacteristic is fail");
			return false;
		}

		// The isEmptyData check above ensures the head holds at least one chunk here.
		byte[] data = dataList.get(0);

		boolean blnSet = gattCharacter.setValue(data);
		boolean blnStatus = m_gattBle.writeCharacteristic(gattCharacter);

		// Only a write that is both set and accepted drops the chunk, so after a failure the same
		// chunk stays first for the next continueSend. With one chunk left, clear empties the
		// list, which marks the item finished.
		if (blnSet & blnStatus){
			if (dataList.size() > 1){
				dataList.remove(0);
			}else{
				dataList.clear();
			}
			return true;
		}else{
			Log.e(TAG, "writeCharacteristic is fail");
			return false;
		}
	}

	protected synchronized void cleanAll(){
		m_arrResp = null;
		m_bqData.clear();
	}

	/**
	 * 清除上次返回的数据，继续发送下次的
	 */
	protected synchronized void cleanResp() {
		Log.v(TAG, "Enter cleanResp");
		m_arrResp = null;

		// Once the finished head is removed here, its reply can no longer be read through getResp.
		if (isEmptyData()){
			removeData();
		}
		continueSend();
	}

	/**
	 * 是否可继续发送
	 */
	protected boolean continueSend(){
		// Returns true when nothing is queued; otherwise returns the result of writing the head's
		// next chunk.
		if (m_bqData == null || m_bqData.size() == 0){
			return true;
		}else{
			return writeCharacteristic();
		}
	}

	protected void destory(){
		if (m_esThread != null){
			m_esThread.shutdown();
			m_esThread = null;
		}
	}

	/**
	 * 获取BLE返回的数据
	 */
	protected synchronized byte[] getResp() {
		BleWriteItem bwi = getWorkData();
		if (bwi == null){
			return m_arrResp;
		}else{
			return bwi.getResp();
		}
	}

	protected BleWriteItem popData(){
		BleWriteItem bwi = null;

		try {
			// Blocks until an item is queued; an interrupt returns null.
			bwi = m_bqData.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return bwi;
	}

	/**
	 * 将数据加入发送队列
	 */
	protected void pushData(final String strSrv, final String strWri, final byte[] bData){
		m_esThread.submit(new Runnable() {
			@Override
			public void run() {
				BleWriteItem bwi = new BleWriteItem();
				bwi.setSrvUuid(strSrv);
				bwi.setWriUuid(strWri);
				bwi.setData(bData);

				try {
					m_bqData.put(bwi);
					continueSend();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置BLE返回的数据，如有发送中的指令则合并到其返回数据中
	 */
	protected synchronized void setResp(byte[] resp) {
		// The copy is what gets appended; the no-item branch stores the caller's array itself.
		byte[] bResp = Arrays.copyOfRange(resp, 0, resp.length);// 浅拷贝

		BleWriteItem bwi = getWorkData();
		if (bwi == null){
			m_arrResp = resp;
		}else{
			bwi.setResp(ByteArrayConcat.concat(bwi.getResp(), bResp));
		}
	}

}
