package cn.com.cylalix.bleswiping.cards;

/**
 * 城市卡充值结果回调
 */
public interface IRechargeListener {

    /**
     * 充值反馈
     * @param nStatus 充值结果标识
     */
    public void RechargeResponse(int nStatus);

}
