/*
 * A fragment that supplies only the fragment_ble_list layout; its layout, listener and module
 * setup hooks do nothing.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import cn.com.cylalix.bleswiping.R;

public class BleListFragment extends BaseFragment {

	@Override
	protected int getResID() {
		return R.layout.fragment_ble_list;
	}

	@Override
	protected void intLayout() {
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initModule() {
	}
	


}
