/*
 * Holds sleep summaries for a week and for a month as int values: total time, deep, light and aw
 * times, and a quality score. The two periods are independent fields, and nothing checks that
 * deep, light and aw add up to the total.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class SleepHisEntity {

		private int weekTime;
		private int weekDeepTime;
		private int weekLightTime;
		private int weekAwTime;
		private int  weeksleepQuality;
		public int getWeekTime() {
			return weekTime;
		}
		public void setWeekTime(int weekTime) {
			this.weekTime = weekTime;
		}
		public int getWeekDeepTime() {
			return weekDeepTime;
		}
		public void setWeekDeepTime(int weekDeepTime) {
			this.weekDeepTime = weekDeepTime;
		}
		public int getWeekLightTime() {
			return weekLightTime;
		}
		public void setWeekLightTime(int weekLightTime) {
			this.weekLightTime = weekLightTime;
		}
		public int getWeekAwTime() {
			return weekAwTime;
		}
		public void setWeekAwTime(int weekAwTime) {
			this.weekAwTime = weekAwTime;
		}
		public int getWeeksleepQuality() {
			return weeksleepQuality;
		}
		public void setWeeksleepQuality(int weeksleepQuality) {
			this.weeksleepQuality = weeksleepQuality;
		}
		/**
		 * The month fields are split between here and after the accessors; Java lets instance
		 * methods use fields declared later in the class, so this order has no effect.
		 */
		private int monthTime;
		public int getMonthTime() {
			return monthTime;
		}
		public void setMonthTime(int monthTime) {
			this.monthTime = monthTime;
		}
		public int getMonthDeepTime() {
			return monthDeepTime;
		}
		public void setMonthDeepTime(int monthDeepTime) {
			this.monthDeepTime = monthDeepTime;
		}
		public int getMonthLightTime() {
			return monthLightTime;
		}
		public void setMonthLightTime(int monthLightTime) {
			this.monthLightTime = monthLightTime;
		}
		public int getMonthAwTime() {
			return monthAwTime;
		}
		public void setMonthAwTime(int monthAwTime) {
			this.monthAwTime = monthAwTime;
		}
		public int getMonthsleepQuality() {
			return monthsleepQuality;
		}
		public void setMonthsleepQuality(int monthsleepQuality) {
			this.monthsleepQuality = monthsleepQuality;
		}
		/**
		 * Unset month values read as 0, so a month with no data looks the same as one with zero
		 * sleep.
		 */
		private int monthDeepTime;
		private int monthLightTime;
		private int monthAwTime;
		private int monthsleepQuality;
}
