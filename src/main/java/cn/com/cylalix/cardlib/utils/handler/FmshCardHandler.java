package cn.com.cylalix.cardlib.utils.handler;

import cn.com.fmsh.nfcos.communication.external.ApduExternalHandler;

/**
 * 上海交通一卡通SDK操作接口
 */
public abstract class FmshCardHandler extends ApduExternalHandler{
}
