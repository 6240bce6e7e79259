/*
 * Shows the user's monthly step progress toward a donation goal. intLayout first draws from the
 * step count cached under "MonthStep". If the stored user has a name and token, it also asks
 * JlSdkDeviceManager for the month's steps, with results posted back to baseHandler.
 * handleEventMsg accepts a MonthStepResponse only for this device's IMEI, stores its step and
 * target, and posts MSG_GET_SUCCESS. That message redraws the view and writes the new count back
 * to the cache.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.SetImageUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.MonthStepResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

public class WelfareActivity extends BaseActivity {
    private JlSdkDeviceManager jlSdkDeviceManager;
    private LinearLayout layout_doing = null;
    private LinearLayout layout_success = null;
    private TextView tv_step_num = null;
    private TextView tv_step_end = null;
    private ImageView iv_icon_menu = null;
    private ImageView iv_love_gy = null;
    /**
     * Monthly step total from the latest accepted response; 0 until one arrives.
     */
    private int sumStep = 0;
    /**
     * The default of 50000 is used for the cached view, since only the step count is cached and
     * not the target. An accepted response replaces it with the server's target.
     */
    private int goalStep = 50000;
    private static final String TAG = "WelfareActivity";

    private final static int MSG_GET_SUCCESS = 1;

    @Override
    protected int getResID() {
        return R.layout.activity_welfare;
    }

    @Override
    protected void intLayout() {
        layout_doing = (LinearLayout) findViewById(R.id.layout_doing);
        layout_success = (LinearLayout) findViewById(R.id.layout_success);
        tv_step_num = (TextView) findViewById(R.id.tv_step_num);
        tv_step_end = (TextView) findViewById(R.id.tv_step_end);
        iv_icon_menu = (ImageView) findViewById(R.id.iv_icon_menu);
        iv_love_gy = (ImageView) findViewById(R.id.iv_love_gy);
        SetImageUtil.setBackgroundImage(this, iv_love_gy, R.drawable.love_gy);
        UserEntity entity = SharePreferencesUtil.getObject(UserEntity.class);
        if (entity.getUserName() != null && entity.getToken() != null) {
                // The manager posts its results to baseHandler, and they arrive through
                // handleEventMsg below.
                jlSdkDeviceManager = new JlSdkDeviceManager(this,baseHandler);
                jlSdkDeviceManager.queryMonthStep(entity.getUserName(),entity.getToken());
        }

        String hisStep = SharePreferencesUtil.getValue("MonthStep");
        if (!Utils.isNull(hisStep)) {
            // Example: a cached "32000" with goal 50000 shows 32000 and a message that 18000 steps
            // remain. A cached value of 50000 or more shows the success layout instead.
            int step = Integer.valueOf(hisStep);
            if (step >= goalStep) {
                layout_doing.setVisibility(View.GONE);
                layout_success.setVisibility(View.VISIBLE);
            } else {
                layout_doing.setVisibility(View.VISIBLE);
                layout_success.setVisibility(View.GONE);
                tv_step_num.setText(String.valueOf(step));
                tv_step_end.setText("还有" + (goalStep - step) + "步即可实现爱心捐赠");
            }
        }
    }

    @Override
    protected void setListener() {
        iv_icon_menu.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case 4992:
                MonthStepResponse response = (MonthStepResponse) msg.obj;
                // Responses for a device other than CommandUtil.IMEI are ignored, leaving the
                // current display and cache unchanged.
                if (CommandUtil.IMEI.equals(response.getDeviceId())) {
                    sumStep = response.getMonthStep();
                    goalStep = response.getTargetStep();
                    // The fields are updated before the redraw message is posted, so
                    // MSG_GET_SUCCESS reads the new values.
                    baseHandler.sendEmptyMessage(MSG_GET_SUCCESS);
                }
                break;
            case 4993:
                showToast((String) msg.obj);
                break;
            case MSG_GET_SUCCESS:
                // The comparison is inclusive, so exactly reaching the target (for example 50000
                // of 50000) counts as success.
                if (sumStep >= goalStep) {
                    layout_doing.setVisibility(View.GONE);
                    layout_success.setVisibility(View.VISIBLE);
                } else {
                    layout_doing.setVisibility(View.VISIBLE);
                    layout_success.setVisibility(View.GONE);
                    tv_step_num.setText(String.valueOf(sumStep));
                    tv_step_end.setText("还有" + (goalStep - sumStep) + "步即可实现爱心捐赠");
                }
                // Only the step total is cached, so the next launch draws its first view against
                // the default goal until a response arrives.
                SharePreferencesUtil.setValue("MonthStep", String.valueOf(sumStep));
                break;
        }
    }

}
