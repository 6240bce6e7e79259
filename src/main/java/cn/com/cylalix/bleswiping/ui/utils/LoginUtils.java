/*
 * Builds the encrypted password string sent at login. It prefixes the text with "1`", encrypts it
 * with the private key from Encrypt, Base64-encodes the result and signs the same encrypted bytes.
 * It then joins both parts with a backtick and passes them through
 * ConvertUtil.replaceSpecialtyStr.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.Encrypt;
import cn.com.cylalix.bleswiping.utils.RSAUtils;

public class LoginUtils {

    public static final int CODE_RELOGIN = 375;

    public static String encyptPwd(String pwdtxtbefore){
        String E = "1`" + pwdtxtbefore;
        String F = "";
        String Sign = "";
        try {
            byte[] encE = RSAUtils.encryptByPrivateKey(E.getBytes(), Encrypt.getPrivateKey());
            F = RSAUtils.encryptBase64(encE);
            Sign = RSAUtils.sign(encE, Encrypt.getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ConvertUtil.replaceSpecialtyStr(F + "`" + Sign,"","");
    }
}
