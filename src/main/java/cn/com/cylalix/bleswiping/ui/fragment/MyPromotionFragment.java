/*
 * Shows a promotion screen with a top banner, a list of events and four shortcut tiles that open
 * other activities. intLayout builds the views and then asks the SDK managers for two ad lists and
 * an event list. The managers are created with baseHandler, and their results come back as
 * messages to childHandleEventMsg. An ad response for advCode sets isShowAd and then posts
 * MSG_GET_POST, which rebuilds the banner area. With one ad it becomes a single clickable image
 * (initPost); with several it becomes a looping ViewPager (initAd) that message 1910 advances
 * every 3 seconds. The event response replaces the list shown by promotionAdapter.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.ui.activity.AdActivity;
import cn.com.cylalix.bleswiping.ui.activity.HisGroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralItemActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.XunZhangActivity;
import cn.com.cylalix.bleswiping.ui.adapter.PromotionAdapter;
import cn.com.cylalix.bleswiping.ui.entity.LifeEntity;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.SetImageUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.NoScrollListView;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.AdvEntity;
import com.cn.cylalix.tyjlsdk.entity.EventEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.GetAdvResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchEventResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.SLMAppManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hooks used here: getResID supplies the layout, intLayout and setListener bind the views, and
 * childHandleEventMsg handles the results the SDK managers, MyTask and setNetworkState send
 * through baseHandler.
 */
@SuppressLint("InflateParams")
public class MyPromotionFragment extends TipViewFragment {
    /**
     * Public code; its handler case moves the pager to cur_position.
     */
    public static final int MSG_UPDATE_IMAGE = 200;

    private static final String TAG = "MyPromotionFragment_Logger";

    private static final String EVENT_TITLE = "event_title";
    private static final String EVENT_URL = "event_url";
    private static final String NAME = "name";
    private static final String URL = "url";

    /**
     * Local message codes posted to baseHandler and dispatched in childHandleEventMsg.
     */
    private static final int MSG_GET_FAIL = 1;
    private static final int MSG_GET_SUCCESS = 2;
    private static final int MSG_GET_POST = 3;
    private static final int MSG_NETWORK_CHANGE = 4;
    private static final int MSG_GET_MALL = 5;

    /**
     * Cancelled in onDestroy so no TimerTask outlives the fragment.
     */
    Timer timer = new Timer();
    /**
     * One list instance is shared with promotionAdapter through setData. It is seeded with one
     * empty EventEntity, then cleared and refilled when message 79105 arrives.
     */
    private ArrayList<EventEntity> eventList = null;
    private PromotionAdapter promotionAdapter;
    private String[] ads_pics = null; // 广告图片
    // 广告url，跟图片数组对应
    private String[] ads_url = { "", "", "" };

    /**
     * Set by messages 8195 and 8196, cleared by 8199, and opened from the dialog that 8196 shows.
     */
    private String ACYD_URL;

    private View page;
    private ViewPager adViewPager; // 广告页
    private ImageLoader imageLoader;
    private TextView[] indicators;
    /**
     * Last scroll state reported by the pager; the 1910 auto-advance only steps when it is idle or
     * settling.
     */
    private int SCROLL_STATE = 0;
    /**
     * post_pics, post_url and post_name are filled only when the advCode response holds exactly
     * one ad, and initPost reads them.
     */
    private String post_pics;
    private String post_url;
    private String post_name;
    private String[] ads_name;
    /**
     * A response tagged advCode drives the banner; one tagged advCode2 is mapped to LifeEntity
     * items instead.
     */
    private static final String advCode = "index_activity";
    private static final String advCode2 = "life_shop";
    /**
     * cur_position is the raw pager item, from 0 to 3*pageNum-1. lastPosition is that item modulo
     * pageNum, and it also serves as the base for the next auto-advance step.
     */
    private int cur_position = 0, lastPosition=0;
    private DisplayImageOptions options;
    /**
     * Starts true, so the first layout builds a pager of ads_url.length (3) blank pages until a
     * response arrives; false switches the area to the single post image.
     */
    private boolean isShowAd=true;
    /**
     * Number of distinct banner pages; the pager shows three times this many items.
     */
    private int pageNum;
    private RelativeLayout iv_web;
    private ImageView iv_post;
    private LinearLayout layout_net_msg;
    private boolean isNetOn = false;
    private NoScrollListView list_promotion;
    /**
     * Held in a field so the click listener created inside the 8196 case can dismiss the same
     * dialog.
     */
    private Dialog acydDailog;

