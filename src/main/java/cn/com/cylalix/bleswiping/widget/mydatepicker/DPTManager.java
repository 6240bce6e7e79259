/*
 * Lazily creates one shared instance that forwards each colour query to a fixed DPCNTheme. Callers
 * such as MonthView read the background, circle, today, normal-day and weekend colours without
 * holding a theme themselves.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

/**
 * The date picker's colours, from the Chinese theme (DPCNTheme).
 */
public final class DPTManager {
    private static DPTManager sManager;
    /**
     * The theme is fixed when the instance is built, and no method replaces it.
     */
    private final DPTheme mTheme = new DPCNTheme();

    private DPTManager() {
    }

    public static DPTManager getInstance() {
        // The instance is created on first use, without locking.
        if (null == sManager) {
            sManager = new DPTManager();
        }
        return sManager;
    }

    public int colorBG() {
        return mTheme.colorBG();
    }

    public int colorBGCircle() {
        return mTheme.colorBGCircle();
    }

    public int colorToday() {
        return mTheme.colorToday();
    }

    public int colorG() {
        return mTheme.colorG();
    }

    public int colorWeekend() {
        return mTheme.colorWeekend();
    }
}
