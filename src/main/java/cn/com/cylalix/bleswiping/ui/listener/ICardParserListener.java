/*
 * Contract to parse an input stream into CardInstructEntity objects and serialize such a list back
 * to a string; either step may throw any Exception.
 */
package cn.com.cylalix.bleswiping.ui.listener;

import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;

import java.io.InputStream;
import java.util.List;

public interface ICardParserListener {

    public List<CardInstructEntity>  parse (InputStream is) throws Exception;
    
    public String serialize (List<CardInstructEntity> e) throws Exception;
    
}
