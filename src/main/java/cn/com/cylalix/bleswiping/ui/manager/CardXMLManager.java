/*
 * Reads and writes an XML list of Item entries, each holding a city name and code, a timeout,
 * recharge and payment modes, and Meta entries. Each Meta holds a type and a command plus
 * position, length, format and endian descriptors grouped as ParserIndex, Records and Trade
 * elements. parse walks pull-parser events and builds CardInstructEntity objects with their nested
 * entities. It also stores the CmdID, FileName and Version header in a shared XmlVersionEntity,
 * which the getters expose. serialize turns a list of items back into an XML string under a Data
 * root.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.util.Xml;

import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.CardMetaItemEntity;
import cn.com.cylalix.bleswiping.ui.entity.CardParserIndexEntity;
import cn.com.cylalix.bleswiping.ui.entity.CardRecordEntity;
import cn.com.cylalix.bleswiping.ui.entity.XmlVersionEntity;
import cn.com.cylalix.bleswiping.ui.listener.ICardParserListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class CardXMLManager implements ICardParserListener {

    /**
     * Header of the most recently parsed document: null before any parse, and replaced at each
     * START_DOCUMENT.
     */
    private XmlVersionEntity xmlVersionEntity;

    private static CardXMLManager cardXMLManager = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller sees the header of the last parse.
     */
    public static CardXMLManager getInstance() {
        if (cardXMLManager == null) {
            cardXMLManager = new CardXMLManager();
        }
        return cardXMLManager;
    }


    /**
     * Opens the file at the given path and parses it. Any exception, such as a missing file,
     * malformed XML or a bad number, is printed, and null is returned rather than a partial list.
     */
    public List<CardInstructEntity> getCardInstructEntityList(
            String cardInstructXmlPath) {
        List<CardInstructEntity> mCardList = null;
        try {
            File xmlFile = new File(cardInstructXmlPath);
            InputStream is = new FileInputStream(xmlFile);
            mCardList = parse(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCardList;
    }

    /**
     * Returns null until a parse has reached START_DOCUMENT; getFileName and getVersion follow the
     * same rule.
     */
    public String getCmdID() {
        return xmlVersionEntity == null ? null : xmlVersionEntity.getCmdID();
    }

    public String getFileName() {
        return xmlVersionEntity == null ? null : xmlVersionEntity.getFileName();
    }

    public String getVersion() {
        return xmlVersionEntity == null ? null : xmlVersionEntity.getVersion();
    }

    @Override
    public List<CardInstructEntity> parse(InputStream is) throws Exception {
        // Each nesting level has a current entity and the list it will join. A child's list is
        // attached to its parent at the child's END_TAG and reset to null at the parent's END_TAG,
        // so the next parent starts with a fresh list.
        List<CardInstructEntity> mCardList = null;
        CardInstructEntity cardInstructEntity = null;


        ArrayList<CardMetaItemEntity> mMeta = null;
        CardMetaItemEntity cardMetaItemEntity = null;

        ArrayList<CardParserIndexEntity> mParserIndex = null;
        CardParserIndexEntity cardParserIndexEntity = null;

        ArrayList<CardRecordEntity> mRecords = null;
        CardRecordEntity cardRecordEntity = null;

        List<CardParserIndexEntity> mTrades = null;

        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(is, "UTF-8");
        int eventType = xpp.getEventType();
        //startDocument、startTag、text、endTag、endDocument
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The first event after setInput is START_DOCUMENT, so the result list and a
                    // fresh header exist before any tag is handled.
                    mCardList = new ArrayList<CardInstructEntity>();
                    xmlVersionEntity = new XmlVersionEntity();
                    break;
                case XmlPullParser.START_TAG:
                    switch (xpp.getName()) {
                        case "CmdID":
                            // Leaf tags advance one event and read its text. An empty element
                            // yields END_TAG instead, whose getText is null; the numeric cases
                            // then throw NumberFormatException, which ends the parse.
                            xpp.next();
                            xmlVersionEntity.setCmdID(xpp.getText());
                            break;
                        case "FileName":
                            xpp.next();
                            xmlVersionEntity.setFileName(xpp.getText());
                            break;
                        case "Version":
                            xpp.next();
                            xmlVersionEntity.setVersion(xpp.getText());
                            break;
                        case "Item":
                            // Starts a new item; the tags that follow, up to its END_TAG, fill
                            // this object, so CityName and its siblings must sit inside an Item.
                            cardInstructEntity = new CardInstructEntity();
                            break;
                        case "CityName":
                            xpp.next();
                            cardInstructEntity.setCityName(xpp.getText());
                            break;
                        case "CityCode":
                            xpp.next();
                            cardInstructEntity.setCityCode(xpp.getText());
                            break;
                        case "Timeout":
                            xpp.next();
                            cardInstructEntity.setTimeout(Integer.parseInt(xpp.getText()));
                            break;
                        case "RechargeMode":
                            xpp.next();
                            cardInstructEntity.setRechargeMode(Integer.parseInt(xpp.getText()));
                            break;
                        case "PaymentMode":
                            xpp.next();
                            // Parsed as hex, so "1A" becomes 26; Timeout and RechargeMode above
                            // are decimal.
                            cardInstructEntity.setPaymentMode(Integer.parseInt(xpp.getText(), 16));
                            break;

                        case "Meta":
                            // Only the first Meta of an Item creates the list, and later Meta
                            // entries of that Item append to it, because the list is reset only at
                            // the Item's END_TAG.
                            if (mMeta == null) {
                                mMeta = new ArrayList<CardMetaItemEntity>();
                            }
                            cardMetaItemEntity = new CardMetaItemEntity();
                            break;
                        case "Type":
                            xpp.next();
                            cardMetaItemEntity.setType(xpp.getText());
                            break;
                        case "Command":
                            xpp.next();
                            // The pattern removes each carriage return and each newline directly
                            // followed by a tab; a newline with no tab after it is kept.
                            cardMetaItemEntity.setCommand(xpp.getText().replaceAll("\r|\n\t", ""));
                            break;
                        case "ParserCounts":
                            xpp.next();
                            cardMetaItemEntity.setParserCounts(Integer.parseInt(xpp.getText()));
                            break;

                        case "ParserIndex":
                            if (mParserIndex == null) {
                                mParserIndex = new ArrayList<CardParserIndexEntity>();
                            }
                            // This entity is the target of the Postion, Length, Format and Endian
                            // tags that follow, until the ParserIndex END_TAG.
                            cardParserIndexEntity = new CardParserIndexEntity();
                            break;
                        case "Postion":
                            xpp.next();
                            // Postion, Length, Format and Endian are hex and go to whichever
                            // CardParserIndexEntity is current, either a ParserIndex entry or a
                            // Trade entry.
                            cardParserIndexEntity.setPostion(Integer.parseInt(xpp.getText(), 16));
                            break;
                        case "Length":
                            xpp.next();
                            cardParserIndexEntity.setLength(Integer.parseInt(xpp.getText(), 16));
                            break;
                        case "Format":
                            xpp.next();
                            cardParserIndexEntity.setFormat(Integer.parseInt(xpp.getText(), 16));
                            break;
                        case "Endian":
                            xpp.next();
                            cardParserIndexEntity.setEndian(Integer.parseInt(xpp.getText(), 16));
                            break;

                        case "RecordsCounts":
                            xpp.next();
                            // RecordsCounts belongs to the current Meta and is hex, unlike
                            // ParserCounts, which is decimal.
                            cardMetaItemEntity.setRecordsCounts(Integer.parseInt(xpp.getText(), 16));
                            break;

                        case "Records":
                            if (mRecords == null) {
                                mRecords = new ArrayList<CardRecordEntity>();
                            }
                            // Holds the RecordsCommand text and, at its END_TAG, receives the
                            // Trade list gathered inside it.
                            cardRecordEntity = new CardRecordEntity();
                            break;
                        case "RecordsCommand":
                            xpp.next();
                            cardRecordEntity.setRecordCommand(xpp.getText());
                            break;


                        // ParserMode and TradingType are decimal and are stored in the current
                        // CardParserIndexEntity, which inside a Trade is the trade entry.
                        case "ParserMode":
                            xpp.next();
                            cardParserIndexEntity.setParserMode(Integer.parseInt(xpp.getText()));
                            break;
                        case "TradingType":
                            xpp.next();
                            cardParserIndexEntity.setTradingType(Integer.parseInt(xpp.getText()));
                            break;

                        case "Trade":
                            if (mTrades == null) {
                                mTrades = new ArrayList<CardParserIndexEntity>();
                            }
                            // Trade reuses the same current-entity variable as ParserIndex, so the
                            // fields read after this tag land on the trade entry until its
                            // END_TAG.
                            cardParserIndexEntity = new CardParserIndexEntity();
                            break;

                        default:
                            break;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    switch (xpp.getName()) {
                        case "Item":

                            // The item's Meta list was already attached at each Meta END_TAG.
                            // Dropping mMeta makes the next Item's first Meta create a new list
                            // instead of appending to this one.
                            mCardList.add(cardInstructEntity);
                            cardInstructEntity = null;

                            if (mMeta != null)
                                mMeta = null;
                            break;
                        case "Meta":
                            // Appends the Meta and attaches the list, the same object each time,
                            // to the item. Clearing the ParserIndex and Records lists gives the
                            // next Meta lists of its own.
                            mMeta.add(cardMetaItemEntity);
                            cardMetaItemEntity = null;
                            cardInstructEntity.setMeta(mMeta);

                            if (mParserIndex != null)
                                mParserIndex = null;
                            if (mRecords != null)
                                mRecords = null;

                            break;

                        case "ParserIndex":
                            // The list stays open until the Meta END_TAG, so later ParserIndex
                            // entries of the same Meta join it.
                            mParserIndex.add(cardParserIndexEntity);
                            cardParserIndexEntity = null;
                            cardMetaItemEntity.setParserIndex(mParserIndex);
                            break;

                        case "Records":
                            // Clearing mTrades gives each Records entry its own Trade list, while
                            // mRecords stays shared by the Meta until its END_TAG.
                            mRecords.add(cardRecordEntity);
                            cardRecordEntity = null;
                            mTrades = null;
                            cardMetaItemEntity.setRecords(mRecords);
                            break;

                        case "Trade":
                            // Trade entries are attached to the Records entry being read, so a
                            // Trade must sit inside a Records element.
                            mTrades.add(cardParserIndexEntity);
                            cardParserIndexEntity = null;
                            cardRecordEntity.setTrades(mTrades);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;

            }
            // END_DOCUMENT stops the loop; a document with no Item elements returns an empty list.
            eventType = xpp.next();
        }
        return mCardList;
    }

    @Override
    public String serialize(List<CardInstructEntity> mCardList)
            throws Exception {
        // Builds the document in memory and returns it as a string; nothing is written to a file
        // here. Only the Data root and its items are emitted, and the CmdID, FileName and Version
        // header is not part of the output.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        // The XML declaration marks the document as standalone.
        serializer.startDocument("UTF-8", true);

        serializer.startTag("", "Data");
        for (CardInstructEntity cardInstructEntity : mCardList) {
            serializer.startTag("", "Item");

            serializer.startTag("", "CityName");
            serializer.text(cardInstructEntity.getCityName());
            serializer.endTag("", "CityName");

            serializer.startTag("", "CityCode");
            serializer.text(cardInstructEntity.getCityCode());
            serializer.endTag("", "CityCode");

            serializer.startTag("", "Timeout");
            serializer.text(String.valueOf(cardInstructEntity.getTimeout()));
            serializer.endTag("", "Timeout");

            // PaymentMode, Postion, Length, Format, Endian and RecordsCounts are written in hex,
            // as parse reads them; the other numbers are written in decimal.
            serializer.startTag("", "PaymentMode");
            serializer.text(Integer.toString(cardInstructEntity.getPaymentMode(), 16));
            serializer.endTag("", "PaymentMode");

            serializer.startTag("", "RechargeMode");
            serializer.text(String.valueOf(cardInstructEntity.getRechargeMode()));
            serializer.endTag("", "RechargeMode");

            // A Meta with a ParserIndex list is written with ParserCounts and its ParserIndex
            // entries. Failing that, one with a Records list gets RecordsCounts and Records, and
            // otherwise only Type and Command are written. A Meta holding both lists gets only the
            // ParserIndex part.
            for (CardMetaItemEntity cardEdtaItemEntity : cardInstructEntity.getMeta()) {
                serializer.startTag("", "Meta");

                serializer.startTag("", "Type");
                // For a null Type, String.valueOf writes the text "null".
                serializer.text(String.valueOf(cardEdtaItemEntity.getType()));
                serializer.endTag("", "Type");

                serializer.startTag("", "Command");
                serializer.text(cardEdtaItemEntity.getCommand());
                serializer.endTag("", "Command");

                if (cardEdtaItemEntity.getParserIndex() != null) {
                    serializer.startTag("", "ParserCounts");
                    // ParserCounts is written in decimal, the form parse expects.
                    serializer.text(String.valueOf(cardEdtaItemEntity.getParserCounts()));
                    serializer.endTag("", "ParserCounts");

                    for (CardParserIndexEntity cardParserIndexEntity : cardEdtaItemEntity.getParserIndex()) {
                        serializer.startTag("", "ParserIndex");

                        serializer.startTag("", "Postion");
                        serializer.text(Integer.toString(cardParserIndexEntity.getPostion(), 16));
                        serializer.endTag("", "Postion");

                        serializer.startTag("", "Length");
                        serializer.text(Integer.toString(cardParserIndexEntity.getLength(), 16));
                        serializer.endTag("", "Length");

                        serializer.startTag("", "Format");
                        serializer.text(Integer.toString(cardParserIndexEntity.getFormat(), 16));
                        serializer.endTag("", "Format");

                        serializer.startTag("", "Endian");
                        serializer.text(Integer.toString(cardParserIndexEntity.getEndian(), 16));
                        serializer.endTag("", "Endian");

                        serializer.endTag("", "ParserIndex");
                    }
                } else if (cardEdtaItemEntity.getRecords() != null) {
                    serializer.startTag("", "RecordsCounts");
                    // Hex, so 26 becomes "1a", which parse reads back as 26 through radix 16.
                    serializer.text(Integer.toString(cardEdtaItemEntity.getRecordsCounts(), 16));
                    serializer.endTag("", "RecordsCounts");

                    for (CardRecordEntity cardRecordEntity : cardEdtaItemEntity.getRecords()) {
                        serializer.startTag("", "Records");

                        // Written as RecordsCommand, the tag that parse matches.
                        serializer.startTag("", "RecordsCommand");
                        serializer.text(String.valueOf(cardRecordEntity.getRecordCommand()));
                        serializer.endTag("", "RecordsCommand");

                        // Each record gets TradingType, TradingVolume and TradingTime groups, each
                        // holding the four hex position fields from the record's own descriptor
                        // object.
                        serializer.startTag("", "TradingType");

                        serializer.startTag("", "Postion");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingType().getPostion(), 16));
                        serializer.endTag("", "Postion");

                        serializer.startTag("", "Length");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingType().getLength(), 16));
                        serializer.endTag("", "Length");

                        serializer.startTag("", "Format");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingType().getFormat(), 16));
                        serializer.endTag("", "Format");

                        serializer.startTag("", "Endian");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingType().getEndian(), 16));
                        serializer.endTag("", "Endian");

                        serializer.endTag("", "TradingType");

                        serializer.startTag("", "TradingVolume");

                        serializer.startTag("", "Postion");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingVolume().getPostion(), 16));
                        serializer.endTag("", "Postion");

                        serializer.startTag("", "Length");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingVolume().getLength(), 16));
                        serializer.endTag("", "Length");

                        serializer.startTag("", "Format");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingVolume().getFormat(), 16));
                        serializer.endTag("", "Format");

                        serializer.startTag("", "Endian");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingVolume().getEndian(), 16));
                        serializer.endTag("", "Endian");

                        serializer.endTag("", "TradingVolume");

                        serializer.startTag("", "TradingTime");

                        serializer.startTag("", "Postion");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingTime().getPostion(), 16));
                        serializer.endTag("", "Postion");

                        serializer.startTag("", "Length");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingTime().getLength(), 16));
                        serializer.endTag("", "Length");

                        serializer.startTag("", "Format");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingTime().getFormat(), 16));
                        serializer.endTag("", "Format");

                        serializer.startTag("", "Endian");
                        serializer.text(Integer.toString(cardRecordEntity.getTradingTime().getEndian(), 16));
                        serializer.endTag("", "Endian");

                        serializer.endTag("", "TradingTime");


                        // Trade entries are optional; each writes a decimal ParserMode and
                        // TradingType, followed by the four hex fields.
                        if (cardRecordEntity.getTrades() != null) {
                            for (CardParserIndexEntity cardParserIndexEntity : cardRecordEntity.getTrades()) {
                                serializer.startTag("", "Trade");

                                serializer.startTag("", "ParserMode");
                                serializer.text(String.valueOf(cardParserIndexEntity.getParserMode()));
                                serializer.endTag("", "ParserMode");

                                serializer.startTag("", "TradingType");
                                serializer.text(String.valueOf(cardParserIndexEntity.getTradingType()));
                                serializer.endTag("", "TradingType");

                                serializer.startTag("", "Postion");
                                serializer.text(Integer.toString(cardParserIndexEntity.getPostion(), 16));
                                serializer.endTag("", "Postion");

                                serializer.startTag("", "Length");
                                serializer.text(Integer.toString(cardParserIndexEntity.getLength(), 16));
                                serializer.endTag("", "Length");

                                serializer.startTag("", "Format");
                                serializer.text(Integer.toString(cardParserIndexEntity.getFormat(), 16));
                                serializer.endTag("", "Format");

                                serializer.startTag("", "Endian");
                                serializer.text(Integer.toString(cardParserIndexEntity.getEndian(), 16));
                                serializer.endTag("", "Endian");

                                serializer.endTag("", "Trade");

                            }
                        }
                        serializer.endTag("", "Records");
                    }
                }
                serializer.endTag("", "Meta");
            }
            serializer.endTag("", "Item");
        }
        serializer.endTag("", "Data");

        // endDocument closes any open tags and flushes the output into the StringWriter, so its
        // content is complete only after this call.
        serializer.endDocument();
        return writer.toString();
    }
}
