/*
 * Declares the Java side of native encryption, device and rule functions, plus a loader for the
 * native library that backs them. Call initialize before any native method, because calling one
 * whose library is not loaded throws UnsatisfiedLinkError. getCRuleAndVersion adds a fixed version
 * to the native change rule.
 */
package cn.com.cylalix.bleswiping.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Encrypt {

    private static final String g_sName = "Encrypt";
    private static final String c_sName = "crypto";
    private static final String e_sName = "encodeFile";

    private static int g_iLoad = -1;
    private static int c_iLoad = -1;
    /**
     * State of the encodeFile library load: -1 means not yet tried, 1 means loaded and 0 means it
     * failed.
     */
    private static int e_iLoad = -1;

    public native static Object getRsaCipher();
    public native static int getRsaKeyLen();

    public native static Object getLoadLibrary();
    public native static boolean initEncrypt(String sOutPath);

    public native static Object getKeys();

    public native static boolean isDebug();
    public native static String getDeviceName();
    public native static byte[] getHardId(Context context);
    public native static boolean initDefaultRules(String sOutPath);
    public native static String getRule();
    public native static int getCodeLenByPos(int iPos);

    public native static String getMapping(int iLen, String sKey);

    public native static void setBlocksizeFromJNI(int iBlockSize);// 设置块大小


    public native static int encodeFileFromJNI(String sFileName, String sKey);//文件加密

    public native static int decodeFileFromJNI(String sFileName, String sKey);//文件解密


    public native static String safe_Encrypt(String sSrc, String sKey);
    public native static String getChangeRule();


    /**
     * Only the first call that gets a result tries to load, and later calls return that cached
     * result without retrying, even if sLibPath is different.
     */
    public static boolean initialize(String sLibPath){
        boolean bRet = true;

        if(e_iLoad >= 0){
            if(e_iLoad == 0){
                bRet = false;
            }
        }else{
            try{
                // For example, a sLibPath of "/data/app/x" gives "/data/app/x/libencodeFile.so".
                String sLib = sLibPath + "/lib" + e_sName + ".so";
                File fFile = new File(sLib);

                if(fFile.exists()){
                    System.load(sLib);
                }else{
                    // If no file is at that path, this falls back to the platform's library search
                    // path by bare name.
                    System.loadLibrary(e_sName);
                }

                e_iLoad = 1;
            }catch(UnsatisfiedLinkError error){
                e_iLoad = 0;
                Log.d(e_sName, "link:" +error.getMessage());
            }

            if(e_iLoad == 0){
                bRet = false;
            }
        }

        return bRet;
    }

    /** 应用的RSA私钥（PKCS#8的Base64），由TravelApplication从app.properties的RSA_PRIVATE_KEY读入 */
    public static String privateKey = "YOUR_RSA_PRIVATE_KEY";

    public static String getPrivateKey() {
        String sKey = privateKey;
        return  sKey;
    }

    public static String getCRuleAndVersion() {
        String cRes = "";
        String cRule = getChangeRule();
        String cVer = "1";

        // For example, a native rule "R" gives "R#1".
        cRes = cRule + "#" +cVer;

        return  cRes;
    }
}