    private JlSdkDeviceManager jlSdkDeviceManager;
    private SLMAppManager slmAppManager;

    private AdPageAdapter adPageAdapter;


    private View xunzhangView;
    private View jifenView;
    private View shopView;
    private View qunzuView;


    protected int getResID() {
        return R.layout.fragment_my_promotion;
    }

    /**
     * The order matters: views are looked up before setListener uses them, the managers get
     * baseHandler before any request is sent, and eventList exists before initAdapter adds to it.
     */
    protected void intLayout() {
        xunzhangView =  m_viewRoot.findViewById(R.id.xunzhangLL);
        jifenView =  m_viewRoot.findViewById(R.id.jinfenLL);
        shopView =  m_viewRoot.findViewById(R.id.shopLL);
        qunzuView =  m_viewRoot.findViewById(R.id.qunzuLL);
        jlSdkDeviceManager = new JlSdkDeviceManager(getActivity(),baseHandler);
        slmAppManager = new SLMAppManager(getActivity(),baseHandler);
        eventList = new ArrayList<EventEntity>();
        // Three default labels, one for each of the three empty entries in ads_url, so the default
        // pager has a name for every index.
        ads_name = new String[] { getContext().getString(R.string.jd_buy),
                getContext().getString(R.string.tb_buy),
                getContext().getString(R.string.trudge) };

        layout_net_msg = (LinearLayout) m_viewRoot
                .findViewById(R.id.layout_net_msg);
        // Offline only triggers a toast; the requests below are still sent.
        if (!NetworkUtil.checkNet(getActivity())) {
            showToast(getContext().getString(R.string.network_dismiss));
        }

        imageLoader = ImageLoader.getInstance();
        // Caches in memory and on disk. Both the pager images and the post image reuse these
        // options.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        iv_web = (RelativeLayout) m_viewRoot.findViewById(R.id.iv_web);

        list_promotion = (NoScrollListView) m_viewRoot
                .findViewById(R.id.list_promotion);
        promotionAdapter = new PromotionAdapter(getActivity());

        list_promotion.setFocusable(false);
        list_promotion.setAdapter(promotionAdapter);
        initAdapter();

        // On first entry isShowAd is true, so pageNum = 3. ads_pics is still null, which means the
        // pages show no image yet.
        if (isShowAd) {
            pageNum = ads_url.length;
            initAd();

        } else {
            pageNum = 1;
            initPost();
        }
        // Nothing is requested without a saved user name. The event search also needs a token.
        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        BleInfo ble = (BleInfo) SharePreferencesUtil.getObject(BleInfo.class);

        if(userEntity != null && userEntity.getUserName() != null){
            slmAppManager.getAdv(userEntity.getUserName(),advCode);
            slmAppManager.getAdv(userEntity.getUserName(),advCode2);
            if(userEntity.getToken() != null){
                // A missing or blank cid is sent as null rather than as an empty string.
                if(ble != null && ble.getCid() != null && !ble.getCid().equals("")){
                    jlSdkDeviceManager.searchEvent(userEntity.getUserName(),userEntity.getToken(),ble.getCid(),LIFE_CODE);
                }else{
                    jlSdkDeviceManager.searchEvent(userEntity.getUserName(),userEntity.getToken(),null,LIFE_CODE);
                }
            }
        }

    }



