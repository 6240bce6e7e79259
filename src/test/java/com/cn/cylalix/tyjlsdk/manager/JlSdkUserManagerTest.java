/*
 * Runs JlSdkUserManager's register, login and user-info calls against an AppServer started once
 * per class. Each test checks both the HttpCallback replies and the Handler messages the manager
 * sends. manager() copies SERVER_HOST from the app's asset file into SdkConst's static fields
 * before building the manager, so requests go to that server. Replies land in a blocking queue
 * that reply() waits on. Messages are copied by a main-looper Handler and searched by message(),
 * which keeps idling because a message may follow the callback. Each test registers a different
 * telephone number, so accounts on the shared server never collide.
 */
package com.cn.cylalix.tyjlsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.LoginResponse;
import com.cn.cylalix.tyjlsdk.entity.response.UserInfoResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.AppServer;

/** The user manager through the SDK's RestManager against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JlSdkUserManagerTest {

    /**
     * Static so that one server serves every test in the class.
     */
    private static AppServer server;

    /**
     * A blocking queue lets the test thread wait for callbacks that arrive asynchronously.
     */
    private final LinkedBlockingQueue<BaseBizBean> replies = new LinkedBlockingQueue<BaseBizBean>();
    private final List<Message> messages = new ArrayList<Message>();

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(BaseBizBean request) {
            replies.add(request);
        }

        @Override
        public void onFail(BaseBizBean request) {
            replies.add(request);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // Started with the properties file named by AppServer.DEFAULT_PROPERTIES.
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Reads the server address from the app's asset as TravelApplication.loadProperties does. */
    private JlSdkUserManager manager() throws Exception {
        Properties properties = new Properties();
        properties.load(RuntimeEnvironment.getApplication().getAssets().open("file/app.properties"));
        SdkConst.SERVER_HOST = properties.getProperty("SERVER_HOST");
        // SERVER_URL is the host with app appended. Both are static and persist across tests.
        SdkConst.SERVER_URL = SdkConst.SERVER_HOST + "app";
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain makes a copy, because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        return new JlSdkUserManager(RuntimeEnvironment.getApplication(), handler);
    }

    private BaseBizBean reply() throws InterruptedException {
        // Waits up to 20 seconds, and a null result fails with no reply. The idle that follows
        // runs main-looper work queued with the reply.
        BaseBizBean bean = replies.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply", bean);
        shadowOf(Looper.getMainLooper()).idle();
        return bean;
    }

    /** The handler message of that what; BaseManager may send it just after the callback. */
    private Message message(int what) throws InterruptedException {
        // About 20 seconds in all: 2000 rounds of 10 ms, each idling the looper and rescanning
        // every message received so far.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message msg : messages) {
                if (msg.what == what) {
                    return msg;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + messages.size());
    }

    private String register(JlSdkUserManager manager, String telephone, String password) throws Exception {
        manager.getVerifyCode(telephone, "1", callback);
        // The verify-code request must succeed first, so that regist can use the code the server
        // issued for this number.
        assertTrue(reply().isRequestSuccess());
        // server.verifyCode returns the code the server generated for this telephone number.
        manager.regist(telephone, password, server.verifyCode(telephone), callback);
        assertTrue(reply().isRequestSuccess());
        return telephone;
    }

    @Test
    public void loginWithRegisteredAccountThenUserInfo() throws Exception {
        JlSdkUserManager manager = manager();
        String userName = register(manager, "13800000001", "secret1");

        manager.login(userName, "secret1", callback);
        BaseBizBean bean = reply();
        assertTrue(bean.getReturnDes(), bean.isRequestSuccess());
        LoginResponse login = (LoginResponse) bean;
        assertEquals(userName, login.getUserName());
        assertNotNull(login.getToken());
        // A successful login also sends message 4387 carrying the same LoginResponse object.
        assertEquals(login, message(4387).obj);

        // The login screen reads the 1103 reply into a UserEntity through its toString().
        manager.queryUserInfo(userName, login.getToken(), callback);
        bean = reply();
        assertTrue(bean instanceof UserInfoResponse);
        // toString of the user-info reply must be JSON whose field names match UserEntity, or
        // these fields come back null.
        UserEntity user = new Gson().fromJson(bean.toString(), UserEntity.class);
        assertEquals(userName, user.getUserName());
        assertEquals(login.getToken(), user.getToken());
        assertEquals(login.getCreateTime(), user.getCreateTime());
    }

    @Test
    public void loginWithWrongPasswordFails() throws Exception {
        JlSdkUserManager manager = manager();
        String userName = register(manager, "13800000002", "secret2");

        manager.login(userName, "wrong", callback);
        BaseBizBean bean = reply();
        assertFalse(bean.isRequestSuccess());
        // A wrong password gives code 1102, and message 4386 carries the reply's description.
        assertEquals("1102", bean.getCode());
        assertEquals(bean.getReturnDes(), message(4386).obj);
    }

    @Test
    public void tokenNotIssuedBecomesMessage4098() throws Exception {
        JlSdkUserManager manager = manager();
        String userName = register(manager, "13800000003", "secret3");

        // A token the server never issued gives TOKEN_ERROR. The bean's what becomes 4098, and a
        // 4098 message carries a fixed text.
        manager.queryUserInfo(userName, "not-a-token", callback);
        BaseBizBean bean = reply();
        assertEquals("TOKEN_ERROR", bean.getReturnCode());
        assertEquals(4098, bean.what);
        assertEquals("通信会话异常，请重新登录", message(4098).obj);
    }
}
