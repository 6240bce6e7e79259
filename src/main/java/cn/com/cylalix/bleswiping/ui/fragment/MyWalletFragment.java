/*
 * Drives the wallet screen, which shows the card applications held by WalletManager as pages of a
 * pager, with balance, card number, validity date and action rows. WalletManager, OrderManager and
 * ICCardManager all receive the fragment's baseHandler in initModule. Their integer message codes
 * are handled in childHandleEventMsg: start codes show a loading dialog, success codes fill the
 * card views, and failure codes go to abnormalUI. selectCardPager builds the pager once and
 * records the chosen position and company code. pageUIChange then picks the activation, card-info
 * or download panel and the action rows from that code. Clicks, results from launched activities
 * and a balance event all lead back to refreshCard or forceLoadWallet, and every navigation method
 * reads mCurrentPosition and mCurrentComCode.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ActiveActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.CDBusRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceObserverActivity;
import cn.com.cylalix.bleswiping.ui.activity.KsOrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.NewRecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.OrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRecordActivity;
import cn.com.cylalix.bleswiping.ui.adapter.CardDownLoadAdapter;
import cn.com.cylalix.bleswiping.ui.adapter.WalletViewAdapter;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.manager.PrePayManager;
import cn.com.cylalix.bleswiping.ui.manager.WalletManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.WalletUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.DisallowParentTouchViewPager;
import cn.com.cylalix.bleswiping.widget.NoScrollListView;
import cn.com.cylalix.bleswiping.widget.ScalePageTransformer;
import cn.com.cylalix.bleswiping.widget.TipView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.LinePageIndicator;
import cn.com.cylalix.bleswiping.widget.pulltorefresh.PullToRefreshLayout;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.consts.BlanceErrorType;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.response.OrderListResponse;
import com.cn.cylalix.tyjlsdk.manager.ICCardManager;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.obvalia.plugin.Test.MySecurity;
import com.obvalia.plugin.changepwd.ZytChangePwdActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * baseHandler, m_viewRoot, tipView, userEntity and the dialog and toast helpers used below are not
 * declared here, so they come from TipViewFragment.
 */
public class MyWalletFragment extends TipViewFragment {
    private static final String TAG = "MyWalletFragment_Logger";

    /**
     * Handler codes for the registration step of the "510000" recharge click; both dismiss the
     * loading dialog that click opened.
     */
    private static final int LNT_REGISTER_FAIL = 411000;
    private static final int LNT_REGISTER_SUCCESS = 411001;

    protected LinearLayout containerView;
    protected LinearLayout layout_card_info, layout_recharge, layout_record, layout_orderlist, layout_setting, layout_complain;
    protected LinearLayout layout_card_active, layout_card_download;
    protected LinearLayout layout_card_date;
    protected PullToRefreshLayout mRefreshcView;
    protected RelativeLayout mErrorView, mEmptyView;
    protected ViewPager mViewPager;
    protected LinePageIndicator linePageIndicator;
    protected TextView tv_card_no, tv_activeinfo;

    protected ImageView image_connect;
    protected TextView info, info2;
    protected Button btn_refresh;
    protected Button open_btn_active, open_btn_load;

    protected NoScrollListView mListView;

    protected CardDownLoadAdapter mCardDownLoadAdapter;

    /**
     * Set in onCreate and cleared by the first iOnResume, so only the first resume after creation
     * forces a full wallet load.
     */
    protected boolean isOnCreate = false;
    /**
     * Starts as an empty string, which matches none of the codes compared below, so before the
     * first selection every code check takes its default branch.
     */
    protected String mCurrentComCode = "";
    protected ICCardManager icCardManager;
    protected WalletManager walletManager;
    protected OrderManager orderManager;

    /**
     * Static, so the selected index is shared by every instance and kept when the fragment is
     * recreated; it indexes both the pager data and getAppList(), so it has to stay below the list
     * size.
     */
    public static int mCurrentPosition = 0;
    protected String CID;



    /**
     * 0xC9 is 201; the pull-to-refresh listener sends it to close the refresh spinner without
     * reading a card.
     */
    protected static final int MSG_FINISH_PULLREF_ATONCE = 0xC9;
    private TextView tv_card_blance;
    private TextView tv_card_name;
    private TextView tv_card_date;

