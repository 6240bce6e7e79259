/*
 * Base type for the picker's localised title strings, with one lazily created shared instance
 * chosen from the device locale.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

import java.util.Locale;

public abstract class DPLManager {
    private static DPLManager sLanguage;

    public abstract String titleBC();

    public abstract String[] titleMonth();

    public abstract String[] titleWeek();

    public abstract String titleEnsure();


    /**
     * Locale is checked only on the first call: a language code of "zh" picks CN, anything else
     * EN, and later locale changes keep the cached choice.
     */
    public static DPLManager getInstance() {
        if (null == sLanguage) {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage().toLowerCase();
            if (language.equals("zh")) {
                sLanguage = new CN();
            } else {
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }
}
