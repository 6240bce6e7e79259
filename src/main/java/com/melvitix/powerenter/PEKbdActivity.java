/*
 * A full-screen activity with FLAG_SECURE whose translucent GLSurfaceView is drawn by a native
 * keyboard handle. The renderer forwards GL callbacks to that handle, and the touch listener
 * forwards touches and broadcasts each change of the text with its name and length. onStart and
 * onDestroy broadcast open and close events so the launching PEEditText can track the keyboard.
 * keyboardAttrsInit must run before the GL view gets its renderer, because every renderer callback
 * uses saKbd.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PEKbdActivity extends Activity {

	private GLSurfaceView glView;
	private TextView edit;
	private RelativeLayout root;

	private PEJNILib saKbd;	
	protected Vibrator vibrator;
	private String PEKbdName;

	protected boolean vibrator_flag;
	private boolean whenMaxCloseKbd;
	private int maxLength;
	private float screenWidth;
	private float screenHeigh;
	private int KbdhoveType;

	/**
	 * GL callbacks run on the GLSurfaceView's render thread and go straight to the native handle.
	 */
	private GLSurfaceView.Renderer PERenderer = new GLSurfaceView.Renderer()
	{

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{                 
			saKbd.surfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{		
			// A portrait screen gives 0 and a landscape screen gives 1. A square screen keeps the
			// previous value, which starts at 0.
			if(screenWidth < screenHeigh)
			{	
				KbdhoveType = 0;
			}
			else if(screenHeigh < screenWidth)
			{
				KbdhoveType = 1;
			}
			// The orientation type is set before surfaceChanged, so the native side knows it when
			// it lays out for the new size.
			saKbd.setKbdhoveType(KbdhoveType, width, height);
			saKbd.surfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) 
		{
			saKbd.drawFrame();
		}

	};

	private View.OnTouchListener kbdViewListener = new View.OnTouchListener() 
	{

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			int retval;
			// Other actions, such as cancel, are not forwarded and fall through to return false.
			if (event.getAction() == MotionEvent.ACTION_DOWN ||
					event.getAction() == MotionEvent.ACTION_UP ||
					event.getAction() == MotionEvent.ACTION_MOVE) 
			{

				retval = saKbd.touchEvent(event.getAction(), event.getX(), event.getY());

				if(vibrator_flag)
				{
					// Vibrates for 50 ms only when the native side returns -1 for a touch down.
					if(retval == -1 && event.getAction() == MotionEvent.ACTION_DOWN)
					{
						vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(50);
					}
				}

				if(retval == -1 || retval == -3) 
				{	
					return true;
				}
				else if(retval == -2)
				{
					finish();
				}
				else
				{			  				   
					// On SDK 10 the TextView mirrors the length with spaces; for example, a length
					// of 4 gives four spaces.
					if(getAndroidSDKVersion() == 10)
					{
						edit.setText("");
						for(int i = 0 ;i < saKbd.getPlaintextLenght(); i++)
						{
							edit.append(" ", 0, 1);
						}
					}

					// For example, with maxLength 12 the twelfth character calls finish(), and the
					// change broadcast below is still sent afterwards.
					if(whenMaxCloseKbd == true)
					{
						if(maxLength == saKbd.getPlaintextLenght())
						{				
							finish();
						}
					}

					Intent intent = new Intent();
					intent.setAction("com.melvitix.powerenter.action.Send_msg");
					intent.putExtra("PEKbdInfo", "kbdchanged");
					intent.putExtra("PEKbdName", PEKbdName);
					intent.putExtra("length", saKbd.getPlaintextLenght());
					// Setting the package is what lets PEEditText's receiver accept this
					// broadcast.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
			}
			return false;
		}
	};

	/**
	 * Expects the extras Bundle built by PEEditText.createKbdAttrSet; without extras, bundle is
	 * null.
	 */
	private void keyboardAttrsInit()
	{	
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();				

		// A new native handle is created under the same name the field used for its own handle.
		saKbd = new PEJNILib(bundle.getString("saEditTextName"));
		PEKbdName = bundle.getString("saEditTextName");
		vibrator_flag = bundle.getBoolean("kbdVibrator");
		whenMaxCloseKbd = bundle.getBoolean("whenMaxCloseKbd");
		maxLength = bundle.getInt("maxLength");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		// In landscape the keyboard type is forced to 0, the SOFT_KBD_QWERTY value in
		// PEEditTextAttrSet.
		if(screenWidth > screenHeigh)
		{
			short kbdtype = 0; 
			saKbd.setSoftKbdType(kbdtype);
		}
	}

	public static int getAndroidSDKVersion()
	{ 
		// Parses the string form of the SDK level to an int.
		int version = Integer.valueOf(Build.VERSION.SDK); 
		return version; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Both branches set up the secure window, the attributes and the GL view. Only the SDK 10
		// branch adds the TextView over it, sets explicit layout parameters, and changes that text
		// twice after delays of 50 and 100 ms.
		if(getAndroidSDKVersion() == 10)
		{
			root = new RelativeLayout(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
			setContentView(root);
			keyboardAttrsInit();

			glView = new GLSurfaceView( this );
			glView.setZOrderOnTop( true );
			// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
			// stencil buffer.
			glView.setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setRenderer(PERenderer);
			glView.setOnTouchListener(kbdViewListener);
			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			glView.setLayoutParams(layoutParam);
			root.addView(glView);

			edit = new TextView(this);		
			edit.setFocusable(false);
			edit.setGravity(Gravity.TOP);
			ViewGroup.LayoutParams layoutParam1 = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			edit.setLayoutParams(layoutParam1);
			edit.setText("a");
			root.addView(edit);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {					
				public void run() {	
					for(int i = 0; i < 2; i++)
						edit.append("a", 0, 1);					
					edit.setText(" ");
				}
			}, 50);	
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {					
				public void run() {	
					for(int i = 0; i < 2; i++)
						edit.append("a", 0, 1);					
					edit.setText(" ");
				}
			}, 100);	
		}
		else
		{
			root = new RelativeLayout(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
			setContentView(root);
			keyboardAttrsInit();
			glView = new GLSurfaceView( this );
			glView.setZOrderOnTop( true );
			glView.setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
			glView.getHolder().setFormat( PixelFormat.TRANSLUCENT);
			glView.setRenderer(PERenderer);
			glView.setOnTouchListener(kbdViewListener);
			root.addView(glView);
		}
	}

	/**
	 * This broadcast makes the matching PEEditText set its state to 1.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		//send kbd open info through broadcast
		Intent intent = new Intent();
		intent.setAction("com.melvitix.powerenter.action.Send_msg");
		intent.putExtra("PEKbdName", PEKbdName);
		intent.putExtra("PEKbdInfo", "StartInfo");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);				
	}

	/**
	 * GLSurfaceView has to be resumed and paused along with the activity, so its render thread
	 * follows the activity's lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		glView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();		
		glView.onPause();
	}

	/**
	 * This broadcast makes the matching PEEditText set its state back to 0; it is sent before
	 * super.onDestroy.
	 */
	@Override
	protected void onDestroy() {		
		//send kbd close info through broadcast
		Intent intent = new Intent();
		intent.setAction("com.melvitix.powerenter.action.Send_msg");
		intent.putExtra("PEKbdName", PEKbdName);
		intent.putExtra("PEKbdInfo", "CloseInfo");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		super.onDestroy();	
	}	
}