    /**
     * Dispatches every handler message by msg.what; msg.obj carries a text, a position or a
     * response depending on the code.
     */
    @Override
    protected void childHandleEventMsg(Message msg) {
        switch (msg.what) {
            // Codes 304, 12864, 4962 and 300 each log their own label and fall through into the
            // 401 branch, so they share one loading path; 12864, for example, logs four lines
            // before the dialog appears.
            case 304:
                LogUtil.e(TAG, "MSG_READ_XML_START...");
                // fall through
            case 12864:
                LogUtil.e(TAG, "QUERY_DOWNLOAD_APP_START...");
                // fall through
            case 4962:
                LogUtil.e(TAG, "GET_CARDINFO_START...");
                // fall through
            case 300:
                LogUtil.e(TAG, "MSG_GET_BLANCE_START...");
                // fall through
            case 401:
                LogUtil.e(TAG, "MSG_GETCID_START...");
                // The sender may put the dialog text in msg.obj; when Utils.isNull accepts it, the
                // default "加载中..." (loading) is shown instead.
                String loadingMsg = (String) msg.obj;
                if (Utils.isNull(loadingMsg)) {
                    loadingMsg = "加载中...";
                }
                // The dialog is shown only while the fragment is visible; finish codes call
                // dismissProgressDialog whether or not it was shown.
                if (isVisible()) {
                    showProgressDialog(loadingMsg);
                }

                break;

            case 301:
                LogUtil.e(TAG, "MSG_GET_BLANCE_SUCCESS...");
                // A 301 counts as delivered even when a sub-step failed; the error type stored on
                // the current card info entity picks the failure text for the refresh view.
                if (walletManager.getCardInfosEntity().getBlanceErrorType() == BlanceErrorType.MSG_SEPOWER_FAIL) {
                    mRefreshcView.refreshFinish("获取失败", false);
                } else if (walletManager.getCardInfosEntity().getBlanceErrorType() == BlanceErrorType.MSG_READ_CARDNO_FAIL) {
                    mRefreshcView.refreshFinish("卡号获取失败", false);
                } else if (walletManager.getCardInfosEntity().getBlanceErrorType() == BlanceErrorType.MSG_READ_CARD_DATE_FAIL) {
                    mRefreshcView.refreshFinish("有效期获取失败", false);
                } else if (walletManager.getCardInfosEntity().getBlanceErrorType() == BlanceErrorType.MSG_READ_BLANCE_FAIL) {
                    mRefreshcView.refreshFinish("余额获取失败", false);
                } else {
                    // Only a read with none of the four error types stores the current epoch
                    // milliseconds, as a string, under "wallet_update_time".
                    SharePreferencesUtil.setValue("wallet_update_time", System.currentTimeMillis() + "");
                    mRefreshcView.refreshFinish(0);
                }


                // Runs for every 301 whatever the error type, so card number, date, name and
                // balance are rewritten and the card views made visible even after a partial
                // failure.
                setupCardNoAndBalance(true);

                dismissProgressDialog();

                break;

            // Four failure codes share this branch and take their text from msg.obj;
            // setupCardNoAndBalance(false) still rewrites the card fields but leaves view
            // visibility unchanged.
            case 302:
            case 303:
            case 306:
            case 404:
                LogUtil.e(TAG, "MSG_GET_BLANCE_FAIL...");

                mRefreshcView.refreshFinish((String) msg.obj, false);

                dismissProgressDialog();

                setupCardNoAndBalance(false);
                break;

            // Unlike the start codes, 305 goes straight to the failure screen with the sender's
            // text.
            case 305:
                LogUtil.e(TAG, "MSG_READ_XML_START...");
                abnormalUI(305, (String) msg.obj);
                break;
            // 1159 falls into 1143; both show the type-405 failure screen with the fixed text
            // "读取钱包失败" (reading the wallet failed) instead of msg.obj.
            case 1159:
                LogUtil.e(TAG, "MSG_CONN_TIMEOUT...");
                // fall through
            case 1143:
                LogUtil.e(TAG, "MSG_DISCONNECT...");
                abnormalUI(405, "读取钱包失败");
                break;

            case 502:
                LogUtil.e(TAG, "MSG_DISCONNET_BLE...");
                abnormalUI(502, (String) msg.obj);
                break;

            case 402:
                Logger.file(TAG, "MSG_GETCID_FAIL...");
                abnormalUI(402, (String) msg.obj);
                break;

            case 501:
                LogUtil.e(TAG, "MSG_UNBIND_BLE...");
                abnormalUI(501, (String) msg.obj);
                break;

            case 602:
                LogUtil.e(TAG, "MSG_NO_CATDPAGER...");
                abnormalUI(602, (String) msg.obj);
                break;

            case 601:
                LogUtil.e(TAG, "MSG_SELECT_CATDPAGER...");
                // msg.obj must hold an Integer here; the cast unboxes it, so null or another type
                // throws.
                int position = (int) msg.obj;

                selectCardPager(position);

                break;

            // Same page selection as 601, taking the position from msg.obj.
            case 701:
                LogUtil.e(TAG, "MSG_DOWNLOAD_START...");
                selectCardPager((int) msg.obj);
                break;

            // Closes the refresh spinner with the sender's text but leaves any loading dialog
            // open, while 503 below also dismisses it.
            case 504:
                LogUtil.e(TAG, "MSG_WALLET_ALREADY_INREADING...");
                mRefreshcView.refreshFinish((String) msg.obj, false);
                break;
            case MSG_FINISH_PULLREF_ATONCE:
                mRefreshcView.refreshFinish(0);
                break;
            case 503:
                LogUtil.e(TAG, "MSG_GATT_BUSY...");
                mRefreshcView.refreshFinish((String) msg.obj, false);
                dismissProgressDialog();
                break;
            // Reply to queryOrderList from the "0027" recharge click: a non-null order list leads
            // to the open-order dialog, anything else opens recharge directly, as 8242 does.
            case 8241:
                dismissProgressDialog();
                OrderListResponse orderListResponse1 = (OrderListResponse) msg.obj;
                if (orderListResponse1 != null && orderListResponse1.getList() != null) {
                    showUnnormalOrderDialog();
                } else {
                    gotoRechargeActivity();
                }
                break;
            case 8242:
                dismissProgressDialog();
                gotoRechargeActivity();
                break;

            case 12833:
                dismissProgressDialog();
                break;

            case 10001:
                dismissProgressDialog();
                showToast("删除成功");
                break;

            case 10002:
                dismissProgressDialog();
                showToast("删除失败");
                break;
            case 12834:
                dismissProgressDialog();
                showToast("删除失败");
                break;
            // Registration outcome: success continues to gotoLntRechargeActivity, failure shows
            // "认证失败" (verification failed).
            case LNT_REGISTER_SUCCESS:
                dismissProgressDialog();
                gotoLntRechargeActivity();
                break;
            case LNT_REGISTER_FAIL:
                dismissProgressDialog();
                showToast("认证失败");
                break;

            // 4961 and 12866 log and fall through to 405, so all three show the failure screen
            // with msg.obj as the toast text.
            case 4961:
                LogUtil.e(TAG, "GET_CARDINFO_FAIL...");
                // fall through
            case 12866:
                LogUtil.e(TAG, "QUERY_DOWNLOAD_APP_FAIL...");
                // fall through
            case 405:
                LogUtil.e(TAG, "MSG_GET_APP_FAIL...");
                abnormalUI(405, (String) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * Marks the first creation so that iOnResume forces a full load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnCreate = true;
    }

    /**
     * Drops the card data held by walletManager when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        walletManager.clearCards();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_wallet;
    }

    /**
     * Binds every view from m_viewRoot; setListener and the message handler use these fields
     * without null checks, so this has to run first.
     */
    @Override
    protected void intLayout() {
        containerView = (LinearLayout) m_viewRoot.findViewById(R.id.walletContainerView);
        // The tip view is built on the outer wallet container.
        tipView = new TipView(getActivity(), containerView);

        layout_card_info = (LinearLayout) m_viewRoot.findViewById(R.id.layout_card_info);
        layout_recharge = (LinearLayout) m_viewRoot.findViewById(R.id.layout_recharge);
        layout_record = (LinearLayout) m_viewRoot.findViewById(R.id.layout_record);
        layout_orderlist = (LinearLayout) m_viewRoot.findViewById(R.id.layout_orderlist);
        layout_setting = (LinearLayout) m_viewRoot.findViewById(R.id.layout_setting);
        layout_complain = (LinearLayout) m_viewRoot.findViewById(R.id.layout_complain);
        layout_card_date = (LinearLayout) m_viewRoot.findViewById(R.id.layout_card_date);

        tv_card_no = (TextView) m_viewRoot.findViewById(R.id.tv_card_no);

        layout_card_active = (LinearLayout) m_viewRoot.findViewById(R.id.layout_card_active);
        layout_card_download = (LinearLayout) m_viewRoot.findViewById(R.id.layout_card_download);
        tv_activeinfo = (TextView) m_viewRoot.findViewById(R.id.tv_activeinfo);
        open_btn_active = (Button) m_viewRoot.findViewById(R.id.open_btn_active);
        open_btn_load = (Button) m_viewRoot.findViewById(R.id.open_btn_load);

        mListView = (NoScrollListView) m_viewRoot.findViewById(R.id.listview);
        linePageIndicator = (LinePageIndicator) m_viewRoot.findViewById(R.id.indicator);
        // Kept in a plain ViewPager field; the ScalePageTransformer runs on every scroll, and
        // pages are spaced by 45 dp converted to pixels for the screen density.
        mViewPager = (DisallowParentTouchViewPager) m_viewRoot.findViewById(R.id.id_viewpager);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        mViewPager.setPageMargin(Utils.dp2px(getActivity(), 45));
        mErrorView = (RelativeLayout) m_viewRoot.findViewById(R.id.layout_connet);
        mEmptyView = (RelativeLayout) m_viewRoot.findViewById(R.id.layout_empty);
        image_connect = (ImageView) m_viewRoot.findViewById(R.id.image_connect);
        info = (TextView) m_viewRoot.findViewById(R.id.info);
        info2 = (TextView) m_viewRoot.findViewById(R.id.info2);
        btn_refresh = (Button) m_viewRoot.findViewById(R.id.btn_refresh);

        tv_card_blance = (TextView) m_viewRoot.findViewById(R.id.tv_card_blance);
        tv_card_name = (TextView) m_viewRoot.findViewById(R.id.tv_card_name);
        tv_card_date = (TextView) m_viewRoot.findViewById(R.id.tv_card_date);

        mRefreshcView = (PullToRefreshLayout) m_viewRoot.findViewById(R.id.refresh_view);

    }

    /**
     * All buttons share the one OnSingleClickListener below, which dispatches on view id.
     */
    @Override
    protected void setListener() {
        setTipViewOnclickListener();

        layout_recharge.setOnClickListener(onClickListener);
        layout_record.setOnClickListener(onClickListener);
        layout_orderlist.setOnClickListener(onClickListener);
        layout_setting.setOnClickListener(onClickListener);
        layout_complain.setOnClickListener(onClickListener);
        open_btn_active.setOnClickListener(onClickListener);
        open_btn_load.setOnClickListener(onClickListener);
        btn_refresh.setOnClickListener(onClickListener);

        mRefreshcView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // For "FFFF" the listener posts MSG_FINISH_PULLREF_ATONCE to close the spinner at
                // once without reading a card; every other code asks walletManager to refresh the
                // card at mCurrentPosition.
                if (mCurrentComCode.equalsIgnoreCase("FFFF")) {
                    baseHandler.sendEmptyMessage(MSG_FINISH_PULLREF_ATONCE);
                } else {
                    walletManager.refreshCard(true, mCurrentPosition);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager index to a list index: with three cards the indicator starts at
                // page 300, 300 % 3 = 0 picks the first card, and swiping to 301 gives 1.
                // mCurrentPosition itself changes only in selectCardPager.
                int pos = position % walletManager.getWalletResponse().getAppList().size();
                walletManager.refreshCard(true, pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initModule() {

        // Each manager gets baseHandler, so the codes they post can reach childHandleEventMsg.
        icCardManager = new ICCardManager(getActivity(), MyWalletFragment.this.baseHandler);
        orderManager = new OrderManager(getActivity(), MyWalletFragment.this.baseHandler);

        // Obtained through the static initWalletResource with the context rather than constructed
        // here.
        walletManager = WalletManager.initWalletResource(this.getContext());
        walletManager.setHandler(MyWalletFragment.this.baseHandler);
    }

    @Override
    public void iOnResume() {
        // The host activity must be a DeviceObserverActivity; the cast after this call throws
        // ClassCastException otherwise.
        super.iOnResume();

        ((DeviceObserverActivity) getActivity()).checkDeviceState();

        // A later resume with a pager already built only calls loadFromWallet(pos, false). The
        // first resume after onCreate, or any resume without an adapter, hides the refresh view,
        // forces a full reload and then clears the flag.
        if (!isOnCreate && walletManager.getmPagerAdapter() != null) {
            LogUtil.e(TAG, "开始钱包加载整个流程");
            walletManager.loadFromWallet(mCurrentPosition, false);
        } else {
            mRefreshcView.setVisibility(View.GONE);
            walletManager.forceLoadWallet(mCurrentPosition);
            isOnCreate = false;
        }
    }


    /**
     * Builds the pager adapter from the wallet's app list and stores it on walletManager, so later
     * selectCardPager calls find a non-null adapter and skip this.
     */
    private void initCardPager() {
        //初始化钱包
        WalletViewAdapter pageAdapter = new WalletViewAdapter(getActivity(), walletManager.getWalletResponse().getAppList());

        walletManager.setmPagerAdapter(pageAdapter);

        mViewPager.setAdapter(walletManager.getmPagerAdapter());

        int size = walletManager.getWalletResponse().getAppList().size();
        // Setting the offscreen limit to the card count keeps every card page created.
        mViewPager.setOffscreenPageLimit(size);
        // The indicator appears only with two or more cards; its start page is size * 100, a
        // multiple of size, so the modulo in onPageSelected maps it to card 0.
        if (size >= 2) {
            linePageIndicator.setCount(size);
            linePageIndicator.setVisibility(View.VISIBLE);
            linePageIndicator.setViewPager(mViewPager, size * 100);
        } else {
            linePageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pager on first use, then records the position and company code. The card info
     * entity is read without a null check, so it must already be loaded for this position.
     */
    protected void selectCardPager(int position) {

        if (walletManager.getmPagerAdapter() == null) {
            initCardPager();
        }

        mCurrentPosition = position;
        // The refresh listener, the action-row logic and the click routing all read the code set
        // here; only a tap in the download list replaces it.
        mCurrentComCode = walletManager.getCardInfosEntity().getAcode();
        pageUIChange(walletManager.getCardInfosEntity().getIsActive());

    }

    /**
     * isSuccess only decides whether the refresh view is shown and the error and empty panels
     * hidden; the card fields are written either way.
     */
    protected void setupCardNoAndBalance(boolean isSuccess) {


        if (isSuccess) {
            mRefreshcView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }


        // The number is shown as "NO." followed by the result of WalletUtil.subCardNo.
        tv_card_no.setText("NO." + WalletUtil.subCardNo(walletManager.getCardInfosEntity().getAppCardNo()));
        // Company code "100302" hides the validity date row; every other code shows the date from
        // the card info.
        if (!mCurrentComCode.equalsIgnoreCase("100302")) {
            layout_card_date.setVisibility(View.VISIBLE);
            tv_card_date.setText(walletManager.getCardInfosEntity().getCardDate());
        }else{
            layout_card_date.setVisibility(View.GONE);
        }
        tv_card_name.setText(walletManager.getCardInfosEntity().getAname());
        // getLastBlance() must be a string Float.valueOf can parse, otherwise
        // NumberFormatException is thrown; it is printed with two decimals, so "12.5" becomes
        // "￥12.50".
        tv_card_blance.setText("￥"+String.format("%.2f", Float.valueOf(walletManager.getCardInfosEntity().getLastBlance())));

    }

    /**
     * Warns that open orders exist before recharging: the first button listener continues to
     * recharge, and the second opens the order list filtered with state "3" for the current card.
     */
    protected void showUnnormalOrderDialog() {
        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.content("有异常订单需要处理")
                .style(1)
                .titleTextSize(23)
                .showAnim(new FlipVerticalSwingEnter())
                .show();


        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        gotoRechargeActivity();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), OrderListActivity.class);
                        Bundle bundle = new Bundle();
                        // state travels in a Bundle merged by putExtras, while comCode and cardNo
                        // are plain extras; all of them end up in the same intent extras.
                        bundle.putString("state", "3");
                        intent.putExtra("comCode", mCurrentComCode);
                        // Here the card number comes from the app list entry at mCurrentPosition,
                        // not from the card info entity.
                        intent.putExtra("cardNo", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAppCardNo());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


    }


    /**
     * Puts the screen into an error state; the loading dialog is dismissed first, and a code not
     * listed below does nothing more.
     */
    protected void abnormalUI(int errorType, String msg) {

        dismissProgressDialog();

        switch (errorType) {
            case 305:
            case 402:
            case 403:
            case 405:
            case 502:
                // Load failures: checkErrorView picks the visible panel, the spinner closes with
                // "刷新失败" (refresh failed), and the error panel gets the failure image, a title and
                // a three-item checklist covering network, Bluetooth and band connection.
                checkErrorView();
                mRefreshcView.refreshFinish("刷新失败", false);
                image_connect.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image_connect.setImageResource(R.drawable.failconnet);
                info.setVisibility(View.VISIBLE);
                info.setText("哎呦，加载失败了");

                String infoDetail = "1.网络环境是否正常；\n2.蓝牙是否正常开启；\n3.手环是否正常连接。";

                info2.setText(infoDetail);
                // The btn_refresh click handler matches this exact label text, so "重新加载" (reload)
                // must stay identical in both places; that label triggers forceLoadWallet.
                btn_refresh.setText("重新加载");
                showToast(msg);
                break;

            // 602 shows only the empty panel and hides the error panel and the refresh view.
            case 602:
                mErrorView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshcView.setVisibility(View.GONE);
                break;
            case 501:
                checkErrorView();
                mRefreshcView.refreshFinish("手环未绑定", false);
                image_connect.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image_connect.setImageResource(R.drawable.error_unbind);
                info.setVisibility(View.GONE);
                info2.setText("你还没有绑定手环，绑定手环后可以随时查询\n通卡应用余额/交易记录，且享受在线充值服务。");
                // The label "绑定手环" (bind band) makes btn_refresh open BleSearchActivity.
                btn_refresh.setText("绑定手环");
                break;
        }
    }

    /**
     * With no wallet response, no list or an empty list, the error panel shows. When cards exist
     * the error panel shows only while StateNotifier.isBleOn is false, so loaded cards stay on
     * screen while Bluetooth is on; the empty panel is hidden in both cases.
     */
    private void checkErrorView() {
        if (walletManager.getWalletResponse() == null || walletManager.getWalletResponse().getAppList() == null || walletManager.getWalletResponse().getAppList().size() == 0) {

            mErrorView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mRefreshcView.setVisibility(View.GONE);

        } else {
            if (!StateNotifier.isBleOn) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshcView.setVisibility(View.GONE);

            } else {
                mErrorView.setVisibility(View.GONE);
                mRefreshcView.setVisibility(View.VISIBLE);

            }
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The card's active state picks the panel, then rechargeMode and the company code pick the
     * action rows; isActive must be non-null, since a String switch throws NullPointerException on
     * null.
     */
    protected void pageUIChange(String isActive) {
        LogUtil.e(TAG, "显示卡页面...");

        switch (isActive) {
            // "00" and "02" show the activation panel, with a text naming the card.
            case "00":
            case "02":
                dismissProgressDialog();
                layout_card_active.setVisibility(View.VISIBLE);
                layout_card_download.setVisibility(View.GONE);
                layout_card_info.setVisibility(View.GONE);
                tv_card_no.setVisibility(View.INVISIBLE);
                tv_activeinfo.setText("在线开通" + walletManager.getCardInfosEntity().getAname() + ",激活即可使用。随时随地享受\n充值、查询余额及交易记录的便捷服务，一卡在手畅刷全城。");
                break;
            // "01" shows the card-info panel; "03" and unknown values leave the panels as they are
            // but still run the row logic below.
            case "01":
                layout_card_active.setVisibility(View.GONE);
                layout_card_download.setVisibility(View.GONE);
                layout_card_info.setVisibility(View.VISIBLE);
                tv_card_no.setVisibility(View.VISIBLE);
                if (walletManager != null && walletManager.getCardInfosEntity() != null) {
                    tv_card_name.setText(walletManager.getCardInfosEntity().getAname());
                }

                break;
            case "03":
                break;
            // "04" shows the list of downloadable apps in place of both other panels.
            case "04":

                dismissProgressDialog();

                layout_card_download.setVisibility(View.VISIBLE);
                layout_card_active.setVisibility(View.GONE);
                layout_card_info.setVisibility(View.GONE);
                tv_card_no.setVisibility(View.INVISIBLE);

                // The adapter and its listener are created once and reused; later calls only reset
                // its data.
                if (mCardDownLoadAdapter == null) {
                    mCardDownLoadAdapter = new CardDownLoadAdapter(getActivity(), new CardDownLoadAdapter.IWalletListener() {
                        @Override
                        public void onActiveClick(int position, String txt, int type) {
                            // Single selection: the tapped entry's txt replaces mCurrentComCode
                            // and only that entry stays checked, so tapping index 2 of five clears
                            // all five and checks index 2. The open_btn_load handler then uses
                            // this code.
                            mCurrentComCode = txt;
                            for (int i = 0; i < walletManager.getDownloadAppResponse().getAppInfos().size(); i++) {
                                walletManager.getDownloadAppResponse().getAppInfos().get(i).setIsCheck(false);
                            }
                            walletManager.getDownloadAppResponse().getAppInfos().get(position).setIsCheck(true);
                            mCardDownLoadAdapter.notifyDataSetChanged();
                        }
                    });

                    mCardDownLoadAdapter.setData(walletManager.getDownloadAppResponse().getAppInfos());
                    mListView.setAdapter(mCardDownLoadAdapter);

                }

                // Each time the download panel shows, every check is cleared, so no entry stays
                // selected from an earlier visit.
                for (int i = 0; i < walletManager.getDownloadAppResponse().getAppInfos().size(); i++) {
                    walletManager.getDownloadAppResponse().getAppInfos().get(i).setIsCheck(false);
                }
                mCardDownLoadAdapter.setData(walletManager.getDownloadAppResponse().getAppInfos());
                mCardDownLoadAdapter.notifyDataSetChanged();
                mRefreshcView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // rechargeMode 1 hides the recharge, order list, setting and complain rows and leaves the
        // refresh view as it is. Otherwise the code decides: "100302" shows recharge and setting,
        // "510000" shows none, "518000" and every other code show recharge and order list.
        int isRecharge = walletManager.getCardInfosEntity().getRechargeMode();
        if (isRecharge == 1) {
            layout_recharge.setVisibility(View.GONE);
            layout_orderlist.setVisibility(View.GONE);
            layout_setting.setVisibility(View.GONE);
            layout_complain.setVisibility(View.GONE);
        } else if (mCurrentComCode.equalsIgnoreCase("100302")) {
            layout_recharge.setVisibility(View.VISIBLE);
            layout_orderlist.setVisibility(View.GONE);
            layout_setting.setVisibility(View.VISIBLE);
            layout_complain.setVisibility(View.GONE);
            mRefreshcView.setVisibility(View.VISIBLE);
        } else if (mCurrentComCode.equalsIgnoreCase("510000")) {

            layout_recharge.setVisibility(View.GONE);
            layout_orderlist.setVisibility(View.GONE);
            layout_setting.setVisibility(View.GONE);
            layout_complain.setVisibility(View.GONE);
            mRefreshcView.setVisibility(View.VISIBLE);
        } else if (mCurrentComCode.equalsIgnoreCase("518000")) {
            layout_recharge.setVisibility(View.VISIBLE);
            layout_orderlist.setVisibility(View.VISIBLE);
            layout_setting.setVisibility(View.GONE);
            layout_complain.setVisibility(View.GONE);
            mRefreshcView.setVisibility(View.VISIBLE);
        } else {
            layout_recharge.setVisibility(View.VISIBLE);
            layout_orderlist.setVisibility(View.VISIBLE);
            layout_setting.setVisibility(View.GONE);
            layout_complain.setVisibility(View.GONE);
            mRefreshcView.setVisibility(View.VISIBLE);
        }

        // Only "100102" hides the transaction record row.
        if (mCurrentComCode.equalsIgnoreCase("100102")) {
            layout_record.setVisibility(View.GONE);
        } else {
            layout_record.setVisibility(View.VISIBLE);
        }

        // Every call ends by hiding both the error and the empty panel.
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Reloads when result code 4610 or 70402 comes back from any activity started for a result,
     * since the switch ignores requestCode: it shows the loading dialog, clears the held cards and
     * forces a full load at mCurrentPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 4610:
                showProgressDialog("加载中...");

                walletManager.clearCards();
                walletManager.forceLoadWallet(mCurrentPosition);
                break;
            case 70402:
                showProgressDialog("加载中...");


                walletManager.clearCards();
                walletManager.forceLoadWallet(mCurrentPosition);
                break;
        }

    }

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.layout_recharge:

                    // Recharge is refused when there is no card info or the number is "-" or "未知"
                    // (unknown), with a toast asking for a refresh; the order list click uses the
                    // same guard.
                    if (walletManager.getCardInfosEntity() == null || "-".equals(walletManager.getCardInfosEntity().getAppCardNo()) || "未知".equals(walletManager.getCardInfosEntity().getAppCardNo())) {
                        showToast("卡号未知，请刷新");
                        return;
                    }

                    // Routes by company code. "0027" queries open orders first and continues on
                    // 8241 or 8242. "510000" shows a dialog and calls startRegisterLntSdk; the
                    // LNT_REGISTER codes dismiss that dialog in the handler.
                    if (mCurrentComCode.equalsIgnoreCase("6100")) {
                        gotoCDRechargeActivity();
                    } else if (mCurrentComCode.equalsIgnoreCase("100302")) {
                        gotoZYTRechargeActivity();
                    } else if (mCurrentComCode.equalsIgnoreCase("0027")) {
                        showProgressDialog("加载中...");
                        queryOrderList("0027");
                    } else if ("510000".equalsIgnoreCase(mCurrentComCode)) {
                        showProgressDialog("加载中...");
                        startRegisterLntSdk();
                    } else {
                        gotoRechargeActivity();
                    }


                    break;
                case R.id.layout_orderlist:

                    if (walletManager.getCardInfosEntity() == null || "-".equals(walletManager.getCardInfosEntity().getAppCardNo()) || "未知".equals(walletManager.getCardInfosEntity().getAppCardNo())) {
                        showToast("卡号未知，请刷新");
                        return;
                    }

                    gotoOrderListActivity();
                    break;
                case R.id.layout_record:

                    // "100302" opens its own record screen, which also receives the balance.
                    if (mCurrentComCode.equalsIgnoreCase("100302")) {
                        gotoZYTRecordActivity();
                    } else {
                        gotoRecordActivity();
                    }
                    break;

                case R.id.layout_setting:


                    // Only "100302" opens a setting screen; for other codes the click does
                    // nothing.
                    if (mCurrentComCode.equalsIgnoreCase("100302")) {
                        gotoZYTSettingActivity();
                    }

                    break;

                case R.id.open_btn_active://激活开通按钮

                    // For "100302" activation opens ActiveActivity; any other code creates a
                    // pre-pay order of type "4".
                    if (mCurrentComCode.equalsIgnoreCase("100302")) {
                        gotoZYTActiveActivity();
                    } else {
                        startPreAfterActivity("4", "刷了么_开卡");
                    }


                    break;
                case R.id.open_btn_load://下载开通

                    // Download creates a pre-pay order of type "7"; while the code is still
                    // "FFFF", the toast asks the user to choose a city first.
                    if (!mCurrentComCode.equalsIgnoreCase("FFFF")) {
                        startPreAfterActivity("7", "刷了么_下载");
                    } else {
                        showToast("请选择一个城市");
                    }
                    break;

                case R.id.btn_refresh:
                    // Matches the label set by abnormalUI; any other label makes the click do
                    // nothing.
                    String mStr = btn_refresh.getText().toString();
                    switch (mStr) {
                        case "重新加载":
                            walletManager.forceLoadWallet(mCurrentPosition);
                            break;
                        case "绑定手环":
                            intent = new Intent(getActivity(), BleSearchActivity.class);
                            // Request code 0; onActivityResult reacts only to the result code.
                            startActivityForResult(intent, 0);
                            break;
                    }
                    break;
            }

        }
    };

    /**
     * Builds a create-order request from the user's name and token, the order type, amount 0.0,
     * the current company code, the order name and the CID stored in preferences, and passes it to
     * checkOrder on a new PrePayManager.
     */
    protected void startPreAfterActivity(String type, String orderName) {
        // This local, read from SharePreferencesUtil, shadows the field of the same name.
        String CID = SharePreferencesUtil.getValue("CID");

        CreateOrderRequest createOrderRequest = RequestBuilder.buildCreateOrderRequest(userEntity.getUserName(), userEntity.getToken(), type, 0.0, null, mCurrentComCode, orderName, CID);

        PrePayManager prePayManager = new PrePayManager(getActivity());

        prePayManager.checkOrder(createOrderRequest);
    }

    protected void queryOrderList(String comCode) {
        // Sends the fixed arguments 1, 10 and "D" with the company code; the reply arrives as 8241
        // or 8242.
        orderManager.queryOrderList(userEntity.getUserName(), userEntity.getToken(), 1, 10, "D", comCode);
    }


    /**
     * Passes the whole card info entity; because it is started for a result, a 4610 or 70402
     * result reloads the wallet.
     */
    protected void gotoRechargeActivity() {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("CardInfosEntity", walletManager.getCardInfosEntity());
        startActivityForResult(intent, 0);
    }

    protected void startRegisterLntSdk() {
    }

    protected void gotoLntRechargeActivity() {
    }

    /**
     * Same pattern as gotoRechargeActivity, for the "6100" recharge screen.
     */
    protected void gotoCDRechargeActivity() {
        Intent intent = new Intent(getActivity(), CDBusRechargeActivity.class);
        intent.putExtra("CardInfosEntity", walletManager.getCardInfosEntity());
        startActivityForResult(intent, 0);
    }

    /**
     * The "100302" screens read from getAppList() at mCurrentPosition rather than from the card
     * info entity, so mCurrentPosition must be a valid index there.
     */
    protected void gotoZYTActiveActivity() {
        Intent intent = new Intent(getActivity(), ActiveActivity.class);
        intent.putExtra("cardNo", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAppCardNo());
        startActivityForResult(intent, 0);
    }

    protected void gotoZYTSettingActivity() {
        // One pattern yields 14 characters: the first eight hold year, month and day, the last six
        // hour, minute and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        String dateTimeStr = sdf.format(new Date());
        String dateStr = dateTimeStr.substring(0, 8);
        String timeStr = dateTimeStr.substring(8, 14);
        String txnCode = "2000";
        // Only the last five characters of this value enter the sequence, which comes to 4 + 5 +
        // 14 = 23 characters.
        String merchantId = "00000000000000000079";
        // sequence = transaction code + last five digits of the merchant id + timestamp
        String acqBinSeq = txnCode + merchantId.substring(merchantId.length() - 5, merchantId.length()) + time;
        Intent intent2 = new Intent(getActivity(), ZytChangePwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("acqBin", AppConst.ZYT_ACQBIN);
        bundle.putString("date", dateStr);
        bundle.putString("time", timeStr);
        bundle.putString("acqBinSeq", acqBinSeq);
        bundle.putString("cardNum", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAppCardNo());
        bundle.putString("key", AppConst.ZYT_KEY);
        // The signature input joins acqBin, sequence, date, time and key with "|" in that order
        // and passes it to MySecurity.sha1; if that throws, signRst stays empty and the screen
        // still opens.
        String str = AppConst.ZYT_ACQBIN + "|" + acqBinSeq + "|" + dateStr + "|" + timeStr + "|" + AppConst.ZYT_KEY;
        String signRst = "";
        try {
            signRst = MySecurity.sha1(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("signRst", signRst);
        intent2.putExtras(bundle);
        startActivity(intent2);
    }

    /**
     * Request code 1; as with code 0, only the result code matters on return.
     */
    protected void gotoZYTRechargeActivity() {
        Intent intent = new Intent(getActivity(), ZYTRechargeActivity.class);
        intent.putExtra("cardNo", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAppCardNo());
        intent.putExtra("blance", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getLastBlance());
        intent.putExtra("icon", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getIconPath());
        startActivityForResult(intent, 1);
    }


    protected void gotoOrderListActivity() {
        // "215300" uses KsOrderListActivity, started without a result; every other code uses
        // OrderListActivity started for a result. Both set their class's static Tag to true before
        // starting.
        if (!mCurrentComCode.equalsIgnoreCase("215300")) {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("state", "0");
            intent.putExtra("comCode", mCurrentComCode);
            intent.putExtra("cardNo", walletManager.getCardInfosEntity().getAppCardNo());
            OrderListActivity.Tag = true;
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(getActivity(), KsOrderListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("state", "0");
            intent.putExtra("comCode", mCurrentComCode);
            intent.putExtra("cardNo", walletManager.getCardInfosEntity().getAppCardNo());
            KsOrderListActivity.Tag = true;
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The record screen gets both card number and company code from the app list entry at
     * mCurrentPosition.
     */
    protected void gotoRecordActivity() {
        Intent intent = new Intent(getActivity(), NewRecordActivity.class);
        intent.putExtra("cardNo", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAppCardNo());
        intent.putExtra("comCode", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAcode());
        startActivity(intent);
    }

    protected void gotoZYTRecordActivity() {
        Intent intent = new Intent(getActivity(), ZYTRecordActivity.class);
        intent.putExtra("cardNo", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getAppCardNo());
        intent.putExtra("balance", walletManager.getWalletResponse().getAppList().get(mCurrentPosition).getLastBlance());
        startActivity(intent);

    }

    /**
     * Event code 5473 schedules refreshCard on baseHandler after 1000 ms; mCurrentPosition is read
     * when the runnable runs, so a selection made during that second is the one refreshed. Other
     * codes are handled only by the superclass.
     */
    @Override
    public void onEventMainThread(SlmEvent event) {
        super.onEventMainThread(event);
        if (event.code == 5473) {
            LogUtil.e(TAG, "收到需要刷新余额消息");

            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    walletManager.refreshCard(true, mCurrentPosition);
                }
            }, 1000);
        }
    }

}
