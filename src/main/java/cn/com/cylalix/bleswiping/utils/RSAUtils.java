package cn.com.cylalix.bleswiping.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the app's private key (Base64 of its PKCS#8 form) for the password sent at sign-in,
 * registration and password change: PKCS#1 v1.5 encryption in blocks, MD5withRSA signatures.
 */
public class RSAUtils {
	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	public static String encryptBase64(byte[] data) {
		// Base64.DEFAULT breaks lines every 76 characters and ends with a newline.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String key) throws Exception {
		PrivateKey privateKey = getPrivateKey(key);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		// PKCS#1 v1.5 takes at most key length - 11 bytes per block.
		int nBlock = ((RSAPrivateKey) privateKey).getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Empty data runs no block and gives an empty array.
		for (int offset = 0; offset < data.length; offset += nBlock) {
			out.write(cipher.doFinal(data, offset, Math.min(nBlock, data.length - offset)));
		}
		return out.toByteArray();
	}

	/**
	 * Base64 of the signature of data.
	 */
	public static String sign(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(getPrivateKey(privateKey));
		signature.update(data);
		return encryptBase64(signature.sign());
	}

	private static PrivateKey getPrivateKey(String key) throws Exception {
		// key must be Base64 of a PKCS#8 key; other encodings make generatePrivate throw.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
	}
}
