// Stand-in for the FMSH NFCOS SDK's NfcosClientManager (Shanghai card TSM client): there is no TSM service, so every call throws BusinessException.
package cn.com.fmsh.nfcos.client.libs.general;

import java.util.List;

import cn.com.fmsh.nfcos.communication.external.ApduExternalHandler;
import cn.com.fmsh.tsm.business.bean.BusinessOrder;
import cn.com.fmsh.tsm.business.bean.CardAppInfo;
import cn.com.fmsh.tsm.business.bean.CardAppRecord;
import cn.com.fmsh.tsm.business.bean.LoginInfo;
import cn.com.fmsh.tsm.business.bean.MainOrder;
import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppStatus;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;
import cn.com.fmsh.tsm.business.exception.BusinessException;

public class NfcosClientManager {
    private ApduExternalHandler apduHandler;

    public void setApduExternalHandler(ApduExternalHandler handler) {
        apduHandler = handler;
    }

    private static BusinessException unavailable() {
        return new BusinessException("FMSH TSM service not available");
    }

    public byte[] getSeid4FmshChip() throws BusinessException {
        throw unavailable();
    }

    public EnumCardAppStatus getCardAppState(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public String getFaceID(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public int getBalance(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public byte[] getAppNo(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public List<CardAppRecord> getCardAppRecords(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public String getTimeValidity(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public String getMOC(EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public CardAppInfo getCardAppInfo(int flag, EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public LoginInfo login(String userName, String passWord) throws BusinessException {
        throw unavailable();
    }

    public int logout() throws BusinessException {
        throw unavailable();
    }

    public MainOrder applyPay(int amount, int rechargeMode, byte[] appNo, EnumCardAppType type) throws BusinessException {
        throw unavailable();
    }

    public List<MainOrder> queryMainOrders(int start, int count, EnumCardAppType type, EnumOrderStatus status) throws BusinessException {
        throw unavailable();
    }

    public List<BusinessOrder> queryBusinessOrders(int start, int count, EnumCardAppType type,
            EnumBusinessOrderType orderType, List<EnumOrderStatus> status) throws BusinessException {
        throw unavailable();
    }

    public int doUnsolvedOrder(byte[] orderNumber, byte[] cardAppNo) throws BusinessException {
        throw unavailable();
    }

    public String getInvoiceToken(byte[] orderNumber) throws BusinessException {
        throw unavailable();
    }

    public MainOrder queryMainOrder(byte[] orderNumber) throws BusinessException {
        throw unavailable();
    }

    public boolean recharge(byte[] orderNumber, byte[] cardAppNo) throws BusinessException {
        throw unavailable();
    }

    public void deleteApp(byte[] id, EnumCardAppType type, byte[] seid, String cardType) throws BusinessException {
        throw unavailable();
    }
}
