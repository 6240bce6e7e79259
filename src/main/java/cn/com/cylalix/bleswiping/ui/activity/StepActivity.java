/*
 * Shows step analysis by setting type 0 before the parent's onCreate runs.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Bundle;

public class StepActivity extends AnalysisDataActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setType(0);
		super.onCreate(savedInstanceState);
	}
}
