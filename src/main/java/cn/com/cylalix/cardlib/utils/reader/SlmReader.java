/*
 * Keeps an integer city code, which starts at 0, and takes an SlmCardHandler in its constructor.
 */
package cn.com.cylalix.cardlib.utils.reader;

import cn.com.cylalix.cardlib.utils.handler.SlmCardHandler;

/**
 * 智能健康指环卡片操作类.
 */
public class SlmReader
{
    private int m_nCityCode = 0; // 城市编码

    public SlmReader(SlmCardHandler handler)
    {

    }

}
