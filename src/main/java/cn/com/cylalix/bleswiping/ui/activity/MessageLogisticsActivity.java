/*
 * Displays messages of type "2" and, if the intent's "isSend" extra is "1", marks that type as
 * read. intLayout binds MessageLogisticsAdapter to messageLogisticsEntities and creates a
 * JlSdkUserManager answering through baseHandler. It then requests page 1 with up to 100 messages,
 * using the stored user's credentials. handleEventMsg swaps each reply into that same list. A
 * tapped row with a push URL opens MyWebBrowserActivity on that URL, and the menu icon finishes
 * the screen.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.MessageLogisticsAdapter;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MessageEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.MessageResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

import java.util.ArrayList;
import java.util.List;

public class MessageLogisticsActivity extends BaseActivity
{
    private View iv_icon_menu;
    private MessageLogisticsAdapter messageLogisticsAdapter;
    private ListView listView;
    /**
     * This list is handed to the adapter in intLayout and afterwards only cleared and refilled,
     * never replaced.
     */
    private List<MessageEntity> messageLogisticsEntities = new ArrayList<MessageEntity>();
    /**
     * Type "2" is what MessageActivity routes to this screen. readType is the value readMessage
     * receives.
     */
    private String messageType = "2";
    private String readType = "2";
    /**
     * A single fetch of the first page is all that is sent, so at most 100 messages appear.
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
                // Only the menu icon is registered with this listener, and it closes the screen.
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
            // msg.obj holds a MessageResponse here. Its list replaces the current rows only when
            // it is not null.
            case 5633:
                MessageResponse messageResponse = (MessageResponse) msg.obj;
                List<MessageEntity> entities = messageResponse.getMessageList();
                if (entities != null)
                {
                    messageLogisticsEntities.clear();
                    messageLogisticsEntities.addAll(entities);
                    messageLogisticsAdapter.notifyDataSetChanged();
                }
                hideLoadingview();
                break;
            // In this case msg.obj is the error text, and it is shown as a toast after the loading
            // view is hidden.
            case 5632:
                hideLoadingview();
                String err = (String) msg.obj;
                showToast(err);
                break;
            case 5634:
                // The loading view is shown, and a later 5633, 5632, 1143 or 1159 hides it again.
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
            // These codes end only the loading state on this screen.
            case 1143:
            case 1159:
                hideLoadingview();
                break;
        }
    }

    @Override
    protected int getResID()
    {
        return R.layout.activity_message_logistics;
    }

    @Override
    protected void intLayout()
    {
        iv_icon_menu = findViewById(R.id.iv_icon_menu);
        loadingView = findViewById(R.id.loadingView);
        listView = (ListView) findViewById(R.id.listView);
        messageLogisticsAdapter = new MessageLogisticsAdapter(this, messageLogisticsEntities);
        listView.setAdapter(messageLogisticsAdapter);
        // The manager is tied to baseHandler, so the replies to the calls below come back as
        // Messages.
        manager = new JlSdkUserManager(this, baseHandler);
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        manager.queryMessages(mUserEntity.getUserName(), mUserEntity.getToken(), pageNo, pageSize, messageType, null);
        // A missing extra is null, which fails the equals test, so only "1" triggers readMessage.
        isSendReadMessage = getIntent().getStringExtra("isSend");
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
                // Rows without a push URL ignore taps. Otherwise the URL is passed to the browser
                // screen under the "url" key.
                if(!Utils.isNull(messageEntity.getPushUrl())){
                    Intent intent = new Intent(MessageLogisticsActivity.this, MyWebBrowserActivity.class);
                    intent.putExtra("url",messageEntity.getPushUrl());
                    MessageLogisticsActivity.this.startActivity(intent);
                }
            }
        });
    }
}
