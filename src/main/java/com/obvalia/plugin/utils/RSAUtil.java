package com.obvalia.plugin.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付控件返回结果的验签
 */
public class RSAUtil {

	/**
	 * 用平台公钥 (Consts.publicKey) 对 data 做 SHA1withRSA 验签
	 *
	 * @param data 支付控件返回的 data
	 * @param sign Base64 签名
	 * @param mode 环境标识，"00" 为正式环境
	 */
	public static boolean verify(String data, String sign, String mode) {
		try {
			// Any exception while decoding the key or signature, or while verifying, ends in
			// false, the same as a mismatch.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(Consts.publicKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			// The data is hashed as UTF-8 bytes. Another encoding would change the digest.
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
