/*
 * Shows a list of TransEntity transactions, one row each, with an icon, a date, a type label and a
 * signed amount, all chosen by the transaction type. The list is fixed at construction and read
 * directly by getCount and getView.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.TransEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecondPayAdapter extends BaseAdapter {
    private Context context;
    private int positionParent;
    private LayoutInflater mInflater;
    private int mRowLayout;
    List<Map<String, TransEntity>> dataDetails = null;
    private TextView pay_date_view;
    private ImageView pic_view;
    private TextView type_view;
    private TextView pay_amount_view;
    /**
     * Text colours of the amount view as the layout defines them. They are captured from a freshly
     * inflated row before any colour is set, so the spend branch can restore them.
     */
    private ColorStateList mDefaultAmountColors;
    private ArrayList<TransEntity> mlist = new ArrayList<TransEntity>();

    public RecondPayAdapter(Context context, ArrayList<TransEntity> mlist, int mRowLayout) {
        this.mRowLayout = mRowLayout;
        this.mInflater = LayoutInflater.from(context);
        this.mlist = mlist;

    }

    @Override
    public int getCount() {
        return mlist.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.reccondetail_item, null);
            mDefaultAmountColors = ((TextView) convertView.findViewById(R.id.pay_amount)).getTextColors();
        }
        // No view holder is used. The four child views are looked up again on every bind and
        // stored in fields, which then hold the views of the row bound last.
        if (mlist != null) {
            pic_view = (ImageView) convertView.findViewById(R.id.pic);
            pay_date_view = (TextView) convertView.findViewById(R.id.pay_date);
            type_view = (TextView) convertView.findViewById(R.id.pay_type);
            pay_amount_view = (TextView) convertView.findViewById(R.id.pay_amount);
            // Type "2" is a top-up: money "10" shows "+10元". Every other type value, including
            // unknown ones, is shown as spending, as "-10元".
            TransEntity data = mlist.get(position);
            // The top-up branch sets the green text colour. The spend branch restores the layout's
            // default colour so a recycled row does not keep the green.
            if (data.getType().equals("2")) {
                pic_view.setImageResource(R.drawable.cz);
                pay_date_view.setText(data.getDate());
                type_view.setText("充值");
                pay_amount_view.setText("+" + data.getMoney() + "元");
                pay_amount_view.setTextColor(Color.parseColor("#8ABF4F"));
            } else {
                pic_view.setImageResource(R.drawable.dt);
                pay_date_view.setText(data.getDate());
                type_view.setText("消费");
                pay_amount_view.setText("-" + data.getMoney() + "元");
                pay_amount_view.setTextColor(mDefaultAmountColors);
            }

        }
        return convertView;
    }


}
