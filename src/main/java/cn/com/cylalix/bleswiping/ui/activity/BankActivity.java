/*
 * Shows a screen of three bank images with a back control that closes it. onCreate inflates the
 * layout, wires the back click, then passes each image view with its drawable to SetImageUtil.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.SetImageUtil;

public class BankActivity extends Activity {
	
	/** Log tag. */
	private static final String TAG = "BankActivity";
	
	private LinearLayout layout_back = null;
	
	private ImageView iv_bank_sum_01;
	private ImageView iv_bank_sum_02;
	private ImageView iv_bank_sum_03;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If inflating the layout runs out of memory, garbage collection and finalization are
		// requested and inflation is retried once; a second OutOfMemoryError is not caught and
		// propagates.
		try{
			setContentView(R.layout.activity_bank);
		}catch(OutOfMemoryError error){
			System.gc();
			System.runFinalization();
			System.gc();
			setContentView(R.layout.activity_bank);
		}

		
		layout_back = (LinearLayout)findViewById(R.id.layout_back);
		// Tapping the back area finishes this activity instead of starting another screen.
		layout_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BankActivity.this.finish();
			}
		});
		
		// These lookups must follow setContentView, since before it findViewById returns null.
		iv_bank_sum_01 = (ImageView)findViewById(R.id.iv_bank_sum_01);
		SetImageUtil.setSrcImage(this,iv_bank_sum_01, R.drawable.bank_sum_01);
		
		iv_bank_sum_02 = (ImageView)findViewById(R.id.iv_bank_sum_02);
		SetImageUtil.setSrcImage(this,iv_bank_sum_02, R.drawable.bank_sum_02);
	
		iv_bank_sum_03 = (ImageView)findViewById(R.id.iv_bank_sum_03);
		SetImageUtil.setSrcImage(this,iv_bank_sum_03, R.drawable.bank_sum_03);
	}

}