    /**
     * When the fragment becomes visible again it repeats the requests. A null m_viewRoot means
     * intLayout has not run yet, so the managers do not exist.
     */
    public void onHiddenChanged(boolean hidden) {
        if(!hidden && m_viewRoot != null) {

            UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            BleInfo ble = (BleInfo) SharePreferencesUtil.getObject(BleInfo.class);

            if(userEntity != null && userEntity.getUserName() != null){
                slmAppManager.getAdv(userEntity.getUserName(),advCode);
                if(userEntity.getToken() != null){
                    if(ble != null && ble.getCid() != null && !ble.getCid().equals("")){
                        jlSdkDeviceManager.searchEvent(userEntity.getUserName(),userEntity.getToken(),ble.getCid(),LIFE_CODE);
                    }else{
                        jlSdkDeviceManager.searchEvent(userEntity.getUserName(),userEntity.getToken(),null,LIFE_CODE);
                    }
                    slmAppManager.getAdv(userEntity.getUserName(),advCode);
                    slmAppManager.getAdv(userEntity.getUserName(),advCode2);
                }
            }


        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Puts a single empty EventEntity in the list so the adapter has one row before the event
     * search answers.
     */
    private void initAdapter() {
        EventEntity ecentEntity = new EventEntity();
        eventList.add(ecentEntity);
        promotionAdapter.setData(eventList);
    }

    /**
     * All five views share one OnSingleClickListener, which tells them apart by view id.
     */
    protected void setListener() {
        layout_net_msg.setOnClickListener(onClickListener);

        xunzhangView.setOnClickListener(onClickListener);
        jifenView.setOnClickListener(onClickListener);
        shopView.setOnClickListener(onClickListener);
        qunzuView.setOnClickListener(onClickListener);
    }
    @Override
    public void iOnResume() {
        LogUtil.e(TAG, "iOnResume");
    }

    @Override
    protected void initModule() {
    }

    /**
     * OnSingleClickListener is used so that one tap starts one activity; each case maps a tile id
     * to its target screen.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {// 点击事件
                @Override
                public void onSingleClick(View v) {
                    switch (v.getId()) {
                        // Opens the system Wi-Fi settings screen from the no-network bar.
                        case R.id.layout_net_msg:
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            break;
                        case R.id.xunzhangLL:
                            startActivity(new Intent(getActivity(), XunZhangActivity.class));
                            break;
                        case R.id.jinfenLL:
                            startActivity(new Intent(getActivity(), IntegralMainActivity.class));
                            break;
                        case R.id.shopLL:
                            // The mall page gets SdkConst.MALL_URL under the extra key "URL".
                            Intent mallIntent = new Intent(getActivity(), IntegralItemActivity.class);
                            mallIntent.putExtra("URL", SdkConst.MALL_URL);

                            startActivity(mallIntent);
                            break;
                        case R.id.qunzuLL:
                            Intent hisIntent = new Intent(getActivity(), HisGroupActivity.class);
                            // HisGroupActivity is told which mode to open in through the "type"
                            // extra.
                            hisIntent.putExtra("type", "ENTER_GROUP");
                            startActivity(hisIntent);
                            break;
                        default:
                            break;
                    }
                }
            };
    /**
     * Event category passed as the last argument of every searchEvent call here.
     */
    private static final String LIFE_CODE = "1003";

    /**
     * Replaces whatever iv_web holds with one full-size image that stretches to fill it (FIT_XY).
     */
    private void initPost(){
        iv_web.removeAllViews();
        iv_post = new ImageView(getActivity());
        iv_post.setScaleType(ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_web.addView(iv_post, layoutParams);
        // When Utils.isNull reports no picture address, the bundled drawable is shown instead of
        // loading from the network.
        if(Utils.isNull(post_pics)){//如果图片为空，则显示本地图片
            SetImageUtil.setBackgroundImage(getActivity(), iv_post ,R.drawable.post);
        }else {
            imageLoader.displayImage(post_pics, iv_post,options);
        }
        // Passes post_url and post_name to AdActivity in a Bundle under the keys "url" and "name".
        // The values are read at tap time, so a later response that changes them is reflected.
        iv_post.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(),AdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(URL, post_url);
                bundle.putString(NAME, post_name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the banner from scratch: it clears iv_web, inflates a new pager page and creates
     * new indicators. Calling it again therefore never stacks old indicators.
     */
    private void initAd() {
        // 广告切换
        iv_web.removeAllViews();
        // The page is inflated without a parent, so the explicit LayoutParams passed to
        // iv_web.addView below give it its size.
        page = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad_page, null);
        adViewPager = (ViewPager) page.findViewById(R.id.adpage);
        adPageAdapter = new AdPageAdapter(getActivity());
        // setData must come before setAdapter so that getCount already sees pageNum when the pager
        // first asks.
        adPageAdapter.setData(pageNum, ads_pics, ads_url, ads_name);
        adViewPager.setAdapter(adPageAdapter);


        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_web.addView(page, layoutParams);


        LinearLayout indicate = (LinearLayout) page.findViewById(R.id.indicator);



        // One indicator view is built for each distinct page. With pageNum 0 none are built and
        // the array is left as it was.
        if (ads_url != null && pageNum > 0) {
            indicators = new TextView[pageNum];
            for (int i = 0; i < pageNum; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.cycleviewpager_indicator, null);
                indicators[i] = (TextView) view.findViewById(R.id.indicator);
                indicate.addView(view);
            }
            // Item 0 is shown first, so its indicator starts focused.
            indicators[0].setBackgroundResource(R.drawable.banner_focus);
        }


        adViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cur_position = position;
                int currentPos = cur_position % pageNum;
                // Redraws only when the index changes. Moving from item 2 to item 5 with 3 pages
                // keeps index 2, so nothing is redrawn.
                if (lastPosition != currentPos) {
                    for (int i = 0; i < pageNum; i++) {
                        if (i == currentPos) {
                            indicators[i]
                                    .setBackgroundResource(R.drawable.banner_focus);
                        } else {
                            indicators[i]
                                    .setBackgroundResource(R.drawable.banner_unfocus);
                        }
                    }
                }
                lastPosition = currentPos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Records the state for the 1910 handler, which skips its step while the user is
                // dragging.
                SCROLL_STATE = arg0;
            }
        });


        // Returning false leaves the touch unconsumed, so the pager still receives swipes.
        adViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

    }




