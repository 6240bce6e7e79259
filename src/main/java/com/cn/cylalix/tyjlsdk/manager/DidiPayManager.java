/*
 * A stateless dispatcher: each method maps one named operation to a fixed numeric code and passes
 * it, with the caller's request object and listener, to RestManager.request. No method returns a
 * value, so results reach the caller only through the HttpReqListener. requestObj is typed Object,
 * so nothing here checks that its type suits the code, and the caller must pair them. Six codes
 * are each shared by two methods (1002, 1110, 1304, 1502, 2001 and 3009), so RestManager receives
 * the same code from either method of a pair.
 */
package com.cn.cylalix.tyjlsdk.manager;

import com.cn.cylalix.tyjlsdk.listener.HttpReqListener;

public class DidiPayManager
{
    /**
     * The class has no fields, so every instance behaves the same.
     */
    public DidiPayManager()
    {
    }

    public void mainKey(Object requestObj, HttpReqListener reqListener)
    {
        // This is a five-digit code, as are the codes of workKey, createOrder, queryOrder and
        // updateUser; every other method here uses a four-digit code.
        RestManager.request(10010, requestObj, reqListener);
    }

    public void workKey(Object requestObj, HttpReqListener reqListener)
    {
        // This code follows mainKey's by ten, and nothing here enforces an order between the two
        // calls.
        RestManager.request(10020, requestObj, reqListener);
    }

    public void createOrder(Object requestObj, HttpReqListener reqListener)
    {
        // 30030 and queryOrder's 30040 are separate from the four-digit order codes 2001 to 2007
        // used by getCreateOrder and the methods near it.
        RestManager.request(30030, requestObj, reqListener);
    }

    public void orderPay(Object requestObj, HttpReqListener reqListener)
    {
        // Shares 3009 with applyCardNum further down.
        RestManager.request(3009, requestObj, reqListener);
    }

    public void queryOrder(Object requestObj, HttpReqListener reqListener)
    {
        // The lookup uses 30040, not the 2003 that queryOrderList sends.
        RestManager.request(30040, requestObj, reqListener);
    }

    public void queryOrderList(Object requestObj, HttpReqListener reqListener)
    {
        // The listing uses 2003 from the 200x group rather than queryOrder's 30040.
        RestManager.request(2003, requestObj, reqListener);
    }
    public void prerecharge(Object requestObj, HttpReqListener reqListener)
    {
        // First of three consecutive codes, 3003, 3004 and 3005, shared with recharge and
        // rechargeConfirm; the class does not enforce any order among them.
        RestManager.request(3003, requestObj, reqListener);
    }

