/*
 * Runs a numbered-step upgrade exchange with a device. decryptUpgradeFile decrypts the package
 * into external storage, unzips it and records where the check file and the image file are.
 * getUpgradeCheckData and getUpgradeData read those files into memory, and getSendData splits the
 * image into packets. The caller then passes an integer step through sendUpgradeData,
 * sendUpgradeControl and analyzeResp; each one emits bytes through the listener and returns the
 * next step. All of this state sits in static fields shared by every caller, and getSendData must
 * run before step 7, which reads the packet list.
 */
package cn.com.cylalix.upgradelib.utils;

import android.os.Environment;
import android.util.Log;

import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.upgradelib.consts.CommonConst;
import cn.com.cylalix.upgradelib.consts.ZipUtil;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 负责 1601 升级的所有操作
 */
public class A1601Upgrade {

    private static final String TAG = "A1601Upgrade";

    /**
     * Packet size used by getSendData; a 450-byte image becomes packets of 200, 200 and 50 bytes.
     */
    private static int MAX_DATA_LEN = 200;

    private static int MAX_LENGHT = 20;

    /**
     * Packets still to send, oldest first; sendData removes from the front, and it is null before
     * getSendData and after cleanData.
     */
    private static List<byte[]> m_lstData = null;

    /**
     * Set by sendData to m_nDataLen minus the packets left plus one; analyzeResp uses it for the
     * progress percentage.
     */
    private static int m_nIndex = 0;

    /**
     * Packet count produced by getSendData; it stays fixed while sendData drains the list.
     */
    private static int m_nDataLen = 0;

    /**
     * Image length in bytes, set by getSendData and turned into 4 bytes by
     * ConvertUtil.intToByteBig for the step 1 message.
     */
    private static int m_nFileLen = 0;

    /**
     * Set by decryptUpgradeFile only when unzipping succeeds; null before that, so the file
     * readers need it to have run.
     */
    private static String m_sUpgradeFileName = null;
    private static String m_sUpgradCheckFileName = null;

    /**
     * Whole check file loaded by getUpgradeCheckData; sent as a single message at step 2.
     */
    private static byte[] m_buffCheckFile = null;

    /**
     * Set in analyzeResp at step 4 when the response matches ECYPT_ERROR; then sendUpgradeData at
     * step 4 goes straight to step 6 instead of 5.
     */
    private static boolean m_bInitData = false;

    /**
     * Reads one device response for the current step and returns the step to use next. Three-byte
     * responses are first compared with the error patterns: a check error forces step 8 and a
     * program error forces step 9, each after sending a control message. The other error pattern
     * clears the packets and reports progress code 1001, but the switch still runs with the
     * original step.
     */
    public static int analyzeResp(int nCmd, byte[] buffData, IUpgradeListener iUpgradeListener) {

        final byte[] HEADER = {};
        final byte[] ECYPT_ERROR = {};
        final byte[] CHECK_ERROR = {};
        final byte[] PROGRAM_ERROR = {};
        final byte[] PROGRAM_ERROR_W1601 = {};

        // 判断返回的数据是否是错误描述
        if (buffData.length == 3) {
            // 判断是否是采用错误
            if (Arrays.equals(buffData, CHECK_ERROR)) {
                nCmd = 8;
                iUpgradeListener.onUpgradeContinueControl(new byte[]{});
            } else if (Arrays.equals(buffData, PROGRAM_ERROR)) {
                nCmd = 9;
                iUpgradeListener.onUpgradeContinueControl(new byte[]{});
            } else if (Arrays.equals(buffData, PROGRAM_ERROR_W1601)) {
                cleanData();
                iUpgradeListener.onUpgradeProgress(-1, 1001);
            }
        }
        // Steps not listed here, including the forced 8 and 9, are returned unchanged for the
        // caller to act on.
        switch (nCmd) {
            // 由发送升级数据到升级命令
            case 1:
                // Step 1 moves on to 2 only when the response matches HEADER; otherwise the caller
                // stays at step 1.
                if (Arrays.equals(buffData, HEADER)) {
                    iUpgradeListener.onUpgradeContinueControl(new byte[]{});
                    nCmd = 2;
                }
                break;
            case 4:
                if (Arrays.equals(buffData, ECYPT_ERROR)) {
                    m_bInitData = true;
                }
                break;
            case 5:
                if (Arrays.equals(buffData, ECYPT_ERROR)) {
                    iUpgradeListener.onUpgradeContinueControl(new byte[]{});
                    // 开始升级
                    nCmd = 6;
                }
                break;
            case 7:
                // Integer division runs before the float cast, so no fraction survives: with
                // m_nDataLen 10 and m_nIndex 4, (5*100)/11 gives 45.
                iUpgradeListener.onUpgradeProgress(1, (int) (float) ((m_nIndex + 1) * 100 / (m_nDataLen + 1)));
                // 开始升级数据发送
                sendData(iUpgradeListener);
                break;
            default:
                break;
        }
        return nCmd;
    }

