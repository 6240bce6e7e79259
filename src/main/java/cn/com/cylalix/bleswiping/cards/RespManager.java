/*
 * Keeps one shared response listener and passes each response string to it, dropping responses
 * while no listener is set.
 */
package cn.com.cylalix.bleswiping.cards;

public class RespManager {
    private static final String TAG = "RespManager";
    private static RespManager m_mgBleResp = null;

    private IRespListener m_listener = null;

    public static RespManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (m_mgBleResp == null) {
            m_mgBleResp = new RespManager();
        }

        return m_mgBleResp;
    }

    /**
     * 添加监听
     */
    public void addListener(IRespListener respListener) {
        // Only one listener is held, so this replaces any earlier one.
        m_listener = respListener;
    }

    /**
     * 移除监听
     */
    public void removeListener(IRespListener respListener) {
        // The argument is ignored, and whatever listener is set gets cleared.
        m_listener = null;
    }

    public void getResp(String resp) {
        if (m_listener != null) {
            m_listener.getResp(resp);
        }
    }
}
