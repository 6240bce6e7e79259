/*
 * Default settings for PEEditText.initialize, held as public mutable fields that a caller can
 * change before passing the object in. The constants are the values meant for encryptType,
 * softkbdType and softkbdMode.
 */
package com.melvitix.powerenter;

public class PEEditTextAttrSet 
{
	public static final int ENCRYPT_STANDARD = 0;
	public static final int ENCRYPT_TWICE_CRYPTO = 1;
	public static final int ENCRYPT_KEYOU = 2;
	public static final int ENCRYPT_PKCS11 = 3;
	public static final int ENCRYPT_KEYOU_PKCS1 = 4;
	public static final int ENCRYPT_KEYOU_OTHER_PKCS1 = 5;
	public static final int ENCRYPT_SM2 = 6;
	
	public static final short SOFT_KBD_QWERTY = 0x0000;
	public static final short SOFT_KBD_NUMBER = 0x0001;
	public static final short SOFT_KBD_QWER_NUMBER = 0x0002;
	
	public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0x0000;
	public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 0x0001;

	/**
	 * Used as the name of the native handle and as the filter PEEditText's receiver applies to
	 * broadcasts, so fields on one screen need distinct names.
	 */
	public String name = "CSII-POWERENTER";
	public int textColor = 0xFF000000;
	
	public char maskchar = '*';
	public String accept = "[:print:]+";
	/**
	 * Also sent to PEKbdActivity, which closes itself at this length when whenMaxCloseKbd is true.
	 */
	public int maxLength = 12;
	public int minLength = 6;
	
	public int encryptType = ENCRYPT_STANDARD;
	public boolean kbdRandom = true;
	public boolean kbdVibrator = false;
	public boolean clearWhenOpenKbd = true;
	public boolean whenMaxCloseKbd = false;
	public short softkbdType = SOFT_KBD_QWERTY;
	public short softkbdMode = SOFT_KBD_MODE_KDOWN_CHANGE;
	
}
