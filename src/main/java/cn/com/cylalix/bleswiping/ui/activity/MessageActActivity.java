/*
 * Shows the messages of type "3" in a list and also marks that type as read when the launching
 * intent's "isSend" extra is "1". intLayout binds the adapter to messageActivityEntities and
 * creates a JlSdkUserManager that reports through baseHandler. It then sends one queryMessages
 * request with the stored user's name and token. handleEventMsg handles the replies, refilling the
 * same list in place and refreshing the adapter. Tapping a row that has a push URL opens
 * AdActivity, and the menu icon closes the screen.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.MessageActivityAdapter;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MessageEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.MessageResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActActivity extends BaseActivity
{

    private View iv_icon_menu;
    private ListView listView;
    private MessageActivityAdapter messageActivityAdapter;
    /**
     * handleEventMsg clears and refills this list but never reassigns it, so it stays the object
     * that intLayout handed to the adapter.
     */
    private List<MessageEntity> messageActivityEntities = new ArrayList<MessageEntity>();
    /**
     * This is the type sent to queryMessages, and MessageActivity opens this screen for rows whose
     * type is "3".
     */
    private String messageType = "3";
    private String readType = "3";
    /**
     * Only one request is made, for page 1 with at most pageSize (100) entries, and no later page
     * is asked for.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    private JlSdkUserManager manager;
    private String isSendReadMessage;

    private OnSingleClickListener onClickListener = new OnSingleClickListener()
    {
        @Override
        public void onSingleClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_icon_menu:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getResID()
    {
        return R.layout.activity_message_activity;
    }

    @Override
    protected void intLayout()
    {
        iv_icon_menu = findViewById(R.id.iv_icon_menu);
        listView = (ListView) findViewById(R.id.listView);
        loadingView = findViewById(R.id.loadingView);

        messageActivityAdapter = new MessageActivityAdapter(this, messageActivityEntities);
        listView.setAdapter(messageActivityAdapter);
        // The manager gets baseHandler, so its results come back as Messages through that handler
        // rather than through these calls.
        manager = new JlSdkUserManager(this, baseHandler);
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        manager.queryMessages(mUserEntity.getUserName(), mUserEntity.getToken(), pageNo, pageSize, messageType, null);
        isSendReadMessage = getIntent().getStringExtra("isSend");
        // getStringExtra gives null when the extra is missing, and "1".equals(null) is false, so
        // readMessage is skipped.
        if ("1".equals(isSendReadMessage))
        {
            manager.readMessage(mUserEntity.getUserName(), mUserEntity.getToken(), readType);
        }
    }

    @Override
    protected void setListener()
    {
        iv_icon_menu.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MessageEntity messageEntity = (MessageEntity) parent.getAdapter().getItem(position);
                // A tap on a row with no push URL does nothing. Otherwise the URL and title go to
                // AdActivity as event_url and event_title.
                if(!Utils.isNull(messageEntity.getPushUrl())){
                    Intent intent = new Intent(MessageActActivity.this, AdActivity.class);
                    intent.putExtra("event_url", messageEntity.getPushUrl());
                    intent.putExtra("event_title", messageEntity.getPushTitle());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void handleEventMsg(Message msg)
    {
        // The base class sees every message first, and the cases below add only this screen's
        // reactions.
        super.handleEventMsg(msg);
        switch (msg.what)
        {
            case 5633:
                MessageResponse messageResponse = (MessageResponse) msg.obj;
                List<MessageEntity> entities = messageResponse.getMessageList();
                // A null list keeps the rows already shown, but the loading view is still hidden
                // below.
                if (entities != null)
                {
                    messageActivityEntities.clear();
                    messageActivityEntities.addAll(entities);
                    messageActivityAdapter.notifyDataSetChanged();
                }
                hideLoadingview();
                break;
            case 5632:
                hideLoadingview();
                // In this branch msg.obj is a String, and it is shown as a toast.
                String err = (String) msg.obj;
                showToast(err);
                break;
            case 5634:
                showLoadingview();
                break;
        }
    }

    @Override
    protected void childHandleEventMsg(Message msg)
    {
        super.childHandleEventMsg(msg);
        switch (msg.what)
        {
            // Both codes only hide the loading view here.
            case 1143:
            case 1159:
                hideLoadingview();
                break;
        }
    }
}
