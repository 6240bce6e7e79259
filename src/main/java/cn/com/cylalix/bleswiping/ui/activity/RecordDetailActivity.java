/*
 * Shows one points-exchange order. intLayout reads the "ID" extra and, when the base class's
 * userEntity has a name and a token, requests the order detail through PointsManager.
 * handleEventMsg receives the reply, fills each field, and hides each view whose value is null.
 * The order state also rewrites the action button's text, and a click's effect depends on that
 * text: it can offer a service-call dialog, send a delete request, or open a logistics page. The
 * delete result returns through handleEventMsg as a success or failure message.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.response.QueryExchangeOrderDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.PointsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends BaseActivity {

	private static String TAG = "RecordDetailActivity";

	private LinearLayout layout_back;
	private TextView layout_call;

	private TextView  tv_record_state,tv_record_id, tv_record_time, tv_name,
			tv_phone, tv_address,tv_good_name, tv_good_city, tv_good_color, tv_good_num,
			tv_mail_money, tv_mail_id, tv_integral, tv_integral_use;
	private ImageView iv_pic;

	private PointsManager pointsManager;
	private QueryExchangeOrderDetailResponse recordDetailEntity;

	/**
	 * Set only when the service dialog is shown; both dialog listeners check it for null before
	 * using it.
	 */
	private Dialog phoneDailog;
	private static final String SERVICE_NUMBER = "4005550100";

	/**
	 * Confirm button of the service dialog. ACTION_DIAL opens the dialer with the number filled in
	 * and leaves it to the user to place the call.
	 */
	OnSingleClickListener onclickListener1 = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			if (phoneDailog != null) {
				String url = "tel:" + SERVICE_NUMBER;
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				phoneDailog.dismiss();
			}
		}
	};

	/**
	 * Cancel button of the service dialog; it only closes the dialog.
	 */
	OnSingleClickListener onclickListener2 = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			if (phoneDailog != null) {
				phoneDailog.dismiss();
			}
		}
	};

	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View view) {

			switch (view.getId()) {
				case R.id.layout_back:
					finish();
					break;
				case R.id.layout_call:
					// The button's current text chooses the action. handleEventMsg changes that
					// text for order states "3" and "4", and any text that matches none of the
					// three branches makes a click do nothing.
					if("联系客服".equals(layout_call.getText().toString())){
						phoneDailog = DialogUtils.getNoticeDialog(RecordDetailActivity.this, "呼叫客服热线？\n" +
								"400-555-0100", "确定", "取消", onclickListener1, onclickListener2);
						phoneDailog.show();
					}else if("删除订单".equals(layout_call.getText().toString())){
						if (recordDetailEntity != null && recordDetailEntity.getId()!= null) {
							// deleteGoodsRecord takes a list of IDs, so this order's single ID is
							// wrapped in a one-element list.
							List<String> tempList = new ArrayList<String>();
							tempList.add(recordDetailEntity.getId());
							if(userEntity != null && userEntity.getUserName() != null &&
									userEntity.getToken() != null){
								pointsManager.deleteGoodsRecord(userEntity.getUserName(), userEntity.getToken(),
										tempList);
							}
						}
					}else if("查看物流".equals(layout_call.getText().toString())){
						// This label is set only after a non-null detail with state "3" arrives,
						// so recordDetailEntity has a value here. The current milliseconds are
						// appended as an extra parameter, so each opened URL differs.
						String url = SdkConst.SERVER_HOST + "static/html/shop/logistical4point.html" +
								"?orderCode=" + recordDetailEntity.getOrderCode() + "&abc=" + System.currentTimeMillis();
						Intent intent = new Intent(RecordDetailActivity.this, IntegralItemActivity.class);
						intent.putExtra("URL", url);
						startActivity(intent);
					}
					break;
			}
		}
	};

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected int getResID() {
		return R.layout.activity_record_detail;
	}

	@Override
	protected void intLayout() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("ID");

		// If no user name or token is saved, no request is sent and every field keeps its layout
		// text.
		pointsManager = new PointsManager(this, baseHandler);
		if(userEntity != null && userEntity.getUserName() != null &&
				userEntity.getToken() != null){
			pointsManager.queryExchangeOrderDetail(userEntity.getUserName(), userEntity.getToken(), id);
		}

		layout_back = (LinearLayout) findViewById(R.id.layout_back);

		tv_record_state = (TextView) findViewById(R.id.tv_record_state);
		tv_record_id = (TextView) findViewById(R.id.tv_record_id);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_good_city = (TextView) findViewById(R.id.tv_good_city);
		tv_good_color = (TextView) findViewById(R.id.tv_good_color);
		tv_good_num = (TextView) findViewById(R.id.tv_good_num);
		tv_mail_money = (TextView) findViewById(R.id.tv_mail_money);
		tv_mail_id = (TextView) findViewById(R.id.tv_mail_id);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_integral_use = (TextView) findViewById(R.id.tv_integral_use);

		layout_call = (TextView) findViewById(R.id.layout_call);

		imageLoader = ImageLoader.getInstance();

		// Caches pictures in memory and on disc, so reopening the same order can reuse the
		// downloaded product image.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	protected void setListener() {
		layout_back.setOnClickListener(onClickListener);
		layout_call.setOnClickListener(onClickListener);
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what){
			// goods record deleted
			case 24881:
				showToast("删除成功 ");
				finish();
				break;
			// goods record deletion failed
			case 24882:
				showToast((String)msg.obj);
				break;
			// exchange order detail loaded
			case 24897:
				// A null detail leaves the whole screen unchanged.
				recordDetailEntity = (QueryExchangeOrderDetailResponse)msg.obj;
				if(recordDetailEntity!= null ){

					// Each branch calls equals on the literal, so a null order state matches none
					// of them.
					if("0".equals(recordDetailEntity.getOrderState())){
						tv_record_state.setText("待付款");
					}
					else if("1".equals(recordDetailEntity.getOrderState())){
						tv_record_state.setText("已取消");
					}
					else if("2".equals(recordDetailEntity.getOrderState())){
						tv_record_state.setText("待发货");
					}

					else if("3".equals(recordDetailEntity.getOrderState())){
						tv_record_state.setText("待收货");
						layout_call.setText("查看物流");
						// Colour 0xFFFFFFFF is opaque white in ARGB form.
						layout_call.setTextColor(0xFFFFFFFF);
						layout_call.setBackground(getResources().getDrawable(R.drawable.blue1_shape));
					}
					else if("4".equals(recordDetailEntity.getOrderState())){
						tv_record_state.setText("已完成");
						layout_call.setText("删除订单");
					}
					else if("5".equals(recordDetailEntity.getOrderState())){
						tv_record_state.setText("已退货");
					}

					// From here on, each optional field is shown with its label prefix when
					// present and hidden when null. The product picture and product name are the
					// only fields that are kept visible with their layout content when null.
					if(recordDetailEntity.getOrderCode() != null){
						tv_record_id.setText("订单编号：" + recordDetailEntity.getOrderCode());
					}else{
						tv_record_id.setVisibility(View.GONE);
					}
					if(recordDetailEntity.getPayTime() != null){
						tv_record_time.setText("兑换时间：" + recordDetailEntity.getPayTime());
					}else{
						tv_record_time.setVisibility(View.GONE);
					}
					if(recordDetailEntity.getName() != null){
						tv_name.setText("收件人：" + recordDetailEntity.getName());
					}else{
						tv_name.setVisibility(View.GONE);
					}
					if(recordDetailEntity.getUserTel() != null){
						tv_phone.setText(recordDetailEntity.getUserTel());
					}else{
						tv_phone.setVisibility(View.GONE);
					}
					if(recordDetailEntity.getUserAddress() != null){
						tv_address.setText("收货地址：" + recordDetailEntity.getUserAddress());
					}else{
						tv_address.setVisibility(View.GONE);
					}

					if(null != recordDetailEntity.getProductPic()){
						imageLoader.displayImage(recordDetailEntity.getProductPic(), iv_pic, options);
					}
					if(null != recordDetailEntity.getProductName()){
						tv_good_name.setText("兑换商品：" + recordDetailEntity.getProductName());
					}
					// getProductPro is parsed as a JSON object keyed "颜色" and "城市". For example,
					// {"颜色":"红"} shows the colour and hides the city row. If parsing fails, the
					// stack trace is printed and both rows keep their layout text.
					if(recordDetailEntity.getProductPro() != null){
						try {
							JSONObject obj =new JSONObject(recordDetailEntity.getProductPro());

							if(obj.has("颜色")){
								tv_good_color.setText("颜色：" + obj.getString("颜色"));
							}else{
								tv_good_color.setVisibility(View.GONE);
							}
							if(obj.has("城市")){
								tv_good_city.setText("城市：" + obj.getString("城市"));
							}else{
								tv_good_city.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else{
						tv_good_city.setVisibility(View.GONE);
						tv_good_color.setVisibility(View.GONE);
					}

					if(recordDetailEntity.getGoodsNum() != null){
						tv_good_num.setText("数量：" + recordDetailEntity.getGoodsNum());
					}
					else{
						tv_good_num.setVisibility(View.GONE);
					}

					if(recordDetailEntity.getExpNo() != null){
						tv_mail_id.setText("运单号：" + recordDetailEntity.getExpNo());
					}else{
						tv_mail_id.setVisibility(View.GONE);
					}

					if(recordDetailEntity.getProductPerPrice() != null){
						// Concatenating with "" turns the price into text before it is set on the
						// view.
						tv_integral.setText(""+ recordDetailEntity.getProductPerPrice());
					}else{
						tv_integral.setVisibility(View.GONE);
					}

					if(recordDetailEntity.getJfNum() != null){
						tv_integral_use.setText("实兑：" + recordDetailEntity.getJfNum() + "积分" );
					}else{
						tv_integral_use.setVisibility(View.GONE);
					}

					if(recordDetailEntity.getExpAmt() != null){
						tv_mail_money.setText("运费：" + recordDetailEntity.getExpAmt());
					}else{
						tv_mail_money.setVisibility(View.GONE);
					}
				}
				break;
		}
	}
}