    public void recharge(Object requestObj, HttpReqListener reqListener)
    {
        // The middle code of the recharge trio.
        RestManager.request(3004, requestObj, reqListener);
    }
    public void rechargeConfirm(Object requestObj, HttpReqListener reqListener)
    {
        // The last code of the recharge trio.
        RestManager.request(3005, requestObj, reqListener);
    }
    public void regist(Object requestObj, HttpReqListener reqListener)
    {
        // The account codes run from here: regist 1101, login 1102, queryUserInfo 1103,
        // modifyUserInfo 1104 and setSecurityPhone 1105.
        RestManager.request(1101, requestObj, reqListener);
    }
    public void login(Object requestObj, HttpReqListener reqListener)
    {
        // This is distinct from the 1106 that fastLogin sends.
        RestManager.request(1102, requestObj, reqListener);
    }
    public void deviceBand(Object requestObj, HttpReqListener reqListener)
    {
        // The 13xx device group includes this code, decodeRawData's 1305 and queryDevice's 1312.
        RestManager.request(1301, requestObj, reqListener);
    }
    public void queryDevice(Object requestObj, HttpReqListener reqListener)
    {
        // Sits next to searchACYD's 1313 and searchPromotionQualification's 1314.
        RestManager.request(1312, requestObj, reqListener);
    }
    public void getVerifyCode(Object requestObj, HttpReqListener reqListener)
    {
        // Opens the 100x verification group, which also holds forgetPwd and validateValidcode at
        // 1002 and sendEmailVerify at 1003.
        RestManager.request(1001, requestObj, reqListener);
    }
    public void setSecurityPhone(Object requestObj, HttpReqListener reqListener)
    {
        // This completes the run of account codes from 1101 to 1105.
        RestManager.request(1105, requestObj, reqListener);
    }
    public void updateUser(Object requestObj, HttpReqListener reqListener)
    {
        // The five-digit 30050 differs from modifyUserInfo's 1104, so the two user-update calls
        // reach RestManager under different codes.
        RestManager.request(30050, requestObj, reqListener);
    }
    public void feedback(Object requestObj, HttpReqListener reqListener)
    {
        // Shares 1502 with sendFeedback.
        RestManager.request(1502, requestObj, reqListener);
    }
    public void forgetPwd(Object requestObj, HttpReqListener reqListener)
    {
        // Shares 1002 with validateValidcode.
        RestManager.request(1002, requestObj, reqListener);
    }
    public void validateValidcode(Object requestObj, HttpReqListener reqListener)
    {
        // Uses the same 1002 as forgetPwd, so only the request object can differ between the two
        // calls.
        RestManager.request(1002, requestObj, reqListener);
    }
    public void sendEmailVerify(Object requestObj, HttpReqListener reqListener)
    {
        // The email member of the 100x verification group.
        RestManager.request(1003, requestObj, reqListener);
    }
    public void resetPassword(Object requestObj, HttpReqListener reqListener)
    {
        // Sits beside changePassword's 1206.
        RestManager.request(1207, requestObj, reqListener);
    }
    public void queryUserInfo(Object requestObj, HttpReqListener reqListener)
    {
        // Paired by number with modifyUserInfo's 1104.
        RestManager.request(1103, requestObj, reqListener);
    }
    public void modifyUserInfo(Object requestObj, HttpReqListener reqListener)
    {
        // Differs from updateUser, which sends 30050.
        RestManager.request(1104, requestObj, reqListener);
    }
    public void sendFeedback(Object requestObj, HttpReqListener reqListener)
    {
        // Uses the same 1502 as feedback.
        RestManager.request(1502, requestObj, reqListener);
    }
    public void updateVersion(Object requestObj, HttpReqListener reqListener)
    {
        // Begins the 150x group, which also holds feedback at 1502 and getAdvData at 1504.
        RestManager.request(1501, requestObj, reqListener);
    }
    public void uploadHealthData(Object requestObj, HttpReqListener reqListener)
    {
        // The health codes run from 1401 to 1404, with analyseSleepData at 1407; this method is
        // the upload.
        RestManager.request(1401, requestObj, reqListener);
    }
    public void getRankData(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1404, requestObj, reqListener);
    }
    public void queryHealthData(Object requestObj, HttpReqListener reqListener)
    {
        // The query counterpart to uploadHealthData's 1401.
        RestManager.request(1402, requestObj, reqListener);
    }
    public void analyseHealthData(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1403, requestObj, reqListener);
    }
    public void analyseSleepData(Object requestObj, HttpReqListener reqListener)
    {
        // No method here uses 1405 or 1406.
        RestManager.request(1407, requestObj, reqListener);
    }
    public void decodeRawData(Object requestObj, HttpReqListener reqListener)
    {
        // Belongs to the device group, which starts at deviceBand's 1301.
        RestManager.request(1305, requestObj, reqListener);
    }
    public void changePassword(Object requestObj, HttpReqListener reqListener)
    {
        // One below resetPassword's 1207.
        RestManager.request(1206, requestObj, reqListener);
    }
    public void getAdvData(Object requestObj, HttpReqListener reqListener)
    {
        // No method here sends 1503.
        RestManager.request(1504, requestObj, reqListener);
    }
    public void snedAdv(Object requestObj, HttpReqListener reqListener)
    {
        // Sits in the 13xx range, not with getAdvData in the 150x group.
        RestManager.request(1310, requestObj, reqListener);
    }
    public void getCreateOrder(Object requestObj, HttpReqListener reqListener)
    {
        // Shares 2001 with ZytcreateOrder.
        RestManager.request(2001, requestObj, reqListener);
    }
    public void getPayInfo(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(2004, requestObj, reqListener);
    }
    public void getPayResult(Object requestObj, HttpReqListener reqListener)
    {
        // Falls between getCreateOrder's 2001 and queryOrderList's 2003.
        RestManager.request(2002, requestObj, reqListener);
    }
    public void applyrefund(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(2005, requestObj, reqListener);
    }
    public void cancleOrder(Object requestObj, HttpReqListener reqListener)
    {
        // No method here sends 2006.
        RestManager.request(2007, requestObj, reqListener);
    }
    public void fastLogin(Object requestObj, HttpReqListener reqListener)
    {
        // The quick-login codes: 1106 here, fastBind 1108 and fastUnBind 1109, with exit's 1107
        // between them.
        RestManager.request(1106, requestObj, reqListener);
    }
    public void fastBind(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1108, requestObj, reqListener);
    }
    public void fastUnBind(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1109, requestObj, reqListener);
    }
    public void selectApp(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1306, requestObj, reqListener);
    }
    public void searchEvent(Object requestObj, HttpReqListener reqListener)
    {
        // Falls between getTotalStep's 1308 and snedAdv's 1310.
        RestManager.request(1309, requestObj, reqListener);
    }
    public void getTotalStep(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1308, requestObj, reqListener);
    }
    public void JpushRegistration(Object requestObj, HttpReqListener reqListener)
    {
        // Shares 1110 with registerJpush.
        RestManager.request(1110, requestObj, reqListener);
    }
    public void exit(Object requestObj, HttpReqListener reqListener)
    {
        // Sits inside the 1106 to 1109 quick-login run.
        RestManager.request(1107, requestObj, reqListener);
    }
    public void getFirmwareUpgrade(Object requestObj, HttpReqListener reqListener)
    {
        // Shares 1304 with getApduFileUpgrade.
        RestManager.request(1304, requestObj, reqListener);
    }
    public void applyCardNum(Object requestObj, HttpReqListener reqListener)
    {
        // Uses the same 3009 as orderPay.
        RestManager.request(3009, requestObj, reqListener);
    }
    public void openCard(Object requestObj, HttpReqListener reqListener)
    {
        // The card codes: 3010 here, openCardConfirm 3015, OpenCardService 3016 and newOpenCard
        // 3020.
        RestManager.request(3010, requestObj, reqListener);
    }
    public void openCardConfirm(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(3015, requestObj, reqListener);
    }
    public void OpenCardService(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(3016, requestObj, reqListener);
    }
    public void getApduFileUpgrade(Object requestObj, HttpReqListener reqListener)
    {
        // Uses the same 1304 as getFirmwareUpgrade.
        RestManager.request(1304, requestObj, reqListener);
    }
    public void Post3018(Object requestObj, HttpReqListener reqListener)
    {
        // The only method whose name carries its own code.
        RestManager.request(3018, requestObj, reqListener);
    }
    public void queryUserIntergral(Object requestObj, HttpReqListener reqListener)
    {
        // The points codes form a 60xx series: 6001 and 6002, then the goods methods at 6011 to
        // 6014.
        RestManager.request(6001, requestObj, reqListener);
    }
    public void queryMessages(Object requestObj, HttpReqListener reqListener)
    {
        // The message codes are 1112 for query, 1113 for read, 1114 for delete and 1116 for the
        // catalog.
        RestManager.request(1112, requestObj, reqListener);
    }
    public void readMessage(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1113, requestObj, reqListener);
    }
    public void readqueryMessageCatalog(Object requestObj, HttpReqListener reqListener)
    {
        // 1115, between these codes, belongs to queryPoint.
        RestManager.request(1116, requestObj, reqListener);
    }
    public void deleteMessage(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1114, requestObj, reqListener);
    }
    public void queryUserIntergralDetail(Object requestObj, HttpReqListener reqListener)
    {
        // The detail companion to queryUserIntergral's 6001.
        RestManager.request(6002, requestObj, reqListener);
    }
    public void queryUsefulGoodsList(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(6011, requestObj, reqListener);
    }
    public void getSignIntergral(Object requestObj, HttpReqListener reqListener)
    {
        // This sits in the 111x range with the message codes, not in the 60xx points series.
        RestManager.request(1111, requestObj, reqListener);
    }
    public void queryGoodsRecord(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(6012, requestObj, reqListener);
    }
    public void deleteGoodsRecord(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(6013, requestObj, reqListener);
    }
    public void getGoodsRecordDetail(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(6014, requestObj, reqListener);
    }
    public void ZytcreateOrder(Object requestObj, HttpReqListener reqListener)
    {
        // Uses the same 2001 as getCreateOrder.
        RestManager.request(2001, requestObj, reqListener);
    }
    public void ZytActive(Object requestObj, HttpReqListener reqListener)
    {
        // Follows the app codes 3020 to 3022.
        RestManager.request(3023, requestObj, reqListener);
    }
    public void searchACYD(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1313, requestObj, reqListener);
    }
    public void searchPromotionQualification(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(1314, requestObj, reqListener);
    }
    public void newOpenCard(Object requestObj, HttpReqListener reqListener)
    {
        // Separate from openCard's 3010.
        RestManager.request(3020, requestObj, reqListener);
    }
    public void downloadApp(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(3021, requestObj, reqListener);
    }
    public void deleteApp(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(3022, requestObj, reqListener);
    }
    public void queryPoint(Object requestObj, HttpReqListener reqListener)
    {
        // Falls between deleteMessage's 1114 and readqueryMessageCatalog's 1116.
        RestManager.request(1115, requestObj, reqListener);
    }
    public void sendZanList(Object requestObj, HttpReqListener reqListener)
    {
        // 5011 and getZanMeList's 5012 are the only 50xx codes here.
        RestManager.request(5011, requestObj, reqListener);
    }
    public void getZanMeList(Object requestObj, HttpReqListener reqListener)
    {
        RestManager.request(5012, requestObj, reqListener);
    }
    public void registerJpush(Object requestObj, HttpReqListener reqListener)
    {
        // Uses the same 1110 as JpushRegistration.
        RestManager.request(1110, requestObj, reqListener);
    }
}
