/*
 * Callback pair for changing page by target code and for sending an APDU intent with its return
 * code.
 */
package cn.com.cylalix.bleswiping.ui.listener;

import android.content.Intent;

public interface PageListener {

	void pageChange(int target, Object object);

	void sendAPDU(Intent intent, int return_code, String apduDes);

}
