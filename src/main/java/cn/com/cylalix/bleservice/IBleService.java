/*
 * Defines a cross-process Binder interface for the BLE service, together with the Stub and Proxy
 * pair that carries its calls. A client gets an IBleService from Stub.asInterface. In the same
 * process it receives the local Stub implementation directly; otherwise it gets a Proxy that packs
 * the arguments into a Parcel, sends them under a numbered transaction and unpacks the reply. On
 * the service side, Stub.onTransact checks the interface token, reads the arguments in the order
 * the Proxy wrote them, calls the abstract method and writes the result. Transaction numbers,
 * argument order and the int encoding of booleans must agree on both sides.
 */
package cn.com.cylalix.bleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IBleService extends IInterface
{
  /**
   * Sent as two strings in this order under transaction 9; the boolean result travels as an int.
   */
  public abstract boolean enableCharac(String paramString1, String paramString2)
    throws RemoteException;

  public abstract int getBleState()
    throws RemoteException;

  public abstract byte[] getResp()
    throws RemoteException;

  /**
   * Sent as two strings in this order under transaction 10; the result is returned as 1 or 0.
   */
  public abstract boolean readRequest(String paramString1, String paramString2)
    throws RemoteException;

  /**
   * The callback crosses processes as its binder object, so the service receives a proxy to it
   * rather than the caller's object.
   */
  public abstract boolean registerCallback(IBleCallback paramIBleCallback)
    throws RemoteException;

  /**
   * Sent under transaction 11 as two strings followed by the byte array.
   */
  public abstract boolean sendData(String paramString1, String paramString2, byte[] paramArrayOfByte)
    throws RemoteException;

  public abstract void setMode(int paramInt)
    throws RemoteException;

  public abstract boolean unregisterCallback(IBleCallback paramIBleCallback)
    throws RemoteException;

  public abstract int getBleSwitch()
    throws RemoteException;

  public abstract boolean discoverServices()
    throws RemoteException;

  /**
   * The string is the only argument, and the int result is passed back unchanged.
   */
  public abstract int connect(String paramString)
    throws RemoteException;

  public abstract void disconnect()
    throws RemoteException;

  public abstract void cleanResp()
    throws RemoteException;

  public abstract int reconnect(String paramString)
    throws RemoteException;

  public abstract boolean removeBond()
    throws RemoteException;

  /**
   * Base class for the service implementation: a subclass supplies the abstract methods, and this
   * Binder dispatches incoming transactions to them.
   */
  public static abstract class Stub extends Binder
    implements IBleService
  {
    /**
     * Interface token written by every Proxy call and checked by enforceInterface. The same
     * literal is repeated inline throughout this file, so a change must be made to every copy.
     */
    private static final String DESCRIPTOR = "cn.com.cylalix.bleservice.IBleService";
    /**
     * Transaction codes. onTransact and Proxy use matching integer literals rather than these
     * constants, so renumbering a method means changing both sides to the same number.
     */
    static final int TRANSACTION_cleanResp = 13;
    static final int TRANSACTION_connect = 3;
    static final int TRANSACTION_disconnect = 6;
    static final int TRANSACTION_discoverServices = 5;
    static final int TRANSACTION_enableCharac = 9;
    static final int TRANSACTION_getBleState = 2;
    static final int TRANSACTION_getBleSwitch = 1;
    static final int TRANSACTION_getResp = 12;
    static final int TRANSACTION_readRequest = 10;
    static final int TRANSACTION_registerCallback = 7;
    static final int TRANSACTION_sendData = 11;
    static final int TRANSACTION_setMode = 4;
    static final int TRANSACTION_unregisterCallback = 8;
    static final int TRANSACTION_reconnect = 14;
    static final int TRANSACTION_removeBond = 15;

    public Stub()
    {
      // Registers this object under the descriptor, so that queryLocalInterface in asInterface
      // finds it when the caller shares this process.
      attachInterface(this, "cn.com.cylalix.bleservice.IBleService");
    }

    /**
     * Returns null for a null binder. When the binder belongs to this process and implements
     * IBleService, it returns that object and skips marshalling; otherwise it wraps the binder in
     * a Proxy.
     */
    public static IBleService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("cn.com.cylalix.bleservice.IBleService");
      if ((localIInterface != null) && ((localIInterface instanceof IBleService)))
        return (IBleService)localIInterface;
      return new Proxy(paramIBinder);
    }

    /**
     * On the service side the binder is the Stub object itself.
     */
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * paramInt1 is the transaction code, paramParcel1 holds the incoming arguments, paramParcel2
     * receives the reply and paramInt2 holds the flags. Each handled case verifies the token,
     * calls the method, writes the no-exception header and then any result, and returns true to
     * mark the call as handled.
     */
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        // Codes this interface does not use are left to Binder's own handling.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // The descriptor query transaction defined by IBinder. It is answered by writing the
      // descriptor, with no token check.
      case 1598968902:
        paramParcel2.writeString("cn.com.cylalix.bleservice.IBleService");
        return true;
      case 1:
        // enforceInterface rejects a parcel whose leading token is not this descriptor, so calls
        // made with another interface never reach the implementation.
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        int k = getBleSwitch();
        // writeNoException must come before the result, because Proxy calls readException before
        // it reads the value.
        paramParcel2.writeNoException();
        paramParcel2.writeInt(k);
        return true;
      case 2:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        int j = getBleState();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(j);
        return true;
      case 3:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        // Reads the single string argument that Proxy.connect wrote.
        int i = connect(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(i);
        return true;
      case 4:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        // setMode returns nothing, so the reply carries only the exception header.
        setMode(paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      case 5:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        boolean bool3 = discoverServices();
        paramParcel2.writeNoException();
        // Booleans are sent as 1 for true and 0 for false; for example, discoverServices returning
        // true writes 1.
        int i2 = 0;
        if (bool3)
          i2 = 1;
        paramParcel2.writeInt(i2);
        return true;
      case 6:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        disconnect();
        paramParcel2.writeNoException();
        return true;
      case 7:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        // readStrongBinder yields the binder sent by the caller, and IBleCallback.Stub.asInterface
        // turns it into a callback object, either local or proxy, or null when a null binder was
        // sent.
        boolean bool2 = registerCallback(IBleCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        int i1 = 0;
        if (bool2)
          i1 = 1;
        paramParcel2.writeInt(i1);
        return true;
      case 8:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        boolean bool1 = unregisterCallback(IBleCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        int n = 0;
        if (bool1)
          n = 1;
        paramParcel2.writeInt(n);
        return true;
      case 9:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        // The two strings are read in the same order Proxy.enableCharac wrote them.
        boolean bool5 = enableCharac(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        int m = 0;
        if (bool5)
          m = 1;
        paramParcel2.writeInt(m);
        return true;
      case 10:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        boolean bool4 = readRequest(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        int i3 = 0;
        if (bool4)
          i3 = 1;
        paramParcel2.writeInt(i3);
        return true;
      case 11:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        // Reads the two strings and then the byte array, matching Proxy.sendData. createByteArray
        // gives null when the sender wrote a null array.
        boolean bool6 = sendData(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.createByteArray());
        paramParcel2.writeNoException();
        int i4 = 0;
        if (bool6)
          i4 = 1;
        paramParcel2.writeInt(i4);
        return true;
      case 12:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        byte[] arrayOfByte = getResp();
        paramParcel2.writeNoException();
        // A null result from getResp is written as a null array, and the Proxy's createByteArray
        // turns it back into null.
        paramParcel2.writeByteArray(arrayOfByte);
        return true;
      case 14:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        int i5 = reconnect(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(i5);
        return true;
      case 15:
        paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
        boolean bool7 = removeBond();
        paramParcel2.writeNoException();
        int i6 = 0;
        if (bool7)
          i6 = 1;
        paramParcel2.writeInt(i6);
        return true;
      // Case 13 has no statements, so control leaves the switch and reaches the cleanResp handling
      // below. Every other handled case returns inside the switch.
      case 13:
      }
      paramParcel1.enforceInterface("cn.com.cylalix.bleservice.IBleService");
      cleanResp();
      paramParcel2.writeNoException();
      return true;
    }

    /**
     * Client-side implementation used when the service runs in another process. Each method is a
     * transact call with flags 0, so it is synchronous and the caller blocks until the reply
     * arrives.
     */
    private static class Proxy
      implements IBleService
    {
      /**
       * The remote service's binder; every call is sent through it.
       */
      private IBinder mRemote;

      Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void cleanResp()
        throws RemoteException
      {
        // Each call obtains one parcel for arguments and one for the reply, and recycles both in
        // finally so they go back to the pool even when transact or readException throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          // Code 13 must match the cleanResp handling in onTransact.
          this.mRemote.transact(13, localParcel1, localParcel2, 0);
          // Rethrows an exception that the service reported in place of the no-exception header; a
          // normal reply carries none.
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int connect(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          // The address string is the only argument, so onTransact reads exactly one string for
          // code 3.
          localParcel1.writeString(paramString);
          this.mRemote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void disconnect()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          this.mRemote.transact(6, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean discoverServices()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          this.mRemote.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          // Any nonzero int counts as true, so the service's 1/0 encoding decodes as expected.
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean enableCharac(String paramString1, String paramString2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          // The write order here fixes the read order in onTransact case 9; swapping these two
          // lines would swap the arguments on the service side.
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          this.mRemote.transact(9, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int getBleState()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          this.mRemote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int getBleSwitch()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      /**
       * Returns the same descriptor used as the interface token. It is not declared by
       * IBleService.
       */
      public String getInterfaceDescriptor()
      {
        return "cn.com.cylalix.bleservice.IBleService";
      }

      public byte[] getResp()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          this.mRemote.transact(12, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // Mirrors writeByteArray on the service side, so a null response arrives as null.
          byte[] arrayOfByte = localParcel2.createByteArray();
          return arrayOfByte;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean readRequest(String paramString1, String paramString2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          this.mRemote.transact(10, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean registerCallback(IBleCallback paramIBleCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          // A null callback is sent as a null binder, and the service side's asInterface then
          // yields null.
          IBinder localIBinder = null;
          if (paramIBleCallback != null)
            localIBinder = paramIBleCallback.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(7, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean sendData(String paramString1, String paramString2, byte[] paramArrayOfByte)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          // The byte array goes last; onTransact case 11 reads it only after both strings.
          localParcel1.writeByteArray(paramArrayOfByte);
          this.mRemote.transact(11, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void setMode(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          // The mode is the only argument, read with readInt in case 4.
          localParcel1.writeInt(paramInt);
          this.mRemote.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean unregisterCallback(IBleCallback paramIBleCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          IBinder localIBinder = null;
          if (paramIBleCallback != null)
            localIBinder = paramIBleCallback.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(8, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int reconnect(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          localParcel1.writeString(paramString);
          // Code 14 is handled by the reconnect case, which reads one string and replies with an
          // int.
          this.mRemote.transact(14, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean removeBond()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("cn.com.cylalix.bleservice.IBleService");
          // No arguments follow the token; the reply is an int decoded as a boolean.
          this.mRemote.transact(15, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0)
            return true;
          return false;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
