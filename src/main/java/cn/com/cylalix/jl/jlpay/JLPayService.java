/*
 * Exposes startJLPay to bound clients through an AIDL binder and hands each payment to
 * JLPayActivity. startJLPay wraps the client's IJLPayCallback in a JLPayCallback and stores it in
 * the static staticCallback for the activity to use. It then starts the activity with the channel
 * and order code as extras. When ACPay reports a result, JLPayCallback logs it, posts an exit
 * event that closes the activity, and forwards the result to the client as a JLPayResult.
 */
package cn.com.cylalix.jl.jlpay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import cn.com.cylalix.bleswiping.IJLPayCallback;
import cn.com.cylalix.bleswiping.IJLPayInterface;
import cn.com.cylalix.bleswiping.bean.JLPayResult;

import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayEvent;
import com.fenleren.acpay.entity.ACPayResult;
import com.fenleren.utilities.log.Logger;

import de.greenrobot.event.EventBus;

/**
 * 支付服务，通过绑定接口启动支付页面
 */
public class JLPayService extends Service {
    private JLPayServiceBinder binder;
    /**
     * This field is shared with JLPayActivity. Each startJLPay call overwrites it, so only the
     * client of the latest request receives results.
     */
    public static JLPayCallback staticCallback;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new JLPayServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binder = null;
    }
    public class JLPayServiceBinder extends IJLPayInterface.Stub{
        @Override
        public void startJLPay(String payChannel, String orderCode, IJLPayCallback callback) throws RemoteException {
            staticCallback = new JLPayCallback(callback);
            Intent intent = new Intent();
            intent.setClass(JLPayService.this, JLPayActivity.class);
            // A service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag","pay");
            intent.putExtra("payChannel",payChannel);
            intent.putExtra("orderCode",orderCode);
            startActivity(intent);
        }
    }


    public class JLPayCallback implements ACCallback{
        private IJLPayCallback callback;
        public JLPayCallback(IJLPayCallback callback){
            this.callback = callback;
        }

        @Override
        public void done(ACPayResult acResult) {
            // Results other than these three are not logged, but they are still forwarded to the
            // client below.
            switch (acResult.getResult()) {
                case "SUCCESS":
                    Logger.e("ACPayResult:" + "用户支付成功");
                    break;
                case "CANCEL":
                    Logger.e("ACPayResult:" + "用户取消支付");
                    break;
                case "FAIL":
                    String failString = "支付失败, " + "原因: " + acResult.getErrMsg() + ", " + acResult.getDetailInfo();
                    Logger.e("ACPayResult:" + failString);
                    break;
            }
            // Code -1 is the value that JLPayActivity.onEventMainThread checks before it finishes.
            ACPayEvent acPayEvent = new ACPayEvent();
            acPayEvent.code = -1;
            acPayEvent.action = "exit";
            EventBus.getDefault().post(acPayEvent);
            JLPayResult jlPayResult = new JLPayResult(acResult.getResult(),acResult.getErrCode(),
                    acResult.getErrMsg(),acResult.getDetailInfo(),acResult.getId());
            try {
                // A RemoteException, raised when the client's process is gone, is printed, and the
                // result is then dropped.
                callback.done(jlPayResult);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
