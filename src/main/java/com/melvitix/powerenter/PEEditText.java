/*
 * A masked text field whose real content is held by a native keyboard handle, while the view shows
 * only one '*' per stored character. initialize must run first: it creates the PEJNILib handle,
 * pushes the settings into it and registers a broadcast receiver, and onDestroy undoes both. A
 * touch release opens PEKbdActivity with a Bundle of settings. That activity broadcasts on the
 * shared action, and MyReceiver filters those broadcasts by package and field name to redraw the
 * mask or record whether the keyboard is open. The accessors return null or -11 until initialize
 * has run.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PEEditText extends EditText 
{

	public PEEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		Pecontext = context;	
	}
    public PEEditText(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		Pecontext = context;	
	}
    public PEEditText(Context context)
    {
		super(context);
		Pecontext = context;	
	}
    
	private PEEditTextAttrSet attr;
	private short softkbdType;
	private String saEditTextName;
	private boolean whenMaxCloseKbd;
	private int maxLength;
	/**
	 * Same action string PEKbdActivity uses for its broadcasts, so the receiver registered in
	 * initialize hears them.
	 */
	private String receiveAction = "com.melvitix.powerenter.action.Send_msg";
	/**
	 * Set to 1 by a "StartInfo" broadcast and to 0 by "CloseInfo"; getkbdStation reports it.
	 */
	private int kbdSatation = 0;
	/**
	 * True from initialize until onDestroy; the public accessors check it before touching PeKbd.
	 */
	private boolean initial = false;
	private PEJNILib PeKbd;
	private boolean vibrator;
	private int textColor;
	private boolean clearWhenOpenKbd;
	public Context Pecontext;
	public MyReceiver receiver;
	
	/**
	 * Copies every setting into the native handle, and keeps the ones createKbdAttrSet later needs
	 * for the keyboard Bundle.
	 */
	public void initialize(PEEditTextAttrSet attrs)
	{		
		attr = attrs;        		  
		PeKbd = new PEJNILib(attr.name);
		setSingleLine(true);
	
		setTextColor((int)attr.textColor);
		PeKbd.setEncryptType(attr.encryptType);
		PeKbd.setSoftKbdType(attr.softkbdType);
		PeKbd.setKbdRandom(attr.kbdRandom);
		PeKbd.setMaxLength(attr.maxLength);
		PeKbd.setMinLength(attr.minLength);
		PeKbd.setSoftKbdMode(attr.softkbdMode);
		PeKbd.setAcceptType(attr.accept);
		
		saEditTextName = attr.name;
		textColor = attr.textColor;
		vibrator = attr.kbdVibrator;
		softkbdType = attr.softkbdType;
		clearWhenOpenKbd = attr.clearWhenOpenKbd;
		whenMaxCloseKbd = attr.whenMaxCloseKbd;
		maxLength = attr.maxLength;
		// Set before the receiver is registered, so a broadcast arriving right away already sees a
		// ready field.
		initial = true;
		// Brings the shown mask into line with whatever length the native handle already holds.
		onSetContentWithMask();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiveAction);
		Pecontext.registerReceiver(receiver, filter);     
		
	}
	
	/**
	 * Pairs with initialize: it unregisters the receiver registered there and releases the native
	 * handle.
	 */
	public void onDestroy()
	{
		Pecontext.unregisterReceiver(receiver);		
		PeKbd.onDestroy();
		initial = false;
	}
	
	 @SuppressLint("ClickableViewAccessibility")
	@Override
	public void onFocusChanged(boolean isFocus,int direction,Rect previouslyFocusedRect)
	{
		 // Gaining focus hides the system input method, so the native keyboard is the only way to
		 // type. Losing focus hides the cursor and then calls showSoftInput for this view.
		 super.onFocusChanged(isFocus, direction, previouslyFocusedRect);
		 if(isFocus)
		 {
			 InputMethodManager imm =(InputMethodManager)Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(getWindowToken(),0);
			 setCursorVisible(true);
		 }
		 else
		 {
			 InputMethodManager imm =(InputMethodManager)Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			 setCursorVisible(false);
			 InputMethodManager imm1 =(InputMethodManager)Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm1.showSoftInput(this,0);
		 }
	 }
	 
	 @SuppressLint("ClickableViewAccessibility")
	@Override
	 public boolean onTouchEvent(MotionEvent event)
	 {
		 // Every event is consumed by the return value, even before initialize, but only ACTION_UP
		 // opens the keyboard.
		 if(initial)
		 {
			 switch (event.getAction()) 
			 {
			 case MotionEvent.ACTION_UP:
				 // The plaintext is cleared before the mask is redrawn, so with this option the
				 // field shows empty when the keyboard opens.
				 if(clearWhenOpenKbd)
					PeKbd.clearPlaintext();
				 onSetContentWithMask();
				 Intent intent = new Intent(Pecontext, PEKbdActivity.class);
				 Bundle bundle = createKbdAttrSet();
				 intent.putExtras(bundle);
				 Pecontext.startActivity(intent);
				 break;

			 default:
				 break;
			 }
			 // After the base touch handling, the cursor is moved to the end of the mask and the
			 // system input method is hidden again.
			 super.onTouchEvent(event);
			 setSelection(length());
			 InputMethodManager imm =(InputMethodManager)Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		 }
		 return true;		
	 }
	 
	 /**
	  * The keys written here are the ones PEKbdActivity.keyboardAttrsInit reads, so a key renamed
	  * on one side must be renamed on the other.
	  */
	 public Bundle createKbdAttrSet()
	 {
		 Bundle bd = new Bundle();
		 bd.putString("saEditTextName", saEditTextName);
		 bd.putBoolean("kbdVibrator", vibrator);
		 bd.putInt("textColor", textColor);
		 bd.putShort("softkbdType", softkbdType);
		 bd.putBoolean("clearWhenOpenKbd", clearWhenOpenKbd);
		 bd.putBoolean("whenMaxCloseKbd", whenMaxCloseKbd);
		 bd.putInt("maxLength", maxLength);
		 return bd;
	 }
	 
	 /**
	  * Rebuilds the text from the native length rather than editing it. For example, a length of 3
	  * gives "***", and a length of 0 leaves the field empty.
	  */
	 public void onSetContentWithMask()
	 {
		 setText("");
		 for(int i = 0; i < PeKbd.getPlaintextLenght(); i++)
		 {
			 append("*", 0, 1);
		 }		
	 }

	    /**
	     * Returns null before initialize; otherwise it returns the native hash of the plaintext.
	     */
	    public String getHash()
	    {
	        if(!initial)
	        {
	            return null;
	        }
	        return PeKbd.getPlainHash();
	    }

	    /**
	     * The timestamp goes to the native side along with the request for ciphertext; the result
	     * is null before initialize.
	     */
	    public String getValue(String timeStamp)
	    {
	        if(!initial)
	        {
	            return null;
	        }
	        return PeKbd.getCiphertext(timeStamp);
	    }

	    /**
	     * Ignored without an error if initialize has not run.
	     */
	    public void setPublicKey(String publcikey)
	    {
	        if(initial)
	        {
	            PeKbd.setPublicKeyType(publcikey);
	        }
	    }

	    /**
	     * Like setPublicKey, this is dropped before initialize.
	     */
	    public void setWEEncryptFactor(String factor)
	    {
	        if(initial)
	        {
	            PeKbd.setEncryptFactor(factor);
	        }
	    }


	    /**
	     * Returns -11 before initialize; otherwise it passes on the native check result unchanged.
	     */
	    public int validity_check()
	    {
	        if(!initial)
	        {
	            return -11;
	        }
	        return PeKbd.plaintextValidityCheck();
	    }

	    public int getkbdStation()
	    {
	        if(!initial)
	        {
	            return -11;
	        }
	        else
	        {
	            return kbdSatation;
	        }
	    }
	    
	    /**
	     * Empties both the shown mask and the native buffer, so the two stay the same length. It
	     * uses PeKbd, which only initialize creates.
	     */
	    public void clear()
	    {
	        setText("");
	        PeKbd.clearPlaintext();
	    }
	    
	    public int getLength()
	    {
	        if(!initial)
	        {
	            return -11;
	        }
	        else
	        {
	            return PeKbd.getPlaintextLenght();
	        }
	    }

	    public int getContentType()
	    {
	        if(!initial)
	        {
	            return -11;
	        }
	        return PeKbd.getContentType();
	    }
	 
    /**
     * Handles the broadcasts PEKbdActivity sends when it opens, closes, or changes the entered
     * text.
     */
    public class MyReceiver extends BroadcastReceiver 
    { 
        @Override 
        public void onReceive(Context context, Intent intent) 
        { 
			// An intent with no target package, or one aimed at another package, is ignored;
			// PEKbdActivity always sets its own package.
			if(context != null && !context.getPackageName().equals(intent.getPackage()))
			{
				return;
			}
			Bundle bundle = intent.getExtras();
			if(bundle == null)
			{
				return;
			}
			String PEKbdName = bundle.getString("PEKbdName");
			// Several fields can share the action, so each one reacts only to broadcasts carrying
			// its own name.
			if(PEKbdName != null && PEKbdName.equals(saEditTextName))
			{	        	
				String KBDINFO = bundle.getString("PEKbdInfo");
				if("kbdchanged".equals(KBDINFO))
				{
					onSetContentWithMask();
				}

				if("StartInfo".equals(KBDINFO))
				{	
					kbdSatation = 1;
				}

				if("CloseInfo".equals(KBDINFO))
				{	
					kbdSatation = 0;
				}
			}

        } 
    } 
}
