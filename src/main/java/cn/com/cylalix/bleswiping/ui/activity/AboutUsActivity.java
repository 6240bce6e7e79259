/*
 * Shows the follow-us screen: the app version, a QR-code overlay that a long press offers to save
 * to the gallery, and a dial-out to the service hotline. intLayout binds the views that
 * setListener then wires up, and every tap goes through one single-click listener that dispatches
 * on view id. Two helpers sit beside the screen flow. initWechatInterface registers with the
 * WeChat API and returns a failure message, and bindDevice sends a device-bind request built from
 * the stored user and BLE profile.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 *
 *  关注我们
 *
 */

public class AboutUsActivity extends TipViewActivity {
    private static final String TAG = "AboutUsActivity_Logger";
    private View qrView;
    private ImageView ivErweima;
    private LinearLayout layoutBack;
    private View wxView;
    private TextView tvVersion;
    /**
     * Both IDs are static and public; initWechatInterface creates its API object with WX_GZH_APPID
     * but registers the AppID passed in to it.
     */
    public static String WX_GZHID = "YOUR_WX_GZH_ID";//微信公众号ID
    public static String WX_GZH_APPID = "YOUR_WX_GZH_APPID";//微信公众号APPID
    private View callServiceView;

    private IWXAPI wxAPI = null;

    @Override
    protected int getResID() {
        return R.layout.fragment_aboutus;
    }

    @Override
    protected void intLayout() {
        qrView = findViewById(R.id.qrView);
        ivErweima = (ImageView) findViewById(R.id.qrCodeIv);
        layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        callServiceView = findViewById(R.id.callServiceView);
        wxView = findViewById(R.id.wxView);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("版本号" + Utils.getSwVersion(this));

    }

