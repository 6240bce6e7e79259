/*
 * Carries one payment outcome (a result text, error code, error message, detail text and id),
 * fixed at construction, and writes it to and rebuilds it from a Parcel so it can cross processes
 * through the payment callback.
 */
package cn.com.cylalix.bleswiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付结果，经 IJLPayCallback 传给绑定支付服务的应用
 */
public class JLPayResult implements Parcelable {
    private String result;
    private int errCode;
    private String errMsg;
    private String detailInfo;
    private String id;

    public JLPayResult(String result, int errCode, String errMsg, String detailInfo, String id) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
        this.id = id;
    }

    protected JLPayResult(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one order
        // without the other shifts every later field.
        result = in.readString();
        errCode = in.readInt();
        errMsg = in.readString();
        detailInfo = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeInt(errCode);
        dest.writeString(errMsg);
        dest.writeString(detailInfo);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * IJLPayCallback.Stub calls this creator to rebuild the result on the receiving side, so it
     * has to stay public, static and named CREATOR.
     */
    public static final Creator<JLPayResult> CREATOR = new Creator<JLPayResult>() {
        @Override
        public JLPayResult createFromParcel(Parcel in) {
            return new JLPayResult(in);
        }

        @Override
        public JLPayResult[] newArray(int size) {
            return new JLPayResult[size];
        }
    };

    public String getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getId() {
        return id;
    }
}
