/*
 * Supplies the pages of a card carousel, where each page is a new card view whose background image
 * loads asynchronously through Universal Image Loader. A name label serves as the fallback. The
 * card list goes to the AbstractViewPagerAdapter base and is also kept here. Every lookup takes
 * position modulo the list size, so positions past the end wrap back to the start. Cards whose
 * code is "FFFF" (ignoring case) never get their name written into the label, and a completed load
 * always hides that label.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class WalletViewAdapter extends AbstractViewPagerAdapter {
    private final Context mContext;
    private ArrayList<CardInfosEntity> appList;
    /**
     * Options shared by every page: the tkbg drawable shows while loading and for an empty URI or
     * a failed load. Images are cached in memory and on disk, scaled exactly to the view, and
     * drawn with a corner radius of 0, so corners stay square.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.tkbg).showImageForEmptyUri(R.drawable.tkbg) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.tkbg) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) // 是否緩存都內存中
            .cacheOnDisc(true) // 是否緩存到sd卡上
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
            .build();

    /**
     * getView needs a non-empty list, because position % appList.size() throws ArithmeticException
     * when the size is 0.
     */
    public WalletViewAdapter(Context context, ArrayList<CardInfosEntity> appList) {
        super(appList);
        this.appList = appList;
        mContext = context;
    }
    @Override
    public View getView(final int position) {
        // A new view is inflated on every call with no recycling, and the position is set as the
        // tag on both the image and the label.
        View view = View.inflate(mContext, R.layout.wallet_item02, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        imageView.setTag(position);
        tv_name.setTag(position);
        // Chooses which listener to use: a card whose code is not "FFFF" can fall back to showing
        // its name, e.g. position 5 with 3 cards reads card 2.
        if (!appList.get(position % appList.size()).getAcode().equalsIgnoreCase("FFFF")) {
            ImageLoader.getInstance().displayImage(appList.get(position % appList.size()).getBgIconPath(), imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(appList.get(position % appList.size()).getAname());
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A completed load that returns a bitmap hides the label. A null bitmap falls
                    // back to the name, the same as a failure.
                    if (bitmap != null) {
                        tv_name.setVisibility(View.GONE);
                    } else {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(appList.get(position % appList.size()).getAname());
                    }
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            // For an "FFFF" card this listener never sets text, so on failure the label shows
            // whatever text the layout gives it.
            ImageLoader.getInstance().displayImage(appList.get(position % appList.size()).getBgIconPath(), imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    tv_name.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Both branches hide the label, so this card's label is gone after any
                    // completed load.
                    if (bitmap != null) {
                        tv_name.setVisibility(View.GONE);
                    } else {
                        tv_name.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        return view;
    }
}
