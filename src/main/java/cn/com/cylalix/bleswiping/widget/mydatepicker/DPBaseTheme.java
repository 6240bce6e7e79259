/*
 * Base colour scheme for the date picker that fills in every colour slot DPTheme requires with a
 * fixed ARGB int, white for the background. Other schemes extend it and override only the slots
 * they change.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

import android.graphics.Color;

/**基础颜色方案*/
public class DPBaseTheme extends DPTheme {

    @Override
    public int colorBG() {
        return Color.WHITE;
    }

    @Override
    public int colorBGCircle() {
        return 0x44000000;
    }

    @Override
    public int colorTitleBG() {
        return 0xFFF37B7A;
    }

    @Override
    public int colorTitle() {
        return 0xEEFFFFFF;
    }

    @Override
    public int colorToday() {
        return 0x88F37B7A;
    }

    @Override
    public int colorG() {
        return 0xEE333333;
    }

    @Override
    public int colorF() {
        return 0xEEC08AA4;
    }

    @Override
    public int colorWeekend() {
        return 0xEEF78082;
    }

    @Override
    public int colorHoliday() {
        return 0x80FED6D6;
    }
}
