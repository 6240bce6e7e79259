/*
 * Shows the user's medals in a grid and opens a detail screen for a tapped medal. Each onResume
 * reads the stored user and, when name and token are present, asks MedalManager for the medal
 * list. The reply comes back through baseHandler, and handleEventMsg turns it into a progress
 * dialog, a list refresh or an error toast. The finished count from the latest response decides
 * what the share button does.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.XunZhangAdapter;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MedalEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.XunZhangResponse;
import com.cn.cylalix.tyjlsdk.manager.MedalManager;

import java.util.ArrayList;
import java.util.List;

public class XunZhangActivity extends BaseActivity implements View.OnClickListener {

	private GridView mGridView;
	private XunZhangAdapter mXunZhangAdapter;

	private MedalManager mMedalManager;

	private View back;
	private View blankView;

	/**
	 * Query type sent with every list request; nothing here changes it.
	 */
	private String type = "0";

	private List<MedalEntity> mMedalEntities;
	
	/**
	 * Finished count from the latest response, reset to 0 on each resume so sharing stays blocked
	 * until a new result arrives.
	 */
	private int count;
	private View shareView;

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		// Codes posted by MedalManager: the first shows progress, the second carries a
		// XunZhangResponse, the third an error string.
		switch (msg.what) {
		case 131122:
			showProgress("", "");
			break;
		case 131123:
			dismissProgress();
			XunZhangResponse xunZhangResponse = (XunZhangResponse) msg.obj;
			resultMedalList(xunZhangResponse);
			break;
		case 131124:
			dismissProgress();
			showToast((String) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getResID() {
		return R.layout.act_xunzhang;
	}

	/**
	 * The count is taken even for an empty list, but adapter data is replaced only for a non-empty
	 * list, so a null or empty list leaves the previous medals shown.
	 */
	private void resultMedalList(XunZhangResponse xunZhangResponse) {
		List<MedalEntity> medalEntities = xunZhangResponse.getMedalList();
		count = xunZhangResponse.getFinishCount();
		if (medalEntities != null && medalEntities.size() > 0) {
			mMedalEntities.clear();
			mMedalEntities.addAll(medalEntities);
			mXunZhangAdapter.setMedalEntities(mMedalEntities);
			mXunZhangAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void intLayout() {
		mGridView = (GridView) findViewById(R.id.gridView);
		back = findViewById(R.id.layout_back);
		shareView = findViewById(R.id.share);
		blankView = findViewById(R.id.blankView);
		mMedalManager = new MedalManager(this, baseHandler);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		shareView.setOnClickListener(this);
		blankView.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(XunZhangActivity.this,
						XunZhangDetail.class);
				// Passed as a serializable extra under the key that XunZhangDetail reads back in
				// initModule.
				MedalEntity medalEntity = (MedalEntity) parent.getAdapter()
						.getItem(position);
				intent.putExtra("medalEntity", medalEntity);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initModule() {
		mXunZhangAdapter = new XunZhangAdapter(this);
		mGridView.setAdapter(mXunZhangAdapter);
		mMedalEntities = new ArrayList<MedalEntity>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		count = 0;
		UserEntity userEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		// Without a stored name and token no request is made and the grid keeps its content.
		if (userEntity != null && !Utils.isNull(userEntity.getUserName())
				&& !Utils.isNull(userEntity.getToken())) {
			mMedalManager.queryMedals(userEntity.getUserName(),
					userEntity.getToken(), type);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.blankView:
			if (blankView.getVisibility() == View.VISIBLE) {
				blankView.setVisibility(View.GONE);
				blankView.setFocusable(false);
			}
			break;
		case R.id.share:
			// With count 0, e.g. right after resume, the tap reveals blankView instead of opening
			// the share screen; tapping blankView hides it again.
			if (count > 0) {
				Intent intent = new Intent(this, XzShareActivity1.class);
				startActivity(intent);
			} else {
				if (blankView.getVisibility() == View.GONE) {
					blankView.setVisibility(View.VISIBLE);
					blankView.setFocusable(true);
				}
			}
			break;
		default:
			break;
		}
	}

}
