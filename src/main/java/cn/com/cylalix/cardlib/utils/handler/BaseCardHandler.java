/*
 * Abstract base for card transports: subclasses provide the connect, send and disconnect
 * operations. cardResp inspects the ISO 7816-4 status word that ends a card response and prepares
 * a follow-up command for the two status cases it recognises.
 */
package cn.com.cylalix.cardlib.utils.handler;

import android.util.Log;

import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 读卡库调用基础类，接口继承此类以实现卡操作
 */
public abstract class BaseCardHandler {

    /**发送指令
    * param command  发送消息
    * return         终端返回消息
    */
    public abstract byte[] send(byte[] command);
    
    /**连接卡
    * return 连接成功
    */
    public abstract boolean connect();
    
    /**是否连接卡
    * return 是否连接卡
    */
    public abstract boolean isConnect();
    
    /**关闭与卡的连接*/
    public abstract void disConnect();
    
    private static void cardResp(byte[] req, byte[] resp){
        Log.e("cardResp", ConvertUtil.bytesToHex(resp) + "=====" + ConvertUtil.bytesToHex(resp));

        byte[] arrRetry = new byte[]{(byte)0x6c};
        byte[] arrAgain = new byte[]{(byte)0x61};
        byte[] arrSuccess = new byte[]{(byte)0x90, (byte)0x00};

        // resp must hold at least two bytes, or copyOfRange throws. arrLast is the full status
        // word, and arrLast1 is only its first byte.
        byte[] arrLast = Arrays.copyOfRange(resp, resp.length - 2, resp.length);
        byte[] arrLast1 = Arrays.copyOfRange(resp, resp.length - 2, resp.length - 1);

        if(!(Arrays.equals(arrSuccess, arrLast))){

            // 0x6C means the expected length was wrong. The follow-up is the leading bytes of the
            // request with the card's suggested length, taken from the last response byte,
            // appended.
            if(Arrays.equals(arrLast1, arrRetry)){
                byte[] buffLen = Arrays.copyOfRange(resp, resp.length - 1, resp.length);
                byte[] buffPre = Arrays.copyOfRange(req, 0, resp.length - 1);
                ByteBuffer buffData = ByteBuffer.allocate(buffPre.length + 1);
                buffData.put(buffPre);
                buffData.put(buffLen);
            } else if (Arrays.equals(arrLast1, arrAgain)) {
                byte[] buffLen = Arrays.copyOfRange(resp, resp.length - 1, resp.length);
                byte[] buffPre = new byte[]{0x00, (byte)0xc0, 0x00, 0x00};
                ByteBuffer buffData = ByteBuffer.allocate(buffPre.length + 1);
                buffData.put(buffPre);
                buffData.put(buffLen);
            }
        }
    }
}
