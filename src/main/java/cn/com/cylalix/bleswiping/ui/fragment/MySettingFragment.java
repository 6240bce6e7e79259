/*
 * Shows the user's settings page: a menu of rows that each open another activity, a header filled
 * from the stored user, and a daily sign-in icon. Views are looked up in intLayout and then wired
 * in setListener, so listeners can only be attached after the lookup has run. On each resume the
 * header is refilled from shared preferences and IntegralManager is asked for the sign state. Its
 * replies arrive on mHandler, which shows or hides the sign icon and, for message 1111, shows a
 * reward dialog. isSigned is shared by the handler and the click path so a signed user's tap on
 * the icon sends no new request.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AboutUsActivity;
import cn.com.cylalix.bleswiping.ui.activity.FeedbackActivity;
import cn.com.cylalix.bleswiping.ui.activity.HelpActivity;
import cn.com.cylalix.bleswiping.ui.activity.HisGroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralItemActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.OrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.activity.UserInfoActivity;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import cn.com.cylalix.bleswiping.ui.manager.IntegralManager;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;

public class MySettingFragment extends BaseFragment implements OnClickListener {

    private RelativeLayout vg_menu_usersetting;
    private RelativeLayout vg_menu_order;
    private RelativeLayout vg_menu_device;
    private RelativeLayout vg_menu_feedback;
    private RelativeLayout vg_menu_help;
    private RelativeLayout vg_menu_aboutus;
    private RelativeLayout vg_menu_group;
    private RelativeLayout vg_menu_integral;
    private RelativeLayout vg_menu_mall;

    private ImageView iv_photo;
    private TextView tv_username;
    private TextView tv_userphone;
    private ImageView iv_sign;

    /**
     * Built in intLayout with mHandler, so its results are delivered to this fragment's handler.
     */
    private IntegralManager intergralManager;

    /**
     * Starts false, so the sign icon's tap sends a request until a reply or a success sets it
     * true.
     */
    private boolean isSigned = false;

    /**
     * Held in a field so the dialog's own button listener can reach and dismiss it.
     */
    private Dialog integralDialog;

    /**
     * Runs on the thread that created the fragment and switches on msg.what; codes other than 8193
     * and 1111 are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // result of the sign state query
                case 8193:
                    // msg.obj must be a Boolean here, and the icon stays visible only while
                    // unsigned.
                    isSigned = (Boolean) msg.obj;
                    if (isSigned) {
                        iv_sign.setVisibility(View.GONE);
                    } else {
                        iv_sign.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1111:
                    intergralManager.getUserIntergral();

                    // Unboxing the cast requires msg.obj to be a non-null Integer.
                    int score = (int) msg.obj;

                    // The same score fills the dialog's amount and its message text, so a score of
                    // 5 shows 5 in both places.
                    integralDialog = DialogUtils.showIntegralDialog(getActivity(), 2, "签到成功，获得奖励", score, "每日首次签到成功，即可获得" + score + "积分。积分若未及时获取，请稍后查阅个人积分账户到账情况！", new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The dialog is dismissed only if it still exists
                                                    // and is showing, and nulling it lets a later check
                                                    // see that no dialog is open.
                                                    if (integralDialog != null && integralDialog.isShowing()) {
                                                        integralDialog.dismiss();
                                                        integralDialog = null;
                                                    }

                                                }
                                            }
                            );
                    integralDialog.show();

                    // Marks the user as signed and hides the icon at once, without waiting for
                    // another state query, so a second tap does nothing.
                    isSigned = true;
                    iv_sign.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Supplies this page's layout resource to BaseFragment.
     */
    @Override
    protected int getResID() {
        return R.layout.fragment_my_setting;
    }

    @Override
    protected void initModule() {
    }

    @Override
    protected void intLayout() {
        // Every lookup uses m_viewRoot from BaseFragment, which must already hold the inflated
        // layout or these fields stay null.
        vg_menu_usersetting = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_usersetting);
        vg_menu_order = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_order);
        vg_menu_device = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_device);
        vg_menu_feedback = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_feedback);
        vg_menu_help = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_help);
        vg_menu_aboutus = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_aboutus);
        vg_menu_group = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_group);
        vg_menu_integral = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_integral);
        vg_menu_mall = (RelativeLayout) m_viewRoot.findViewById(R.id.vg_menu_mall);
        iv_photo = (ImageView) m_viewRoot.findViewById(R.id.iv_photo);
        tv_username = (TextView) m_viewRoot.findViewById(R.id.tv_username);
        tv_userphone = (TextView) m_viewRoot.findViewById(R.id.tv_userphone);
        iv_sign = (ImageView) m_viewRoot.findViewById(R.id.iv_sign);

        intergralManager = new IntegralManager(getActivity(), mHandler);
    }

    @Override
    protected void setListener() {
        // Depends on intLayout having run first, since each row field is dereferenced here.
        vg_menu_usersetting.setOnClickListener(this);
        vg_menu_order.setOnClickListener(this);
        vg_menu_device.setOnClickListener(this);
        vg_menu_feedback.setOnClickListener(this);
        vg_menu_help.setOnClickListener(this);
        vg_menu_aboutus.setOnClickListener(this);
        vg_menu_group.setOnClickListener(this);
        vg_menu_integral.setOnClickListener(this);
        vg_menu_mall.setOnClickListener(this);
        
        iv_sign.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The stored user is read again on every resume instead of being cached in a field.
        SharePreferencesUtil mgSharePre = new SharePreferencesUtil(getActivity());
        UserEntity mUserEntity = (UserEntity) mgSharePre.getSharePreferences(UserEntity.class);
        // A missing entity or nickname falls back to the fixed anonymous label.
        if (mUserEntity != null && mUserEntity.getNickName() != null) {
            tv_username.setText(mUserEntity.getNickName());
        } else {
            tv_username.setText("匿名");
        }
        // With no phone stored, the text view keeps whatever it showed before.
        if (mUserEntity != null && mUserEntity.getTelephone() != null) {
            tv_userphone.setText(mUserEntity.getTelephone());
        }
        // The photo is loaded from the stored picture value, otherwise the bundled placeholder
        // drawable is used.
        if (mUserEntity != null && mUserEntity.getPicture() != null) {
            ImageLoaderUtil.getPic(mUserEntity.getPicture(), iv_photo);
        } else {
            iv_photo.setImageResource(R.drawable.my_photo_initial);
        }
        
        // Asked on every resume; the answer comes back through the handler's 8193 case and updates
        // isSigned and the icon.
        intergralManager.querySignState();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops all pending messages so the handler does not touch views after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view's id; each menu row starts one activity, and only the sign
     * icon's case can do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_menu_usersetting:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.vg_menu_integral:
                startActivity(new Intent(getActivity(), IntegralMainActivity.class));
                break;
            case R.id.vg_menu_mall:
                // The mall row reuses IntegralItemActivity and passes AppConst.MALL_URL under the
                // "URL" extra.
                Intent intent3 = new Intent(getActivity(), IntegralItemActivity.class);
                intent3.putExtra("URL", AppConst.MALL_URL);
                startActivity(intent3);
                break;
            case R.id.vg_menu_order:
                // The order list gets its "state" value as the string "0" inside a Bundle, not as
                // an int.
                Intent intent=new Intent(getActivity(),OrderListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("state","0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.vg_menu_group:
                Intent intent2 = new Intent(getActivity(), HisGroupActivity.class);
                // The group screen is told which mode to run in through the "type" extra set to
                // "EXIT_GROUP".
                intent2.putExtra("type", "EXIT_GROUP");
                startActivity(intent2);
                break;
                
            case R.id.vg_menu_device:
                startActivity(new Intent(getActivity(), DeviceManagerActivity.class));
                break;
            case R.id.vg_menu_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.vg_menu_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.vg_menu_aboutus:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.iv_sign:
                // A sign-in request is sent only while isSigned is false, so taps after a known
                // sign-in are ignored.
                if (!isSigned) {
                    intergralManager.getSignIntergral();
                }
                break;
        }

    }

}
