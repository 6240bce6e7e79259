/*
 * Constants for the card charge flow: hex command strings used as card selection prefixes, the
 * terminal ID sent as POS_ID, and the DEBUG flag passed to each Api request.
 */
package cn.com.cylalix.lib_ksclient;

public class Appcons {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String POS_ID="801001000001";
    /**根目录*/
    public static final String APP_MF = "00a40000023f00";
    public static final String APP_MF1 = "00A40000020006";
    /**应用文件*/
    public static final String APP_ADF1 = "00a40000021001";
    /**应用ID*/
    public static final String APP_AID = "00A404000E315041592E5359532E4B53434331";

    public static final boolean DEBUG=false;
}
