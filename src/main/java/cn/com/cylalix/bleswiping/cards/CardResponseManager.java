/*
 * Turns textual layout descriptors into response objects that say where a field lies in card data
 * and how long it is. Each descriptor is "position,length" in decimal. Card-info and balance type
 * strings may end in a bracketed encoding name such as "[ASCII]", and a record descriptor chains
 * money, type and time fields with '|'. Numbers go through Integer.parseInt, so non-numeric parts
 * throw NumberFormatException to the caller.
 */
package cn.com.cylalix.bleswiping.cards;

import cn.com.cylalix.bleswiping.cards.response.BalanceResponse;
import cn.com.cylalix.bleswiping.cards.response.CardCityResponse;
import cn.com.cylalix.bleswiping.cards.response.CardInfoResponse;
import cn.com.cylalix.bleswiping.cards.response.RecordResponse;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import java.util.regex.Pattern;

public class CardResponseManager
{
    private static final String TAG = "CardResponse";
    private static final String SPLIT_WAP_LEFT = "[";
    private static final String SPLIT_WAP_RIGHT = "]";
    /**
     * '|' is regex alternation, so getRecord quotes it before splitting.
     */
    private static final String SPLIT_SECTION = "|";
    /**
     * The comma is escaped for use as a split regex. It matches a plain comma, exactly as ","
     * would.
     */
    private static final String SPLIT_CONTENT = "\\,";

    /**
     * For example, "3,8" gives position 3 and length 8. Extra parts are ignored, and fewer than
     * two parts return null rather than an empty entity.
     */
    public CardCityResponse getCardCity(String sType)
    {
        CardCityResponse entity;

        String[] arrContent = sType.split(SPLIT_CONTENT);
        if ( arrContent.length < 2 )
            entity = null;
        else
        {
            entity = new CardCityResponse();
            entity.setPosistion(Integer.parseInt(arrContent[0]));
            entity.setLength(Integer.parseInt(arrContent[1]));
        }

        return entity;
    }

    public CardInfoResponse getCardInfo(String sType, String sCardInfo)
    {
        LogUtil.d(TAG, "enter getCardInfo");
        int nPosWay = sType.indexOf(SPLIT_WAP_LEFT);
        String sWay = "BCD";
        // A '[' at index 0 fails the > 0 test, so the default BCD is kept. Otherwise the text
        // after '[' is taken and its last character is dropped whatever it is. For example,
        // "id[ASCII]" gives "ASCII".
        if ( nPosWay > 0 )
        {
            sWay = sType.substring(nPosWay + 1);
            sWay = sWay.substring(0, sWay.length() - 1);
        }

        CardInfoResponse entity = new CardInfoResponse();
        String[] arrID = sCardInfo.split(SPLIT_CONTENT);
        // With fewer than two parts, a non-null entity is still returned, but way, position and
        // length are never set, not even to the default way.
        if ( arrID.length >= 2 )
        {
            int nPos = Integer.parseInt(arrID[0]);
            int nLen = Integer.parseInt(arrID[1]);
            entity.setWay(sWay);
            entity.setPosistion(nPos);
            entity.setLength(nLen);
        }

        LogUtil.d(TAG, "Leave getCardInfo");
        return entity;
    }

    /**
     * Same parsing as getCardInfo, except that the default encoding is HEX.
     */
    public BalanceResponse getBalance(String sType, String sBalanceInfo)
    {
        LogUtil.d(TAG, "enter getBalance");
        int nPosWay = sType.indexOf(SPLIT_WAP_LEFT);
        String sWay = "HEX";
        if ( nPosWay > 0 )
        {
            sWay = sType.substring(nPosWay + 1);
            sWay = sWay.substring(0, sWay.length() - 1);
        }

        BalanceResponse entity = new BalanceResponse();
        String[] arrID = sBalanceInfo.split(SPLIT_CONTENT);
        if ( arrID.length >= 2 )
        {
            int nPos = Integer.parseInt(arrID[0]);
            int nLen = Integer.parseInt(arrID[1]);
            entity.setWay(sWay);
            entity.setPosistion(nPos);
            entity.setLength(nLen);
        }

        LogUtil.d(TAG, "Leave getBalance");
        return entity;
    }

    /**
     * Expects "money|type|time", each part being "pos,len". For example, "10,4|14,1|15,7" gives
     * money 10/4, type 14/1 and time 15/7. With fewer than three sections nothing is set, and a
     * section with fewer than two numbers leaves only that field unset.
     */
    public RecordResponse getRecord(String sRecord)
    {
        LogUtil.d(TAG, "enter getRecord");
        RecordResponse entity = new RecordResponse();

        String[] arrRecord = sRecord.split(Pattern.quote(SPLIT_SECTION));
        if ( arrRecord.length >= 3 )
        {
            //Money Field
            String[] arrID = arrRecord[0].split(SPLIT_CONTENT);
            if ( arrID.length >= 2 )
            {
                entity.setMoneyPos(Integer.parseInt(arrID[0]));
                entity.setMoneyLen(Integer.parseInt(arrID[1]));
            }

            //Type field
            arrID = arrRecord[1].split(SPLIT_CONTENT);
            if ( arrID.length >= 2 )
            {
                entity.setTypePos(Integer.parseInt(arrID[0]));
                entity.setTypeLen(Integer.parseInt(arrID[1]));
            }

            //Time field
            arrID = arrRecord[2].split(SPLIT_CONTENT);
            if ( arrID.length >= 2 )
            {
                entity.setTimePos(Integer.parseInt(arrID[0]));
                entity.setTimeLen(Integer.parseInt(arrID[1]));
            }
        }

        LogUtil.e("coolbear", entity.getTimePos() + "--" + entity.getTimeLen());
        LogUtil.d(TAG, "Leave getRecord");
        return entity;
    }
}
