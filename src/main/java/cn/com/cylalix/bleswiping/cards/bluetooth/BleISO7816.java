package cn.com.cylalix.bleswiping.cards.bluetooth;

import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.BaseAPDU;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.ui.utils.ApduUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The band's secure element as an ISO 7816 reader for APDUManager: power, APDUs and the balance
 * display go through ApduHelper (SeHelper and the band's SE channel).
 */
public class BleISO7816 extends BaseAPDU {

	@Override
	public boolean connect() {
		return ApduHelper.getInstance().openCard();
	}

	@Override
	public boolean disConnect() {
		return ApduHelper.getInstance().closeCard();
	}

	public boolean openBlance() {
		// Opening passes an empty list, closing passes null. Success only means some answer came
		// back.
		return ApduHelper.getInstance().showBalance(true, 0, 0, new ArrayList<byte[]>()) != null;
	}

	public boolean closeBlance() {
		return ApduHelper.getInstance().showBalance(false, 0, 0, null) != null;
	}

	/**
	 * Sends the commands in order and stops at the first one that gets no answer or an error
	 * status. The answer of the last command sent is returned, its data without the status word
	 * (null data on error); null when nothing was sent or nothing came back.
	 */
	@Override
	public ApduResponse sendApdu(List<byte[]> apdulist) {
		// Stays null for an empty list, as nothing is sent.
		ApduResponse response = null;
		if (apdulist == null) {
			return null;
		}
		for (byte[] apdu : apdulist) {
			ApduResponse resp = ApduHelper.getInstance().send(apdu);
			if (resp == null) {
				// A missing answer discards earlier ones too: the caller gets null, not the last
				// good answer.
				return null;
			}
			response = new ApduResponse();
			response.setSw(resp.getSw());
			response.setErr(resp.isErr());
			byte[] data = resp.getApdu();
			// Drops the trailing SW1 SW2: an answer of 6 bytes leaves 4 bytes of data.
			response.setApdu(resp.isErr() ? null : Arrays.copyOfRange(data, 0, data.length - 2));
			if (resp.isErr()) {
				break;
			}
		}
		return response;
	}

	public ApduResponse sendBatApdu(List<byte[]> apdulist, byte len30, byte len31) {
		return ApduHelper.getInstance().sendBatApdu(apdulist, len30, len31);
	}

	/**
	 * Sends one command and returns the answer (data and status word) in the band's APDU frame
	 * F1 1F len ... F2 2F, as the A1501 band sends it; null when nothing came back.
	 */
	@Override
	public byte[] sendApdu(byte[] arrRequest) {
		ApduResponse resp = ApduHelper.getInstance().send(arrRequest);
		if (resp == null) {
			return null;
		}
		// The full answer, status word included, goes into the frame.
		return ApduUtil.packApdu(resp.getApdu());
	}
}
