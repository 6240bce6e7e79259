/*
 * Parses INI text into a map from section name to a Properties of its key/value lines, and serves
 * lookups from that map. readINI feeds each line to parseLine, which keeps the current section in
 * instance fields between lines. Repeated reads add to the same map, and a section name read again
 * replaces its earlier Properties. getInstance lazily creates one shared instance.
 */
package cn.com.cylalix.bleswiping.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class INIFileUtil {
    private static final String TAG = "INIFileUtil";
    
    private static INIFileUtil m_objINIFile = null;
    
	/**
	 * Maps section name (String) to its Properties.
	 */
	protected HashMap	m_mapSection = new HashMap();
	
	/**
	 * These fields are not reset between readINI calls, so key lines before the first header of a
	 * second file go into the last section of the previous file.
	 */
	protected transient String     m_sCurrSection = null;
	protected transient Properties m_propCurr     = null;
	
	public static INIFileUtil getInstance(){
		if(m_objINIFile == null){
			m_objINIFile = new INIFileUtil();
		}
		
		return m_objINIFile;
	}
	
	public INIFileUtil(){
	}
	
	public void readINI(String fileName){

		BufferedReader brReader = null;
		
		try{
			brReader = new BufferedReader( new FileReader( fileName));
			read( brReader);
			
			brReader.close();
		}
		catch( FileNotFoundException ex){
			LogUtil.e(TAG, "read ini file is error:"+ ex.getMessage());
		}
		catch( IOException ex){
			LogUtil.e(TAG, "read ini file is error:"+ ex.getMessage());
		}
	}
	
	private void read( BufferedReader reader) throws IOException{
	    String      sLine;
	    
		while(true){
			sLine = reader.readLine();
			if(sLine == null){
			    break;
			}
			
			parseLine( sLine);
		}
	}
	
	private void parseLine( String line){
		String			s = line.trim();
		
		if(s.matches( "\\[.*\\]")){
			// For example, "[net]" becomes section "net"; spaces inside the brackets are kept.
			m_sCurrSection = s.replaceFirst( "\\[(.*)\\]", "$1");
			m_propCurr = new Properties();
			
			m_mapSection.put( m_sCurrSection, m_propCurr);
		}else if(s.matches( ".*=.*") && m_propCurr != null){
            int		nPos = s.indexOf( "=");
			// The split is at the first '=' and the parts are not trimmed: "url = a=b" stores key
			// "url " with value " a=b".
			String	sName = s.substring( 0, nPos);
			String	sValue = s.substring( nPos + 1);
			
			m_propCurr.setProperty( sName, sValue);
		}
	}
	
	public Properties getPropertyList( String section){
		return (Properties)m_mapSection.get( section);
	}
	
	/**
	 * Returns null when either the section or the key is missing.
	 */
	public String getValue( String section, String name){
	    Properties prop = (Properties)m_mapSection.get( section);
	    String      sValue = null;
	    
	    if(prop != null){
	        sValue = prop.getProperty( name);
	    }
	    
	    return sValue;
	}
}
