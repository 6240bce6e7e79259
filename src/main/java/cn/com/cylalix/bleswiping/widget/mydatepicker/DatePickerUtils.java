/*
 * Builds the sign-in calendar popup from a list of sign records. The shared DPCManager gets every
 * record's sign date as a decorated date, and the record dated today supplies the points and
 * streak text for the header. A new DatePicker2 is then given a decor that draws the signin_ok
 * image on those days, set to the current month, and put in SINGLE mode.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.cn.cylalix.tyjlsdk.entity.SignEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerUtils {


    /**
     * 获取签到的日历
     *
     * @param context
     * @param tmp
     * @param closeListener
     * @return
     */
    public static DatePicker2 getSignInDatePicker(final Context context, List<SignEntity> tmp, View.OnClickListener closeListener) {
        DPCManager dpcManager = DPCManager.getInstance();
        // Called before setDecorBG so that dates from an earlier call are not carried over on the
        // shared manager.
        dpcManager.clearnDATE_CACHE();
        List<String> datas = new ArrayList<>();
        String point = "";
        String consecutiveDays = "";
        String nextDayPoints = "";

        // A null list throws NullPointerException here, and an empty list leaves no decorated days
        // and no header text.
        for (SignEntity signEntity : tmp) {
            datas.add(signEntity.getSignDate());
        }

        // Only the first record matching today is used; without one, the three header values stay
        // at their initial values.
        for (SignEntity signEntity : tmp) {
            if (isToday(signEntity.getSignDate())) {
                point = signEntity.getPoint();
                consecutiveDays = signEntity.getConsecutiveDays() + "";
                nextDayPoints = signEntity.getNextDayPoints() + "";
                break;
            }
        }

        dpcManager.setDecorBG(datas);

        DatePicker2 dpSelM = new DatePicker2(context);
        dpSelM.setCloseListener(closeListener);

        dpSelM.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // Image placement worked through: with rect.left 100, rect width 60 and a 40 px
                // bitmap, the left edge is 100 + 10 + 3dp, so it sits 3dp right of centre. Its top
                // edge is 3dp above the cell's vertical centre. The halving uses integer division,
                // so a width difference of 21 gives 10.
                paint.setColor(context.getResources().getColor(R.color.red_today));
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_ok);

                float startL = rect.left + ((rect.width() - bm.getWidth()) / 2) + MeasureUtil.dp2px(context, 3.0F);
                float startT = rect.top + (rect.height() / 2) - MeasureUtil.dp2px(context, 3.0F);
                canvas.drawBitmap(bm, startL, startT, paint);
            }
        });

        // Each header field is written only when Utils.isNull rejects its value, so the layout's
        // own text remains otherwise.
        if(!Utils.isNull(point)) {
            dpSelM.setPoint(point);
        }

        if(!Utils.isNull(consecutiveDays)) {
            dpSelM.setConsecutiveDays(consecutiveDays);
        }

        if (!Utils.isNull(nextDayPoints)) {
            dpSelM.setNextDayPoint(nextDayPoints);
        }

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to match the 1..12 month that setDate expects;
        // January gives 0 + 1 = 1.
        dpSelM.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        dpSelM.setMode(DPMode.SINGLE);
        dpSelM.invalidate();

        return dpSelM;
    }

    /**
     * 判断是否为今天
     *
     * @param date
     * @return
     */
    private static boolean isToday(String date) {
        // Matches only an exact yyyy-MM-dd string equal to today's date in the default time zone.
        // Any other format, or a date with a time appended, never matches, and a null date throws
        // NullPointerException at equals.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String replaceDate = date;
        String today = simpleDateFormat.format(new Date());
        if (replaceDate.equals(today)) {
            return true;
        }
        return false;
    }
}
