/*
 * Binds each GoodsDetailEntity to a grid cell, reusing cells through a ViewHolder. Universal Image
 * Loader loads the picture asynchronously. Each cell gets a click that starts IntegralItemActivity
 * with the goods' link as the URL extra.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IntegralItemActivity;

import com.cn.cylalix.tyjlsdk.entity.GoodsDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the points mall's goods: picture, name and points price. A tap opens the goods'
 * page (its link) in the mall web screen.
 */
public class CommodityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null, because setData swaps a null list for an empty one, so getCount then returns 0.
     */
    private List<GoodsDetailEntity> mList = new ArrayList<GoodsDetailEntity>();

    public CommodityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; a null list shows no cells.
     */
    public void setData(List<GoodsDetailEntity> list) {
        mList = list == null ? new ArrayList<GoodsDetailEntity>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GoodsDetailEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity, null);
            vh = new ViewHolder();
            vh.iconIv = (ImageView) convertView.findViewById(R.id.iv_commodity);
            vh.nameTv = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            vh.priceTv = (TextView) convertView.findViewById(R.id.tv_commodity_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final GoodsDetailEntity entity = getItem(position);
        // On a recycled cell, the loader replaces the picture of the goods shown before with this
        // entity's picture.
        ImageLoader.getInstance().displayImage(entity.getIcon(), vh.iconIv);
        vh.nameTv.setText(entity.getGoodsName());
        // The sale price fills the argument of the commodity_price format string.
        vh.priceTv.setText(context.getString(R.string.commodity_price, entity.getSalePrice()));
        // A new listener is set on every bind, so a recycled cell opens the goods it shows now,
        // not the ones it showed earlier. entity is final so the listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context given to the constructor starts the page, so it must be one that can
                // start activities, such as an Activity.
                Intent intent = new Intent(context, IntegralItemActivity.class);
                intent.putExtra("URL", entity.getLink());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView priceTv;
    }
}
