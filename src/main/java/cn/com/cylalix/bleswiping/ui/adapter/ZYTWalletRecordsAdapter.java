/*
 * Lists card transactions, giving each ZYTCardRecordEntity a row with a formatted time, a signed
 * amount, a recharge or spending label and the balance. Tapping a row opens ZYTRecordDetails with
 * the same values as extras. Amounts arrive as one leading character followed by a count of
 * hundredths, and the adapter turns them into figures with two decimals. setData replaces the
 * list, and rows recycle through a ViewHolder in each view's tag.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRecordDetails;
import cn.com.cylalix.bleswiping.ui.entity.ZYTCardRecordEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZYTWalletRecordsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<ZYTCardRecordEntity> mList = null;
    /**
     * Shared by every row: getView and each click handler overwrite it with the last time they
     * formatted.
     */
    String time = "";

    public ZYTWalletRecordsAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<ZYTCardRecordEntity>();
    }

    /**
     * Keeps the list by reference rather than a copy. A null list makes getCount throw.
     */
    public void setData(List<ZYTCardRecordEntity> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zyt_item_records, null);
            holder = new ViewHolder();
            holder.m_Time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.m_Blance = (TextView) convertView.findViewById(R.id.tv_blance);
            holder.m_Type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.m_Money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.m_Layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList.size() <= 0) {
            return null;
        }
        final ZYTCardRecordEntity mListData = mList.get(position);
        // TRANDATE and TRANTIME are joined and parsed as yyyyMMddHHmmss, so they must be an
        // 8-digit date and a 6-digit time; the result is re-shown as yyyy-MM-dd HH:mm:ss. On a
        // ParseException the time text is not set, so a recycled row keeps its old time.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date11 = null;
        try {
            date11 = dateFormat1.parse(mListData.getTRANDATE()+mListData.getTRANTIME());
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = dateFormat2.format(date11);
            holder.m_Time.setText(time);//拼接日期与时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The first character of AMTBILL is the sign, and the rest is parsed in base 10 as
        // hundredths, e.g. "+1250" gives 12.50 and shows "+12.50". A rest that is empty or not
        // numeric throws NumberFormatException.
        final float money = ((float) Long.parseLong(mListData.getAMTBILL().substring(1), 10)) / 100;
        holder.m_Money.setText(mListData.getAMTBILL().substring(0, 1) + String.format("%.2f", money));
        // A "+" anywhere in AMTBILL marks a recharge; every other value is labelled as spending.
        if(mListData.getAMTBILL().contains("+")){//充值/+      消费/-
            holder.m_Type.setText("充值");
        }else {
            holder.m_Type.setText("消费");
        }

        // BAL is read the same way, with its first character dropped, e.g. "+9900" shows as 99.00
        // after the balance prefix.
        final float blance = ((float) Long.parseLong(mListData.getBAL().substring(1), 10)) / 100;
        holder.m_Blance.setText("余额：" + String.format("%.2f", blance));

        // A new listener is attached on every bind and holds this record and its computed amounts,
        // so a recycled row opens the record it now shows.
        holder.m_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZYTRecordDetails.class);
                intent.putExtra("TRANNO", mListData.getTRANNO());
                // AMTTRANS keeps the sign character, while BAL is sent as the bare two-decimal
                // number with no sign or prefix.
                intent.putExtra("AMTTRANS", mListData.getAMTBILL().substring(0, 1) + String.format("%.2f", money));
                intent.putExtra("BAL", String.format("%.2f", blance));
                if(mListData.getAMTBILL().contains("+")){//充值/+      消费/-
                    intent.putExtra("TYPE", "充值");
                }else {
                    intent.putExtra("TYPE", "消费");
                }
                // The time is parsed again when the row is clicked instead of being read from the
                // row's text, and the result goes into the shared time field.
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date11 = null;
                try {
                    date11 = dateFormat1.parse(mListData.getTRANDATE() + mListData.getTRANTIME());
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    time = dateFormat2.format(date11);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If that parse failed, TIME carries whatever value the shared field held last.
                intent.putExtra("TIME", time);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView m_Type;
        TextView m_Time;
        TextView m_Blance;
        TextView m_Money;
        LinearLayout m_Layout;
    }
}
