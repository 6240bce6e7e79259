package cn.com.cylalix.bleswiping.cards;

/**
 * 城市卡响应结果回调
 */
public interface IRespListener {

    /**
     * 响应结果返回
     * @param session 响应结果
     */
    public void getResp(String session);

}
