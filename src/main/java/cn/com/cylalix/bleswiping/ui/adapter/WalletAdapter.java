/*
 * Renders a wallet of transit cards, one row per CardInfo, in one of two layouts chosen by the
 * card's activation state. Activated cards ("01") show a masked card number, a city name, a
 * balance to two decimals, a date and a records link. Their button opens a recharge screen chosen
 * by comCode, or hands the card to the host. Cards in any other state show an info text, and their
 * button starts activation, again chosen by comCode. Click listeners are attached again on every
 * bind and capture that row's CardInfo. Cases the adapter does not open a screen for go to the
 * IWalletListener given at construction.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.entities.CardInfo;
import cn.com.cylalix.bleswiping.ui.activity.ActiveActivity;
import cn.com.cylalix.bleswiping.ui.activity.BusRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.CDBusRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.NewRecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRecordActivity;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends BaseAdapter 
{
    private Context            context;
    private LayoutInflater     mInflater;
    private List<CardInfo>     m_List =null;
    /**
     * Receives the cases the adapter does not open a screen for. It must be non-null by the time
     * those buttons are tapped.
     */
    private IWalletListener listener;
    
    public WalletAdapter(Context context,IWalletListener listener) 
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        m_List = new ArrayList<CardInfo>();
        this.listener=listener;
    }
    /**
     * A null list keeps the current one. A new list is held by reference and no refresh is
     * triggered, so the caller calls notifyDataSetChanged.
     */
    public void setData(List<CardInfo> list)
    {
        if (list!=null) 
        {
            m_List=list;
        }
    }
    @Override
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder ;
        if (convertView == null) 
        {
            convertView = mInflater.inflate(R.layout.item_wallet,null);
            holder = new ViewHolder();
            holder.m_CardID = (TextView) convertView.findViewById(R.id.tv_cardid);
            holder.m_Name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.m_Blance = (TextView) convertView.findViewById(R.id.tv_blance);
            holder.m_Records = (TextView) convertView.findViewById(R.id.tv_records);
            holder.m_Time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.m_Recharge = (Button) convertView.findViewById(R.id.btn_recharge);
            holder.m_ImageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.m_ImageBg = (ImageView) convertView.findViewById(R.id.image_bg);
            holder.tv_complaint = (TextView) convertView.findViewById(R.id.tv_complaint);
            holder.layout_YCT = (LinearLayout) convertView.findViewById(R.id.layout_YCT);

            holder.ll_info = (LinearLayout)convertView.findViewById(R.id.ll_info);
            holder.ll_date = (LinearLayout)convertView.findViewById(R.id.ll_date);
            holder.ll_blance = (LinearLayout)convertView.findViewById(R.id.ll_blance);
            holder.tv_info = (TextView)convertView.findViewById(R.id.tv_info);
            holder.tv_NO = (TextView)convertView.findViewById(R.id.tv_NO);
            convertView.setTag(holder);
        } else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // For an empty list the method returns null. Otherwise the row is bound from the entity at
        // the given position.
        if (m_List.size()<=0) {
        	convertView=null;
        }else
        {
            final CardInfo m_Data = m_List.get(position);
            // Activation state "01" selects the activated layout. Every other value, including
            // "00" and "02", goes to the not-activated branch.
            if (m_Data.getIsActive().equalsIgnoreCase("01"))
            {//已激活
                holder.ll_info.setVisibility(View.GONE);
                holder.ll_date.setVisibility(View.VISIBLE);
                holder.ll_blance.setVisibility(View.VISIBLE);
                holder.m_CardID.setVisibility(View.VISIBLE);
                // Default masking keeps the last 8 characters: "123456789012" becomes
                // "**56789012". IDs shorter than 8 characters are shown unchanged.
                String cardID = m_Data.getCardID();
                if (cardID.length() >= 8)
                {
                	cardID = "**" + cardID.substring(cardID.length() - 8);
                }
                holder.m_CardID.setText(cardID);
                
                holder.m_Name.setText(m_Data.getCityName());
                // The balance is a string parsed as a float and shown with two decimals: "12.5"
                // becomes "12.50". A non-numeric value throws NumberFormatException.
                holder.m_Blance.setText(String.format("%.2f",Float.valueOf(m_Data.getLastBlance())));
                holder.m_Time.setText(m_Data.getCardDate());
                
                ImageLoaderUtil.setPicIcon(m_Data.getIconPath(), holder.m_ImageIcon, 0);
                ImageLoaderUtil.SetBgPic(m_Data.getBgIconPath(), holder.m_ImageBg, R.drawable.bg_card_01);
                // The records link is hidden only for comCode "100102". Visibility is set in both
                // cases because the row may be recycled.
                if (m_Data.getComCode().equalsIgnoreCase("100102")){
                	holder.m_Records.setVisibility(View.GONE);
                }
                else
                {
                    holder.m_Records.setVisibility(View.VISIBLE);
                }
                // Only comCode "100302" replaces the default masking; "510000" and every other
                // code keep the "**" form. For "100302", "1234567890123456" becomes "1234**** ***
                // ***3456".
                if (m_Data.getComCode().equalsIgnoreCase("510000")){
                	// 此卡号保持上面的显示格式
                }else{
                	if (m_Data.getComCode().equalsIgnoreCase("100302")) {
                		cardID = m_Data.getCardID();
                        if (cardID.length() >= 8)
                        {
                        	cardID = cardID.substring(0, 4) + "**** *** ***" + cardID.substring(cardID.length() - 4);
                        }
                        holder.m_CardID.setText(cardID);
					}
                }
                
                /** 交易记录 事件 **/
                holder.m_Records.setOnClickListener(new View.OnClickListener() 
                {    
                    @Override
                    public void onClick(View v) 
                    {
		                	// For "100302", ZYTRecordActivity opens only after a network check,
		                	// with the card number under "cardNo". With no network, the listener's
		                	// onError gets the message as its second argument. Every other code
		                	// opens NewRecordActivity with the card number under "cardid".
		                	if (m_Data.getComCode().equalsIgnoreCase("100302"))
		                	{
		                		/**
		                		 * 查阅记录
		                		 */
								  if (NetworkUtil.checkNet(context))
								  {
									  Intent intent = new Intent(context, ZYTRecordActivity.class);
									  intent.putExtra("cardNo", m_Data.getCardID());
									  intent.putExtra("cityname", m_Data.getCityName());
									  intent.putExtra("comCode", m_Data.getComCode());
									  context.startActivity(intent);
								  } else
								  {
									  listener.onError("100302","网络连接异常");
								  }
		                	}else
		                	{
		                		Intent intent = new Intent(context, NewRecordActivity.class);
		                		intent.putExtra("cardid", m_Data.getCardID());
		                		intent.putExtra("cityname",m_Data.getCityName());
		                		intent.putExtra("comCode",m_Data.getComCode());
		                		context.startActivity(intent);
		                	}
                    }
                });
                holder.m_Recharge.setText("充值");
                // The button is shown only when rechargeMode is 2. INVISIBLE keeps its space in
                // the layout, so the row does not shift.
                if (m_Data.getRechargeMode()==2) {
                	 holder.m_Recharge.setVisibility(View.VISIBLE);
				}else
				{
					 holder.m_Recharge.setVisibility(View.INVISIBLE);
				}
               
                
                holder.m_Recharge.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) 
                    {
                        // Routing by comCode works as follows. "6100" opens CDBusRechargeActivity.
                        // "510000" does nothing. "100302" opens ZYTRechargeActivity with only the
                        // card number, balance and icon. "0027" goes to listener.onRechargeClick.
                        // Any other code opens BusRechargeActivity. The "6100" target and the
                        // default target get the same extras.
                        if (m_Data.getComCode().equalsIgnoreCase("6100"))
                        {
                            Intent intent = new Intent(context, CDBusRechargeActivity.class);
                            // The "cityid" extra carries the card ID.
                            intent.putExtra("cityid", m_Data.getCardID());
                            intent.putExtra("cityname", m_Data.getCityName());
                            intent.putExtra("blance",m_Data.getLastBlance());
                            intent.putExtra("comCode",m_Data.getComCode());
                            intent.putExtra("cardInfo",m_Data.getCardInfo());
                            intent.putExtra("cardAppInfo",m_Data.getCardAppInfo());
                            intent.putExtra("PaymentMode",m_Data.getPaymentMode());
                            intent.putExtra("icon",m_Data.getIconPath());
                            context.startActivity(intent);
                        }
                        else if (m_Data.getComCode().equalsIgnoreCase("510000"))
                        {// 此卡不支持充值

                        }
                        else if (m_Data.getComCode().equalsIgnoreCase("100302"))
                        {
                        	Intent intent = new Intent(context, ZYTRechargeActivity.class);
                        	intent.putExtra("cardNo", m_Data.getCardID());
                        	intent.putExtra("blance",m_Data.getLastBlance());
                        	intent.putExtra("icon",m_Data.getIconPath());
                        	context.startActivity(intent);
                        }
                        else if (m_Data.getComCode().equalsIgnoreCase("0027"))
                        {
                            listener.onRechargeClick("0027", m_Data);
                        }
                        else
                        {
                            Intent intent = new Intent(context, BusRechargeActivity.class);
                            intent.putExtra("cityid", m_Data.getCardID());
                            intent.putExtra("cityname", m_Data.getCityName());
                            intent.putExtra("blance",m_Data.getLastBlance());
                            intent.putExtra("comCode",m_Data.getComCode());
                            intent.putExtra("cardInfo",m_Data.getCardInfo());
                            intent.putExtra("cardAppInfo",m_Data.getCardAppInfo());
                            intent.putExtra("PaymentMode",m_Data.getPaymentMode());
                            intent.putExtra("icon",m_Data.getIconPath());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            else
            {//未激活
            	
            	
                // In the not-activated layout, the info block replaces the date and balance and
                // the card number is hidden. The button is always visible here and is reused for
                // activation.
                holder.ll_info.setVisibility(View.VISIBLE);
                holder.ll_date.setVisibility(View.GONE);
                holder.ll_blance.setVisibility(View.GONE);
                holder.m_Recharge.setVisibility(View.VISIBLE);
                
                holder.m_CardID.setVisibility(View.GONE);
                holder.tv_NO.setVisibility(View.GONE);
                
                // "02" labels the button 激活 and "00" labels it 开卡. Other states do not set the
                // text.
                if (m_Data.getIsActive().equalsIgnoreCase("02"))
                {
                	holder.m_Recharge.setText("激活");
				}else if (m_Data.getIsActive().equalsIgnoreCase("00")) {
					holder.m_Recharge.setText("开卡");
				}
                
                holder.m_Name.setText(m_Data.getCityName());
                String cardID = m_Data.getCardID();
                // "100302" gets the same first-4/last-4 formatting as in the activated branch and
                // its own info text. Every other code shares one generic info text.
                if (m_Data.getComCode().equalsIgnoreCase("100302"))
                {
                    if (cardID.length() >= 8)
                    {
                    	cardID = cardID.substring(0, 4) + "**** *** ***" + cardID.substring(cardID.length() - 4);
                    }
                    holder.m_CardID.setText(cardID);
                    holder.tv_info.setText("你的中银通卡尚未激活，激活后可以享受在线充值、小额支付及查询交易记录，足不出户体验安全快捷、一卡通用的多元化支付服务体验。");
                }else
                {
                	holder.tv_info.setText("出行便利公交地铁抬手支付畅刷全城随时随地查询余额，给你安心消费，告别排队！");
				}
                
                ImageLoaderUtil.setPicIcon(m_Data.getIconPath(), holder.m_ImageIcon, 0);
                ImageLoaderUtil.SetBgPic(m_Data.getBgIconPath(), holder.m_ImageBg, R.drawable.bg_card_02);

                /** 充值按钮 事件 **/
                holder.m_Recharge.setOnClickListener(new View.OnClickListener() {                    
                    @Override
                    public void onClick(View v) {
                    	// A tap on "100302" opens ActiveActivity with the card number. "3300" and
                    	// "6100" call the listener's onActiveClick with the code as both a number
                    	// and a string, and state 1. Other codes do nothing.
                    	if (m_Data.getComCode().equalsIgnoreCase("100302")) {
                    		Intent intent = new Intent(context, ActiveActivity.class);
                    		intent.putExtra("cardNo", m_Data.getCardID());
                    		context.startActivity(intent);
						}else if (m_Data.getComCode().equalsIgnoreCase("3300")) {
							listener.onActiveClick(3300, "3300",1);
						}
                    	else if (m_Data.getComCode().equalsIgnoreCase("6100")) {
							listener.onActiveClick(6100, "6100",1);
						}
                    }
                });
            }
        }
        return convertView;
    }
    
    /**
     * Child views of one inflated item_wallet row, stored in its tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder
    {
        TextView m_CardID;      //卡号
        TextView m_Name;        //卡片名称
        TextView m_Blance;      //卡片余额
        ImageView m_ImageIcon;  //卡片图标
        ImageView m_ImageBg;    //卡片背景
        TextView m_Time;        //卡片日期
        TextView m_Records;     //查阅记录
        Button   m_Recharge;    //充值

        TextView tv_complaint;//投诉
        LinearLayout layout_YCT;
        
        LinearLayout ll_info,ll_date,ll_blance;
        TextView tv_info,tv_NO;
    }
    
    
    /**
     * Callbacks to the host. onRechargeClick is used for comCode "0027". onError is used when the
     * "100302" records link is tapped with no network, and its second argument carries the
     * message. onActiveClick is used to activate "3300" or "6100" cards.
     */
    public interface IWalletListener
    {
        void onRechargeClick(String comCode, CardInfo cardInfo);
        void onError(String comcode ,String PaymentMode);
        void onActiveClick(int category, String commCode, int state);
    }
    
    /**
     * A span whose tap does nothing and which only draws its text in a fixed colour. Because
     * updateDrawState is overridden without calling super, ClickableSpan's default link colour and
     * underline are not applied.
     */
    class MyClickableSpan extends ClickableSpan
    {
        private Context context;
        private String  text;
        
        public MyClickableSpan(Context context, String text)
        {
            this.context = context;
            this.text = text;
        }
        
        @Override
        public void onClick(View widget)
        {
            
        }
        
        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(Color.parseColor("#37aeff"));
        }
        
    }
}
