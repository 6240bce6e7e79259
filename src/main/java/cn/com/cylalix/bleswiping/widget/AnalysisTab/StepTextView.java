package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

/**
 * 显示步数、里程、卡路里文字的控件，对外提供设置文本的接口
 */
public class StepTextView extends LinearLayout {
	/**
	 * The single-argument and two-argument constructors inflate the layout and look up the child views.
	 */
	public Context m_context;
	public View m_vwRoot;
	private TextView id_analysis_kim_txt,id_analysis_step_txt,id_analysis_calo_txt;
	public StepTextView(Context context) {
		super(context);
		m_context = context;
		// 加载布局，根布局是this，attachToRoot为true
		m_vwRoot = LayoutInflater.from(context).inflate(R.layout.layout_step_text, this, true);
		init();
	}

	/**
	 * A view built through this constructor, as happens when it is inflated from XML, also
	 * inflates the layout and looks up the TextViews.
	 */
	public StepTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		m_vwRoot = LayoutInflater.from(context).inflate(R.layout.layout_step_text, this, true);
		init();
	}
	
	public StepTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void init() {
		id_analysis_kim_txt = (TextView) m_vwRoot.findViewById(R.id.id_analysis_kim_txt);
		id_analysis_step_txt = (TextView) m_vwRoot.findViewById(R.id.id_analysis_step_txt);
		id_analysis_calo_txt = (TextView) m_vwRoot.findViewById(R.id.id_analysis_calo_txt);
	}

	/**
	 * This returns the inflated layout rather than the window's root view.
	 */
	@Override
	public View getRootView() {
		return m_vwRoot;
	}

	public void setDis(String Distance) {
		id_analysis_kim_txt.setText(Distance);
	}
	
	public void setStep(String Step) {
		id_analysis_step_txt.setText(Step);
	}
	
	public void setCal(String Calo) {
		id_analysis_calo_txt.setText(Calo);
	}
	
}
