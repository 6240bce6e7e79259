/*
 * Shows and edits the signed-in user's profile: nickname, phone, gender, height, weight, birthday,
 * avatar and whether WeChat or QQ is bound. The cached UserEntity in SharePreferencesUtil is the
 * shared state: each edit reads it, changes one field, writes it back and sends it to
 * jlSdkUserManager, and server replies handled in handleEventMsg rewrite it and refresh the
 * labels. An avatar change runs camera or gallery, then ClipImageActivity, then a multipart upload
 * whose result comes back to baseHandler as SEND_PIC_SUCCESS or SEND_PIC_FAIL. Binding goes
 * through UMShareAPI for WeChat and the Tencent SDK for QQ, and QQ_WX_FLAG records which bind or
 * unbind is pending.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.crop.ClipImageActivity;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.ui.utils.ImageUtils;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.BottomMenu;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.UserInfoResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private ImageView iv_photo;
    private TextView tv_id;
    private TextView tv_setname;
    private TextView tv_userphone;
    private TextView tv_logout;
    private RelativeLayout layout_phone, layout_sex, layout_height, layout_weight, layout_birthday, layout_name, vg_menu_changepassword,
            vg_menu_wx, vg_menu_qq, vg_menu_address;
    private TextView tv_phone;
    private TextView tv_sex;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_birthday;
    private TextView tv_weixin;
    private TextView tv_qq;
    private LinearLayout layout_back;

    private Dialog exitDialog;
    TimePopupWindow pwTime;
    OptionsPopupWindow pwOptions;
    OptionsPopupWindow pwOptions2;
    OptionsPopupWindow pwOptions3;
    private BottomMenu menuWindow;
    private JlSdkUserManager jlSdkUserManager;
    String[] string = {"男", "女"};

    /**
     * Message codes for baseHandler, dispatched in handleEventMsg. The switch there also matches
     * bare numbers such as 1140, 1180 and 4401, so any new code here must not equal one of those
     * or another constant in this block.
     */
    private static final int MSG_GET_FAIL = 0x00000001;
    private static final int PHOTO_UPLOAD_FAIL = 0x00000009;
    private static final int TOKEN_ERROR = 0x00000006;
    private static final int CHANGE_SUCCESS = 0x00000007;
    private static final int LOG_OUT = 0x0000000A;
    private static final String TAG = "UserInfoActivity";
    private static final int UPDATE_INFO = 0x0000000B;
    /**
     * Public, so they are part of the message protocol: the upload callback posts 12 or 13 to
     * baseHandler and handleEventMsg branches on them.
     */
    public static final int SEND_PIC_SUCCESS = 12;
    public static final int SEND_PIC_FAIL = 13;
    private UMShareAPI mShareAPI;
    private Tencent mTencent;
    /**
     * Written by the outer WeChat OAuth callback in fast_login and read later by its nested
     * getPlatformInfo callback, which needs the openid when it binds.
     */
    private String openid = "";
    /**
     * Holds the pending operation ("QQ_BIND", "WX_BIND", "QQ_UNBIND" or "WX_UNBIND"), set by the
     * bind dialogs. bindSuccess and unbindSuccess read it to choose which row to update, so the
     * reply is credited to the last requested operation.
     */
    private String QQ_WX_FLAG = "";


    /**
     * Formats as yyyy-MM-dd, for example 1990-05-12. The birthday click handler reads back the
     * same layout by fixed substring positions, so the two must stay in step. A new
     * SimpleDateFormat is built on every call.
     */
    public  static  String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    protected int getResID() {
        return R.layout.user_info_new;
    }

    @Override
    protected void intLayout() {

        // The manager is built with baseHandler, the same handler that receives this activity's
        // own message codes.
        jlSdkUserManager = new JlSdkUserManager(this, baseHandler);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        layout_phone = (RelativeLayout) findViewById(R.id.vg_menu_phone);
        layout_height = (RelativeLayout) findViewById(R.id.vg_menu_bodyheight);
        layout_sex = (RelativeLayout) findViewById(R.id.vg_menu_sex);
        layout_birthday = (RelativeLayout) findViewById(R.id.vg_menu_birthday);
        layout_weight = (RelativeLayout) findViewById(R.id.vg_menu_weight);
        layout_name = (RelativeLayout) findViewById(R.id.vg_menu_name);
        vg_menu_changepassword = (RelativeLayout) findViewById(R.id.vg_menu_changepassword);
        vg_menu_wx = (RelativeLayout) findViewById(R.id.vg_menu_wx);
        vg_menu_qq = (RelativeLayout) findViewById(R.id.vg_menu_qq);
        vg_menu_address = (RelativeLayout) findViewById(R.id.vg_menu_address);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_setname = (TextView) findViewById(R.id.tv_setname);
        // setListener dereferences pwTime and the three option popups, so they must be built
        // before it runs.
        pickerLintener();
        // Cached values are shown at once while queryUserInfo asks the server for fresh data. A
        // later 4401 reply overwrites the cache and refreshes the labels through UPDATE_INFO.
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        try {
            if (mUserEntity != null && mUserEntity.getUserName() != null) {
                queryUserInfo(mUserEntity.getUserName(), mUserEntity.getToken());
                if (mUserEntity.getNickName() != null) {
                    tv_id.setText(mUserEntity.getNickName());
                    // "nikeName" is written by the 4401 handler. When it is empty the entity's
                    // nickname is shown. When it differs from the entity's nickname, the stored
                    // value wins for tv_setname. tv_id always shows the entity value.
                    String name = SharePreferencesUtil.getValue("nikeName");
                    if (name.equals("")) {
                        tv_setname.setText(mUserEntity.getNickName());
                    } else {
                        if (!mUserEntity.getNickName().equals(name)) {
                            tv_setname.setText(name);
                        } else {
                            tv_setname.setText(mUserEntity.getNickName());
                        }
                    }
                }

                if (mUserEntity.getTelephone() != null) {
                    tv_userphone.setText(mUserEntity.getTelephone());
                    tv_phone.setText(mUserEntity.getTelephone());
                }

                if (mUserEntity.getGender() != null) {
                    tv_sex.setText(mUserEntity.getGender());
                }
                // "0.0" is treated the same as no value and shows the unset label. Weight below
                // uses the same rule.
                if (mUserEntity.getHeight() != null && !mUserEntity.getHeight().equals("0.0")) {
                    tv_height.setText(mUserEntity.getHeight() + "cm");
                } else {
                    tv_height.setText("未设置");
                }
                if (mUserEntity.getWeight() != null && !mUserEntity.getWeight().equals("0.0")) {
                    tv_weight.setText(mUserEntity.getWeight() + "kg");
                } else {
                    tv_weight.setText("未设置");
                }
                if (mUserEntity.getBirthday() != null) {
                    tv_birthday.setText(mUserEntity.getBirthday());
                }
            }

            // The avatar is loaded from whatever picture value is cached. After an upload, that
            // value is the data string returned by the server.
            if (mUserEntity.getPicture() != null) {
                ImageLoaderUtil.getPic(mUserEntity.getPicture(), iv_photo);
            }


            // Gives the logout text its selector colours, applied only when the resource lookup
            // returns a list.
            ColorStateList colorStateList = getResources().getColorStateList(R.color.text_blue_selector);
            if (null != colorStateList) {
                tv_logout.setTextColor(colorStateList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mShareAPI must be set before fast_login, deleteOauth or onActivityResult use it.
        // mTencent is created from AppConst.APP_ID for QQ login.
        addPlatform();
        mTencent = Tencent.createInstance(AppConst.APP_ID,
                      getApplicationContext());
    }



    /**
     * Backing lists for the pickers. The selection callbacks turn the picked indexes back into
     * strings with these lists, so they must match what was passed to setPicker.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> options2Items = new ArrayList<>();
    private ArrayList<String> options3Items = new ArrayList<>();
    private ArrayList<String> options4Items = new ArrayList<String>();
    private void pickerLintener() {
        // Cleared first so a second call does not append duplicate entries and shift the indexes.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        options4Items.clear();

        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setTime(new Date());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Birthdays can be picked from 1897 up to the current calendar year.
        pwTime.setRange(1897, year);
        pwOptions = new OptionsPopupWindow(this);
        //选项1
        options1Items.add("男");
        options1Items.add("女");
        options1Items.add("保密");
        pwOptions.setPicker(options1Items);
        pwOptions.setSelectOptions(0);

        pwOptions2 = new OptionsPopupWindow(this);
        int i;
        // Whole kilograms 3 through 250, which is 248 entries. An index maps to a value by adding
        // 3, so index 47 is "50".
        for (i = 3; i < 251; i++) {
            options2Items.add(i + "");
        }

        // Tenths ".0" to ".9". This is the only second-level list, so any whole-kilogram index
        // pairs with the same ten decimals.
        for (i = 0; i < 10; i++) {
            options4Items.add("." + i);

        }
        ArrayList<ArrayList<String>> options2Items2 = new ArrayList<>();
        options2Items2.add(options4Items);
        //二级联动效果
        pwOptions2.setPicker(options2Items, options2Items2, false);
        pwOptions2.setCyclic(false);
        pwOptions2.setLabels("", "KG");
        // The default selection 47, 0 shows 50.0 KG.
        pwOptions2.setSelectOptions(47, 0);


        pwOptions3 = new OptionsPopupWindow(this);
        // Centimetres 50 through 247, which is 198 entries. The value is the index plus 50, so the
        // default index 100 is "150".
        for (i = 50; i < 248; i++) {
            options3Items.add(i + "");
        }

        //一级联动效果
        pwOptions3.setPicker(options3Items);
        pwOptions3.setSelectOptions(100);
        pwOptions3.setLabels("CM");
    }




    @Override
    protected void setListener() {
        layout_phone.setOnClickListener(onClickListener);
        layout_sex.setOnClickListener(onClickListener);
        layout_height.setOnClickListener(onClickListener);
        layout_weight.setOnClickListener(onClickListener);
        layout_birthday.setOnClickListener(onClickListener);
        vg_menu_changepassword.setOnClickListener(onClickListener);
        vg_menu_wx.setOnClickListener(onClickListener);
        vg_menu_qq.setOnClickListener(onClickListener);
        vg_menu_address.setOnClickListener(onClickListener);
        tv_logout.setOnClickListener(onClickListener);
        layout_name.setOnClickListener(onClickListener);
        iv_photo.setOnClickListener(onClickListener);

        layout_back.setOnClickListener(onClickListener);


        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The label, the cache and the server all get the same yyyy-MM-dd string.
                tv_birthday.setText(getTime(date));
                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                mUserEntity.setBirthday(getTime(date));
                SharePreferencesUtil.setObject(mUserEntity);
                // SaveInfo sends without a network check, unlike SaveInfoUpdate.
                SaveInfo(mUserEntity);

            }
        });
        pwTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each dismiss listener resets the window alpha to fully opaque.
                backgroundAlpha(1f);
            }


        });

        //选择后回掉
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                // options1 indexes the same three-label list given to setPicker, so index 2 stores
                // the third label as the gender text.
                String sex = options1Items.get(options1);
                tv_sex.setText(sex);
                mUserEntity.setGender(sex);
                SharePreferencesUtil.setObject(mUserEntity);
                SaveInfo(mUserEntity);

            }
        });

        pwOptions.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });


        //选择后回掉
        pwOptions2.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                String weight = options2Items.get(options1);
                String weight1 = options4Items.get(option2);
                // Joins the whole and decimal parts, for example "65" plus ".5" gives "65.5".
                // Spaces and any "KG" are removed, so only the number is stored and the label adds
                // "kg" itself.
                String s = (weight + weight1).replace(" ", "");
                if (s.contains("KG")) {
                    s = s.replace("KG", "");
                }
                mUserEntity.setWeight(s);
                SharePreferencesUtil.setObject(mUserEntity);
                SaveInfo(mUserEntity);
                tv_weight.setText(s + "kg");
            }
        });
        pwOptions2.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });


        //选择后回掉
        pwOptions3.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                // Stored without a unit, for example "170". The label appends "cm", and the height
                // click handler later parses the stored number back into an index.
                String height = options3Items.get(options1);
                tv_height.setText(height + "cm");
                mUserEntity.setHeight(height);
                SharePreferencesUtil.setObject(mUserEntity);
                SaveInfo(mUserEntity);
            }
        });

        pwOptions3.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }


    //绑定成功后的处理
    private void bindSuccess() {
        // Runs on the 1180 reply. For the QQ branch and the WeChat branch, it sets the row to the
        // bound label and stores "1" in the matching field of userEntity before saving it to
        // preferences.
        showToast("绑定成功");
        if (QQ_WX_FLAG.equals("QQ_BIND")) {
            tv_qq.setText("已绑定");
            tv_qq.setTextColor(getResources().getColor(R.color.slm_blue));
            userEntity.setQq("1");
            SharePreferencesUtil.setObject(userEntity);
        } else if (QQ_WX_FLAG.equals("WX_BIND")) {
            tv_weixin.setText("已绑定");
            tv_weixin.setTextColor(getResources().getColor(R.color.slm_blue));
            userEntity.setWeixin("1");
            SharePreferencesUtil.setObject(userEntity);
        }
    }

    //解绑成功后的处理
    private void unbindSuccess() {
        // Runs on the 1190 reply. Unbinding QQ also logs out of the Tencent session. Unbinding
        // WeChat removes the UMShareAPI authorization and edits a freshly loaded cached entity
        // rather than userEntity.
        showToast("解绑成功");
        if (QQ_WX_FLAG.equals("QQ_UNBIND")) {
            tv_qq.setText("未绑定");
            tv_qq.setTextColor(getResources().getColor(R.color.slm_light_grey));
            mTencent.logout(this);
            userEntity.setQq("0");
            SharePreferencesUtil.setObject(userEntity);
        } else if (QQ_WX_FLAG.equals("WX_UNBIND")) {
            tv_weixin.setText("未绑定");
            tv_weixin.setTextColor(getResources().getColor(R.color.slm_light_grey));
            deleteOauth(SHARE_MEDIA.WEIXIN);
            UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
            mUserEntity.setWeixin("0");
            SharePreferencesUtil.setObject(mUserEntity);
        }

    }



    @Override
    protected void handleEventMsg(Message msg) {
        // The base handler runs first, so codes it handles itself still reach it before this
        // switch.
        super.handleEventMsg(msg);
        switch (msg.what) {
            case MSG_GET_FAIL:
                showToast((String) msg.obj);
                break;
            // After a successful profile update, the profile is re-queried so the cache matches
            // the server, and CHANGE_SUCCESS is queued to show the success toast.
            case 1140:
                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                if (mUserEntity != null && mUserEntity.getUserName() != null) {
                    queryUserInfo(mUserEntity.getUserName(), mUserEntity.getToken());
                }
                baseHandler.sendEmptyMessage(CHANGE_SUCCESS);
                break;
            case 1141:
                showToast((String) msg.obj);
                break;
            case CHANGE_SUCCESS:
                showToast("修改成功");
                break;
            case PHOTO_UPLOAD_FAIL:
                showToast("头像上传失败");
                break;
            case 1190://解绑成功
                unbindSuccess();
                break;
            case 1191:
                showToast("请求参数用户名/业务令牌等错误");
                break;
            case 1180://绑定成功
                bindSuccess();
                break;


            // The Tencent session is logged out so the next QQ bind attempt starts a fresh login.
            case 1181:
                showToast("请求参数用户名/业务令牌等错误");
                mTencent.logout(this);
                break;

            case 4401:
                // msg.obj carries the server profile as a UserInfoResponse.
                UserInfoResponse response = (UserInfoResponse) msg.obj;

                UserEntity userEntity = SharePreferencesUtil.getObject(UserEntity.class);

                // Username, token, creation time, height and weight are taken from the cache
                // before it is replaced, so the server copy cannot erase the login credentials or
                // the locally chosen body measurements.
                String username = userEntity.getUserName();
                String token = userEntity.getToken();
                String createTime = userEntity.getCreateTime();
                String height = userEntity.getHeight();
                String weight = userEntity.getWeight();
                if (null != userEntity && userEntity.getUserName() != null) {
                    // The Gson round trip copies every field whose JSON name matches between
                    // UserInfoResponse and UserEntity into a new entity.
                    userEntity = new Gson().fromJson(new Gson().toJson(response), UserEntity.class);
                }

                userEntity.setUserName(username);
                userEntity.setToken(token);
                userEntity.setCreateTime(createTime);
                userEntity.setHeight(height);
                userEntity.setWeight(weight);
                if (userEntity.getBirthday() != null) {
                    String birthday = userEntity.getBirthday();

                    userEntity.setBirthday(birthday);
                }
                SharePreferencesUtil.setObject(userEntity);
                // Stores the server nickname under "nikeName" for the comparison in intLayout,
                // then queues UPDATE_INFO to redraw from the new cache.
                SharePreferencesUtil.setValue("nikeName", userEntity.getNickName());
                baseHandler.sendEmptyMessage(UPDATE_INFO);
                break;

            case UPDATE_INFO:

                // Redraws name, phone, avatar and binding rows from the cache, the same way
                // onResume does for the first three.
                UserEntity mUserEntity1 = SharePreferencesUtil.getObject(UserEntity.class);
                if (mUserEntity1 != null && mUserEntity1.getNickName() != null) {
                    tv_setname.setText(mUserEntity1.getNickName());
                    tv_id.setText(mUserEntity1.getNickName());
                    if (mUserEntity1.getTelephone() != null && tv_phone != null) {
                        tv_phone.setText(mUserEntity1.getTelephone());
                    }
                }
                if (mUserEntity1 != null && mUserEntity1.getPicture() != null) {
                    ImageLoaderUtil.getPic(mUserEntity1.getPicture(), iv_photo);
                }
                // Any WeChat value other than "0" counts as bound, while QQ below counts as bound
                // only for exactly "1". A null WeChat value leaves that row unchanged.
                if (mUserEntity1.getWeixin() != null) {
                    if (!mUserEntity1.getWeixin().equals("0")) {
                        tv_weixin.setText("已绑定");
                        tv_weixin.setTextColor(getResources().getColor(R.color.slm_blue));
                    } else {
                        tv_weixin.setText("未绑定");
                        tv_weixin.setTextColor(getResources().getColor(R.color.slm_light_grey));
                    }
                }
                if (mUserEntity1.getQq() != null && "1".equals(mUserEntity1.getQq())) {
                    tv_qq.setText("已绑定");
                    tv_qq.setTextColor(getResources().getColor(R.color.slm_blue));
                } else {
                    tv_qq.setText("未绑定");
                    tv_qq.setTextColor(getResources().getColor(R.color.slm_light_grey));
                }
                break;


            case 1183:
                showToast("账号已绑定");
                break;
            case LOG_OUT:
                // The server logout call runs only when a user name is cached.
                // LogOutUtil.exitLogin runs in every case.
                UserEntity mUserEntity2 = SharePreferencesUtil.getObject(UserEntity.class);
                if (null != mUserEntity2 && mUserEntity2.getUserName() != null) {
                    jlSdkUserManager.exitApp(mUserEntity2.getUserName(), mUserEntity2.getToken());
                }
                LogOutUtil.exitLogin(this);
                break;

            case SEND_PIC_SUCCESS:
                // msg.obj is the data string from the upload response. It becomes the cached
                // picture, and SaveInfoUpdate pushes the whole entity to the server.
                String data = (String) msg.obj;
                UserEntity mUserEntity3 = SharePreferencesUtil.getObject(UserEntity.class);
                mUserEntity3.setPicture(data);
                SharePreferencesUtil.setObject(mUserEntity3);
                SaveInfoUpdate();
                break;

            case SEND_PIC_FAIL:
                showToast("头像上传失败");
                break;
        }
    }


    /**
     * Same value as Activity.RESULT_CANCELED (0). onActivityResult compares against this field.
     */
    public static final int RESULT_CANCELED = 0;

    /**
     * The camera writes its full-size photo to temp_head_image.jpg in external storage through the
     * "output" extra. Request 102 later reads that same path.
     */
    public void startCamearPicCut() {
        String aa = Environment.getExternalStorageDirectory() + "/"
                + "temp_head_image.jpg";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(new File(aa)));
        startActivityForResult(intent, 102);
    }

    /**
     * Opens a picker over external media images. The chosen Uri comes back under request 101.
     */
    public void startImageCaptrue() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 11101 is passed to the Tencent SDK so loginListener receives the QQ login.
        // Every other result goes to UMShareAPI, which needs it to finish WeChat OAuth.
        if (requestCode == 11101)
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        else
            mShareAPI.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        // One crop intent serves both image sources. Each branch fills "path" and starts
        // ClipImageActivity for request 103.
        Intent intent = new Intent(getApplicationContext(),
                ClipImageActivity.class);
        // Cancelled results stop here, so the crop step and the upload only follow a completed
        // pick, shot or crop.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 101:
                    // A gallery Uri is resolved to a file path first. getFilePath returns null
                    // when that fails, and null is then passed to the crop screen.
                    Uri uri3 = data.getData();
                    intent.putExtra("path", getFilePath(uri3));
                    startActivityForResult(intent, 103);
                    break;
                case 102:
                    // The camera result carries no data, so the path is rebuilt exactly as in
                    // startCamearPicCut. The two strings must stay identical.
                    if (ImageUtils.hasSdcard()) {
                        String path1 = Environment.getExternalStorageDirectory() + "/"
                                + "temp_head_image.jpg";
                        intent.putExtra("path", path1);
                        startActivityForResult(intent, 103);
                    } else {
                        showToast("没有SDCard!");
                    }
                    break;
                case 103:
                    // The cropped file path comes back in "crop_image". A null or empty path, or
                    // no network, ends with a toast and no upload.
                    if (NetworkUtil.checkNet(getApplicationContext())) {// 返回网络状态
                        String path = data.getStringExtra("crop_image");
                        if (!Utils.isNull(path)) {
                            okhttpUploadFiles(path, SdkConst.UPLOAD_URL);
                        } else {
                            showToast("头像上传失败");
                        }

                    } else {
                        showToast("网络连接异常，设置头像失败");
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public String getFilePath(Uri mUri) {
        String filePath = null;
        try {
            // 获取图片的路径：
            if (mUri.getScheme().equals("file")) {
                filePath = mUri.getPath();
            } else {
                filePath = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {

        }
        return filePath;
    }

    /**
     * Reads column index 1, the second column, of the first row of the query result, and closes
     * the cursor before returning.
     */
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // 采用ContentProvider读取媒体文件信息
        Cursor cursor = getApplicationContext()
                .getContentResolver().query(mUri, null, null,
                        null, null);
        cursor.moveToFirst();
        String url = cursor.getString(1);
        cursor.close();
        return url;

    }


    /**
     * Uploads the cropped image as a multipart form to url, with 25-second connect, write and read
     * timeouts.
     */
    private void okhttpUploadFiles(final String filePath, String url) {
        File file = new File(filePath);
        String fileName = "avatar.jpg";

        RequestBody fileBody = RequestBody.create(MediaType
                .parse("application/octet-stream"), file);

        // The form has a "type" field set to "1" and a "data" file part named avatar.jpg, whatever
        // the local file is called.
        MultipartBody mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", "1")
                .addFormDataPart("data", fileName, fileBody)
                .build();

        // 创建OkHttpClient对象。
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(mBody)
                .build();

        cn.com.cylalix.bleswiping.utils.LogUtil.e("onStart", "Start UpLoad");
        // enqueue runs the call asynchronously, and OkHttp invokes these callbacks off the main
        // thread. Results therefore reach the UI only through baseHandler messages or
        // runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed with no message posted, so the user gets no toast
                // in that case.
                if (response.isSuccessful()) {
                    String bodyStr = response.body().string();
                    try {
                        JSONObject jsonObject1 = new JSONObject(bodyStr);
                        // returnCode is matched ignoring case. SUCCESS posts the returned data,
                        // TOKEN_ERROR posts TOKEN_ERROR, and any other code posts SEND_PIC_FAIL.
                        if ("SUCCESS".equalsIgnoreCase(jsonObject1.getString("returnCode"))) {
                            String data = jsonObject1.optString("data");
                            Message msg = baseHandler.obtainMessage(SEND_PIC_SUCCESS);
                            msg.obj = data;
                            msg.sendToTarget();
                        } else if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject1.getString("returnCode"))) {
                            baseHandler.sendEmptyMessage(TOKEN_ERROR);
                        } else {
                            baseHandler.sendEmptyMessage(SEND_PIC_FAIL);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or lacks returnCode, is only printed, and
                        // no message is posted.
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // onFailure runs off the main thread, so the toast is moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络连接异常，请检查网络是否畅通");
                        cn.com.cylalix.bleswiping.utils.LogUtil.e("onFailure", e.getMessage());
                    }
                });
            }
        });
    }


    /**
     * Handles the two buttons of the avatar BottomMenu: btn1 takes a photo and btn2 picks from the
     * gallery.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btn1:
                    startCamearPicCut();
                    break;
                case R.id.btn2:
                    startImageCaptrue();
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the last bind dialog. The dialog click handlers dereference
        // exitDialog when they dismiss it.
        exitDialog = null;
        super.onDestroy();
    }

    private void SaveInfo(UserEntity mUserEntity) {
        // Sends the given entity as is. Callers have already written it to the cache.
        jlSdkUserManager.modifyUserInfo(mUserEntity);
    }

    //上传文件成功后再修改用户信息
    private void SaveInfoUpdate() {
        // Reloads the cache so the new picture value written just before is included, and sends it
        // only when a network is available.
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        if (NetworkUtil.checkNet(this)) {
            jlSdkUserManager.modifyUserInfo(mUserEntity);
        } else {
            showToast("请检查网络");
        }

    }

    private void queryUserInfo(String username, String userToken) {
        // The reply is expected as the 4401 message, which merges it into the cache.
        jlSdkUserManager.queryUserInfo(username, userToken);
    }


    /**
     * Binds WeChat in three steps: OAuth through UMShareAPI, then a platform info request, then
     * relatedAppBind with the stored user name, token, openid and mtype. Unlike QQ, no access
     * token is sent.
     */
    public void fast_login(final SHARE_MEDIA platform, final String mtype) {

        // With the client not installed, the user gets a toast and no OAuth starts.
        if (mShareAPI.isInstall(this, platform)) {
            mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "login--" + data.keySet());
                    String s = data.get("uid");
                    // The openid is kept in the field because the nested callback below needs it.
                    // An empty openid ends the flow silently.
                    openid = data.get("openid");
                    if (!Utils.isNull(openid)) {
                        mShareAPI.getPlatformInfo(UserInfoActivity.this, platform, new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "userinfo--" + map.keySet());
                                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                                // The bind is sent only when a user name and token are cached.
                                // Otherwise the flow ends with no message.
                                if (null != mUserEntity && mUserEntity.getUserName() != null && mUserEntity.getToken() != null) {
                                    jlSdkUserManager.relatedAppBind(mUserEntity.getUserName(), mUserEntity.getToken(), openid, mtype, null);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                Logger.e("验证失败");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {
                                Logger.e("取消验证");
                            }
                        });

                    }

                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    showToast("绑定失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    showToast("取消绑定");
                }
            });

        } else {
            showToast("未安装应用");
        }

    }


    private void addPlatform() {
        // Gets the UMShareAPI instance for this activity, used by fast_login, deleteOauth and
        // onActivityResult.
        mShareAPI = UMShareAPI.get(UserInfoActivity.this);
    }


    private void deleteOauth(SHARE_MEDIA platform) {
        // Removing WeChat authorization only logs its outcome. The server unbind has already
        // succeeded by the time this runs.
        mShareAPI.deleteOauth(UserInfoActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "deleteOauth onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "deleteOauth onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "deleteOauth onCancel");
            }
        });
    }


    @Override
    protected void onResume() {
        // Refreshes name, phone and avatar from the cache each time the screen returns, so changes
        // saved there by other screens appear here.
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        if (mUserEntity != null && mUserEntity.getNickName() != null) {
            tv_setname.setText(mUserEntity.getNickName());
            tv_id.setText(mUserEntity.getNickName());
            if (mUserEntity.getTelephone() != null && tv_phone != null) {
                tv_phone.setText(mUserEntity.getTelephone());
            }
        }
        if (mUserEntity != null && mUserEntity.getPicture() != null) {
            ImageLoaderUtil.getPic(mUserEntity.getPicture(), iv_photo);
        }

        super.onResume();
    }


    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            // Clicks are routed by view id. The picker rows set full opacity, show the popup at
            // the bottom, and then preselect the cached value.
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.iv_photo:
                    menuWindow = new BottomMenu(UserInfoActivity.this,
                            clickListener);
                    menuWindow.show();
                    break;
                case R.id.vg_menu_name:
                    startActivity(new Intent(UserInfoActivity.this, ChangeNameActivity.class));
                    break;

                case R.id.vg_menu_sex:
                    backgroundAlpha(1f);
                    pwOptions.showAtLocation(layout_sex, Gravity.BOTTOM, 0, 0);
                    // Maps the cached gender label to its picker index, 0 to 2. An unknown or
                    // empty value leaves the previous selection.
                    UserEntity genderEntity = SharePreferencesUtil.getObject(UserEntity.class);
                    if (!Utils.isNull(genderEntity.getGender())) {
                        String userGender = genderEntity.getGender();
                        if ("男".equals(userGender)) {
                            pwOptions.setSelectOptions(0);
                        } else if ("女".equals(userGender)) {
                            pwOptions.setSelectOptions(1);
                        } else if ("保密".equals(userGender)) {
                            pwOptions.setSelectOptions(2);
                        }
                    }
                    break;

                case R.id.vg_menu_bodyheight:
                    backgroundAlpha(1f);
                    pwOptions3.showAtLocation(layout_height, Gravity.BOTTOM, 0, 0);
                    UserEntity heightEntity = SharePreferencesUtil.getObject(UserEntity.class);
                    // Height index equals centimetres minus 50. For example "170" gives 170 - 50 =
                    // 120, and "170.6" truncates to 170 first. Values starting with "0" are
                    // treated as unset.
                    if (!Utils.isNull(heightEntity.getHeight()) && !heightEntity.getHeight().startsWith("0")) {
                        String userHeight = heightEntity.getHeight();
                        int userHeight1 = (int) Float.parseFloat(userHeight);
                        int i = userHeight1 - 50;
                        pwOptions3.setSelectOptions(i);
                    }
                    break;


                case R.id.vg_menu_weight:
                    backgroundAlpha(1f);
                    pwOptions2.showAtLocation(layout_weight, Gravity.BOTTOM, 0, 0);
                    UserEntity weightEntity = SharePreferencesUtil.getObject(UserEntity.class);
                    // Splits the stored weight at the first dot. For example "65.5" gives index 65
                    // - 3 = 62 and decimal index 5. The value is expected to contain a dot and at
                    // least one digit after it.
                    if (!Utils.isNull(weightEntity.getWeight()) && !weightEntity.getWeight().startsWith("0")) {
                        String userWeight = weightEntity.getWeight();
                        int start = weightEntity.getWeight().indexOf(".");
                        userWeight = weightEntity.getWeight().substring(0, start);
                        int userWeight1 = Integer.parseInt(userWeight);
                        int i = userWeight1 - 3;
                        int start1 = weightEntity.getWeight().indexOf(".");
                        String s = weightEntity.getWeight().substring(start1 + 1, start1 + 2);

                        pwOptions2.setSelectOptions(i, Integer.parseInt(s));
                    }

                    break;

                case R.id.vg_menu_birthday:

                    backgroundAlpha(1f);
                    UserEntity birthdayEntity = SharePreferencesUtil.getObject(UserEntity.class);
                    Calendar cal = Calendar.getInstance();
                    // The birthday is read by fixed positions from yyyy-MM-dd. For example
                    // "1990-05-12" gives year 1990, month index 4 (Calendar months start at 0) and
                    // day 12. With no stored birthday, the picker starts at 1980-01-01.
                    if (!Utils.isNull(birthdayEntity.getBirthday())) {
                        String userBirthday = birthdayEntity.getBirthday();
                        int yearOptions = Integer.parseInt(userBirthday.substring(0, 4));
                        int monthOptions = Integer.parseInt(userBirthday.substring(5, 7)) - 1;
                        int dayOptions = Integer.parseInt(userBirthday.substring(8, 10));
                        cal.set(Calendar.YEAR, yearOptions);
                        cal.set(Calendar.MONTH, monthOptions);
                        cal.set(Calendar.DAY_OF_MONTH, dayOptions);
                    } else {
                        cal.set(Calendar.YEAR, 1980);
                        cal.set(Calendar.MONTH, 0);
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    pwTime.showAtLocation(layout_birthday, Gravity.BOTTOM, 0, 0, cal.getTime());
                    break;

                case R.id.vg_menu_address:
                    startActivity(new Intent(UserInfoActivity.this, AddressEditActivity.class));
                    break;
                case R.id.vg_menu_changepassword:
                    startActivity(new Intent(UserInfoActivity.this, ChangePswActivity.class));
                    break;
                case R.id.vg_menu_wx:
                    String title = null;
                    String info = null;

                    // The dialog text depends on the current WeChat label: unbind wording when
                    // bound, a bind question otherwise.
                    if (tv_weixin.getText().equals("已绑定")) {
                        title = "解除绑定";
                        info = "确定要解除账号与微信的关联吗？解除后将无法使用微信登录此账号。";

                    } else {
                        title = "是否绑定微信？";
                    }
                    exitDialog = DialogUtils.getBindDialog(UserInfoActivity.this, title, info, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserEntity userEntity = SharePreferencesUtil.getObject(UserEntity.class);
                            // The label is checked again when Confirm is pressed, so the action
                            // follows the row's state at that moment. WeChat unbinding sends type
                            // "1".
                            if (tv_weixin.getText().equals("已绑定")) {
                                if (null != userEntity && userEntity.getUserName() != null && userEntity.getToken() != null) {
                                    jlSdkUserManager.relatedAppUnbind(userEntity.getUserName(), userEntity.getToken(), "1");
                                    QQ_WX_FLAG = "WX_UNBIND";
                                }

                            } else {
                                // The flag is set right after OAuth starts. The 1180 reply that
                                // reads it comes back later, through the callbacks and the server.
                                fast_login(SHARE_MEDIA.WEIXIN, "1");
                                QQ_WX_FLAG = "WX_BIND";
                            }
                            exitDialog.dismiss();

                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    });
                    exitDialog.show();

                    break;
                case R.id.vg_menu_qq:
                    String title1 = null;
                    String info1 = null;

                    if (tv_qq.getText().equals("已绑定")) {
                        title1 = "解除绑定";
                        info1 = "确定要解除账号与QQ的关联吗？解除后将无法使用QQ登录此账号。";
                    } else {
                        title1 = "是否绑定QQ？";
                    }

                    exitDialog = DialogUtils.getBindDialog(UserInfoActivity.this, title1, info1, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // QQ unbinding sends type "2". The flag is set only when the request
                            // is actually sent.
                            if (tv_qq.getText().equals("已绑定")) {
                                UserEntity userEntity = SharePreferencesUtil.getObject(UserEntity.class);
                                if (null != userEntity && userEntity.getUserName() != null && userEntity.getToken() != null) {
                                    jlSdkUserManager.relatedAppUnbind(userEntity.getUserName(), userEntity.getToken(), "2");
                                    QQ_WX_FLAG = "QQ_UNBIND";
                                }

                            } else {

                                // The flag is set before login() so bindSuccess sees QQ_BIND when
                                // the 1180 reply arrives.
                                if (Utils.isInstallQQ(UserInfoActivity.this)) {
                                    QQ_WX_FLAG = "QQ_BIND";
                                    login();
                                } else {
                                    showToast("请先安装最新版本QQ!");
                                }

                            }
                            exitDialog.dismiss();
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    });
                    exitDialog.show();
                    break;
                case R.id.tv_logout:
                    // Logout goes through the handler's LOG_OUT case instead of running inline.
                    baseHandler.sendEmptyMessage(LOG_OUT);
                    break;
            }
        }
    };

    /**
     * Receives the QQ login result delivered from onActivityResult. It reads openid and
     * access_token and binds with type "2". Any exception, including a missing key, is swallowed,
     * and the bind is skipped.
     */
    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object arg0) {
            try {
                JSONObject jsonObject = (JSONObject) arg0;
                String openId = jsonObject.getString("openid");
                String accesstoken = jsonObject.getString("access_token");
                UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
                if (null != mUserEntity && mUserEntity.getUserName() != null && mUserEntity.getToken() != null) {
                    jlSdkUserManager.relatedAppBind(mUserEntity.getUserName(), mUserEntity.getToken(), openId, "2", accesstoken);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onCancel() {
            showToast("取消验证");
        }

        @Override
        public void onError(UiError e) {
            showToast("验证失败");
            LogUtil.e(TAG, e.toString());
        }
    };


    private void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha, where 0.0 is transparent and 1.0 is opaque. Every call in
        // this class passes 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void login() {
        // Any existing Tencent session is logged out first so the login always prompts again, then
        // login requests all scopes.
        if (mTencent.isSessionValid()) {
            mTencent.logout(this);
        }
        mTencent.login(this, "all", loginListener);
    }


}
