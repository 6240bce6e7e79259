/*
 * Holds one card transaction record as twenty-three string fields, each with a matching getter and
 * setter. Every value stays as text with no parsing, so any arithmetic, comparison or date
 * ordering needs conversion by the caller, and a field never set returns null. Field and accessor
 * names are upper case and keep each field's exact letters, for example getAMTTRANS, which matters
 * to code that binds fields to keys by name.
 */
package cn.com.cylalix.bleswiping.ui.entity;

/**
 * 卡交易记录
 */
public class ZYTCardRecordEntity {
    /**
     * Fields are package-private, so same-package code can bypass the accessors; each starts null.
     */
    String SYSDATE;
    String SYSTIME;
    String TRANNO;
    String TRANSEQ;
    String RIVREF;
    String ACCTTYPE;
    String CURRTRANS;
    /**
     * AMTTRANS and AMTBILL, like CURRTRANS and CURRBILL, are independent strings; nothing here
     * keeps a pair in step when one is set.
     */
    String AMTTRANS;
    String CURRBILL;
    String AMTBILL;
    String TRANCODE;
    String TRANDESC;
    String MERCHTYPE;
    String SHOPNAME;
    String SHOPID;
    /**
     * BAL is stored exactly as given, so any numeric or sign handling happens outside this class.
     */
    String BAL;
    String REVIND;
    String OPERCODE;
    String TRANFLAG;
    /**
     * TRANDATE and TRANSDATE differ by one letter and are separate fields; setting one leaves the
     * other unchanged, so pick the accessor by its exact spelling.
     */
    String TRANDATE;
    String TRANTIME;
    String RESERVED;
    String TRANSDATE;

    /**
     * Accessor names repeat field names exactly, including case, such as getTRANSDATE and
     * setRIVREF; renaming a field without its accessors, or the reverse, breaks code that pairs
     * them by name.
     */
    public String getTRANSDATE() {
        return TRANSDATE;
    }

    public void setTRANSDATE(String TRANSDATE) {
        this.TRANSDATE = TRANSDATE;
    }

    public String getSYSDATE() {
        return SYSDATE;
    }

    public void setSYSDATE(String SYSDATE) {
        this.SYSDATE = SYSDATE;
    }

    public String getSYSTIME() {
        return SYSTIME;
    }

    public void setSYSTIME(String SYSTIME) {
        this.SYSTIME = SYSTIME;
    }

    public String getTRANNO() {
        return TRANNO;
    }

    public void setTRANNO(String TRANNO) {
        this.TRANNO = TRANNO;
    }

    public String getTRANSEQ() {
        return TRANSEQ;
    }

    public void setTRANSEQ(String TRANSEQ) {
        this.TRANSEQ = TRANSEQ;
    }

    public String getRIVREF() {
        return RIVREF;
    }

    public void setRIVREF(String RIVREF) {
        this.RIVREF = RIVREF;
    }

    public String getACCTTYPE() {
        return ACCTTYPE;
    }

    public void setACCTTYPE(String ACCTTYPE) {
        this.ACCTTYPE = ACCTTYPE;
    }

    public String getCURRTRANS() {
        return CURRTRANS;
    }

    public void setCURRTRANS(String CURRTRANS) {
        this.CURRTRANS = CURRTRANS;
    }

    public String getAMTTRANS() {
        return AMTTRANS;
    }

    public void setAMTTRANS(String AMTTRANS) {
        this.AMTTRANS = AMTTRANS;
    }

    public String getCURRBILL() {
        return CURRBILL;
    }

    public void setCURRBILL(String CURRBILL) {
        this.CURRBILL = CURRBILL;
    }

    public String getTRANCODE() {
        return TRANCODE;
    }

    public void setTRANCODE(String TRANCODE) {
        this.TRANCODE = TRANCODE;
    }

    public String getAMTBILL() {
        return AMTBILL;
    }

    public void setAMTBILL(String AMTBILL) {
        this.AMTBILL = AMTBILL;
    }

    public String getTRANDESC() {
        return TRANDESC;
    }

    public void setTRANDESC(String TRANDESC) {
        this.TRANDESC = TRANDESC;
    }

    public String getMERCHTYPE() {
        return MERCHTYPE;
    }

    public void setMERCHTYPE(String MERCHTYPE) {
        this.MERCHTYPE = MERCHTYPE;
    }

    public String getSHOPNAME() {
        return SHOPNAME;
    }

    public void setSHOPNAME(String SHOPNAME) {
        this.SHOPNAME = SHOPNAME;
    }

    public String getSHOPID() {
        return SHOPID;
    }

    public void setSHOPID(String SHOPID) {
        this.SHOPID = SHOPID;
    }

    public String getBAL() {
        return BAL;
    }

    public void setBAL(String BAL) {
        this.BAL = BAL;
    }

    public String getREVIND() {
        return REVIND;
    }

    public void setREVIND(String REVIND) {
        this.REVIND = REVIND;
    }

    public String getOPERCODE() {
        return OPERCODE;
    }

    public void setOPERCODE(String OPERCODE) {
        this.OPERCODE = OPERCODE;
    }

    public String getTRANFLAG() {
        return TRANFLAG;
    }

    public void setTRANFLAG(String TRANFLAG) {
        this.TRANFLAG = TRANFLAG;
    }

    public String getTRANDATE() {
        return TRANDATE;
    }

    public void setTRANDATE(String TRANDATE) {
        this.TRANDATE = TRANDATE;
    }

    public String getTRANTIME() {
        return TRANTIME;
    }

    public void setTRANTIME(String TRANTIME) {
        this.TRANTIME = TRANTIME;
    }

    public String getRESERVED() {
        return RESERVED;
    }

    public void setRESERVED(String RESERVED) {
        this.RESERVED = RESERVED;
    }
}
