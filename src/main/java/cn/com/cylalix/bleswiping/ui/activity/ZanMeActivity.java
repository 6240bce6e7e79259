/*
 * Lists the ZanMeEntity entries that GroupSocialManager returns for the stored user and the date
 * from the date extra. intLayout binds an adapter to a list that is later filled in place, loads
 * the saved UserEntity for its user name and token, and starts the request. handleEventMsg acts on
 * three message codes: one shows a progress dialog, one copies the returned entries into the list,
 * and one shows the message text as a toast.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.ZanMeAdapter;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanMeEntity;
import com.cn.cylalix.tyjlsdk.entity.response.ZanMeResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import java.util.ArrayList;
import java.util.List;

public class ZanMeActivity extends BaseActivity {
	private GroupSocialManager groupSocialManager;

	private String date;
	private View back;
	private ListView listView;
	private List<ZanMeEntity> zanMeEntityList;
	private ZanMeAdapter adapter;
	private View emptyView;

	private static final String TAG = "ZanMeActivity";

	@Override
	protected int getResID() {
		return R.layout.activity_zan_me;
	}

	@Override
	protected void intLayout() {
		// The adapter keeps this list instance, so later results are copied into it with clear and
		// addAll instead of assigning a new list.
		zanMeEntityList = new ArrayList<ZanMeEntity>();
		adapter = new ZanMeAdapter(this, zanMeEntityList);
		listView = (ListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.empty);
		listView.setAdapter(adapter);
		// The ListView shows emptyView while the adapter has no items, which covers both the wait
		// for a reply and an empty reply.
		listView.setEmptyView(emptyView);
		back = findViewById(R.id.back);
		// getStringExtra returns null when the extra is absent, and that null is passed to the
		// request unchanged.
		date = getIntent().getStringExtra("date");
		groupSocialManager = new GroupSocialManager(this, baseHandler);
		// Token and user name come from the UserEntity saved in preferences; the user name is
		// passed as both the first and third argument.
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		String token = mUserEntity.getToken();
		String userName = mUserEntity.getUserName();
		groupSocialManager.getZanMeList(userName, token, userName, date);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(onClickListener);
	}

	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}

		}
	};
	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case 131073:
			showProgress("", getString(R.string.loading_notice));
			break;
		case 131074:
			dismissProgress();
			ZanMeResponse zanMeResponse = (ZanMeResponse) msg.obj;
			List<ZanMeEntity> zanMeEntities = zanMeResponse
					.getPraisedUsers();
			// Only a non-empty result replaces the rows; a null or empty one leaves the earlier
			// rows, or the empty view, on screen.
			if (zanMeEntities != null && zanMeEntities.size() > 0) {
				zanMeEntityList.clear();
				zanMeEntityList.addAll(zanMeEntities);
				adapter.notifyDataSetChanged();
			}
			break;
		case 131075:
			dismissProgress();
			// msg.obj is cast to String, so this code needs a text payload.
			showToast((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
