/*
 * Shows a fixed text explaining daily sign-in point rewards, with two lead-in phrases coloured
 * orange. initModule wraps the text in a SpannableStringBuilder, finds each phrase with indexOf
 * and spans it from its start to its start plus its length. The back control closes the activity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;

/**
 * 获取积分页面
 */

public class IntegralGetActivity extends BaseActivity {
    private static  String TAG = IntegralMainActivity.class.getSimpleName();
    private LinearLayout layout_back;
    private TextView signTv;
    private String htmlText;
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch(v.getId())
            {
                case R.id.layout_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected int getResID() {
        return R.layout.activity_integral_get;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        signTv = (TextView)findViewById(R.id.signIn);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
    }

    @Override
    protected void initModule() {
        htmlText = "连续签到≤7天，积分奖励第1天3分，第2天4分，第3天5分，第4天6分，第5天7分，第6天8分，第7天9分；连续签到>7天，每日积分奖励10分；若某日未签到，则次日按照第1天签到奖励积分；";
        SpannableStringBuilder style=new SpannableStringBuilder(htmlText);
        // Both phrases are literal substrings of htmlText, so indexOf finds them. If the text is
        // edited so that a phrase no longer appears, indexOf returns -1 and setSpan receives a
        // negative start.
        int start = htmlText.indexOf("连续签到≤7天，");
        int end = start+"连续签到≤7天，".length();
        int bstart = htmlText.indexOf("连续签到>7天，");
        int bend = bstart+"连续签到>7天，".length();

        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right at the end of a phrase would take the
        // orange colour, while text inserted at its start would not.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange1)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置文字的颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange1)),bstart,bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置文字的颜色
        signTv.setText(style);
    }
}
