/*
 * Displays the details of one refund using only extras from the launching Intent. Each present
 * extra fills its field, and a missing extra leaves the layout text in place. A state code is
 * mapped to a label, and a remarks row appears only when a "remarks" extra exists. Tapping the
 * call row opens a NormalDialog; its confirm button dismisses the dialog and then opens the
 * dialer.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

public class RefundInfoActivity extends BaseActivity {
    private LinearLayout layout_back;
    private LinearLayout layout_remarks;
    private TextView tv_order_no, tv_cardno, tv_city, tv_blance, tv_state, tv_remarks;
    private LinearLayout layout_call;
    private Dialog dialog;

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {

            switch (view.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.layout_call:
                    showNormalDialog();
                    break;
            }
        }
    };


    /**
     * The local final dialog shadows the field so the anonymous listeners can dismiss it. The two
     * listeners are passed in the same order as the labels given to btnText: "取消" only dismisses,
     * while "确定" dismisses and then opens the dialer with ACTION_DIAL.
     */
    private void showNormalDialog() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("是否拨打电话号码\n400-555-0100")
                .btnText("取消", "确定")
                .style(1)
                .titleTextSize(23)
                .showAnim(new FlipVerticalSwingEnter())
                .show();


        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-555-0100"));
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected int getResID() {
        return R.layout.activity_refundinfo;
    }

    @Override
    protected void intLayout() {
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_cardno = (TextView) findViewById(R.id.tv_cardno);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_blance = (TextView) findViewById(R.id.tv_blance);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        layout_call = (LinearLayout) findViewById(R.id.layout_call);
        layout_remarks = (LinearLayout) findViewById(R.id.layout_remarks);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

        Intent intent = getIntent();
        if (intent.hasExtra("orderCode")) {
            tv_order_no.setText(intent.getStringExtra("orderCode"));
        }

        if (intent.hasExtra("cardNo")) {
            tv_cardno.setText(intent.getStringExtra("cardNo"));
        }

        if (intent.hasExtra("cardName")) {
            tv_city.setText(intent.getStringExtra("cardName"));
        }

        if (intent.hasExtra("postDiscAmount")) {
            // The amount is concatenated as a plain double, so 12.5 shows as "￥12.5" and 10 shows
            // as "￥10.0", not as two fixed decimals.
            tv_blance.setText("￥" + intent.getDoubleExtra("postDiscAmount", 0d));
        }

        if (intent.hasExtra("state")) {
            String state = intent.getStringExtra("state");
            //6 退款中 7 已退款 8退款失败
            switch (state) {
                case "6":
                    tv_state.setText("退款中");
                    break;
                case "7":
                    tv_state.setText("已退款");
                    break;
                case "8":
                    tv_state.setText("退款失败");
                    break;
                case "13":
                    tv_state.setText("退款申请已受理");
                    break;
                case "14":
                    tv_state.setText("拒绝退款");
                    break;
            }
        }
        // Only the key's presence is checked, so an empty remarks value still shows the row.
        if (intent.hasExtra("remarks")) {
            layout_remarks.setVisibility(View.VISIBLE);
            tv_remarks.setText(intent.getStringExtra("remarks"));
        } else {
            layout_remarks.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        layout_call.setOnClickListener(onClickListener);
    }
}
