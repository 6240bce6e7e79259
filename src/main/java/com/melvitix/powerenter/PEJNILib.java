/*
 * A Java wrapper over the native "csiipowerenter" library, which is loaded once when the class is
 * loaded. The constructor asks the native side for an int handle keyed by a name, and every other
 * method passes that handle on together with its own arguments. PEEditText uses it for settings
 * and results, and PEKbdActivity uses it for drawing and touch input.
 */
package com.melvitix.powerenter;

public class PEJNILib {

    static 
    {
        System.loadLibrary("csiipowerenter");
    }
    /**
     * Stays -1 only if the native creation call never stores a value; after that it is whatever
     * createNativeKbdHandle returns.
     */
    public int kbd_handle = -1;

    public PEJNILib(String PEname)
    {
        kbd_handle = createNativeKbdHandle(PEname);
    }

    public void surfaceCreated()
    {
        setNativeSurfaceCreated(kbd_handle);
    }

    public void surfaceChanged(int w, int h)
    {
        setNativeSurfaceChanged(kbd_handle, w, h);
    }

    public void drawFrame()
    {
        setNativeDrawFrame(kbd_handle);
    }

    public void setMaxLength(int maxLength)
    {
        setNativeMaxlength(kbd_handle, maxLength);
    }

    public void setMinLength(int minLength)
    {
        setNativeMinlength(kbd_handle, minLength);
    }
    
    public void setKbdRandom(boolean kbdrandom)
    {
        setNativeKbdRandom(kbd_handle, kbdrandom);
    }
    
    public void setSoftKbdType(short softkbdType)
    {
        setNativeSoftKbdType(kbd_handle, softkbdType);
    }

    public void setSoftKbdMode(short softkbdMode)
    {
        setNativeSoftKbdMode(kbd_handle, softkbdMode);
    }
    

    /**
     * PEKbdActivity passes 0 for portrait and 1 for landscape, together with the surface size in
     * pixels.
     */
    public void setKbdhoveType(int KbdhoveType, float screenwidth, float screenheigh)
    {
        setNativeKbdhoveType(kbd_handle, KbdhoveType, screenwidth, screenheigh);
    }

    public void clearPlaintext()
    {
        clearNativePlaintext(kbd_handle);
    }

    public int getPlaintextLenght()
    {
        return getNativePlaintextLenght(kbd_handle);
    }

    /**
     * PEKbdActivity treats -1 and -3 as consumed, -2 as a request to close, and any other value as
     * a change to the entered text.
     */
    public int touchEvent(int actionType, float curx, float cury)
    {
        return touchNativeEvent(kbd_handle, actionType, curx, cury);
    }

    public void onDestroy()
    {
        onNativeDestroy(kbd_handle);
    }

    /**
     * The timestamp is handed to the native side along with the handle; the Java side does not
     * change it.
     */
    public String getCiphertext(String timeStamp)
    {
        return getNativeCiphertext(kbd_handle, timeStamp);
    }

    public int plaintextValidityCheck()
    {
        return plaintextNativeValidityCheck(kbd_handle);
    }

    public void setAcceptType(String accept)
    {
        setNativeAcceptType(kbd_handle, accept);
    }

    public void setEncryptType(int encryptType)
    {
        setNativeEncryptType(kbd_handle, encryptType);
    }

    public void setPublicKeyType(String publcikey)
    {
        setNativePublicKeyType(kbd_handle, publcikey);
    }

    public String getPlainHash()
    {
        return getNativePlainHash(kbd_handle);
    }

    public int getContentType()
    {
        return getNativeContentType(kbd_handle);
    }

    public void setEncryptFactor(String factor)
    {
        setNativeEncryptFactor(kbd_handle,factor);
    }
    
    /**
     * Each of these methods takes the handle from createNativeKbdHandle as its first argument.
     */
    private native int createNativeKbdHandle(String PEname);
    private native void setNativeSurfaceCreated(int kbdhandle);
    private native void setNativeSurfaceChanged(int kbdhandle, int w, int h);
    private native void setNativeDrawFrame(int kbdhandle);
    private native void setNativeMaxlength(int kbdhandle, int maxLength);
    private native void setNativeMinlength(int kbdhandle, int minLength);
    private native void setNativeKbdRandom(int kbdhandle, boolean kbdRandom);
    private native void setNativeSoftKbdType(int kbdhandle, short softkbdType);
    private native void setNativeSoftKbdMode(int kbdhandle, short softkbdMode);
    private native void setNativeKbdhoveType(int kbdhandle, int KbdhoveType, float screenwidth, float screenheigh);
    private native void clearNativePlaintext(int kbdhandle);
    private native int getNativePlaintextLenght(int kbdhandle);
    private native int touchNativeEvent(int kbdhandle, int actionType, float curx, float cury);
    private native void onNativeDestroy(int kbdhandle);
    private native String getNativeCiphertext(int kbdhandle, String timeStamp);
    private native int plaintextNativeValidityCheck(int kbdhandle);
    private native void setNativeAcceptType(int kbdhandle, String accept);
    private native void setNativeEncryptType(int kbdhandle, int encryptType);
    private native void setNativePublicKeyType(int kbdhandle, String publcikey);
    private native String getNativePlainHash(int kbdhandle);
    private native int getNativeContentType(int kbdhandle);
    private native void setNativeEncryptFactor(int kbdhandle,String factor);
}
