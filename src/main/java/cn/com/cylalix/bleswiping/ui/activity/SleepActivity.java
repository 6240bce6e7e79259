/*
 * Runs the analysis-data activity with type 1, set before the parent's onCreate, then sets its
 * title view to 睡眠.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

/**
 * 睡眠
 * 
 */
public class SleepActivity extends AnalysisDataActivity {
	private TextView title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so type 1 is already set when the parent's setup runs.
		setType(1);
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.tv_analysis_title);
		title.setText("睡眠");
	}
	
}
