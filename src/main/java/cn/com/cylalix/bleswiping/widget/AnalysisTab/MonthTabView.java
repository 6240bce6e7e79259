/*
 * Shows one month of step or sleep analysis in a tab: a StepGraph with a StepTextView when type is
 * 0, otherwise a SleepGraph with a SleepTextView. initLayout builds these views and sets monthShow
 * to the current time. backListener, forwardListener and refresh then ask the ServerManager for
 * the month held in monthShow, and its replies come back as messages to the handler. The handler
 * fills the graph through setStepMonthData or setSleepMonthData, reads month totals cached in
 * SharePreferencesUtil and writes a summary line. compareWithPreMonth and compareWithMonth keep
 * the back and forward arrows matched to the registration month and the current month. The handler
 * writes to the views that initLayout creates.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisEntity;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisHistoryEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepHisEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepListEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServerManager;
import cn.com.cylalix.bleswiping.ui.utils.CalendarUtil;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthTabView extends AnanlysisTabView {
	/**
	 * True when a later month can be shown. Set by backListener and by compareWithMonth;
	 * forwardListener does nothing while it is false.
	 */
	private boolean nextMonthClickable = false;
	private BaseGraphView analysisGraph;
	/**
	 * The month on screen, as a "yyyy-MM-dd HH:mm:ss" string. Only its year and month matter for
	 * the arrow checks. CalendarUtil moves it one month at a time, and it is sent with every data
	 * request.
	 */
	private String monthShow;
	private LinearLayout textLayout;
	/**
	 * Set by refresh() and cleared by the first reply message, so pf_layout.refreshFinish is
	 * called once for each pull-to-refresh.
	 */
	private boolean isRefreshing = false;
	private ServerManager manager;

	public MonthTabView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates the ServerManager used by the navigation and refresh methods.
	 * The handler field initializer runs before this body, so the manager receives a non-null
	 * handler.
	 */
	public MonthTabView(Context context, int type) {
		super(context, type);
		manager = new ServerManager(m_context, handler);
	}

	public MonthTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MonthTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Each reply updates the chart, the center text and tv_analysis_detail, depending on msg.what.
	 * 4102 and 4105 carry a list in msg.obj. 4103 and 4106 redraw with empty lists and zero texts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4102:
				if (isRefreshing) {
					pf_layout.refreshFinish(0);
					isRefreshing = false;
				}
				// showData comes before the chart update in every data reply, whether the list is
				// full or empty.
				showData();
				ArrayList<AnalysisEntity> mlist = (ArrayList<AnalysisEntity>) msg.obj;
				setStepMonthData(mlist);
				// The month totals come from the cached history object, not from mlist. The
				// summary is skipped unless the cached distance and calorie strings are both
				// present.
				AnalysisHistoryEntity analysisHisEntity = (AnalysisHistoryEntity) SharePreferencesUtil.getObject(AnalysisHistoryEntity.class);
				if (null != analysisHisEntity && analysisHisEntity.getMonthCalorie() !=null && analysisHisEntity.getMonthDistance() !=null) {
					double distance = Double.valueOf(analysisHisEntity.getMonthDistance())/1.0;
					double calorie = Double.valueOf(analysisHisEntity.getMonthCalorie());

				// "##0.#" keeps at most one decimal place, so 12.34 is shown as "12.3".
				DecimalFormat df = new DecimalFormat("##0.#");
				((StepTextView) textLayout).setStep(analysisHisEntity.getMonthStep()+"");
				((StepTextView) textLayout).setDis(df.format(distance));
				((StepTextView) textLayout).setCal(df.format(calorie));
				
				// 计算达标天数
				String detail_text = "";
				// The stored goal is in thousands of steps. The default "10" becomes 10 * 1000 =
				// 10000, and each day with at least that many steps counts.
				String target = SharePreferencesUtil.getValue("step", "10");
				if (!Utils.isNull(target)) {
					long goal = Integer.parseInt(target) * 1000;
					int day = 0;
					for (AnalysisEntity entity: mlist) {
						if (entity.getStep() >= goal) {
							day ++;
						}
					}
					detail_text = "本月达标天数为："+day+"天";
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
				// The blue span starts just after the full-width colon and runs to the end, so
				// only the count such as "3天" is colored.
				builder.setSpan(blueSpan, detail_text.indexOf("：")+1, detail_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setText(builder);}
				break;
			case 4103:
				if (isRefreshing) {
					pf_layout.refreshFinish(0);
					isRefreshing = false;
				}
				showData();
				ArrayList<AnalysisEntity> mlist2 = new ArrayList<AnalysisEntity>();
				setStepMonthData(mlist2);
				((StepTextView) textLayout).setStep("0");
				((StepTextView) textLayout).setDis("0");
				((StepTextView) textLayout).setCal("0");
				String stepEmptyText = "本月达标天数为：0天";
				SpannableStringBuilder stepEmptyBuilder = new SpannableStringBuilder(stepEmptyText);
				// Same span rule as the non-empty case, so the zero state looks like a real
				// result.
				stepEmptyBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)), stepEmptyText.indexOf("：")+1, stepEmptyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setText(stepEmptyBuilder);
				break;
			case 4105:
				if (isRefreshing) {
					pf_layout.refreshFinish(0);
					isRefreshing = false;
				}
				showData();
				ArrayList<SleepListEntity> mlist_sleep = (ArrayList<SleepListEntity>) msg.obj;
				setSleepMonthData(mlist_sleep);
				SleepHisEntity sleepHisEntity = (SleepHisEntity) SharePreferencesUtil.getObject(SleepHisEntity.class);
				if (null != sleepHisEntity) {
					((SleepTextView) textLayout).setDeep((sleepHisEntity.getMonthDeepTime()/60)+"时"+sleepHisEntity.getMonthDeepTime()%60+"分");
					((SleepTextView) textLayout).setLight((sleepHisEntity.getMonthLightTime()/60)+"时"+sleepHisEntity.getMonthLightTime()%60+"分");
					((SleepTextView) textLayout).setAwake((sleepHisEntity.getMonthAwTime()/60)+"时"+sleepHisEntity.getMonthAwTime()%60+"分");
					// 计算日均睡眠时长
					int sleepDay = getSleepDay(mlist_sleep);
					int averageTime = 0;
					if (sleepDay > 0) {
						// The average counts only nights with some deep or light sleep; awake time
						// is not added. For example, 900 + 600 over 5 such days gives 300, shown
						// as "5时0分". With no such days the average stays 0, which avoids dividing
						// by zero.
						averageTime = (sleepHisEntity.getMonthDeepTime() + sleepHisEntity.getMonthLightTime())/sleepDay;
					}
					String detail_text = "日均睡眠时长："+averageTime/60+"时"+averageTime%60+"分";
					SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
					builder.setSpan(blueSpan, detail_text.indexOf("：")+1, detail_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_analysis_detail.setText(builder);
				}
				break;
			case 4106:
				if (isRefreshing) {
					pf_layout.refreshFinish(0);
					isRefreshing = false;
				}
				showData();
				ArrayList<SleepListEntity> mlist_sleep2 = new ArrayList<SleepListEntity>();
				setSleepMonthData(mlist_sleep2);
				((SleepTextView) textLayout).setDeep("0时0分");
				((SleepTextView) textLayout).setLight("0时0分");
				((SleepTextView) textLayout).setAwake("0时0分");
				String sleepEmptyText = "日均睡眠时长：0时0分";
				SpannableStringBuilder sleepEmptyBuilder = new SpannableStringBuilder(sleepEmptyText);
				sleepEmptyBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)), sleepEmptyText.indexOf("：")+1, sleepEmptyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setText(sleepEmptyBuilder);
				break;
			case 4098:
				// On this message the view shows a login-timeout toast and then logs the user out
				// through LogOutUtil.
				Toast.makeText(m_context, "登录超时，请退出重新登录！",
						Toast.LENGTH_SHORT).show();
				LogOutUtil.exitLogin(m_context);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Setting the day to 1 and then rolling DATE back by one wraps around inside the same month
	 * without changing the month, so a 30-day month returns 30.
	 */
	public static int getCurrentMonthLastDay() {
		Calendar a = Calendar.getInstance();
		a.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		a.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}

	@Override
	public void initLayout() {
		tv_show_date.setText("本月");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		monthShow = sdf.format(date);
		// type decides both the graph class and the text view class. The later casts in the
		// handler and in setStepMonthData or setSleepMonthData depend on this pairing.
		if (type == 0) {
			analysisGraph = new StepGraph(m_context);
			textLayout = new StepTextView(m_context);
		} else {
			analysisGraph = new SleepGraph(m_context);
			textLayout = new SleepTextView(m_context);
		}
		analysisGraph.setType(1);
		chart_test.addView(analysisGraph);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		id_circle_menu_item_center.addView(textLayout, param);
		// With no network, an empty month is drawn at once with zero summary text, so the tab is
		// not left blank.
		if (!NetworkUtil.checkNet(m_context)) {
			if (type == 0) {
				List<AnalysisEntity> weekSportList = new ArrayList<AnalysisEntity>();
				setStepMonthData(weekSportList);
				// 计算达标天数
				String detail_text = "本月达标天数为：0天";
				SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
				builder.setSpan(blueSpan, detail_text.indexOf("：")+1, detail_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setText(builder);
			} else {
				List<SleepListEntity> weekSleepList = new ArrayList<SleepListEntity>();
				setSleepMonthData(weekSleepList);
				//计算日均睡眠
				String detail_text = "日均睡眠时长：0时0分";
				SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
				builder.setSpan(blueSpan, detail_text.indexOf("：")+1, detail_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setText(builder);
			}
		}
	}

	@Override
	public void backListener() {
		// compareWithPreMonth is true only when monthShow is not in the registration month, which
		// stops paging before the user registered.
		if (compareWithPreMonth(monthShow)) {
			String lastMonth = CalendarUtil.getPreMonth(monthShow);
			UserEntity mUserEntity2 = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			// A request is sent only when a cached user with a token exists. The label, arrows and
			// monthShow still move either way.
			if (mUserEntity2 != null && mUserEntity2.getToken() != null) {
				mUserEntity2.getToken();
				mUserEntity2.getUserName();
				BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
						.getObject(BleProfileEntity.class);
				String adress = "";
				// With no saved BLE profile or address, an empty device code is sent.
				if (objBle != null && objBle.getAddr() != null) {
					adress = objBle.getAddr();
				}
				String devicecode = adress;
				if (type == 0) {
					manager.getMonthStepData(devicecode,lastMonth);
				} else {
					manager.getMonthSleepData(lastMonth);
				}
			}
			tv_show_date.setText(CalendarUtil.getMonth(lastMonth));
			iv_date_forward.setImageResource(R.drawable.analysis_right);
			nextMonthClickable = true;
			monthShow = lastMonth;
			// Called again on the new month only so that the back arrow turns grey once the
			// registration month is reached. Its result is ignored here.
			compareWithPreMonth(monthShow);
		} else {
			Toast.makeText(m_context, "没有更早之前的数据", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void forwardListener() {
		if (nextMonthClickable) {
			String nextWeek = CalendarUtil.getNextMonth(monthShow);
			// compareWithMonth also sets nextMonthClickable and the forward icon. It returns "本月"
			// when the new month is the current one and an empty string otherwise.
			String text = compareWithMonth(nextWeek);
			UserEntity mUserEntity1 = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			if (mUserEntity1 != null && mUserEntity1.getToken() != null) {
				mUserEntity1.getToken();
				mUserEntity1.getUserName();
				BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
						.getObject(BleProfileEntity.class);
				String adress = "";
				if (objBle != null && objBle.getAddr() != null) {
					adress = objBle.getAddr();
				}
				String devicecode = adress;
				if (type == 0) {
					manager.getMonthStepData(devicecode,nextWeek);
				} else {
					manager.getMonthSleepData(nextWeek);
				}
			}
			// An empty result means a past month, which is labeled through CalendarUtil.getMonth.
			// Otherwise the returned "本月" is shown.
			if ("".equals(text)) {
				tv_show_date.setText(CalendarUtil.getMonth(nextWeek));
			} else {
				tv_show_date.setText(text);
			}
			monthShow = nextWeek;
			// Going forward always leaves an earlier month, so the back arrow is re-enabled.
			iv_date_back.setImageResource(R.drawable.analysis_left);
		}
	}

	@Override
	public void refresh() {
		// The flag is cleared by whichever reply message comes next.
		isRefreshing = true;
		if (type == 0) {
			BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
					.getObject(BleProfileEntity.class);
			String adress = "";
			if (objBle != null && objBle.getAddr() != null) {
				adress = objBle.getAddr();
			}
			String devicecode = adress;
			manager.getMonthStepData(devicecode, monthShow);
		} else {
			manager.getMonthSleepData(monthShow);
		}
	}

	
	/**
	 * Counts the entries in which deep or light time is nonzero. For example, entries (0,0),
	 * (120,30) and (0,45) give 2. Awake time alone does not count a day.
	 */
	private int getSleepDay(ArrayList<SleepListEntity> mlist) {
		int totalDay = 0;
		for (SleepListEntity listEntity : mlist) {
			if (listEntity.getDeepTime() == 0 && listEntity.getLightTime() == 0) {
				continue;
			}
			totalDay ++;
		}
		return totalDay;
	}
	
	/**
	 * 和当前的月份作比较
	 */
	private String compareWithMonth(String date) {
		String text = "";
		Calendar ca = Calendar.getInstance();// 存储输入的日期
		Calendar ca2 = Calendar.getInstance();// 得到当前的日期，用于和输入的日期作比较
		Date date2 = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If parsing fails, ca keeps the current time, so an unparsable date is treated as the
		// current month.
		try {
			ca.setTime(sf.parse(date));
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		ca2.setTime(date2);
		if (ca.get(Calendar.MONTH) == ca2.get(Calendar.MONTH)
				&& ca.get(Calendar.YEAR) == ca2.get(Calendar.YEAR)) {
			// Reaching the current month greys out the forward arrow and blocks further forward
			// clicks.
			nextMonthClickable = false;
			iv_date_forward.setImageResource(R.drawable.right_back);
			text = "本月";
		} else {
			nextMonthClickable = true;
			iv_date_forward.setImageResource(R.drawable.analysis_right);
		}
		return text;
	}

	/**
	 * 和用户注册时间做比较
	 */
	private boolean compareWithPreMonth(String date) {
		boolean result = false;
		// An empty date returns false without touching the back arrow.
		if (!date.equals("")) {
			Calendar ca = Calendar.getInstance();// 存储输入的日期
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				ca.setTime(sf.parse(date));
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			// Assumes a cached UserEntity with a "yyyy-MM-dd" create time. A missing or
			// unparseable date leaves ca3 at now, so the current month then blocks going back.
			String registDate = mUserEntity.getCreateTime();
			Calendar ca3 = Calendar.getInstance();// 得到注册的日期，用于作比较
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				ca3.setTime(sf2.parse(registDate));
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Only year and month are compared, so any day within the registration month turns the
			// back arrow grey and returns false.
			if (ca.get(Calendar.MONTH) == ca3.get(Calendar.MONTH)
					&& ca.get(Calendar.YEAR) == ca3.get(Calendar.YEAR)) {
				iv_date_back.setImageResource(R.drawable.left_back);
			} else {
				iv_date_back.setImageResource(R.drawable.analysis_left);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Builds one slot per day of the month taken from the first entry's date. A 30-day month gives
	 * titles "1" to "30" and 30 zeroed values, and each entry fills the slot of its own day.
	 */
	private void setStepMonthData(List<AnalysisEntity> mlist) {
		if (mlist.size() > 0) {
			String date = mlist.get(0).getCreatTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date m_date = sdf.parse(date);
				Calendar ca = Calendar.getInstance();
				ca.setTime(m_date);
				// getActualMaximum gives the real length of that month, for example 28 or 29 for
				// February. The arrays follow that length instead of a fixed 31.
				int day = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
				int steplist[] = new int[day];
				double kelolist[] = new double[day];
				int calolist[] = new int[day];
				String title[] = new String[day];
				for (int i = 0; i < day; i++) {
					steplist[i] = 0;
					kelolist[i] = 0;
					calolist[i] = 0;
					title[i] = (i + 1) + "";
				}
				for (int i = 0; i < mlist.size(); i++) {
					Date tempDate = sdf.parse(mlist.get(i).getCreatTime());
					int tempday = tempDate.getDate();
					if (mlist.size() > 0) {
						// Index is day minus one, so an entry dated on the 5th fills slot 4. A
						// later entry on the same day overwrites an earlier one, and days with no
						// entry stay 0.
						steplist[tempday - 1] = mlist.get(i).getStep();
						kelolist[tempday - 1] = mlist.get(i).getDis();
						// Calories are cut to int, so 123.9 becomes 123.
						calolist[tempday - 1] = (int) mlist.get(i).getCal();
					}
				}
				analysisGraph.setxTitles(title);
				((StepGraph) analysisGraph).updateData(steplist, kelolist,
						calolist);
			} catch (java.text.ParseException e) {
				// A parse failure on any entry skips the graph update entirely, so the previous
				// data stays on screen.
				e.printStackTrace();
			}
		} else {
			// With no entries, the month length is unknown, so 31 zero slots are drawn. Java
			// already zero-fills the numeric arrays; the loop only sets the titles.
			int steplist[] = new int[31];
			double kelolist[] = new double[31];
			int calolist[] = new int[31];
			String title[] = new String[31];
			for (int i = 0; i < 31; i++) {
				steplist[i] = 0;
				title[i] = (i + 1) + "";
			}
			analysisGraph.setxTitles(title);
			((StepGraph) analysisGraph).updateData(steplist, kelolist, calolist);
		}
	}

	/**
	 * Follows the same day-slot layout as setStepMonthData, but takes the month and each entry's
	 * day from geteTime() and graphs deep, light and awake values.
	 */
	private void setSleepMonthData(List<SleepListEntity> mlist) {
		if (mlist.size() > 0) {
			String date = mlist.get(0).geteTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date m_date = sdf.parse(date);
				Calendar ca = Calendar.getInstance();
				ca.setTime(m_date);
				int day = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
				int deepMonthlist[] = new int[day];
				int lightMonthlist[] = new int[day];
				int awakeMonthlist[] = new int[day];
				String title[] = new String[day];
				for (int i = 0; i < day; i++) {
					deepMonthlist[i] = 0;
					lightMonthlist[i] = 0;
					awakeMonthlist[i] = 0;
					title[i] = (i + 1) + "";
				}
				for (int i = 0; i < mlist.size(); i++) {
					Date tempDate = sdf.parse(mlist.get(i).geteTime());
					int tempday = tempDate.getDate();
					// geteTime's day picks the slot, so a record is drawn on the day given by that
					// time.
					deepMonthlist[tempday - 1] = mlist.get(i).getDeepTime();
					lightMonthlist[tempday - 1] = mlist.get(i).getLightTime();
					awakeMonthlist[tempday - 1] = mlist.get(i).getAwTime();
				}
				analysisGraph.setxTitles(title);
				((SleepGraph) analysisGraph).updateData(deepMonthlist,
						lightMonthlist, awakeMonthlist);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		} else {
			// The empty case uses 31 zero slots, as in setStepMonthData, so both graph types show
			// the same axis when there is no data.
			int deepMonthlist[] = new int[31];
			int lightMonthlist[] = new int[31];
			int awakeMonthlist[] = new int[31];
			String title[] = new String[31];
			for (int i = 0; i < 31; i++) {
				deepMonthlist[i] = 0;
				lightMonthlist[i] = 0;
				awakeMonthlist[i] = 0;
				title[i] = (i + 1) + "";
			}
			analysisGraph.setxTitles(title);
			((SleepGraph) analysisGraph).updateData(deepMonthlist,
					lightMonthlist, awakeMonthlist);
		}
	}

}