    @Override
    protected void setListener() {

        ivErweima.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveQrcodeDialog();
                // Returning false leaves the long press unconsumed, so Android also delivers a
                // click when the finger lifts, and the qrCodeIv case in onClickListener may then
                // hide the overlay behind the dialog.
                return false;
            }
        });

        layoutBack.setOnClickListener(onClickListener);
        callServiceView.setOnClickListener(onClickListener);
        wxView.setOnClickListener(onClickListener);
        qrView.setOnClickListener(onClickListener);
        ivErweima.setOnClickListener(onClickListener);

    }

    /**
     * 图片保存
     */
    public void saveImageToGallery(Bitmap bmp) throws Exception {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "slmQrCode");
        // mkdir creates only this one folder under the external storage root; the timestamp file
        // name keeps each save from overwriting an earlier one.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = new FileOutputStream(file);
        // Saved as JPEG at quality 100. The stream is flushed and closed before the gallery insert
        // and scan broadcast below, so they see a complete file. Any exception propagates to the
        // dialog handler, which shows the failure toast.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(getContentResolver(), bmp, fileName, null);

        // 最后通知图库更新
        /*new Intent（）的意图是调用MediaScanner服务扫描图片并保存在图库。
        sendBroadcast（意向）需要调用MediaScanner服务扫描新保存的照片，并将其保存到相册。*/
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    //保存二维码弹窗选择
    private void showSaveQrcodeDialog(){
        final NormalDialog dialog = new NormalDialog(AboutUsActivity.this);
        dialog.content("保存至相册后，打开微信选择二维码扫描，选择刚刚保存的二维码图片")//
                .contentTextColor(getResources().getColor(R.color.text_black))//
                .title("将二维码保存至相册？")
                .btnText("取消", "确定")
                .style(1)
                .showAnim(new FlipVerticalSwingEnter());
        dialog.show();
        // The left button only dismisses. The right one decodes the bundled QR drawable, saves it
        // and shows a toast with the outcome. It then hides the overlay whether or not saving
        // succeeded.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.attentionus_erweima);
                try {
                    saveImageToGallery(image);
                    showToast("二维码保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("二维码保存失败");
                }
                qrView.setVisibility(View.GONE);

            }
        });
    }

    //单击事件
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // wxView opens the QR overlay, and a tap on the overlay or on the code itself closes
            // it; other ids reach default and do nothing.
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.wxView:
                    qrView.setVisibility(View.VISIBLE);
                    break;
                case R.id.callServiceView:
                    showCallDialog();
                    break;
                case R.id.qrView:
                case R.id.qrCodeIv:
                    qrView.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 打电话对话框
     */
    private void showCallDialog(){
        final NormalDialog dialog = new NormalDialog(AboutUsActivity.this);
        dialog.content("呼叫客服热线？" + "\n" + "400-000-0000") //
                .contentTextColor(getResources().getColor(R.color.text_black))//
                .title("")
                .btnText("取消", "确定")
                .style(1)
                .showAnim(new FlipVerticalSwingEnter());
        dialog.show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        },new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                String number = "400-000-0000";
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);

            }
        });
    }


    /**
     * 初始化微信接口
     *
     * @note: AppID 判空
     */
    public String initWechatInterface(Context context, String wechatAppID) {
        // Returns null on success; otherwise it returns the message it also logs. Checks run in
        // this order: null context, empty AppID, client not installed, a support level of 0
        // (reported as unable to wake the client), then the support-level threshold. Registration
        // happens only when all of them pass, and an exception from the support query or
        // registration becomes the returned message.
        String errMsg = null;
        if (context == null) {
            errMsg = "Error: initWechatPay里，context参数不能为null.";
            Log.e(TAG, errMsg);
        } else if ((wechatAppID == null) || (wechatAppID.length() == 0)) {
            errMsg = "调用微信接口时，wx_appid必须为合法的微信AppID.";
            Log.e(TAG, errMsg);
        } else {
            wxAPI = WXAPIFactory.createWXAPI(context, WX_GZH_APPID, false);
            if (wxAPI != null && !wxAPI.isWXAppInstalled()) {//判断是否安装微信
                errMsg = "微信客户端未安装";
                Log.e(TAG, errMsg);
            } else if (wxAPI.getWXAppSupportAPI() == 0) {
                errMsg = "无法唤醒微信，请手动打开微信后再试！";
                Log.e(TAG, errMsg);
            } else {
                try {
                    // 支持支付的最低微信SDK版本
                    if (wxAPI.getWXAppSupportAPI() >= 570425345) {
                        wxAPI.registerApp(wechatAppID);
                    } else {
                        errMsg = "Error: 安装的微信版本不支持支付.";
                        Log.e(TAG, errMsg);
                    }
                } catch (Exception ex) {
                    errMsg = "Error: 无法注册微信 " + wechatAppID + ". Exception: " + ex.getMessage();
                    Log.e(TAG, errMsg);
                }
            }

        }
        return errMsg;
    }

    /**
     * Binds the same cid twice with a pause between. nextInt(8) yields 0 to 7, so the sleep lasts
     * 470 to 477 ms, and it blocks the calling thread.
     */
    private void test1301() {
        JlSdkDeviceManager deviceManager = new JlSdkDeviceManager(this, baseHandler);
        bindDevice(deviceManager, "12345678987654321");
        Random random = new Random();
        int number = random.nextInt(8) + 470;
        try {
            Thread.sleep(number);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bindDevice(deviceManager, "12345678987654321");
    }

    private void bindDevice(JlSdkDeviceManager deviceManager, String cid){
        // Sends the bind request only when the stored user and the AppConst BLE profile both exist
        // and the user name, token and MAC address are all non-empty; otherwise it returns with no
        // message. The model is always sent as 1.
        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        BleProfileEntity bleProfileEntity = AppConst.getBleProfile();
        if (userEntity != null && bleProfileEntity != null){
            String userName = userEntity.getUserName();
            String token = userEntity.getToken();
            String mac = bleProfileEntity.getAddr();
            String model = "1";
            if (!Utils.isNull(userName) && !Utils.isNull(token) && !Utils.isNull(mac)){
                deviceManager.deviceBind(userName, token, cid, mac ,model);
            }
        }
    }
}
