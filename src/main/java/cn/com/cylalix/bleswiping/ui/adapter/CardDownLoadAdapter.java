/*
 * Shows downloadable app entries as rows with an icon, a name and a toggle that mirrors each
 * entry's checked flag, and reports row taps to an IWalletListener. The listener receives the row
 * position, the entry's code and the fixed type 2. The adapter itself never changes an entry's
 * checked state.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;

import com.cn.cylalix.tyjlsdk.entity.DownloadAppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CardDownLoadAdapter
 * @Description: 下载中心的adapter
 * 
 */
public class CardDownLoadAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private IWalletListener listener;
    private List<DownloadAppEntity> m_List = null;
    private Context context;
    private ArrayList<ToggleButton> list;
    public class ViewHolder
    {
        ImageView m_Image;
        TextView m_Name;
        ToggleButton m_Button;
        LinearLayout m_Layout;
    }

    public CardDownLoadAdapter(Context context,IWalletListener listener)
    {
        this.context=context;
        mInflater=LayoutInflater.from(context);
        m_List=new ArrayList<DownloadAppEntity>();
        list = new ArrayList<ToggleButton>();
        this.listener=listener;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the caller's list object is kept
     * rather than copied, so the caller's later edits appear at the next redraw.
     */
    public void setData(List<DownloadAppEntity> list)
    {
        if(list != null) {
            m_List = list;
        	notifyDataSetChanged();
        }
    }

    public int getCount()
    {
        return m_List.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_List.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder=null;
        if (convertView == null)
        {
            convertView=mInflater.inflate(R.layout.item_card_download, null);
            holder=new ViewHolder();
            holder.m_Image=(ImageView)convertView.findViewById(R.id.image);
            holder.m_Name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.m_Button=(ToggleButton)convertView.findViewById(R.id.tb_choose);
            holder.m_Layout=(LinearLayout)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Every row passes 0 as the last argument to setPicIcon.
        ImageLoaderUtil.setPicIcon(m_List.get(position).getIconPath(), holder.m_Image,0);
        holder.m_Name.setText(m_List.get(position).getAname());
        // Both branches set the toggle, so a recycled row never keeps the previous entry's checked
        // state.
        if (m_List.get(position).isCheck())
        {
        	holder.m_Button.setChecked(true);
		}else {
			holder.m_Button.setChecked(false);
		}
        
        // The listener captures this call's position, and a new listener replaces the old one each
        // time the row is bound, so a reused row reports its current entry.
        holder.m_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onActiveClick(position, m_List.get(position).getAcode(), 2);
				
			}
		});
        return convertView;
    }


    /**
     * 钱包接口监听器
     */
    public interface IWalletListener{
        /**
         * Called on each row tap; from this adapter the type argument is always 2.
         */
        void onActiveClick(int position,String code, int type);
        
    }

}
