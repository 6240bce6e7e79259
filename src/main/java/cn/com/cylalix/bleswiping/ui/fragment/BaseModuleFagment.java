/*
 * Base for fragments that call back into their host activity through IModuleListener; m_mlListener
 * is set on attach and cleared on detach, so it is non-null only in between.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.app.Activity;

import cn.com.cylalix.bleswiping.ui.listener.IModuleListener;

public abstract class BaseModuleFagment extends BaseFragment {

	private static final String TAG = "BaseModuleFagment";

	protected IModuleListener m_mlListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement IModuleListener, attaching fails here at once rather
			// than at the first callback.
			m_mlListener = (IModuleListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ "must implement on PageListener");
		}
	}

	@Override
	public void onDetach() {
		m_mlListener = null;
		super.onDetach();
	}

}
