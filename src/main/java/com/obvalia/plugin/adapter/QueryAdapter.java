/*
 * Binds a list of transaction records, each a string map, to the rows of an Android list view.
 * getView inflates the row layout by resource name only when no recycled view is passed in, and
 * caches the row's text views in a QueryPayListView holder stored as the view's tag. Later calls
 * reuse that holder. Each row shows the HTML-unescaped description, the date and time joined and
 * reformatted, and the signed amount.
 */
package com.obvalia.plugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.plugin.utils.Amount;
import com.obvalia.plugin.utils.MResource;
import com.obvalia.plugin.utils.MyDate;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class QueryAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Context context;
	private List<Map<String, String>> listMaps;
	
	public QueryAdapter(Context context,List<Map<String, String>> listMaps) {
		this.mInflater = LayoutInflater.from(context);
		this.listMaps = listMaps;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return (listMaps == null)?0:listMaps.size();
	}
	@Override
	public Object getItem(int position) {
		return listMaps.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QueryPayListView qv = null;
		if(null==convertView){
			qv = new QueryPayListView();
			// Passing null as the parent inflates the row without attaching it, because the list
			// view attaches the returned view itself.
			convertView =  mInflater.inflate(MResource.getIdByName(context, "layout", "zyt_query_adapter"), null);
	        qv.transTypeTV = (TextView)convertView.findViewById(MResource.getIdByName(context, "id", "tv_trans_type"));
	        qv.transTimeTV = (TextView)convertView.findViewById(MResource.getIdByName(context, "id", "tv_trans_time"));
	        qv.amountTV = (TextView)convertView.findViewById(MResource.getIdByName(context, "id", "tv_amount"));
	        qv.stateTV = (TextView)convertView.findViewById(MResource.getIdByName(context, "id", "tv_state"));
	        
	        convertView.setTag(qv);
		}else{
			qv = (QueryPayListView)convertView.getTag();
		}
		
		String tranTime = listMaps.get(position).get("tranTime");
		String tranDate = listMaps.get(position).get("tranDate");
		String amtBill = listMaps.get(position).get("amtBill");
		String tranDesc = listMaps.get(position).get("tranDesc");
		tranDesc = StringEscapeUtils.unescapeHtml(tranDesc);
		System.out.println("@@@@@@  str = "+tranDesc);
		String tranCode = listMaps.get(position).get("tranCode");
		// The date goes before the time so the joined string matches the yyyyMMddHHmmss pattern
		// that the next line parses.
		String tranTime_tranDate = tranDate + tranTime;
		String transTime = MyDate.StringPattern(tranTime_tranDate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
		qv.transTypeTV.setText(tranDesc);
		qv.transTimeTV.setText(transTime);
		// first character is the sign, the rest is the raw amount
		qv.amountTV.setText(amtBill.subSequence(0,1) + Amount.getAmount(amtBill.substring(1,amtBill.length())));
		
		return convertView;
	}
	/**
	 * This holder lives in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	public final class QueryPayListView{
		public TextView transTypeTV;
		public TextView transTimeTV;
		public TextView amountTV;
		public TextView stateTV;
	}
}
