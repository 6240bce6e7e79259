/*
 * Reads city settings from the INI resource '/file/city_new' through FileManager, returning either
 * one key's value or all distinct values of a section.
 */
package cn.com.cylalix.bleswiping.cards;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.manager.FileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * ConfigIni文件解析
 */
public class ConfigManager {

    public String getCodeValue(Context context, String section, String key)
    {
        FileManager iniFile = new FileManager(context);
        String sValue = iniFile.getIniValue("/file/city_new", section, key);
        return sValue;
    }

    public List<String> getSetionList(Context context, String section)
    {
        FileManager iniFile = new FileManager(context);
        Properties prop = iniFile.getIniSectionProp("/file/city_new", section);
        List<String> lstCode = new ArrayList<String>();
        // Properties is hash-based, so values come out in no fixed order rather than file order. A
        // value shared by several keys is kept once.
        for (Object obj : prop.keySet()) {
            String sValue = prop.getProperty(obj.toString());
            if(!lstCode.contains(sValue))
            {
                lstCode.add(sValue);
            }
        }
        return lstCode;
    }

}
