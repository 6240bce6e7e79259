/*
 * Keeps a cached card-instruction XML file in step with a version code from the server, and
 * reports to a listener when it starts, when it succeeds with the parsed card list, or when it
 * fails. initXml runs compareXmlVersion with the last stored response. While there is no response
 * and the network is up, it asks JlSdkDeviceManager for one; the reply comes back on the handler,
 * is saved to preferences and is then compared. A version mismatch starts an HTTP download into
 * the files dir, and a delayed handler message re-runs the comparison. The fields response,
 * mCardList and mXmlDownloaded are shared by initXml, the handler and the download callback.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.response.GetServerAPDUCmdResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 钱包XML指令
 */
public class WalletXmlManager {
    private static final String TAG = "WalletXmlManager_Logger";
    /**
     * Handler message code that re-runs the version comparison once a downloaded file is saved;
     * downloadXml posts it with a 200 ms delay.
     */
    private static final int COMPARE_XML_VERXION = 78196;

    /**
     * Filled by readXml from the cached file; cleared and set to null whenever the cached version
     * does not match the server's.
     */
    private List<CardInstructEntity> mCardList = null;
    private IReadXmlListener listener;
    private JlSdkDeviceManager jlSdkDeviceManager;

    private static WalletXmlManager manager;
    private Context context;

    private WalletXmlManager(){}
    /**
     * The handler field initializer runs before this constructor body, so the SDK manager receives
     * a non-null handler and replies as messages to it.
     */
    private WalletXmlManager(Context context){
        this.context = context;
        jlSdkDeviceManager = new JlSdkDeviceManager(context, handler);
    }

    /**
     * Lazy singleton: the first caller's Context is kept, and Context arguments on later calls are
     * ignored.
     */
    public static WalletXmlManager getInstance(Context context){
        if (manager == null){
            manager = new WalletXmlManager(context);
        }
        return manager;
    }

    public void setListener(IReadXmlListener listener) {
        this.listener = listener;
    }

    public interface IReadXmlListener{
        void onReadXmlStart();
        void onReadXmlSuccess(List<CardInstructEntity> cardList);
        void onReadXmlFail(String msg);
    }

    /**
     * While no server reply has arrived, response is null and this queries the server; later calls
     * reuse the stored reply and only re-check the local file.
     */
    public void initXml(){
        if(listener != null){
            listener.onReadXmlStart();
        }
        compareXmlVersion(response);
    }

