/*
 * Shows the user's crown status and the list of crowns. It queries MedalManager once in initModule
 * and handles the result messages posted to baseHandler. A start message opens a progress dialog,
 * and success and failure both close it. Only success passes the HgListResponse in msg.obj to
 * resultResponse, which fills the header text, the crown icon and the list.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.HgAdapter;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.cn.cylalix.tyjlsdk.entity.HgDetailEntity;
import com.cn.cylalix.tyjlsdk.entity.response.HgListResponse;
import com.cn.cylalix.tyjlsdk.manager.MedalManager;

import java.util.ArrayList;
import java.util.List;

public class HgIntroduceAcitivity extends BaseActivity
{

    private MedalManager mMedalManager;
    private List<HgDetailEntity> mHgDetailEntityList;
    private HgAdapter mHgAdapter;
    private ListView mListView;
    private View back;
    private TextView introduceTv;
    private ImageView hgIv;
    
    @Override
    protected void handleEventMsg(Message msg)
    {
        super.handleEventMsg(msg);
        switch (msg.what)
        {
        case 131131://开始查询皇冠
        {
            showProgress("", getString(R.string.loading_notice));
        }
            break;
        case 131132://查询成功
        {
            dismissProgress();
            HgListResponse hgListResponse = (HgListResponse)msg.obj;
            resultResponse(hgListResponse);
        }
            break;
        case 131133://查询失败
        {
            dismissProgress();
        }
            break;
        default:
            break;
        }
    }
    
    private void resultResponse(HgListResponse hgListResponse)
    {
        // When Utils.isNull reports no crown name, the header shows a no-crown notice and the icon
        // is not loaded. Otherwise the header is built from the response: count 7, step 10000 and
        // name X give "您已经连续7天超过10000步啦，当前摘得X".
        if (Utils.isNull(hgListResponse.getCrownName()))
        {
            introduceTv.setText("暂未获取皇冠");
        }
        else
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("您已经连续").append(hgListResponse.getCount()).append("天超过").append(hgListResponse
                    .getStepNum()).append("步啦，当前摘得").append(hgListResponse.getCrownName());
            introduceTv.setText(stringBuilder.toString());
            ImageLoaderUtil.getPic2(hgListResponse.getCrownIcon(), hgIv);
        }
        // The list is refilled in place rather than reassigned, because this same instance was
        // handed to HgAdapter in initModule; a null crown list keeps the previous entries.
        List<HgDetailEntity> hgDetailEntities = hgListResponse.getCrownList();
        if (hgDetailEntities != null)
        {
            mHgDetailEntityList.clear();
            mHgDetailEntityList.addAll(hgDetailEntities);
            mHgAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected int getResID()
    {
        return R.layout.act_hg_list;
    }
    
    @Override
    protected void intLayout()
    {
        mListView = (ListView)findViewById(R.id.listView);
        back = findViewById(R.id.layout_back);
        introduceTv = (TextView)findViewById(R.id.introduceTv);
        hgIv = (ImageView)findViewById(R.id.hgIv);
    }
    
    @Override
    protected void initModule()
    {
        // The list must exist before the adapter is built on it, and the adapter is attached to
        // the ListView before the query is sent.
        mHgDetailEntityList = new ArrayList<HgDetailEntity>();
        mMedalManager = new MedalManager(this, baseHandler);
        mHgAdapter = new HgAdapter(HgIntroduceAcitivity.this, mHgDetailEntityList);
        mListView.setAdapter(mHgAdapter);
        // Sends the query with the inherited userEntity's name and token; the result arrives later
        // as 131131 to 131133 in handleEventMsg.
        mMedalManager.queryHgList(userEntity.getUserName(), userEntity.getToken());//查询皇冠
    }
    
    @Override
    protected void setListener()
    {
        back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                HgIntroduceAcitivity.this.finish();
            }
        });
    }
    
}
