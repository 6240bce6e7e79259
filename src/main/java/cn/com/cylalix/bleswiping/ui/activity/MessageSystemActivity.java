/*
 * Lists messages of type "1" and marks that type as read when the launching intent has "isSend"
 * set to "1". intLayout creates a JlSdkUserManager bound to baseHandler and attaches
 * MessageSystemAdapter to messageSystemEntityList. It then asks once for the first 100 messages,
 * using the name and token of the UserEntity kept in shared preferences. Replies reach
 * handleEventMsg, which reloads that list in place. Tapping a row with a push URL opens
 * MyWebBrowserActivity, and the menu icon closes the activity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.MessageSystemAdapter;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MessageEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.MessageResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

import java.util.ArrayList;
import java.util.List;

public class MessageSystemActivity extends BaseActivity
{
    private View iv_icon_menu;
    private ListView listView;
    private JlSdkUserManager manager;
    private MessageSystemAdapter messageSystemAdapter;
    /**
     * The adapter reads from this list, which handleEventMsg refills in place rather than
     * reassigning.
     */
    private List<MessageEntity> messageSystemEntityList = new ArrayList<MessageEntity>();
    /**
     * MessageActivity opens this screen for type "1" rows. The same value is passed to
     * queryMessages and readMessage.
     */
    private String messageType = "1";
    private String readType = "1";
    /**
     * Page 1 with pageSize 100 is requested once, and no further pages are loaded.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    private String isSendReadMessage;

    private OnSingleClickListener onClickListener = new OnSingleClickListener()
    {
        @Override
        public void onSingleClick(View v)
        {
            // Only the menu icon uses this listener, so any other id falls through untouched.
            switch (v.getId())
            {
                case R.id.iv_icon_menu:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void handleEventMsg(Message msg)
    {
        super.handleEventMsg(msg);
        switch (msg.what)
        {
            // The reply object is a MessageResponse. A null message list leaves the shown rows as
            // they were, and loading still ends.
            case 5633:
                MessageResponse messageResponse = (MessageResponse) msg.obj;
                List<MessageEntity> entities = messageResponse.getMessageList();
                if (entities != null)
                {
                    messageSystemEntityList.clear();
                    messageSystemEntityList.addAll(entities);
                    messageSystemAdapter.notifyDataSetChanged();
                }
                hideLoadingview();
                break;
            case 5632:
                // msg.obj is a String in this case, shown in a toast once loading ends.
                hideLoadingview();
                String err = (String) msg.obj;
                showToast(err);
                break;
            case 5634:
                // The loading view is shown here, and a later 5633, 5632, 1143 or 1159 hides it.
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
            // Each of these codes just hides the loading view.
            case 1143:
            case 1159:
                hideLoadingview();
                break;
        }
    }


    @Override
    protected int getResID()
    {
        return R.layout.activity_message_system;
    }

    @Override
    protected void intLayout()
    {
        loadingView = findViewById(R.id.loadingView);
        iv_icon_menu = findViewById(R.id.iv_icon_menu);
        listView = (ListView) findViewById(R.id.listView);

        manager = new JlSdkUserManager(this, baseHandler);
        messageSystemAdapter = new MessageSystemAdapter(this, messageSystemEntityList);
        listView.setAdapter(messageSystemAdapter);
        // The stored user's name and token authenticate both requests, and their results come back
        // through baseHandler.
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        manager.queryMessages(mUserEntity.getUserName(), mUserEntity.getToken(), pageNo, pageSize, messageType, null);
        isSendReadMessage = getIntent().getStringExtra("isSend");
        // Without the extra, getStringExtra returns null, and the equals check then skips
        // readMessage.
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
                // A row without a push URL does nothing. Otherwise its URL is sent to
                // MyWebBrowserActivity as "url".
                if(!Utils.isNull(messageEntity.getPushUrl())){
                    Intent intent = new Intent(MessageSystemActivity.this, MyWebBrowserActivity.class);
                    intent.putExtra("url",messageEntity.getPushUrl());
                    MessageSystemActivity.this.startActivity(intent);
                }
            }
        });
    }

}
