// Stand-in for the band's health memory: the steps per day and hour, the sleep and the heart rate that a run or test sets, answered in julink's frames.
package band;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the band counted, and its answers to the health reads (tags as in src/main/jni/julink.c):
 * <ul>
 * <li>0A day record {@code idx}: the idx-th newest day it holds (0 the newest), 38 bytes: u16 step dis cal
 * sleepT walkT jogT runT resetT walk jog run, the high halves of step dis walk jog run (low byte first),
 * Y(2) M D idx total; past the last day an empty payload (the end of the records);</li>
 * <li>17 hourly steps {@code idx}: the day idx days before today, 24 x u16, Y(2) M D idx total;</li>
 * <li>0B sleep {@code idx}: the day idx days before today in quarter hours from 00:00 (96 slots, 2 bits each,
 * high bits first: 0 deep, 1 or 2 light, 3 awake or not worn), the 30-byte record 24 slot bytes, Y(2) M D idx
 * total, then the position idx and the total;</li>
 * <li>26 heart rate switch {@code type on}: taken; when switched on the band measures and then sends 27 with
 * {@link #heartRate} (0: nothing measured).</li>
 * </ul>
 * Distance is in metres, calories as the band counts them (the app scales them).
 */
public class HealthData {

    /** Quarter hours in a day. */
    public static final int SLOTS = 96;
    public static final int DEEP = 0;
    public static final int LIGHT = 1;
    public static final int AWAKE = 3;
    /** Days of sleep the band holds (today and yesterday). */
    public static final int SLEEP_DAYS = 2;

    /** One day's counters. */
    public static class Day {
        public int steps;
        public int distance;
        public int calories;
        public int walkSteps;
        public int runSteps;
        /** Steps per hour; their sum need not be {@link #steps}. */
        public final int[] hours = new int[24];
    }

    /** The days the band holds, by date. */
    public final Map<LocalDate, Day> days = Collections.synchronizedMap(new TreeMap<LocalDate, Day>());
    /** Sleep per day: 96 quarter hours from 00:00, {@link #AWAKE} where unset. */
    public final Map<LocalDate, int[]> sleep = Collections.synchronizedMap(new TreeMap<LocalDate, int[]>());
    /** The heart rate the band measures next, in beats per minute. */
    public volatile int heartRate;
    /** The heart rate switch last set by the app: {type, on}. */
    public volatile int[] heartRateSwitch;

    /** Sets (in place of what was there) the counters of a day; returns it for its hours. */
    public Day day(LocalDate date, int steps, int distance, int calories) {
        Day d = new Day();
        d.steps = steps;
        d.distance = distance;
        d.calories = calories;
        d.walkSteps = steps;
        days.put(date, d);
        return d;
    }

    /** Marks the sleep of the quarter hours from {@code from} (inclusive) to {@code to} (exclusive) of a day. */
    public void sleep(LocalDate date, int from, int to, int kind) {
        int[] slots = sleep.get(date);
        if (slots == null) {
            slots = new int[SLOTS];
            Arrays.fill(slots, AWAKE);
            sleep.put(date, slots);
        }
        for (int i = from; i < to; i++) {
            slots[i] = kind;
        }
    }

    void install(Band band) {
        band.on(Band.CLASS_HEALTH, 0x0A, p -> dayRecord(p.length > 0 ? p[0] & 0xff : 0));
        band.on(Band.CLASS_HEALTH, 0x17, p -> hourly(p.length > 0 ? p[0] & 0xff : 0));
        band.on(Band.CLASS_HEALTH, 0x0B, p -> sleepRecord(p.length > 0 ? p[0] & 0xff : 0));
        band.on(Band.CLASS_HEALTH, 0x26, p -> {
            heartRateSwitch = new int[]{p.length > 0 ? p[0] & 0xff : 0, p.length > 1 ? p[1] & 0xff : 0};
            if (heartRateSwitch[1] == 1) {
                band.notifyApp(Band.CLASS_HEALTH, 0x27, Band.Reply.ok(heartRate));
            }
            return Band.Reply.ok();
        });
    }

    private Band.Reply dayRecord(int idx) {
        List<LocalDate> held;
        synchronized (days) {
            held = new ArrayList<LocalDate>(days.keySet());
        }
        Collections.reverse(held);
        if (idx >= held.size()) {
            return Band.Reply.ok();
        }
        LocalDate date = held.get(idx);
        Day d = days.get(date);
        byte[] p = new byte[38];
        int[] low = {d.steps, d.distance, d.calories, 0, 0, 0, 0, 0, d.walkSteps, 0, d.runSteps};
        for (int i = 0; i < low.length; i++) {
            u16(p, i * 2, low[i]);
        }
        int[] high = {d.steps, d.distance, d.walkSteps, 0, d.runSteps};
        for (int i = 0; i < high.length; i++) {
            p[22 + i * 2] = (byte) (high[i] >> 16);
            p[23 + i * 2] = (byte) (high[i] >> 24);
        }
        date(p, 32, date);
        p[36] = (byte) idx;
        p[37] = (byte) held.size();
        return Band.Reply.ok(p);
    }

    private Band.Reply hourly(int idx) {
        LocalDate date = LocalDate.now().minusDays(idx);
        Day d = days.get(date);
        byte[] p = new byte[54];
        for (int h = 0; h < 24; h++) {
            u16(p, h * 2, d == null ? 0 : d.hours[h]);
        }
        date(p, 48, date);
        p[52] = (byte) idx;
        p[53] = 1;
        return Band.Reply.ok(p);
    }

    private Band.Reply sleepRecord(int idx) {
        LocalDate date = LocalDate.now().minusDays(idx);
        int[] slots = sleep.get(date);
        byte[] p = new byte[32];
        for (int i = 0; i < SLOTS; i++) {
            int v = slots == null ? AWAKE : slots[i];
            p[i / 4] |= (byte) ((v & 3) << (6 - 2 * (i % 4)));
        }
        date(p, 24, date);
        p[28] = (byte) idx;
        p[29] = SLEEP_DAYS;
        p[30] = (byte) idx;
        p[31] = SLEEP_DAYS;
        return Band.Reply.ok(p);
    }

    private static void u16(byte[] p, int at, int v) {
        p[at] = (byte) (v >> 8);
        p[at + 1] = (byte) v;
    }

    private static void date(byte[] p, int at, LocalDate date) {
        u16(p, at, date.getYear());
        p[at + 2] = (byte) date.getMonthValue();
        p[at + 3] = (byte) date.getDayOfMonth();
    }
}
