/*
 * Routes request results for manager subclasses. It implements HttpReqListener and turns each
 * start, failure and response into an Android Message for an optional Handler, and into
 * BaseBizBean calls on an optional HttpCallback. Subclasses supply four hooks: parseJson maps the
 * raw JSON to a bean, and onReqStarted, onReqSuccess and onReqFailed fill in the Message before it
 * is sent. Each outlet is null-checked, so a manager can report through either, both or neither.
 * onFailure and onResponse convert the operation code with Integer.parseInt before anything else,
 * and onStart does so when a Handler is set, so the code must be numeric.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.utilities.Utils;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.listener.HttpReqListener;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseManager implements HttpReqListener
{
    protected Context context;
    /**
     * Null unless a constructor supplies it; while it is null, no Message is sent and onStart does
     * nothing at all.
     */
    protected Handler handler;
    /**
     * This may stay null, and every use of it is null-checked.
     */
    protected HttpCallback mCallback;
    protected Object tag;
    /**
     * Holds per-request values keyed by request key; addTag replaces any earlier value for the
     * same key, and getTag returns null for a key that is absent.
     */
    protected Map<String, Object> tagMap = new HashMap();
    /**
     * Leaves context and handler null, so only mCallback can report results.
     */
    public BaseManager()
    {

    }

    public BaseManager(Context context) {

        this.context = context;
    }
    public BaseManager(Context context, Handler handler) {

        this.context = context;
        this.handler = handler;
    }

    /**
     * A null argument is ignored, so once a callback is set it cannot be cleared through this
     * setter.
     */
    public void setmCallback(HttpCallback mCallback)
    {
       if ( mCallback != null)
       {
           this.mCallback = mCallback;
       }
    }
    public BaseManager(Handler handler) {
        this.handler = handler;
    }

    protected void addTag(String reqKey, Object tag) {
        this.tagMap.put(reqKey, tag);
    }

    public void removeTag(String reqKey) {
        this.tagMap.remove(reqKey);
    }

    protected boolean hasTag(String reqKey) {
        return this.tagMap.containsKey(reqKey);
    }

    protected Object getTag(String reqKey) {
        return tagMap.get(reqKey);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Acts only when a Handler is set: the code goes into arg1 and the second argument into obj,
     * and onReqStarted may adjust the Message before it is sent.
     */
    public void onStart(String optType, String reqKey) {
        if (this.handler != null) {
            Message msg = new Message();
            msg.arg1 = Integer.parseInt(optType);
            msg.obj = reqKey;
            this.onReqStarted(optType, msg);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Builds a FAIL bean that carries the code and a user-facing description chosen by exception
     * type or message; the Message gets the same what and has the description as obj. onReqFailed
     * is not called on this path. ex must be non-null, because the non-network branch reads
     * ex.getMessage().
     */
    public void onFailure(String optType, Exception ex) {
        Message message = new Message();
        message.arg1 = Integer.parseInt(optType);
        BaseBizBean br = new BaseBizBean();
        br.setReturnCode("FAIL");
        br.setCode(optType);
        // Example: an UnknownHostException from a failed DNS lookup goes to the outer else and
        // gives what 1143 with the network-settings text. A generic IOException also gives 1143,
        // so only the description tells the two apart.
        if (!(ex instanceof ConnectException) && !(ex instanceof UnknownHostException)) {
            // An interrupt is the only case that gets the distinct what 1159.
            if (ex instanceof InterruptedException) {
                message.what = 1159;
                br.what = 1159;
                br.setReturnDes("请求超时，请检查网络是否畅通");
                message.obj = br.getReturnDes();
            } else if ("Service Temporarily Unavailable".equals(ex.getMessage())) {
                message.what = 1143;
                br.what = 1143;
                br.setReturnDes("服务暂时不可用");
                message.obj = br.getReturnDes();
            } else {
                message.what = 1143;
                br.what = 1143;
                br.setReturnDes("请求超时，请稍候再试");
                message.obj = br.getReturnDes();
            }
        } else {
            message.what = 1143;
            br.what = 1143;
            br.setReturnDes("当前网络不可用，请检查你的网络设置");
            message.obj = br.getReturnDes();
        }

        // The callback receives the bean before the Handler receives the Message.
        if (this.mCallback != null)
        {
            this.mCallback.onFail(br);
        }
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * Parses the JSON through the subclass, then takes one of three paths: success, token error or
     * other failure. Any exception inside the try becomes a FAIL bean passed to onReqFailed and
     * onFail; this covers a parse error, a null bean, a throwing hook or a throwing onSuccess. So
     * a callback that throws in onSuccess is then also told onFail.
     */
    public void onResponse(String optType, String jsonStr) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(optType);

        BaseBizBean bizReq;
        try {
            bizReq = this.parseJson(optType, jsonStr);
            // A missing code becomes "-1", so subclass hooks that parse bizReq.getCode() still get
            // a number.
            if (Utils.isNull(bizReq.getCode())) {
                bizReq.setCode("-1");
            }

            if (bizReq.isRequestSuccess()) {
                this.onReqSuccess(bizReq, msg);
                if ( this.mCallback != null)
                {
                    mCallback.onSuccess(bizReq);
                }
            } else if ("TOKEN_ERROR".equals(bizReq.getReturnCode())) {
                msg.what = 4098;
                bizReq.what = 4098;
                msg.obj = "通信会话异常，请重新登录";
                if (this.handler != null) {
                    this.handler.sendMessage(msg);
                }
                if ( this.mCallback != null)
                {
                    mCallback.onFail(bizReq);
                }
                // Returning here stops the shared send at the end from enqueuing msg a second
                // time.
                return;
            } else {
                // The server's description is placed in obj before onReqFailed runs, and that hook
                // may overwrite it.
                msg.obj = bizReq.getReturnDes();
                this.onReqFailed(bizReq, msg);
                if ( this.mCallback != null)
                {
                    this.mCallback.onFail(bizReq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A fresh bean replaces whatever parseJson returned, and it carries the listener's
            // code rather than the server's.
            bizReq = new BaseBizBean();
            bizReq.setReturnCode("FAIL");
            bizReq.setCode(optType);
            bizReq.setReturnDes(e.getMessage());
            msg.obj = bizReq.getReturnDes();
            this.onReqFailed(bizReq, msg);
            if ( this.mCallback != null)
            {
                mCallback.onFail(bizReq);
            }
        }

        // The success, general-failure and exception paths all reach this send; msg.what is
        // whatever the hooks set, or 0 otherwise.
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }
    }

    protected abstract void onReqStarted(String optType, Message msg);

    /**
     * A null return makes the getCode call throw, so that response takes the exception path.
     */
    protected abstract BaseBizBean parseJson(String optType, String jsonStr);

    /**
     * Called for failures the server reports and for exceptions, but not from onFailure or the
     * token-error path.
     */
    protected abstract void onReqFailed(BaseBizBean bizReq, Message msg);

    /**
     * Runs before mCallback.onSuccess, so it can set msg.what and msg.obj for the Handler.
     */
    protected abstract void onReqSuccess(BaseBizBean bizReq, Message msg);
}
