/*
 * A lazily created shared XPayBaseManager that adds a null-guarded call to the native isFinish.
 */
package cn.com.cylalix.commlib.manager;

import cn.com.cylalix.commlib.jni.Codex;

/**
 * 设备管理单例.<br>
 * 在基本功能之上提供数据包完整性判断.
 *
 */
public class XPayManager extends XPayBaseManager {

    private static XPayManager m_mgXPay = null;

    public static XPayManager getInstance() {
        if (m_mgXPay == null) {
            m_mgXPay = new XPayManager();
        }

        return m_mgXPay;
    }

    public int isFinish(byte[] data){
        // A null array returns -1 without reaching native code; otherwise the full array length is
        // passed.
        if(data == null){
            return -1;
        }else {
            return Codex.isFinish(data, data.length);
        }
    }


}