    /**
     * Returns the cached file's version and also sets mCardList from it; returns null when the
     * file is absent or reading throws.
     */
    private String readXml(){
        try {
            LogUtil.e(TAG, "读取本地缓存xml文件版本...");
            String filePathName = context.getFilesDir().getAbsolutePath() + "/xml/seConfigure.xml";
            File file = new File(filePathName);
            if(file.exists()){
                mCardList = CardXMLManager.getInstance().getCardInstructEntityList(filePathName);
                String xmlCode = CardXMLManager.getInstance().getVersion();
                LogUtil.e(TAG, "读取本地缓存xml文件版本:" + xmlCode);
                return xmlCode;
            }else{
                LogUtil.e(TAG, "读取本地缓存xml文件不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private GetServerAPDUCmdResponse response = null;
    private boolean mXmlDownloaded = false;
    private void compareXmlVersion(GetServerAPDUCmdResponse serverAPDUCmdResponse){
        if(serverAPDUCmdResponse == null){
            if(!Utils.isNetworkAvailable(context)){
                if(listener != null){
                    listener.onReadXmlFail("网络连接断开，请检查网络状态");
                }
            }else{
                LogUtil.e(TAG, "开始读取服务端钱包xml文件版本...");
                jlSdkDeviceManager.firmwareUpdate("1");
            }
        }else{
            LogUtil.e(TAG, "服务端钱包xml文件版本：" + serverAPDUCmdResponse.getApduFileCode());
            String xmlCode = readXml();
            // Reads and resets the flag, so only the comparison right after a download sees true.
            boolean downloaded = mXmlDownloaded;
            mXmlDownloaded = false;
            // A missing local version, or one that differs from the server code ignoring case,
            // counts as stale; for example local "A1" against server "a1" counts as current.
            if(Utils.isNull(xmlCode) || !xmlCode.equalsIgnoreCase(serverAPDUCmdResponse.getApduFileCode())){
                if(mCardList != null && mCardList.size() > 0){
                    mCardList.clear();
                    mCardList = null;
                }
                // If the file still mismatches right after a download, fail instead of downloading
                // again, which would repeat without end.
                if(downloaded){
                    if(listener != null){
                        listener.onReadXmlFail("读取xml文件失败");
                    }
                }else{
                    downloadXml();
                }
            }else{
                if(listener != null){
                    listener.onReadXmlSuccess(mCardList);
                }
                LogUtil.e(TAG, "服务端钱包xml文件版本和本地缓存已经相同，流程结束");
            }
        }
    }

    /**
     * downloadXml later takes its URL from the stored apduFilePath, so this must run before any
     * download.
     */
    private void saveXmlInfo(GetServerAPDUCmdResponse responseInfo){
        String apduFileCode = responseInfo.getApduFileCode();
        String apduFileName = responseInfo.getApduFileName();
        String apduFilePath = responseInfo.getApduFilePath();
        SharePreferencesUtil.setValue("apduFileCode", apduFileCode);
        SharePreferencesUtil.setValue("apduFileName", apduFileName);
        SharePreferencesUtil.setValue("apduFilePath", apduFilePath);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Carries the server reply in obj; it is stored so later COMPARE_XML_VERXION
                // messages and initXml calls can reuse it.
                case 78864:
                    response = (GetServerAPDUCmdResponse)msg.obj;
                    saveXmlInfo(response);
                    compareXmlVersion(response);
                    break;
                case COMPARE_XML_VERXION:
                    compareXmlVersion(response);
                    break;
                // Both codes carry a String message in obj, which is passed straight to the
                // listener.
                case 1143:
                case 78865:
                    if(listener != null){
                        listener.onReadXmlFail((String) msg.obj);
                    }
                    break;
            }
        }
    };

    private void downloadXml(){
        try {
            HttpUtils httpUtils = new HttpUtils();
            // The URL comes from preferences written by saveXmlInfo, not from the in-memory
            // response.
            String xmlPath = SharePreferencesUtil.getValue("apduFilePath");
            LogUtil.e(TAG, "下载服务端xml文件...");
            httpUtils.send(HttpRequest.HttpMethod.GET, xmlPath, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BufferedOutputStream bos = null;
                    String pathContent = responseInfo.result;
                    // The response body is written as text, using the platform default charset.
                    byte[] content = pathContent.getBytes();
                    String path = context.getFilesDir().getAbsolutePath() + "/xml/";
                    String xmlName = "seConfigure.xml";
                    String printTxtPath = path + xmlName;
                    File dirFile = new File(path);
                    // On the first download the xml directory does not exist yet; FileOutputStream
                    // cannot create missing parent directories.
                    if(!dirFile.exists()){
                        dirFile.mkdirs();
                    }
                    try {
                        File file= new File(printTxtPath);
                        OutputStream os=new FileOutputStream(file);
                        bos=new BufferedOutputStream(os);
                        bos.write(content);
                        bos.flush();
                        os.close();
                        LogUtil.e(TAG, "服务端xml文件下载并保存成功...重新读取");
                        // Set before the delayed recheck is posted, so compareXmlVersion knows
                        // that this comparison follows a download.
                        mXmlDownloaded = true;
                        handler.sendEmptyMessageDelayed(COMPARE_XML_VERXION, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.onReadXmlFail("写文件异常，保存xml文件失败");
                        }
                    }finally{
                        if (bos!=null){
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    if(listener != null){
                        listener.onReadXmlFail("服务端返回异常，下载xml失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
