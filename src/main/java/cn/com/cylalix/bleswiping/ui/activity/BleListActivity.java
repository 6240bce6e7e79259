/*
 * Lists nearby bands for selection. onCreate builds two list adapters and, when Bluetooth is on,
 * schedules a scan-timeout message for 10 seconds later. The handleEventMsg override merges each
 * SCAN_ONE_BLE_NEW profile into the first list by address and re-sorts it by signal strength. Item
 * clicks are attached only when SCAN_TIME_OUT arrives. Picking an item, or a CONNET_BLE message,
 * opens BleBandActivity with a profile in the extras and closes this screen.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.BleListAdapter;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.widget.NoScrollListView;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 搜索蓝牙的中间页面
 *
 */
public class BleListActivity extends BaseActivity {

    private static final int SCAN_TIME_OUT = 1;
    private static final int SCAN_STOP = 2;


    public static final int CONNET_BLE = 6;
    public static final int CONNET_PROGRESS = 7;
    public static final int SCAN_ONE_BLE_NEW = 8;
    public static final int CONN_TIMEOUT = 4;
    /**
     * Delay in milliseconds before SCAN_TIME_OUT, i.e. 10 seconds.
     */
    private static final int TIME_OUT = 10000;
    private static final String TAG = "BleListActivity";
    private TextView mBack;
    private ListView mListView1;
    private ListView mListView2;
    private BleListAdapter mAdapter1;
    private BleListAdapter mAdapter2;
    private BleProfileEntity m_objBle = null;
    private  ArrayList<BleProfileEntity> mList = null;
    private ArrayList<BleProfileEntity> mList2 = null;
    
    @Override
    protected int getResID() {
        return R.layout.activity_ble_list;
    }

    @Override
    protected void intLayout() {
        mListView1 = (NoScrollListView) findViewById(R.id.lv_Binding);
        mListView2 = (NoScrollListView) findViewById(R.id.lv_Binded);
        mBack = (TextView) findViewById(R.id.tv_back);
        
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListView1 and mListView2 must already be bound by intLayout at this point, since
        // setAdapter is called on them.
        mList = new ArrayList<BleProfileEntity>();
        mList2 = new ArrayList<BleProfileEntity>();
        mAdapter1 = new BleListAdapter(getApplicationContext());
        mListView1.setAdapter(mAdapter1);
        mAdapter2 = new BleListAdapter(getApplicationContext());
        mListView2.setAdapter(mAdapter2);
        // An empty placeholder keeps m_objBle non-null until an item is picked.
        m_objBle = new BleProfileEntity();
        searchDevice();
    }
    
    /**
     * Each handler takes the profile at the clicked position in its own list. It passes the
     * profile under objBle with SearcgFlag "false", then closes this screen.
     */
    private void setClickListener(){
        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleProfileEntity device = mList.get(position);
                m_objBle = device;
                Intent intent = new Intent(BleListActivity.this,BleBandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("objBle", device);
                bundle.putString("SearcgFlag", "false");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleProfileEntity device = mList2.get(position);
                m_objBle = device;
                Intent intent = new Intent(BleListActivity.this,BleBandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("objBle", device);
                bundle.putString("SearcgFlag", "false");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }
    
    public void searchDevice() {
        //判断蓝牙是否已经打开
        if (!StateNotifier.isBleOn) {
            showToast("请检查手机蓝牙是否打开");
        } else {
            //10秒后发送搜索超时消息
            baseHandler.sendEmptyMessageDelayed(SCAN_TIME_OUT, TIME_OUT);
        }
    }
    
    
    @Override
    public void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            // Item clicks become active only once the 10-second scan window has elapsed.
            case SCAN_TIME_OUT:
                setClickListener();
            break;  
            
            case CONN_TIMEOUT: {//绑定超时
                dismissProgress();
                showToast("绑定手环失败");
                break;
            }
            
            case CONNET_BLE:
            {
                dismissProgress();
                // Persists the last picked profile, or the empty placeholder if none was picked,
                // then hands it to the bind screen.
                SharePreferencesUtil.setObject(m_objBle);
                Intent intent = new Intent(BleListActivity.this,BleBandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("objBle", m_objBle);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                
            }
            break;
            case SCAN_ONE_BLE_NEW:
            {   
                BleProfileEntity bleProfile = (BleProfileEntity) msg.obj;
                // Replaces an entry that has the same address with the new profile, or appends it.
                // After a break, i is below the size; if the loop runs out, i equals the size and
                // the profile is appended. For example, with addresses A, B and a new B: B is
                // removed and re-added, the loop breaks at i=1 < 2, and there is no second add.
                int i = 0;
                for (; i< mList.size(); i++) {
                    BleProfileEntity tempProfile = mList.get(i);
                    if (tempProfile.getAddr().equals(bleProfile.getAddr())) {
                            mList.remove(tempProfile);
                            mList.add(bleProfile);
                            break;
                    }
                }
      
                if (i >= mList.size()) {
                    mList.add(bleProfile);
                }
      
                // Re-sorting on every update keeps the adapter list ordered with the strongest
                // signal first.
                Collections.sort(mList, comparator);
                mAdapter1.setData(mList);
                mAdapter1.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
    }
    
    private Comparator<BleProfileEntity> comparator = new Comparator<BleProfileEntity>(){
        
        @Override
        public int compare(BleProfileEntity obj1, BleProfileEntity obj2) {
            // Orders by absolute RSSI ascending, so -40 (40) comes before -70 (70): stronger
            // signal first.
            int nRssi1 = Math.abs(obj1.getRssi());
            int nRssi2 = Math.abs(obj2.getRssi());
            
            return nRssi1 - nRssi2;
        }
    };
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending scan timeout and any other queued messages so none are handled after
        // the screen is gone.
        baseHandler.removeCallbacksAndMessages(null);
    }
}
