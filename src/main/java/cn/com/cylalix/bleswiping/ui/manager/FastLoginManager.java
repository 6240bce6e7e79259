/*
 * Builds signed account requests, code 1106 in fastlogin, 1108 in Bind and 1109 in unBind, and
 * sends each one on a new background thread. Each method fills a FastLoginRequest with the app id,
 * the device id held in CommandUtil.IMEI, a random message id and the caller's fields. It then
 * signs the request and passes it, with the listener, to a new pay manager's fastLogin, fastBind
 * or fastUnBind.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.httpparser.request.FastLoginRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

public class FastLoginManager {
    private Thread m_thread = null;
    private static final String TAG = "FastLoginManager";

    /**
     * Loads the stored IMEI into the static CommandUtil.IMEI, which every request here reads as
     * its device id, so construct this before calling any method. The context is not kept.
     */
    public FastLoginManager(Context context) {
        CommandUtil.IMEI = SharePreferencesUtil.getValue("IMEI");
    }

    public void fastlogin(final RequestListener listener, String type,
                          String openid, String nickName, String picture, String gender) {

        final FastLoginRequest request = new FastLoginRequest();
        request.setAppId(CommandUtil.appId);
        request.setCode(String.valueOf(1106));
        request.setDeviceId(CommandUtil.IMEI);
        request.setMsgId(CommandUtil.random());
        request.setType(type);
        request.setOpenid(openid);
        request.setNickName(nickName);
        request.setPicture(picture);
        request.setGender(gender);
        // The sign is computed from the request as filled so far, so every field must be set
        // before this line. A field set afterwards would not be covered by the sign.
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sMD5);
        // The send runs on its own thread and this method returns at once. m_thread keeps only the
        // latest thread started by any of the three methods.
        m_thread = new Thread(new Runnable() {

            public void run() {

                DidiPayManager manager = new DidiPayManager();
                manager.fastLogin(request, listener);
            }
        });
        (m_thread).start();
    }

    public void Bind(final RequestListener listener, String type, String openid, String username, String token) {
        final FastLoginRequest request = new FastLoginRequest();
        request.setAppId(CommandUtil.appId);
        request.setCode(String.valueOf(1108));
        request.setDeviceId(CommandUtil.IMEI);
        request.setMsgId(CommandUtil.random());
        request.setType(type);
        request.setOpenId(openid);
        request.setUserName(username);
        request.setToken(token);
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sMD5);
        m_thread = new Thread(new Runnable() {

            public void run() {

                DidiPayManager manager = new DidiPayManager();
                manager.fastBind(request, listener);
            }
        });
        (m_thread).start();
    }

    public void unBind(final RequestListener listener, String type, String username, String token) {
        final FastLoginRequest request = new FastLoginRequest();
        request.setAppId(CommandUtil.appId);
        request.setCode(String.valueOf(1109));
        request.setDeviceId(CommandUtil.IMEI);
        request.setMsgId(CommandUtil.random());
        request.setType(type);
        request.setUserName(username);
        request.setToken(token);
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sMD5);
        m_thread = new Thread(new Runnable() {

            public void run() {

                DidiPayManager manager = new DidiPayManager();
                manager.fastUnBind(request, listener);
            }
        });
        (m_thread).start();
    }
}