    /**
     * Needs a packet list to be present, because it calls clear on m_lstData before dropping it.
     */
    private static void cleanData() {
        m_nDataLen = 0;
        m_nIndex = 0;
        m_lstData.clear();
        m_lstData = null;
    }

    /**
     * 解密升级包文件
     *
     * @param pFile 升级包文件
     */
    private static boolean decryptFile(File pFile, String sUpgradeFilePath) {
        // Decrypts pFile with a DES cipher into sUpgradeFilePath in chunks. It returns false on
        // any of the caught exceptions, which can leave a partial output file.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        Log.v(TAG, "Enter decryptUpgradeFile");
        try {
            fis = new FileInputStream(pFile);
            // Buffer length comes from available(); for a local file this is usually the whole
            // remaining length, so the loop often runs only once.
            byte[] key = new byte[fis.available()];
            SecureRandom sr = new SecureRandom();

            //从原始密钥数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec("".getBytes());

            //创建一个密钥工厂，然后用它把DESKeySpec转换成
            //一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = keyFactory.generateSecret(dks);

            //Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES");
            //用密钥初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, desKey, sr);

            int nLen;

            File file = new File(sUpgradeFilePath);
            fos = new FileOutputStream(file);
            // update returns the plaintext decrypted so far. doFinal after the loop handles the
            // last block and its padding, and it throws BadPaddingException if the input does not
            // decrypt cleanly.
            while ((nLen = fis.read(key)) != -1) {
                byte[] cipherBuff = cipher.update(key, 0, nLen);
                fos.write(cipherBuff);
                fos.flush();
            }
            fos.write(cipher.doFinal());
            fos.flush();

            fos.close();
            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return false;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Log.v(TAG, "Leave decryptUpgradeFile");
        return true;
    }

    /**
     * Returns false if storage is not mounted. If the package file does not exist it returns true
     * without setting the file paths. Unzipping is tried whatever decryptFile returned, and
     * isSuccess is then set to false only if the unzip throws.
     */
    public static boolean decryptUpgradeFile(String strUpdatePath) {
        boolean isSuccess = true;
        String sSDPath = getSDPath();
        if (sSDPath == null) {
            isSuccess = false;
            Log.e(TAG, "SD card is not exist!");
        } else {
            String sDecryptFileName = sSDPath + "/N023T5.zip";
            File pFile = new File(strUpdatePath);
            if (pFile.exists()) {
                // 解密升级包文件
                isSuccess = decryptFile(pFile, sDecryptFileName);
                // 解压文件
                File pUnzipFile = new File(sSDPath + "");
                if (!pUnzipFile.exists()) {
                    pUnzipFile.mkdir();
                }
                try {
                    ZipUtil.unZipFolder(sDecryptFileName, pUnzipFile.toString());
                    m_sUpgradCheckFileName = pUnzipFile + "/application.dat";
                    m_sUpgradeFileName = pUnzipFile + "/application.bin";
                } catch (Exception pException) {
                    pException.printStackTrace();
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取SD卡中目录路径
     */
    private static String getSDPath() {
        // Returns null unless the external storage state is exactly MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }

        if (sdDir == null) {
            return null;
        }
        return sdDir.toString();
    }

    /**
     * Splits buffFile into full MAX_DATA_LEN packets, then one shorter packet for any remainder.
     * For 450 bytes: 450/200 gives 2 full packets, and 450%200 adds a 50-byte one taken from
     * offset 400. An empty buffer gives no packets and m_nDataLen 0. It also replaces the shared
     * packet list and counters.
     */
    public static List<byte[]> getSendData(byte[] buffFile) {
        List<byte[]> lstData = new ArrayList<byte[]>();
        int nPacketNum = buffFile.length / MAX_DATA_LEN;

        for (int nIndex = 0; nIndex < nPacketNum; nIndex++) {
            byte[] buffPacket = new byte[MAX_DATA_LEN];
            System.arraycopy(buffFile, nIndex * MAX_DATA_LEN, buffPacket, 0, MAX_DATA_LEN);
            lstData.add(buffPacket);
        }

        int nLastPacketLen = buffFile.length % MAX_DATA_LEN;
        if (nLastPacketLen > 0) {
            byte[] buffPacket = new byte[nLastPacketLen];
            System.arraycopy(buffFile, buffFile.length - nLastPacketLen, buffPacket, 0, nLastPacketLen);
            lstData.add(buffPacket);
        }

        m_nFileLen = buffFile.length;
        m_lstData = lstData;
        m_nDataLen = lstData.size();

        return lstData;
    }

    /**
     * Reads the file named by m_sUpgradCheckFileName, so decryptUpgradeFile must have set that
     * path first.
     */
    public static void getUpgradeCheckData() {
        m_buffCheckFile = getUpgradeData(m_sUpgradCheckFileName);
    }

    public static byte[] getUpgradeData() {
        return getUpgradeData(m_sUpgradeFileName);
    }

    /**
     * Reads the whole file into a byte array. On a missing file or a read error it returns null,
     * and both streams are closed in every case.
     */
    private static byte[] getUpgradeData(String sFileName) {
        byte[] buff = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(sFileName);
            byte[] buffData = new byte[fis.available()];
            int len = 0;
            baos = new ByteArrayOutputStream();
            while ((len = fis.read(buffData)) != -1) {
                baos.write(buffData, 0, len);
            }
            buff = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buff;
    }

    /**
     * Sends the front packet and removes it, then updates the index. With 3 packets, the first
     * send leaves 2, so m_nIndex = 3-2+1 = 2. Once the list is empty, nothing is sent and m_nIndex
     * becomes m_nDataLen+1.
     */
    private static void sendData(IUpgradeListener iUpgradeListener) {
        if (m_lstData.size() > 0) {
            iUpgradeListener.onUpgradeContinueData(m_lstData.get(0));
            m_lstData.remove(0);
        }
        m_nIndex = m_nDataLen - m_lstData.size() + 1;
    }

    /**
     * Only step 3 does anything: it sends a control message and moves to step 4. Every other step
     * comes back unchanged.
     */
    public static int sendUpgradeControl(int nCmd, IUpgradeListener iUpgradeListener) {
        switch (nCmd) {
            case 3:
                iUpgradeListener.onUpgradeContinueControl(new byte[]{});
                nCmd = 4;
                break;
            default:
                break;
        }
        return nCmd;
    }

    /**
     * Sends the data for the current step and returns the next one. Step 1 stays at 1 until
     * analyzeResp accepts the response, and step 7 stays at 7 while packets are sent one per call.
     * Step 9 is the final step.
     */
    public static int sendUpgradeData(int nCmd, IUpgradeListener iUpgradeListener) {
        switch (nCmd) {
            case 1:
                // CommonConst.mergeData combines eight zero bytes with the 4-byte image length
                // from getSendData.
                iUpgradeListener.onUpgradeContinueData(CommonConst.mergeData(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, ConvertUtil.intToByteBig(m_nFileLen, 4)));
                break;
            case 2:
                iUpgradeListener.onUpgradeContinueData(m_buffCheckFile);
                nCmd = 3;
                break;
            case 4:
                nCmd = 5;
                // If the step 4 response already set m_bInitData, step 5 is skipped and the
                // control message for step 6 goes out now.
                if (m_bInitData) {
                    iUpgradeListener.onUpgradeContinueControl(new byte[]{});
                    nCmd = 6;
                }
                break;
            case 6:
                nCmd = 7;
                iUpgradeListener.onUpgradeContinueControl(new byte[]{});
                break;
            case 7:
                // 升级数据发送
                sendData(iUpgradeListener);
                break;
            case 9:
                // 清除升级数据并报告完成
                cleanData();
                iUpgradeListener.onUpgradeProgress(0, 100);
                break;
            default:
                break;
        }
        return nCmd;
    }

    /**
     * 发送命令，开始升级
     */
    public static void upgradeOTA(IUpgradeListener iUpgradeListener) {
        // Sends one control message to start the exchange; it does not touch the step or the
        // shared state.
        iUpgradeListener.onUpgradeContinueControl(new byte[]{});
    }
}
