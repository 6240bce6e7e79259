/*
 * Lists one summary row per message type, opens the matching detail screen on tap, and lets the
 * user swipe a row to delete it. Each onResume asks JlSdkUserManager for the catalog. The 6144
 * reply goes through initData, which drops rows that have no push title and labels the rest by
 * type, and is then copied into the shared list. The swipe menu's single delete item stores the
 * row in deleteEntity and calls deleteMessage, and the 6400 reply removes that same object from
 * the list. showListView and dismissListView switch between the list and the empty view.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.HistoryListViewAdapter;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenu;
import cn.com.cylalix.bleswiping.widget.swipemenulistview.SwipeMenuCreator;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuItem;
import cn.com.cylalix.bleswiping.widget.swipemenulistview.SwipeMenuListView;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MessageItemEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.MessageItemResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息页面
 *
 */
public class MessageActivity extends BaseActivity
{
    private View back;

    private SwipeMenuListView mListView;
    /**
     * The adapter gets this list, and the swipe handler indexes it by position, so its order has
     * to match the rows on screen. It is only changed in place: by clear/addAll, and by remove.
     */
    private List<MessageItemEntity> list = new ArrayList<MessageItemEntity>();
    private HistoryListViewAdapter adapter;
    /**
     * It is shown instead of the list when the catalog is empty, when a request fails, on codes
     * 1143/1159, and after the last row is deleted.
     */
    private View emptyView;
    private JlSdkUserManager manager;
    /**
     * Holds the row most recently passed to delete, and the 6400 branch removes that object from
     * list.
     */
    private MessageItemEntity deleteEntity;

    @Override
    protected int getResID()
    {
        return R.layout.activity_message;
    }

    @Override
    protected void intLayout()
    {
        back = findViewById(R.id.back);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.empty);
        loadingView = findViewById(R.id.loadingView);
        adapter = new HistoryListViewAdapter(this, list);
        mListView.setAdapter(adapter);

