/*
 * Copies WeChat pay fields from one '&'-joined string into a PayReq and caches its prepay id on
 * the ACCache singleton. It also asks the PackageManager whether a package is installed; the two
 * methods share no state.
 */
package com.fenleren.acpay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenleren.acpay.ACCache;
import com.tencent.mm.sdk.modelpay.PayReq;

public class ACPayParamParseUtil {

    // Expects "key=value" pairs joined by '&' in the order:
    // appId, nonceStr, packageValue, partnerId, prepayId, timeStamp, sign
    public static void parseWXPayParam(PayReq req , String param){
        int startIndex = param.indexOf("=")+1;
        int endIndex = param.indexOf("&");
        req.appId = param.substring(startIndex,endIndex);
        Log.e("parseWXPayParam","appId:"+req.appId);

        startIndex = param.indexOf("=",endIndex)+1;
        endIndex = param.indexOf("&",startIndex);
        req.nonceStr = param.substring(startIndex,endIndex);
        Log.e("parseWXPayParam","nonceStr:"+req.nonceStr);

        startIndex = param.indexOf("=",endIndex)+1;
        endIndex = param.indexOf("&",startIndex);
        req.packageValue = param.substring(startIndex,endIndex);
        Log.e("parseWXPayParam","packageValue:"+req.packageValue);

        startIndex = param.indexOf("=",endIndex)+1;
        endIndex = param.indexOf("&",startIndex);
        req.partnerId = param.substring(startIndex,endIndex);
        Log.e("parseWXPayParam","partnerId:"+req.partnerId);

        startIndex = param.indexOf("=",endIndex)+1;
        endIndex = param.indexOf("&",startIndex);
        req.prepayId = param.substring(startIndex,endIndex);
        // Kept on the shared ACCache instance, so the id stays readable after this call returns.
        ACCache.getInstance().prepayId = req.prepayId;
        Log.e("parseWXPayParam", "微信支付必须缓存prepayId，以防中断支付操作再发起支付，会回调不止一次，通过prepayID来分辨不同的支付请求。prepayId:" + req.prepayId);

        startIndex = param.indexOf("=",endIndex)+1;
        endIndex = param.indexOf("&",startIndex);
        req.timeStamp = param.substring(startIndex,endIndex);
        Log.e("parseWXPayParam","timeStamp:"+req.timeStamp);

        // The last field has no trailing '&', so sign takes the rest of the string.
        startIndex = param.indexOf("=",endIndex)+1;
        req.sign = param.substring(startIndex);
        Log.e("parseWXPayParam","sign:"+req.sign);
    }

    public static boolean isApplicationInstalled( Context context, String packageName) {
        boolean retvalue = false;

        // A null or empty name returns false before the context is checked, so a null context only
        // throws for a non-empty name.
        if ( TextUtils.isEmpty(packageName) == false ) {
            if ( context == null )
                throw( new IllegalArgumentException( "context may not be null." ) );
            // getPackageInfo throws NameNotFoundException for an unknown package, which leaves the
            // result false.
            try {
                context.getPackageManager().getPackageInfo( packageName, 0);
                retvalue = true;
            }
            catch ( PackageManager.NameNotFoundException e ) {
            }
        }

        return( retvalue );
    }
}
