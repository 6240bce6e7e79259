/*
 * Builds the bus-card reader that matches a city code, wrapping the caller's handler in the
 * matching reader type.
 */
package cn.com.cylalix.cardlib;

import cn.com.cylalix.cardlib.consts.CityCode;
import cn.com.cylalix.cardlib.utils.handler.FmshCardHandler;
import cn.com.cylalix.cardlib.utils.handler.SlmCardHandler;
import cn.com.cylalix.cardlib.utils.reader.SHReader;
import cn.com.cylalix.cardlib.utils.reader.SlmReader;

/**
 * 公交读卡接口
 */
public class CardReaderManager {
    private int m_nCityCode = CityCode.NONE;
    private Object m_objReader = null;

    public CardReaderManager(int nCityCode, Object pHandler){
        m_nCityCode = nCityCode;
        // The handler must match the chosen branch, or the cast throws ClassCastException:
        // FmshCardHandler for SH_TOUR, SlmCardHandler for any other code.
        if(m_nCityCode == CityCode.SH_TOUR){
            m_objReader = new SHReader((FmshCardHandler)pHandler);
        } else {
            m_objReader = new SlmReader((SlmCardHandler)pHandler);
        }
    }
}
