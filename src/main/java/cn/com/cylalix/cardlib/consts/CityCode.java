/*
 * Integer city codes that decide which reader CardReaderManager creates.
 */
package cn.com.cylalix.cardlib.consts;

public class CityCode {
    public static final int NONE = 0;

    public static final int SH_TOUR = 2000;

}