    /**
     * Loops the banner by exposing every page three times and jumping back to the first copy from
     * the last item (see finishUpdate).
     */
    private class AdPageAdapter extends PagerAdapter {

        private String[] ad_pics = null;
        private String[] ad_url = null;
        private String[] ad_name = null;
        private int totalNum;
        private LayoutInflater mInflater;


        public AdPageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        /**
         * Keeps references to the caller's arrays. Index i of each array describes the same ad,
         * and the arrays need at least totalNum entries.
         */
        public void setData(int pageNum, String[] pics, String[] url,
                String[] name) {
            this.totalNum = pageNum;
            ad_pics = pics;
            ad_url = url;
            ad_name = name;
        }


        @Override
        public int getCount() {
            // For example pageNum 3 gives 9 items: 0-2, 3-5 and 6-8 each repeat pages 0-2.
            return totalNum * 3;// 页面重复三遍，循环轮播
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }


        /**
         * Maps the raw item to the ad it repeats, for example item 7 of 9 gives pos 7 % 3 = 1.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int pos = position % totalNum;
            View view = mInflater.inflate(R.layout.ad_item, container, false);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Uses the pager's current item at tap time rather than pos, for example
                    // current item 4 with 3 pages opens ad 1.
                    int position = adViewPager.getCurrentItem() % totalNum;
                    // Entries with an empty link do nothing on tap, which covers the three empty
                    // defaults in ads_url.
                    if (ad_url != null && !ad_url[position].equals("")) {

                        Intent intent = new Intent(getActivity(),
                                AdActivity.class);

                        intent.putExtra(EVENT_URL, ad_url[position]);
                        intent.putExtra(EVENT_TITLE, ad_name[position]);
                        getActivity().startActivity(intent);
                    }
                }
            });

            ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);

            imageView.setScaleType(ScaleType.FIT_XY);
            // With no picture array or an empty entry, the item stays blank instead of loading.
            if (ad_pics != null && !ad_pics[pos].equals("")) {
                imageLoader.displayImage(ad_pics[pos], imageView, options);
            }

            // The view must be added to the container and returned as the key so that
            // isViewFromObject and destroyItem match it.
            container.addView(view);


            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * Wraps the loop when the pager reaches its last item. With totalNum 3, item 8 jumps to
         * item 2 without animation; both show page 2, so the swap cannot be seen and scrolling can
         * continue forward.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int position = adViewPager.getCurrentItem();
            if (position == totalNum * 3 - 1) {
                position = totalNum - 1;
                Logger.e("finishUpdate executed,position: " + position);
                adViewPager.setCurrentItem(position, false);
            }

        }
    }


    /**
     * Size keys; getPicSize returns one of them, and the ad mapping compares against them to
     * choose which picture getter to use.
     */
    private String[] pics_size = { "smallPic", "middlePic", "bigPic" };

