/*
 * Runs a timed heart-rate test screen driven by messages on baseHandler. The button label is the
 * only record of whether a test is running. Starting the test posts a self-repeating progress tick
 * (4441) and schedules completion (4444) after TIMEOUT. Stopping early cancels both and posts
 * 4440. HeartRatingUtil, built on heartIv in initModule, starts and stops beating alongside the
 * test.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.HeartRatingUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.view.progress.sector.ColorfulRingProgressView;

public class HeartRatingTestActivity extends TipViewActivity
{
    private static final String TAG = "HeartRatingTestActivity_Logger";

    private LinearLayout layoutBack;
    private ImageView heartIv;
    private Button hbBtn;
    private HeartRatingUtil hru;
    /**
     * Total test length in milliseconds; the completion message 4444 is scheduled this far after
     * start.
     */
    private static final int TIMEOUT = 20*1000;//总的测试时间
    /**
     * Ring percent shared by all message cases, reset to 0 whenever a test stops or completes.
     */
    private float progress;//进度条的显示进度
    /**
     * Delay in milliseconds between progress ticks.
     */
    private int interval = 20;//进度增长时间间隔
    private ColorfulRingProgressView progressView;
    
    @Override
    protected int getResID()
    {
        return R.layout.act_hrtest;
    }

    @Override
    protected void intLayout()
    {
        heartIv = (ImageView)findViewById(R.id.heartIv);
        hbBtn = (Button)findViewById(R.id.hbBtn);
        progressView = (ColorfulRingProgressView)findViewById(R.id.progressView);
        layoutBack = (LinearLayout)findViewById(R.id.layout_back);
    }
    
    @Override
    protected void setListener()
    {
        layoutBack.setOnClickListener(onClickListener);
        hbBtn.setOnClickListener(onClickListener);
    }
    
    @Override
    protected void initModule()
    {
        super.initModule();
        hru = new HeartRatingUtil(heartIv);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.e(TAG,"onResume");
    }
    
    @Override
    protected void childHandleEventMsg(Message msg)
    {
        super.childHandleEventMsg(msg);
        switch (msg.what)
        {
        case 4440://停止测量
            progress = 0;
            progressView.setPercent(0);
            hru.stopBeating();
            break;
        case 4441://更新测量进度
            // Each tick adds 0.25 until progress passes 85, then only 0.05, so the ring slows near
            // the end; reaching 85 takes 340 ticks, at least 6.8 s at 20 ms apart.
            float add = 0.25f;
            if (progress > 85)// 超过85%即降低增长速率
            {
                add = 0.05f;
            }
            progress = progress + add;
            progressView.setPercent(progress);
            // The tick re-posts itself, so the loop runs until 4444 or stopTest removes the
            // pending 4441.
            baseHandler.sendEmptyMessageDelayed(4441, interval);
            break;
        case 4444://完成测量
            // The pending tick is removed before the reset, otherwise it would raise progress
            // again after it was set to 0.
            if (baseHandler.hasMessages(4441))
            {
                baseHandler.removeMessages(4441);
            }
            progress = 0;
            progressView.setPercent(progress);
            hru.stopBeating();
            hbBtn.setText("开始测量");
            break;
        default:
            break;
        }
    }
    
    private OnSingleClickListener onClickListener = new OnSingleClickListener()
    {
        
        @Override
        public void onSingleClick(View v)
        {
            switch (v.getId())
            {
            case R.id.layout_back:
                finish();
                break;
            case R.id.hbBtn:
                checkTest();
            default:
                break;
            }
        }
    };
    
    /**
     * Picks the action from the button's current label, which startTest and stopTest switch
     * between the two texts.
     */
    private void checkTest()
    {
        if ("开始测量".equals(hbBtn.getText()))
        {
            startTest();
        }
        else if ("停止测量".equals(hbBtn.getText()))
        {
            stopTest();
        }
    }
    
    private void startTest()
    {
        hbBtn.setText("停止测量");
        baseHandler.obtainMessage(4441).sendToTarget();
        baseHandler.sendEmptyMessageDelayed(4444, TIMEOUT);
        hru.startBeating();
    }
    
    private void stopTest()
    {
        // Both pending messages are removed before 4440 is posted, because the 4440 case only
        // resets the ring and stops beating and cancels neither a queued tick nor the timeout.
        if (baseHandler.hasMessages(4441))
        {
            baseHandler.removeMessages(4441);
        }
        if (baseHandler.hasMessages(4444))
        {
            baseHandler.removeMessages(4444);
        }
        hbBtn.setText("开始测量");
        baseHandler.obtainMessage(4440).sendToTarget();
    }
    
}
