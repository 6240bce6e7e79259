/*
 * A pop-up panel with a closable header, a notice, a detail line, a small notice over a background
 * image loaded from a URL, and a get button. The constructor inflates the layout and wraps it in a
 * vertical container. Each setter then changes exactly one child, so the caller fills the texts
 * and images and attaches the two click listeners after construction.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;

/**
 * 皇冠弹出框
 *
 */
public class HGView extends LinearLayout {
    /**
     * The inflated layout, which the constructor adds as this container's only child.
     */
    private View rootView;
    private View closeView;
    private View hgTitleBgView;
    private TextView noticeDetailTv;
    private TextView noticeTv;
    private TextView smallNoticeTv;
    private TextView getTv;
    private ImageView bgSmallIv;

    public HGView(Context context) {
        super(context);
        // The layout is inflated without a parent, so the root layout parameters from the XML are
        // not applied. It is then added by addView below.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dia_huangguan, null);
        this.closeView = this.rootView.findViewById(R.id.close);
        this.hgTitleBgView= this.rootView.findViewById(R.id.hg_title_bg);
        this.noticeDetailTv = (TextView) this.rootView.findViewById(R.id.noticeDetailTv);
        this.noticeTv = (TextView) this.rootView.findViewById(R.id.noticeTv);
        this.smallNoticeTv = (TextView) this.rootView.findViewById(R.id.smallNoticeTv);
        this.getTv = (TextView) this.rootView.findViewById(R.id.getTv);
        this.bgSmallIv = (ImageView) this.rootView.findViewById(R.id.bgSmallIv);
        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(rootView);
    }

    /**
     * Replaces the title area's background with the given drawable resource.
     */
    public void setHgTitleBgView(int resId) {
        this.hgTitleBgView.setBackgroundResource(resId);
    }

    /**
     * 点击关闭按钮监听器
     *
     * @param onClickListener
     */
    public void setCloseListener(View.OnClickListener onClickListener) {
        this.closeView.setOnClickListener(onClickListener);
    }


    /**
     * 点击获取按钮监听器
     *
     * @param onClickListener
     */
    public void setGetListener(View.OnClickListener onClickListener) {
        this.getTv.setOnClickListener(onClickListener);
    }

    /**
     * 设置描述
     *
     * @param noticeDetail
     */
    public void setNoticeDetailTv(String noticeDetail) {
        this.noticeDetailTv.setText(noticeDetail);
    }

    /**
     * 设置通知内容
     *
     * @param notice
     */
    public void setNotice(String notice) {
        this.noticeTv.setText(notice);
    }

    /**
     * 设置小通知的背景
     *
     * @param url
     */
    public void setBgSmallIv(String url) {
        // The shared image loader fetches the picture at url into the small background image.
        ImageLoaderUtil.getPic2(url, this.bgSmallIv);
    }

    /**
     * 设置小通知内容
     *
     * @param smallNotice
     */
    public void setSmallNotice(String smallNotice) {
        this.smallNoticeTv.setText(smallNotice);
    }
}
