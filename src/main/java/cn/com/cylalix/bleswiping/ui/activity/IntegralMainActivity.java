/*
 * Shows the user's available points, a two-column grid of point goods and a daily sign-in button,
 * and sends taps to the related screens. Each onResume reads the stored UserEntity and fires three
 * requests through PointsManager and JlSdkUserManager. Both managers are built on baseHandler, so
 * their results come back as messages to handleEventMsg. A sign-in tap calls signIn only while
 * isSigned is false. The success message then refreshes the points, marks the day as signed and
 * requests this month's sign-in calendar, whose entries open in a dialog. totalScore and isSigned
 * are the state shared between the handler and the click listener.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.CommodityAdapter;
import cn.com.cylalix.bleswiping.widget.NoSlideGridView;
import cn.com.cylalix.bleswiping.widget.mydatepicker.DatePicker2;
import cn.com.cylalix.bleswiping.widget.mydatepicker.DatePickerUtils;
import cn.com.cylalix.bleswiping.widget.mydatepicker.MeasureUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.GoodsDetailEntity;
import com.cn.cylalix.tyjlsdk.entity.SignEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGoodsListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryUserPointResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SignQueryResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.cn.cylalix.tyjlsdk.manager.PointsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntegralMainActivity extends BaseActivity {

    private static String TAG = IntegralMainActivity.class.getSimpleName();

    private LinearLayout layout_back, layout_my_integral;
    private ImageView iv_help;
    private TextView tv_sign, tv_total_integral;
    private View layout_get, layout_use,layout_get_gift;
    private NoSlideGridView gridView;
    private CommodityAdapter commodityAdapter;
    private PointsManager pointsManager;
    private JlSdkUserManager jlSdkUserManager;
    private AlertDialog signInDialog;
    /**
     * Starts null; initData swaps in an empty list, and a goods reply later replaces the reference
     * with the response's own list.
     */
    private ArrayList<GoodsDetailEntity> mCommodityList = null;
    /**
     * Set true only by messages 1900 and 19012, and false by 19011 and 19010; while true, taps on
     * tv_sign send nothing.
     */
    private boolean isSigned = false;
    /**
     * Last available point count from a 24593 reply. It stays 0 until that reply arrives and is
     * passed as the "score" extra to the detail screen.
     */
    private int totalScore = 0;

    /**
     * One listener serves every clickable view, dispatching on the view ID.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.iv_help:
                    startActivity(new Intent(IntegralMainActivity.this, IntegralNoticeActivity.class));
                    break;
                case R.id.layout_my_integral:
                    Intent intent =new Intent(IntegralMainActivity.this, IntegralDetailActivity.class);
                    intent.putExtra("score", totalScore);
                    startActivity(intent);
                    break;
                case R.id.tv_sign:
                    // Once signed, further taps are ignored. A missing stored user, or a null name
                    // or token, also sends nothing and gives no feedback.
                    if (!isSigned) {
                        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
                        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
                            jlSdkUserManager.signIn(userEntity.getUserName(), userEntity.getToken());
                        }
                    }
                    break;
                case R.id.layout_get:
                    startActivity(new Intent(IntegralMainActivity.this, IntegralGetActivity.class));
                    break;
                case R.id.layout_use:
                    startActivity(new Intent(IntegralMainActivity.this, IntegralUseActivity.class));
                    break;
                // This view is looked up by R.id.get_gift in intLayout, so its case uses that ID.
                case  R.id.get_gift:
                    Intent intent1 = new Intent(IntegralMainActivity.this, MyWebBrowserActivity.class);
                    intent1.putExtra("url", SdkConst.RAFFLE_URL);
                    intent1.putExtra("isShowTitle", "no");
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_integral_main;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        tv_total_integral = (TextView) findViewById(R.id.tv_total_integral);
        layout_my_integral = (LinearLayout) findViewById(R.id.layout_my_integral);
        layout_get = (View) findViewById(R.id.layout_get);
        layout_use = (View) findViewById(R.id.layout_use);
        layout_get_gift = findViewById(R.id.get_gift);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        gridView = (NoSlideGridView) findViewById(R.id.grid);
        commodityAdapter = new CommodityAdapter(this);

        // Both managers get baseHandler, which is the only path by which their responses reach
        // handleEventMsg.
        pointsManager = new PointsManager(this,baseHandler);
        jlSdkUserManager = new JlSdkUserManager(this,baseHandler);

        // initData uses gridView and commodityAdapter, so it must run after they are assigned
        // above.
        initData();
    }

    private void initData() {
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        mCommodityList = new ArrayList<GoodsDetailEntity>();
        // The adapter gets an empty list so the grid can be attached before any goods arrive.
        commodityAdapter.setData(mCommodityList);
        gridView.setAdapter(commodityAdapter);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        iv_help.setOnClickListener(onClickListener);
        layout_my_integral.setOnClickListener(onClickListener);
        layout_get.setOnClickListener(onClickListener);
        layout_use.setOnClickListener(onClickListener);
        layout_get_gift.setOnClickListener(onClickListener);
        tv_sign.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        // Without a stored user that has both name and token, no request is sent and the screen
        // keeps its previous values.
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            pointsManager.queryUserPoint(userEntity.getUserName(), userEntity.getToken());
            pointsManager.queryGoodsList(userEntity.getUserName(), userEntity.getToken());
            jlSdkUserManager.querySignInState(userEntity.getUserName(), userEntity.getToken());
        }

        // The label is reset on every resume. If the day is already signed, the 19012 reply to
        // querySignInState sets the signed text again. isSigned itself is not reset here.
        tv_sign.setText("签到领积分");
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            // user points loaded
            case 24593:
                QueryUserPointResponse queryUserPointResponse = (QueryUserPointResponse) msg.obj;
                totalScore = queryUserPointResponse.getAvailablePoint();
                tv_total_integral.setText(String.valueOf(totalScore));
                break;
            // goods list loaded
            case 24849:
                QueryGoodsListResponse queryGoodsListResponse = (QueryGoodsListResponse) msg.obj;
                // The adapter is handed the new list reference, and notifyDataSetChanged redraws
                // the grid with it.
                mCommodityList = queryGoodsListResponse.getPointGoodsList();
                commodityAdapter.setData(mCommodityList);
                commodityAdapter.notifyDataSetChanged();
                break;

            // sign-in succeeded
            case 1900:
                UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
                if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
                    // Fetches the balance again after a successful sign-in; the answer arrives as
                    // another 24593 message.
                    pointsManager.queryUserPoint(userEntity.getUserName(), userEntity.getToken());
                }
                isSigned = true;
                tv_sign.setText("今日已签到");
                querySignInCalendar();
                break;

            // sign-in calendar loaded
            case 131120:
                SignQueryResponse signQueryResponse = (SignQueryResponse) msg.obj;
                // The calendar dialog opens only when the response holds at least one entry. A
                // null or empty list shows nothing.
                if (signQueryResponse.getSignItems() != null && signQueryResponse.getSignItems().size() > 0) {
                    pointQueryResult(signQueryResponse.getSignItems());
                }
                break;

            // sign-in calendar query failed
            case 131121:
                String error = (String) msg.obj;
                showToast(error);
                break;

            // already signed in today
            case 19012:
                // Unlike 1900, this only updates state and label and does not open the calendar.
                isSigned = true;
                tv_sign.setText("今日已签到");
                break;

            // not signed in today
            case 19011:
                isSigned = false;
                break;

            // sign-in failed
            case 19010:
                // isSigned stays false after a failure, so the next tap tries to sign in again.
                isSigned = false;
                String errorMessage = (String) msg.obj;
                showToast(errorMessage);
                break;
        }
    }

    /**
     * Does nothing when no dialog has been created yet or it is already hidden.
     */
    public void dismissSignInDialog() {
        if (signInDialog != null) {
            if (signInDialog.isShowing()) {
                signInDialog.dismiss();
            }
        }
    }

    /**
     * Builds the picker from the sign entries, with a click handler that closes the dialog. Each
     * call creates a new AlertDialog and overwrites signInDialog, so dismissSignInDialog acts on
     * the latest one.
     */
    private void pointQueryResult(List<SignEntity> signEntityList) {
        DatePicker2 datePicker2 = DatePickerUtils.getSignInDatePicker(this, signEntityList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSignInDialog();
            }
        });
        // The window is 300 by 350 dp, converted through MeasureUtil.dp2px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MeasureUtil.dp2px(this, 300), MeasureUtil.dp2px(this, 350));
        signInDialog = new AlertDialog.Builder(this)
                .create();
        signInDialog.show();
        signInDialog.setCancelable(true);
        // The picker is placed straight into the dialog window after show(), instead of through
        // the builder.
        signInDialog.getWindow().setContentView(datePicker2, layoutParams);
        signInDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Requests sign-ins from the first to the last day of the current month, both as yyyyMMdd
     * strings.
     */
    private void querySignInCalendar() {
        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        // Moving to day 1 of the current month gives the range start; a month of 30 days yields
        // day 01 here.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String first = sdf.format(cal.getTime());
        Calendar cal_1 = Calendar.getInstance();
        // getActualMaximum follows the real month length, so the end is day 28 or 29 in February
        // and day 31 in a 31-day month.
        cal_1.set(Calendar.DATE, cal_1.getActualMaximum(Calendar.DATE));
        String last = sdf.format(cal_1.getTime());

        // Both dates are computed even when no valid user is stored, but the request is only sent
        // with a name and token.
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            jlSdkUserManager.querySignInCalendar(userEntity.getUserName(), userEntity.getToken(), first, last);
        }
    }
}
