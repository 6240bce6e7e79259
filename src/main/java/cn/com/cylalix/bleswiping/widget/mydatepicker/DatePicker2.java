/*
 * Vertical layout that shows a sign-in history header inflated from signin_his_title, with a
 * MonthView added inside its monthViewRoot container. Setters either write text into the header's
 * TextViews or pass settings straight to the month view. The month view starts in DPMode.NONE with
 * scrolling off, so callers must switch the mode with setMode before setting a listener, because
 * both listener setters check the current mode and throw otherwise.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

@SuppressLint("ClickableViewAccessibility")
public class DatePicker2 extends LinearLayout{


    private MonthView monthView;
    private DPTManager mTManager = DPTManager.getInstance();
    private DPLManager mLManager = DPLManager.getInstance();
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvEnsure;
    private LinearLayout bgView;
    private TextView pointTv;
    private TextView consecutiveDaysTv;
    private TextView nextDayPointTv;
    private View remove;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;
    private DatePicker.OnDateSelectedListener onDateSelectedListener;
    private LinearLayout monthViewRoot;

    public DatePicker2(Context context) {
        this(context, null);
    }

    public DatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);


        // Inflated without a parent and then added as this layout's only direct child, so every
        // header view is looked up on bgView.
        bgView = (LinearLayout) inflater.inflate(R.layout.signin_his_title, null);
        remove = bgView.findViewById(R.id.btmRv);
        pointTv = (TextView) bgView.findViewById(R.id.pointTv);
        consecutiveDaysTv = (TextView) bgView.findViewById(R.id.consecutiveDaysTv);
        nextDayPointTv = (TextView) bgView.findViewById(R.id.nextDayPointTv);
        remove.setOnClickListener(onClickListener);

        monthViewRoot = (LinearLayout) bgView.findViewById(R.id.monthViewRoot);

        setOrientation(VERTICAL);
        addView(bgView);
        // Defaults for the history view: no selection, festival text hidden, holiday marks shown,
        // and scrolling off.
        monthView = new MonthView(context);
        monthView.setDPMode(DPMode.NONE);
        monthView.setFestivalDisplay(false);
        monthView.setHolidayDisplay(true);
        monthView.setIsScroll(false);
        monthViewRoot.addView(monthView);

    }


    /**
     * The listener is kept in a field and also attached to the close view, replacing whatever it
     * had before.
     */
    public void setCloseListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        remove.setOnClickListener(onClickListener);
    }

    public void setIsSelChangeColor(boolean isSelChangeColor, int selChangeTextColor) {
        monthView.setIsSelChangeColor(isSelChangeColor, selChangeTextColor);
    }


    /**
     * The next three setters only show the text they are given; formatting is left to the caller.
     */
    public void setConsecutiveDays(String days) {
        consecutiveDaysTv.setText(days);
    }

    public void setPoint(String point) {
        pointTv.setText(point);

    }


    public void setNextDayPoint(String point) {
        nextDayPointTv.setText(point);

    }


    /**
     * Month is 1-based and clamped into 1..12 before it reaches the month view, so 0 becomes 1 and
     * 13 becomes 12; year is passed through unchecked.
     */
    public void setDate(int year, int month) {
        if (month < 1)
            month = 1;
        if (month > 12)
            month = 12;
        monthView.setDate(year, month);

    }

    public void setDPDecor(DPDecor decor) {
        monthView.setDPDecor(decor);
    }

    /**
     * Only the call to the month view changes behaviour; both branches above it are empty.
     */
    public void setMode(DPMode mode) {
        if(mode == DPMode.MULTIPLE){
        }else{
        }
        monthView.setDPMode(mode);
    }


    public void setFestivalDisplay(boolean isFestivalDisplay) {
        monthView.setFestivalDisplay(isFestivalDisplay);
    }

    public void setTodayDisplay(boolean isTodayDisplay) {
        monthView.setTodayDisplay(isTodayDisplay);
    }

    public void setHolidayDisplay(boolean isHolidayDisplay) {
        monthView.setHolidayDisplay(isHolidayDisplay);
    }

    public void setDeferredDisplay(boolean isDeferredDisplay) {
        monthView.setDeferredDisplay(isDeferredDisplay);
    }

    /**
     * Needs SINGLE mode set first, for example setMode(DPMode.SINGLE) then this call; in any other
     * mode it throws RuntimeException and the listener is not set.
     */
    public void setOnDatePickedListener(DatePicker.OnDatePickedListener onDatePickedListener) {
        if (monthView.getDPMode() != DPMode.SINGLE) {
            throw new RuntimeException("Current DPMode does not SINGLE! Please call setMode set DPMode to SINGLE!");
        } else {
            monthView.setOnDatePickedListener(onDatePickedListener);
        }
    }

    /**
     * Needs MULTIPLE mode, otherwise it throws RuntimeException; the listener is only kept in a
     * field and not passed to the month view.
     */
    public void setOnDateSelectedListener(DatePicker.OnDateSelectedListener onDateSelectedListener) {
        if (monthView.getDPMode() != DPMode.MULTIPLE) {
            throw new RuntimeException("Current DPMode does not MULTIPLE! Please call setMode set DPMode to MULTIPLE!");
        } else {
            this.onDateSelectedListener = onDateSelectedListener;
        }
    }
}
