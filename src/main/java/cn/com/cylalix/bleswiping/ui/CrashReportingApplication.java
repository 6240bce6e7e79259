package cn.com.cylalix.bleswiping.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenleren.utilities.log.Logger;

import java.io.File;

/**
 * Turns crash reporting on or off from the boolean preference "acra.enable" in the default shared
 * preferences, at start-up and whenever that key changes.
 */
public abstract class CrashReportingApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String CRASH_FILE = "crash.txt";
	protected static final String LOG_TAG = "ACRA";
	
	public static final String PREF_ENABLE_ACRA			= "acra.enable";
	public static final String RES_DIALOG_ICON			= "RES_DIALOG_ICON";
	public static final String RES_DIALOG_TEXT 			= "RES_DIALOG_TEXT";
	public static final String RES_DIALOG_TITLE 		= "RES_DIALOG_TITLE";
	public static final String RES_BUTTON_RESTART 		= "RES_BUTTON_RESTART";
	public static final String RES_BUTTON_CANCEL 		= "RES_BUTTON_CANCEL";
	public static final String RES_BUTTON_REPORT 		= "RES_BUTTON_REPORT";
	public static final String RES_EMAIL_SUBJECT 		= "RES_EMAIL_SUBJECT";
	public static final String RES_EMAIL_TEXT 			= "RES_EMAIL_TEXT";

    abstract public String getReportUrl();
    abstract public Bundle getCrashResources();

    @Override 
    public void onCreate()
    {
        super.onCreate();
        // Any failure while reading preferences or starting the reporter is logged so application
        // start-up goes on.
        try {        		
        	 SharedPreferences prefs = getACRASharedPreferences();

             // Registered before the first read so later changes to the enable flag start or stop
             // reporting.
             prefs.registerOnSharedPreferenceChangeListener(this);
             Log.e(LOG_TAG, "acra init");
            if (prefs.getBoolean(PREF_ENABLE_ACRA, isCrashReportEnableByDefault())) {
               
            	initAcra();
            } else {
                Log.d(LOG_TAG, "ACRA is disabled for " + getPackageName() + ".");
            }             
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
        }

    }
	
	/**
	 * Sets the report URL before init so the reporter has it from the moment it starts.
	 */
	private void initAcra() 
	{
		Log.d(LOG_TAG, "ACRA is enabled for " + getPackageName() + ",intializing...");
	    
			ErrorReporter	er = ErrorReporter.getInstance();
	        er.setReportUrl(getReportUrl());
	        er.init(this); 
	}
	
	public File getCrashReportFile()
	{
		// A relative path, resolved against the process working directory rather than app storage.
		return new File("slm/exception/", CRASH_FILE);
	}
	
	public void onRestart()
	{
		
	}
	
	public void onCrashed(Thread t, Throwable e)
	{
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if(PREF_ENABLE_ACRA.equals(key))
		{
            // If the stored value cannot be read as a boolean, reporting is turned on.
            Boolean enableAcra = null;
            try {
                enableAcra = sharedPreferences.getBoolean(key, isCrashReportEnableByDefault());
            } catch (Exception e) {
                enableAcra = true;
            }
            if (enableAcra) {
                initAcra();
            } else {
                ErrorReporter.getInstance().disable();
            }			
			// acra.enable was changed
			// start/stop ACRA accordingly
		}
	}
	
	/**
	 * Call this to set ACRA's enable/disable state. This only works when you use the default
	 * ACRA shared preferences (initialized with {@link #getACRASharedPreferences()}) 
	 * @param enabled
	 */
	public void setCrashReportEnable(boolean enabled) {
	    SharedPreferences prefs = getACRASharedPreferences();
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(PREF_ENABLE_ACRA, enabled);
	    // commit writes synchronously, and the change reaches onSharedPreferenceChanged, which
	    // starts or disables the reporter.
	    editor.commit();
	}
	
	/**
	 * 
	 * @return The shared preferences used by ACRA. Rely on this instead of initializing your own
	 * shared preference objects.
	 */
	public SharedPreferences getACRASharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Determines whether crash reporting is on by default. Override and provide your
	 * default setting here. Note that this value is only used when reading the default
	 * of the ACRA shared preference value.
	 * @return By default crash reports are opt-out (sends reports by default.) Override this and return false
	 * instead if you prefer crash reports to be opt-in (sends none by default.)
	 */
	public boolean isCrashReportEnableByDefault() {
	   return true;
	}
}
