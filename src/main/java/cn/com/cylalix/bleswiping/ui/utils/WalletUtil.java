/*
 * Builds and filters the wallet's card lists held in an AppListResponse. constructUnregCard
 * replaces the list with one entry chosen by a marker found in the card id, and constructWhiteCard
 * appends a single "FFFF" entry once. checkComCode is the case-insensitive acode lookup used to
 * avoid that duplicate. The filter1306 methods return new lists of the entries whose acode matches
 * a city code from the instruction list, keeping the input order.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.response.AppListResponse;

import java.util.ArrayList;
import java.util.List;

public class WalletUtil {

    /**
     * 构造响应数据
     *
     * @param cid
     * @param walletResponse
     * @return
     */
    public static boolean constructUnregCard(String cid, AppListResponse walletResponse) {
        CardInfosEntity cardInfosEntity = new CardInfosEntity();
        ArrayList<CardInfosEntity> appList = new ArrayList<CardInfosEntity>();
        cardInfosEntity.setAppCardNo("-");
        cardInfosEntity.setCid(cid);
        cardInfosEntity.setIsActive("01");
        // The id is upper-cased and checked against each marker in turn; the first one it contains
        // sets acode and name. If no marker matches, false is returned and walletResponse is left
        // untouched. On a match, the response's list is replaced by a single entry with card
        // number "-" and status "01".
        if (cid.toUpperCase().contains("5748594B54")) {
            // 武汉通
            cardInfosEntity.setAcode("0027");
            cardInfosEntity.setAname("武汉通");
        } else if (cid.toUpperCase().contains("4E43484354")) {
            // 洪城一卡通
            cardInfosEntity.setAcode("3300");
            cardInfosEntity.setAname("洪城一卡通");
        } else if (cid.toUpperCase().contains("584D59544B")) {
            // 厦门
            cardInfosEntity.setAcode("3610");
            cardInfosEntity.setAname("厦门E通卡");
        } else if (cid.toUpperCase().contains("4353585854")) {
            // 长沙
            cardInfosEntity.setAcode("4100");
            cardInfosEntity.setAname("湘行一卡通");
        } else if (cid.toUpperCase().contains("5359534A54")) {
            cardInfosEntity.setAcode("1100");
            cardInfosEntity.setAname("沈阳盛京通");
        } else if (cid.toUpperCase().contains("4E4A4A4C54")) {
            cardInfosEntity.setAcode("2100");
            cardInfosEntity.setAname("金陵通");
        } else if (cid.toUpperCase().contains("574C534D4B")) {
            cardInfosEntity.setAcode("3175");
            cardInfosEntity.setAname("温岭市民卡");
        } else if (cid.toUpperCase().contains("585A534D4B")) {
            cardInfosEntity.setAcode("2210");
            cardInfosEntity.setAname("徐州市民卡");
        } else if (cid.toUpperCase().contains("4344445A50")) {
            cardInfosEntity.setAcode("6100");
            cardInfosEntity.setAname("成都公交电子票");
        } else if (cid.toUpperCase().contains("5159534D4B")) {
            cardInfosEntity.setAcode("5500");
            cardInfosEntity.setAname("清远市民卡");
        } else {
            return false;
        }
        appList.add(cardInfosEntity);
        walletResponse.setAppList(appList);
        return true;
    }

    /**
     * 构造白卡响应
     *
     * @param walletResponse
     */
    public static void constructWhiteCard(AppListResponse walletResponse) {
        CardInfosEntity cardInfosEntity = new CardInfosEntity();
        cardInfosEntity.setAcode("FFFF");
        cardInfosEntity.setIsActive("04");
        // A null list becomes a new one-entry list. An existing list only gains the entry when no
        // element already has acode "FFFF", so repeated calls add it at most once.
        if (walletResponse.getAppList() == null) {
            ArrayList<CardInfosEntity> list = new ArrayList<CardInfosEntity>();
            list.add(cardInfosEntity);
            walletResponse.setAppList(list);
        } else if (!checkComCode("FFFF", walletResponse.getAppList())) {
            walletResponse.getAppList().add(cardInfosEntity);
        }
    }

    /**
     * 判断列表中是否存在指定 acode 的数据
     *
     * @param comCode
     * @param list
     * @return
     */
    public static boolean checkComCode(String comCode, ArrayList<CardInfosEntity> list) {
        // Every element must have a non-null acode; for example, "ffff" matches "FFFF".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAcode().equalsIgnoreCase(comCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 过滤1306数据
     *
     * @param appList
     * @param mCardLis
     * @return
     */
    public static ArrayList<CardInfosEntity> filter1306AppList(ArrayList<CardInfosEntity> appList, List<CardInstructEntity> mCardLis) {
        ArrayList<CardInfosEntity> list = new ArrayList<>();
        // Keeps an entry if any instruct city code equals its acode, or if its acode is "999999".
        // The "999999" case is only checked inside the inner loop, so an empty mCardLis keeps
        // nothing. The break adds each entry at most once, e.g. acodes [0027, 999999, 1234] with
        // city codes [0027] keep [0027, 999999].
        for (CardInfosEntity cardInfosEntity : appList) {
            for (int i = 0; i < mCardLis.size(); i++) {
                CardInstructEntity cardInstructEntity = mCardLis.get(i);
                if (cardInstructEntity.getCityCode().equalsIgnoreCase(cardInfosEntity.getAcode())
                        || cardInfosEntity.getAcode().equalsIgnoreCase("999999")) {
                    list.add(cardInfosEntity);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 过滤1306数据
     *
     * @param appList
     * @param mCardLis
     * @param tag      过滤类型，如：01 为未注册
     * @return
     */
    public static ArrayList<CardInfosEntity> filter1306AppListType(ArrayList<CardInfosEntity> appList, List<CardInstructEntity> mCardLis, String tag) {
        ArrayList<CardInfosEntity> list = new ArrayList<>();
        for (CardInfosEntity cardInfosEntity : appList) {
            for (int i = 0; i < mCardLis.size(); i++) {
                CardInstructEntity cardInstructEntity = mCardLis.get(i);
                // Unlike filter1306AppList, an entry needs a city code match and a status equal to
                // tag, and "999999" entries are always left out. For example, tag "01" keeps
                // 0027/01 but drops 0027/02.
                if (cardInstructEntity.getCityCode().equalsIgnoreCase(cardInfosEntity.getAcode())
                        && cardInfosEntity.getIsActive().equalsIgnoreCase(tag)
                        && !cardInfosEntity.getAcode().equalsIgnoreCase("999999")) {
                    list.add(cardInfosEntity);
                    break;
                }
            }
        }
        return list;
    }

    public static String subCardNo(String cardNo) {
        // Ids longer than 10 characters are masked to their last 10: "12345678901234" becomes
        // "**5678901234". Shorter ids, and values Utils.isNull flags, come back unchanged.
        if (!Utils.isNull(cardNo)
                && cardNo.length() > 10) {
            cardNo = "**" + cardNo.substring(cardNo.length() - 10);
        }
        return cardNo;
    }
}