        // No request is sent here. onResume fetches the catalog, so it runs on the first show and
        // again each time the user returns from a detail screen.
        manager = new JlSdkUserManager(this, baseHandler);
    }

    @Override
    protected void setListener()
    {
        back.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The messageType decides the detail screen: "1" system, "2" logistics, "3"
                // activity. Any other value opens nothing.
                MessageItemEntity messageItemEntity = (MessageItemEntity) parent.getAdapter().getItem(position);

                Intent intent = new Intent();
                if ("1".equals(messageItemEntity.getMessageType()))
                {
                    intent.setClass(MessageActivity.this, MessageSystemActivity.class);
                }else if ("2".equals(messageItemEntity.getMessageType()))
                {
                    intent.setClass(MessageActivity.this, MessageLogisticsActivity.class);
                }else if ("3".equals(messageItemEntity.getMessageType()))
                {
                    intent.setClass(MessageActivity.this, MessageActActivity.class);
                }else
                {
                    return;
                }

                // Only rows with unread messages pass isSend = "1", which makes the detail screen
                // call readMessage for its type.
                if (messageItemEntity.getUnreadCount().intValue() > 0){
                    intent.putExtra("isSend","1");
                }
                MessageActivity.this.startActivity(intent);
            }
        });
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {

            // Each swipe menu gets exactly one item, so the delete item sits at index 0, the only
            // index onMenuItemClick acts on.
            @Override
            public void create(SwipeMenu menu)
            {
                // create the delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(Utils.dp2px(MessageActivity.this, 75));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                // position indexes list directly, which works because the adapter was built on
                // this same list.
                MessageItemEntity item = list.get(position);
                switch (index)
                {
                    case 0:
                        delete(item);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void handleEventMsg(Message msg)
    {
        super.handleEventMsg(msg);
        MessageItemResponse itemResponse;
        List<MessageItemEntity> messageItemEntities;
        switch (msg.what)
        {
            case 6144:
                // Here msg.obj is a MessageItemResponse. A null index list changes nothing shown,
                // but the loading view is still hidden.
                itemResponse = (MessageItemResponse) msg.obj;
                messageItemEntities = itemResponse.getIndexList();
                if (messageItemEntities != null)
                {
                    // initData filters and labels the new entries before they are copied in. If it
                    // removes every entry, list ends up empty and the empty view is shown.
                    initData(messageItemEntities);
                    list.clear();
                    list.addAll(messageItemEntities);
                    if (list.size() > 0)
                    {
                        showListView();
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        dismissListView();
                    }
                }
                hideLoadingview();
                break;
            case 6145:
                // msg.obj is a String in this branch. The list is hidden even if it already holds
                // rows.
                hideLoadingview();
                showToast((String) msg.obj);
                dismissListView();
                break;
            case 6146:
                // With no rows yet, the full loading view is used. Once rows exist, showProgress
                // with the loading_notice string is used instead.
                if (list.size() == 0)
                {
                    showLoadingview();
                }
                else
                {
                    showProgress("", getString(R.string.loading_notice));
                }
                break;
            case 6400:
                // remove(Object) drops the first element equal to the saved entity. If that was
                // the last one, the empty view appears.
                list.remove(deleteEntity);
                if (list.size() > 0)
                {
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    dismissListView();
                }
                break;
            case 6401:
                // The failure text in msg.obj is shown, and the row stays in the list.
                showToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void childHandleEventMsg(Message msg)
    {
        super.childHandleEventMsg(msg);
        switch (msg.what)
        {
            case 1143:
            case 1159:
                // These codes hide the list and the loading view alike.
                dismissListView();
                hideLoadingview();
                break;
        }
    }

    /**
     * With no network it shows a toast and returns before deleteEntity is set, so no row can be
     * removed. Otherwise the request carries only the row's message type, not a message id.
     */
    private void delete(MessageItemEntity messageItemEntity)
    {
        if (!NetworkUtil.checkNet(this))
        {
            showToast(getString(R.string.network_dismiss));
            hideLoadingview();
            return;
        }
        // This is stored before the request so that the 6400 branch knows which row to take out.
        deleteEntity = messageItemEntity;
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        manager.deleteMessage(mUserEntity.getUserName(), mUserEntity.getToken(), messageItemEntity.getMessageType());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        manager.queryMessageCatalog(mUserEntity.getUserName(), mUserEntity.getToken());
    }


    /**
     * Mutates the given list in place, in two passes. The first pass removes entries whose push
     * title Utils.isNull reports as empty. The second pass gives types "1", "2" and "3" a drawable
     * and a fixed heading through setResId and setPushTitle1.
     */
    private void initData(List<MessageItemEntity> messageItemEntities)
    {
        Iterator<MessageItemEntity> itor = messageItemEntities.iterator();
        while (itor.hasNext())
        {
            MessageItemEntity messageItemEntity = itor.next();
            // The name is fully qualified because the imported Utils is the other class, the one
            // used for dp2px.
            if (cn.com.cylalix.bleswiping.utils.Utils.isNull(messageItemEntity.getPushTitle()))
            {
                // Removing through the iterator keeps the loop valid, whereas list.remove inside
                // the loop would throw ConcurrentModificationException.
                itor.remove();
            }
        }

        if (messageItemEntities.size() != 0)
        {
            for (int i = 0; i < messageItemEntities.size(); i++)
            {
                MessageItemEntity messageItemEntity = messageItemEntities.get(i);
                String messageType = messageItemEntity.getMessageType();
                // Any other type keeps whatever icon and heading it already had, and the item
                // click ignores such rows too.
                if ("1".equals(messageType))
                {
                    messageItemEntity.setResId(R.drawable.message1_selector);
                    messageItemEntity.setPushTitle1("系统通知");
                }
                else if ("2".equals(messageType))
                {
                    messageItemEntity.setResId(R.drawable.message2_selector);
                    messageItemEntity.setPushTitle1("订单物流信息");
                }
                else if ("3".equals(messageType))
                {
                    messageItemEntity.setResId(R.drawable.message3_selector);
                    messageItemEntity.setPushTitle1("最新活动");
                }
            }
        }
    }

    private void showListView()
    {
        mListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void dismissListView()
    {
        mListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
