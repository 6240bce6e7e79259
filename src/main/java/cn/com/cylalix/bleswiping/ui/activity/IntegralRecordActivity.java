/*
 * Lists the user's goods-exchange records in a swipe-menu list and lets the user open one, delete
 * one by swiping, or clear them all. Requests go through a PointsManager built on baseHandler.
 * Replies arrive in childHandleEventMsg, which fills recordList, switches between the list and an
 * empty-state view, and applies deletions. Before each delete request, deleteList is filled with
 * the records being removed, so the success reply can tell whether to clear everything or drop one
 * record. Credentials come from the inherited userEntity, and onResume reloads the list each time.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.IntegralRecordAdapter;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenu;
import cn.com.cylalix.bleswiping.widget.swipemenulistview.SwipeMenuCreator;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuItem;
import cn.com.cylalix.bleswiping.widget.swipemenulistview.SwipeMenuListView;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.cn.cylalix.tyjlsdk.entity.GoodsExchangeEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGoodsRecordResponse;
import com.cn.cylalix.tyjlsdk.manager.PointsManager;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordActivity extends BaseActivity {

    private static String TAG = IntegralRecordActivity.class.getSimpleName();

    private LinearLayout layout_back;
    private TextView tv_clean_list;
    private View layout_no_record;
    private SwipeMenuListView mListView;
    private IntegralRecordAdapter adapter;
    private PointsManager pointsManager;
    /**
     * Holds the most recently shown confirm dialog; the button callbacks close it through this
     * field.
     */
    private NormalDialog dialog;
    /**
     * Same instance the adapter displays, so swipe positions and clear-all both index into it.
     */
    private ArrayList<GoodsExchangeEntity> recordList = null;
    /**
     * Records from the latest delete request, read by the 24881 success handler.
     */
    private ArrayList<GoodsExchangeEntity> deleteList = null;


    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.tv_clean_list:
                    // The confirm dialog only appears when there is at least one record; with an
                    // empty list the tap does nothing.
                    if (recordList != null && recordList.size() > 0) {
                        showNormalDialog("确定清空吗？", new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // The clear is all-or-nothing: one record in order state 0, 1, 2
                                // or 5 blocks it. For example, states 3, 4, 1 stop at the third
                                // record and show a toast.
                                boolean delete = true;
                                for (GoodsExchangeEntity goodsExchangeEntity : recordList) {
                                    if ("0".equals(goodsExchangeEntity.getOrderState()) || "1".equals(goodsExchangeEntity.getOrderState()) || "2".equals(goodsExchangeEntity.getOrderState()) || "5".equals(goodsExchangeEntity.getOrderState())) {
                                        delete = false;
                                        break;
                                    }
                                }

                                if (delete) {
                                    List<String> recordIds = new ArrayList<>();
                                    for (GoodsExchangeEntity goodsExchangeEntity : recordList) {
                                        recordIds.add(goodsExchangeEntity.getId());
                                    }
                                    // deleteList becomes a copy of recordList, so the success
                                    // reply finds the two lists equal and clears everything.
                                    if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
                                        deleteList.clear();
                                        deleteList.addAll(recordList);
                                        pointsManager.deleteGoodsRecord(userEntity.getUserName(), userEntity.getToken(), recordIds);
                                    }
                                } else {
                                    showToast("记录无法清空");
                                }
                                // The dialog closes whether the clear was sent or refused.
                                dialog.dismiss();
                            }
                        });
                    }
                    break;

                case 1143:
                case 1159:
                    hideListView();
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_integral_record;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        mListView = (SwipeMenuListView) findViewById(R.id.list_item_all);
        tv_clean_list = (TextView) findViewById(R.id.tv_clean_list);
        layout_no_record = (View) findViewById(R.id.layout_no_record);

        adapter = new IntegralRecordAdapter(this);
        recordList = new ArrayList<>();
        deleteList = new ArrayList<>();
        mListView.setAdapter(adapter);
        // The empty-state view stays hidden until a reply decides which view to show.
        layout_no_record.setVisibility(View.GONE);

        pointsManager = new PointsManager(this,baseHandler);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        tv_clean_list.setOnClickListener(onClickListener);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record's ID is the only thing passed to the detail screen, under the
                // "ID" extra.
                GoodsExchangeEntity item = adapter.getItem(position);
                Intent intent = new Intent(IntegralRecordActivity.this, RecordDetailActivity.class);
                intent.putExtra("ID", item.getId());
                startActivity(intent);
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // The menu has a single item, so the delete branch below handles index 0.
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3F, 0x25)));
                // set item width
                openItem.setWidth(Utils.dp2px(IntegralRecordActivity.this, 75));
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
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Position maps straight into recordList because the adapter shows that same list.
                final GoodsExchangeEntity item = recordList.get(position);
                switch (index) {
                    case 0:
                        // delete
                        showNormalDialog("确定删除吗？", new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // Only order states 3 and 4 can be deleted one at a time; any
                                // other state gets a toast and no request.
                                if ("3".equals(item.getOrderState()) || "4".equals(item.getOrderState())) {
                                    delete(item);
                                } else {
                                    showToast("记录无法删除");
                                }
                                dialog.dismiss();
                            }
                        });
                        break;
                }
                return false;
            }
        });
    }

    private void delete(GoodsExchangeEntity goodsExchangeEntity) {
        // deleteList is replaced with this single record before the network check. When offline,
        // only a toast is shown and no request goes out.
        deleteList.clear();
        deleteList.add(goodsExchangeEntity);
        if (!NetworkUtil.checkNet(this)) {
            showToast(getString(R.string.network_dismiss));
        } else {
            List<String> recordIds = new ArrayList<>();
            recordIds.add(goodsExchangeEntity.getId());
            pointsManager.deleteGoodsRecord(userEntity.getUserName(), userEntity.getToken(), recordIds);
        }
    }

    @Override
    protected void onResume() {
        // The list is reloaded on every resume, before super.onResume runs.
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            pointsManager.queryGoodsRecord(userEntity.getUserName(), userEntity.getToken());
        }
        super.onResume();
    }

    @Override
    protected void childHandleEventMsg(Message msg) {
        super.childHandleEventMsg(msg);

        switch (msg.what) {
            // codes that leave the record list hidden
            case 1143:
            case 1159:
                hideListView();
                break;

            // exchange records loaded
            case 24865:
                QueryGoodsRecordResponse queryGoodsRecordResponse = (QueryGoodsRecordResponse) msg.obj;
                List<GoodsExchangeEntity> list = queryGoodsRecordResponse.getList();
                // A non-empty reply replaces the list contents in place; a null or empty list
                // switches to the empty state.
                if (list != null && list.size() > 0) {
                    showListView();
                    recordList.clear();
                    recordList.addAll(list);
                    adapter.setData(recordList);
                } else {
                    hideListView();
                }
                break;

            // exchange record query failed
            case 24866:
                hideListView();
                break;

            // records deleted
            case 24881:
                showToast("删除成功 ");

                // Lists that contain each other mean a clear-all was confirmed, so everything
                // goes. Otherwise the single record is removed: recordList [A, B] with deleteList
                // [A] leaves [B].
                if (recordList.containsAll(deleteList) && deleteList.containsAll(recordList)) {
                    recordList.clear();
                } else {
                    recordList.remove(deleteList.get(0));
                }
                // Deleting the last remaining record switches to the empty state.
                if (recordList.size() > 0) {
                    adapter.setData(recordList);
                } else {
                    hideListView();
                }
                break;
        }
    }

    /**
     * The clear button is shown only together with the list and is hidden with it in hideListView.
     */
    private void showListView() {
        mListView.setVisibility(View.VISIBLE);
        layout_no_record.setVisibility(View.GONE);
        tv_clean_list.setVisibility(View.VISIBLE);
    }

    private void hideListView() {
        mListView.setVisibility(View.GONE);
        layout_no_record.setVisibility(View.VISIBLE);
        tv_clean_list.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new NormalDialog and replaces the field. The listeners are passed in the
     * same order as the button texts, so cancel maps to the first button and confirm to the
     * second.
     */
    private void showNormalDialog(String content, OnBtnClickL cancel, OnBtnClickL confirm) {
        dialog = new NormalDialog(this);
        dialog.content(content)
                .btnText("取消", "确定")
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(23)
                .showAnim(new FlipVerticalSwingEnter())
                .show();
        dialog.setOnBtnClickL(cancel,confirm);
    }
}
