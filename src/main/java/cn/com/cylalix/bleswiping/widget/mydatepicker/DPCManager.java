package cn.com.cylalix.bleswiping.widget.mydatepicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calendar data of the date picker: the days of a month with their flags (DPInfo), and the days
 * marked for decoration (setDecorBG), kept until clearnDATE_CACHE.
 */
public final class DPCManager {
    private static DPCManager sManager;
    /** Marked days, keyed by "year:month" (month 1-based). */
    private final Map<String, Set<Integer>> mDecorBG = new HashMap<String, Set<Integer>>();

    private DPCManager() {
    }

    /**
     * The instance is created on first call and then shared, so days marked here show in every
     * MonthView.
     */
    public static DPCManager getInstance() {
        if (null == sManager) {
            sManager = new DPCManager();
        }
        return sManager;
    }

    /** Forgets all marked days. */
    public void clearnDATE_CACHE() {
        mDecorBG.clear();
    }

    /**
     * Marks the given days, each written year-month-day ("2016-05-03" or "2016-5-3").
     */
    public void setDecorBG(List<String> dates) {
        for (String date : dates) {
            // Leading zeros vanish in parseInt, so "2016-05-03" and "2016-5-3" both give key
            // "2016:5" and day 3. A date with fewer than three parts, or with non-numeric parts,
            // throws.
            String[] parts = date.trim().split("-");
            String key = Integer.parseInt(parts[0]) + ":" + Integer.parseInt(parts[1]);
            Set<Integer> days = mDecorBG.get(key);
            if (days == null) {
                days = new HashSet<Integer>();
                mDecorBG.put(key, days);
            }
            // This is a set, so marking the same day twice changes nothing.
            days.add(Integer.parseInt(parts[2]));
        }
    }

    /**
     * The month's days (month 1-based) laid out in a 6 x 7 grid, weeks starting on Sunday; cells
     * outside the month are null.
     */
    public DPInfo[][] obtainDPInfo(int year, int month) {
        DPInfo[][] info = new DPInfo[6][7];
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // Today is read before clear(). After clear(), set() yields midnight of day 1 with no
        // leftover time fields.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so first is the 1st's column, from 0 to 6. For example, if
        // the 1st is a Wednesday (4), first is 3 and day 31 lands in cell 33, which is row 4,
        // column 5.
        int first = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Set<Integer> decor = mDecorBG.get(year + ":" + month);
        for (int day = 1; day <= days; day++) {
            // The largest cell is 6 + 31 - 1 = 36, which is row 5, so six rows always suffice.
            int cell = first + day - 1;
            DPInfo dpInfo = new DPInfo();
            dpInfo.strG = String.valueOf(day);
            dpInfo.isToday = year == todayYear && month == todayMonth && day == today;
            int column = cell % 7;
            // Columns 0 and 6 are Sunday and Saturday.
            dpInfo.isWeekend = column == 0 || column == 6;
            dpInfo.isDecorBG = decor != null && decor.contains(day);
            info[cell / 7][column] = dpInfo;
        }
        return info;
    }
}
