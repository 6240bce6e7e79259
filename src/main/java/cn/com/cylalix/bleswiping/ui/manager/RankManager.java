/*
 * Builds the signed request objects for ranking and group calls and hands each to a new manager
 * instance that sends it, with results delivered through the caller's RequestListener. The
 * constructor copies the stored "IMEI" preference into the static CommandUtil.IMEI, which every
 * method then reads as the device id, so a RankManager must be constructed before any request is
 * built. Every method follows the same order: fill app id, operation code, device id, a fresh
 * message id and the caller's fields, then compute the sign from the filled request and set it
 * last.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import com.cn.cylalix.tyjlsdk.entity.request.EnterGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RankGroupRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.RankRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchGroupRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;

public class RankManager {

    private static final String TAG = "RankManager";
    private Thread m_thread=null;
    
    
    public RankManager(Context context)
    {
    	// This is a static, shared value, so each new instance overwrites the device id used by
    	// every request built afterwards, including requests built by other RankManager instances.
    	CommandUtil.IMEI =SharedPreferencesTools.getPreferenceValue(context, "IMEI");
    }
    
    /**
     * 切换排名
     * @param listener
     * @param username
     * @param date
     * @param token
     */
    public void getRankDate(RequestListener listener,String username,String date,String token){
    	RankRequest rankRequest=new RankRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	// The operation code is what tells the server which call this is; getRankDate and
    	// getRankDateForPageSize both send 1404 and differ only in paging.
    	rankRequest.setCode(String.valueOf(1404));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	// Each request gets a new message id, so two otherwise identical calls are still distinct
    	// messages.
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setDatetime(date);
    	rankRequest.setToken(token);
        // The sign is derived from the request as populated so far, so every field must be set
        // before this line and setSign must follow it.
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	// A fresh manager is created per call; no state is kept here between requests.
    	DidiPayManager manager = new DidiPayManager();
        manager.getRankData(rankRequest, listener);
    }
    
    /**
     * 切换排名
     * @param listener
     * @param username
     * @param date
     * @param token
     */
    public void getRankDateForPageSize(RequestListener listener,String username,String date,String token,int pageNo,int pageSize){
    	RankRequest rankRequest=new RankRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	rankRequest.setCode(String.valueOf(1404));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setDatetime(date);
    	rankRequest.setToken(token);
    	// Zero means "not given": the field keeps whatever value the request class starts with
    	// rather than being set to 0. For example, pageNo 0 and pageSize 20 sets only the page
    	// size.
    	if(pageNo!=0){
    		rankRequest.setPageNo(pageNo);
    	}
    	if(pageSize!=0){
    		rankRequest.setPageSize(pageSize);
    	}
    	
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.getRankData(rankRequest, listener);
    }
	
    /**
     * 查询排名组
     * @param listener
     * @param username
     * @param token
     * @param pageNo
     * @param pageSize
     */
    public void getRankGroup(RequestListener listener,String username,String token,int pageNo,int pageSize){
    	RankRequest rankRequest=new RankRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	// 5009 takes optional paging and no date; getDefaultRankGroup instead uses 5010 and sends
    	// no paging at all.
    	rankRequest.setCode(String.valueOf(5009));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setToken(token);
    	if(pageNo!=0){
    		rankRequest.setPageNo(pageNo);
    	}
    	if(pageSize!=0){
    		rankRequest.setPageSize(pageSize);
    	}
    	
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.getRankGroup(rankRequest, listener);
    }
    
	/**
	 * 查询默认排名组
	 * @param listener
	 * @param username
	 * @param token
	 */
    public void getDefaultRankGroup(RequestListener listener,String username,String token){
    	RankRequest rankRequest=new RankRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	rankRequest.setCode(String.valueOf(5010));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setToken(token);
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.getDefaultRankGroup(rankRequest, listener);
    }

    /**
     * 查询企业内排名
     * @param listener
     * @param username
     * @param token
     * @param groupCode
     */
    public void getRankInGroup(RequestListener listener,String username,String token,String groupCode,String time,String type,int pageNo,int pageSize){
    	// Uses RankGroupRequest rather than RankRequest because it also carries a group code and a
    	// type; the zero-means-unset paging rule is the same as in the other methods.
    	RankGroupRequest rankRequest=new RankGroupRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	rankRequest.setCode(String.valueOf(5008));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setToken(token);
    	if(pageNo!=0){
    		rankRequest.setPageNo(pageNo);
    	}
    	if(pageSize!=0){
    		rankRequest.setPageSize(pageSize);
    	}
    	// These three fields are set without checks, so a null time or type is stored exactly as
    	// passed.
    	rankRequest.setGroupCode(groupCode);
    	rankRequest.setDatetime(time);
    	rankRequest.setType(type);
    	
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.getRankInGroup(rankRequest, listener);
    }
    
    /**
     * 加入组
     * @param listener
     * @param username
     * @param token
     * @param groupCode
     * @param check_pass
     */
    public void getEnterGroup(RequestListener listener,String username,String token,String groupCode,String check_pass){
    	// Joining sends the group code plus check_pass; getExitGroup reuses the same request type
    	// with code 5007 and leaves the check pass unset.
    	EnterGroupRequest  rankRequest=new EnterGroupRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	rankRequest.setCode(String.valueOf(5006));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setToken(token);
    	rankRequest.setGroupCode(groupCode);
    	rankRequest.setCheckPass(check_pass);
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.getEnterGroup(rankRequest, listener);
    }
    
    /**
     * 退出组
     * @param listener
     * @param username
     * @param token
     * @param groupCode
     */
    public void getExitGroup(RequestListener listener,String username,String token,String groupCode){
    	EnterGroupRequest  rankRequest=new EnterGroupRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	rankRequest.setCode(String.valueOf(5007));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setUserName(username);
    	rankRequest.setToken(token);
    	rankRequest.setGroupCode(groupCode);
    	
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.getExitGroup(rankRequest, listener);
    }
    
    /**
     * 关键字搜索
     * @param listener
     * @param keyWord
     * @param pageNum
     * @param pageSize
     * @param userName
     */
    public void searchGroupByKeyword(RequestListener listener,String keyWord,int pageNum,int pageSize,String userName){
    	// Unlike the other paged methods, pageNum and pageSize are set unconditionally, so passing
    	// 0 sends 0 instead of leaving the default. No token is set for this call.
    	SearchGroupRequest   rankRequest=new SearchGroupRequest();
    	rankRequest.setAppId(CommandUtil.appId);;
    	rankRequest.setCode(String.valueOf(5004));
    	rankRequest.setDeviceId(CommandUtil.IMEI);
    	rankRequest.setMsgId(CommandUtil.random());
    	rankRequest.setKeyWord(keyWord);
    	rankRequest.setPageSize(pageSize);
    	rankRequest.setPageNo(pageNum);
    	rankRequest.setUserName(userName);
        String sMD5= CommandUtil.getSortWorkStr(CommandUtil.getSortList(rankRequest));
        rankRequest.setSign(sMD5);
    	DidiPayManager manager = new DidiPayManager();
        manager.searchGroupByKeyword(rankRequest, listener);
    }
}