    /**
     * Posts 1910 to baseHandler, so the pager step runs in childHandleEventMsg rather than in the
     * timer's own thread.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {

            baseHandler.sendEmptyMessage(1910);
        }

    }
    /**
     * Chooses the picture size from screen density. Up to 240 dpi gives smallPic, up to 320 gives
     * middlePic, and above that, such as 480, gives bigPic. Without an activity it falls back to
     * middlePic.
     */
    private String getPicSize(){
        String picSize = pics_size[1];

        if (getActivity() != null) {

            DisplayMetrics dm = getActivity().getApplicationContext()
                    .getResources().getDisplayMetrics();
            int densityDpi = dm.densityDpi;
            if (densityDpi <= 240) {
                picSize = pics_size[0];
            } else if (densityDpi <= 320) {
                picSize = pics_size[1];
            }else {
                picSize = pics_size[2];
            }

        }
        return picSize;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
    @Override
    protected void childHandleEventMsg(Message msg) {
        switch(msg.what){
            // Shows the String carried in msg.obj as a toast.
            case 5442:
                showToast((String) msg.obj);
                break;
            // Auto-advance step. While the user drags, nothing is queued, so the chain stops until
            // another 1910 is sent.
            case 1910:
                if (SCROLL_STATE == ViewPager.SCROLL_STATE_IDLE
                        || SCROLL_STATE == ViewPager.SCROLL_STATE_SETTLING) {
                    // Steps from the current page index, not the raw item. For example,
                    // lastPosition 2 with 3 pages moves to item 3, which shows page 0; reaching
                    // item 8 triggers the wrap in finishUpdate.
                    adViewPager.setCurrentItem(lastPosition + 1, true);
                    // Pending ticks are removed before a new one is queued, so only one 3-second
                    // tick is ever waiting even if several sources start the chain.
                    if (baseHandler.hasMessages(1910)) {
                        baseHandler.removeMessages(1910);
                    }
                    baseHandler.sendEmptyMessageDelayed(1910, 3000);
                }
                break;
            // Ad-list response. It is acted on only when its device id equals CommandUtil.IMEI.
            case 5441:
                GetAdvResponse advResponse  = (GetAdvResponse)msg.obj;
                if (CommandUtil.IMEI.equals(advResponse.getDeviceId())) {
                    String picSize = getPicSize();
                    if (advCode.equalsIgnoreCase(advResponse.getAdvCode())) {
                        List<AdvEntity> advList = advResponse.getAdvList();
                        int size = advList.size();
                        // A single ad switches to post mode. Its picture is chosen by the density
                        // key, and only this branch sets isShowAd to false.
                        if (size == 1) {
                            AdvEntity advEntity = advList.get(0);
                            post_url = advEntity.getLink();
                            if (pics_size[0].equals(picSize)) {
                                post_pics = advEntity.getSmallPic();
                            } else if (pics_size[1].equals(picSize)) {
                                post_pics = advEntity.getMiddlePic();
                            } else if (pics_size[2].equals(picSize)) {
                                post_pics = advEntity.getBigPic();
                            }

                            post_name = advEntity.getName();
                            isShowAd=false;

                        } else if (size > 1) {
                            ads_pics= new String[size];
                            ads_url= new String[size];
                            ads_name = new String[size];

                            for (int i = 0; i < size; i++) {
                                AdvEntity advEntity = advList.get(i);
                                ads_url[i] = advEntity.getLink();

                                if (pics_size[0].equals(picSize)) {
                                    ads_pics[i] = advEntity.getSmallPic();
                                } else if (pics_size[1].equals(picSize)) {
                                    ads_pics[i] = advEntity.getMiddlePic();
                                } else if (pics_size[2].equals(picSize)) {
                                    ads_pics[i] = advEntity.getBigPic();
                                }

                                ads_name[i] = advEntity.getName();
                            }
                            isShowAd=true;

                        }
                        // Only a multi-page banner starts the 3-second auto-advance.
                        if (size > 1) {
                            baseHandler.sendEmptyMessageDelayed(1910, 3000);
                        }
                        // Rebuilding is deferred to MSG_GET_POST, which carries the ad count. A
                        // count of 0 leaves isShowAd unchanged, so the previous mode is rebuilt
                        // with pageNum 0.
                        Message message = baseHandler.obtainMessage(MSG_GET_POST);
                        message.obj = size;
                        message.sendToTarget();
                    }else if(advCode2.equalsIgnoreCase(advResponse.getAdvCode())){
                        List<AdvEntity> advList = advResponse.getAdvList();
                        for (int i = 0; i < advList.size(); i++) {
                            AdvEntity advEntity = advList.get(i);
                            LifeEntity lifeEntity = new LifeEntity();
                            lifeEntity.setName(advEntity.getName());
                            if (pics_size[0].equals(picSize)) {
                                lifeEntity.setPicture(advEntity.getSmallPic());
                            } else if (pics_size[1].equals(picSize)) {
                                lifeEntity.setPicture(advEntity.getMiddlePic());
                            } else if (pics_size[2].equals(picSize)) {
                                lifeEntity.setPicture(advEntity.getBigPic());
                            }
                            lifeEntity.setUrl(advEntity.getLink());

                        }
                        Message message = baseHandler.obtainMessage(MSG_GET_MALL);
                        message.sendToTarget();

                    }
                }
                break;
            case MSG_UPDATE_IMAGE:
                adViewPager.setCurrentItem(cur_position);
                break;
            // Rebuilds the banner for the new count, but only while an activity is attached,
            // because initAd and initPost need getActivity() to inflate and create views.
            case MSG_GET_POST:
                if (getActivity() !=  null) {
                    if(isShowAd){
                        pageNum = (int) msg.obj;
                        initAd();
                    }else{
                        // The old pager's views are cleared before post mode replaces the area.
                        if (adViewPager != null) {
                            adViewPager.removeAllViews();
                        }
                        pageNum =(int)msg.obj;
                        initPost();
                    }
                }
                break;
            // Acts only on a change. isNetOn starts false, so a first report of false shows
            // nothing, while a change from true to false shows the offline toast.
            case MSG_NETWORK_CHANGE:
                if (((boolean) msg.obj) != isNetOn) {
                    isNetOn = (boolean) msg.obj;
                    if (!isNetOn) {
                        showToast(getContext().getString(R.string.network_dismiss));
                    }
                }
                break;
            // Keeps the "url" value from the message bundle in ACYD_URL when it is present.
            case 8195:
                Bundle b = msg.getData();
                if(b.getString("detail") != null){

                }
                if(b.getString("url") != null){
                    ACYD_URL=b.getString("url");
                }
                break;
            // Stores the URL from msg.obj and shows a dialog; its click opens that URL in
            // AdActivity under the love_money title and then dismisses the dialog.
            case 8196:
                ACYD_URL = (String) msg.obj;
                if (getActivity()!=null) {

                    acydDailog =DialogUtils.showPromotionTipsDialog(getActivity(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    AdActivity.class);
                            intent.putExtra(EVENT_URL, ACYD_URL);
                            intent.putExtra(EVENT_TITLE, getContext().getString(R.string.love_money));

                            getActivity().startActivity(intent);
                            acydDailog.dismiss();

                        }
                    });
                    acydDailog.show();
                }
                break;
            // Shows the bundle's "detail" as a toast and opens its "url" in AdActivity. Either
            // value can be absent on its own.
            case 8197:
                Bundle b2 = msg.getData();
                if (getActivity()!=null) {
                    if(b2.getString("detail") != null){
                        showToast(b2.getString("detail"));
                    }
                    if(b2.getString("url") != null){
                        Intent intent = new Intent(getActivity(),
                                AdActivity.class);
                        intent.putExtra(EVENT_URL, b2.getString("url"));
                        intent.putExtra(EVENT_TITLE, getContext().getString(R.string.love_money));
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case 8198:
                if (getActivity() !=  null) {
                    showToast(getContext().getString(R.string.notice_read_wallet));
                }
                break;
            // Clears the stored URL, so the 8196 dialog has nothing left from earlier messages.
            case 8199:
                ACYD_URL = null;
                break;
            // Only result code 1313 produces the service-unavailable toast; other codes are
            // ignored.
            case 4109:{
                int result = (Integer)msg.obj;
                if (getActivity() !=  null && result == 1313) {
                    showToast(getContext().getString(R.string.service_dismiss));
                }
            }
            break;
            // Event search result. It replaces the shared list in place, including the placeholder
            // row, then refreshes the adapter.
            case 79105:{
                SearchEventResponse searchEventResponse = (SearchEventResponse)msg.obj;
                List<EventEntity> activity = searchEventResponse.getActivityList();
                eventList.clear();
                eventList.addAll(activity);
                promotionAdapter.setData(eventList);
                promotionAdapter.notifyDataSetChanged();
            }
            break;
        }

    }

    /**
     * These overrides leave GATT, bind and BLE state changes with no effect on this screen.
     */
    @Override
    public void setGattConnectState(boolean isConnect) {

    }

    @Override
    public void setBindState(boolean isBind) {

    }

    @Override
    public void setBleState(boolean isOpen) {

    }

    /**
     * Posts the state through baseHandler so the change is handled in childHandleEventMsg; the
     * boolean travels boxed in msg.obj.
     */
    @Override
    public void setNetworkState(boolean isAvilable) {
        Message msg = baseHandler.obtainMessage(MSG_NETWORK_CHANGE);
        msg.obj = isAvilable;
        msg.sendToTarget();
    }
}
