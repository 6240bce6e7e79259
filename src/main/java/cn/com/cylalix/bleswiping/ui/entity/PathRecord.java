package cn.com.cylalix.bleswiping.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn.cylalix.tyjlsdk.entity.RunningPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One stretch of an outdoor run: its points, one colour per point (by speed), and the first and
 * last point. Parcelable so the running screen can hand the stretches to the display screen; the
 * points travel as values of the parcel (Parcelable or Serializable).
 */
public class PathRecord implements Parcelable {
	private RunningPoint mStartPoint;
	private RunningPoint mEndPoint;
	private List<RunningPoint> mPathLinePoints = new ArrayList<RunningPoint>();
	private List<Integer> colorValues = new ArrayList<Integer>();

	public PathRecord() {
	}

	/**
	 * Reads in the order writeToParcel writes: start, end, points, colours. Change both sides
	 * together.
	 */
	protected PathRecord(Parcel in) {
		// The app's class loader is needed to rebuild RunningPoint values that the default loader
		// may not find.
		ClassLoader loader = RunningPoint.class.getClassLoader();
		mStartPoint = (RunningPoint) in.readValue(loader);
		mEndPoint = (RunningPoint) in.readValue(loader);
		// readList appends into the list made by the field initialiser, which runs before this
		// constructor body.
		in.readList(mPathLinePoints, loader);
		in.readList(colorValues, Integer.class.getClassLoader());
	}

	public static final Creator<PathRecord> CREATOR = new Creator<PathRecord>() {
		@Override
		public PathRecord createFromParcel(Parcel in) {
			return new PathRecord(in);
		}

		@Override
		public PathRecord[] newArray(int size) {
			return new PathRecord[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(mStartPoint);
		dest.writeValue(mEndPoint);
		dest.writeList(mPathLinePoints);
		dest.writeList(colorValues);
	}

	public RunningPoint getmStartPoint() {
		return mStartPoint;
	}

	public void setmStartPoint(RunningPoint mStartPoint) {
		this.mStartPoint = mStartPoint;
	}

	public RunningPoint getmEndPoint() {
		return mEndPoint;
	}

	public void setmEndPoint(RunningPoint mEndPoint) {
		this.mEndPoint = mEndPoint;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<RunningPoint> getmPathLinePoints() {
		return mPathLinePoints;
	}

	public void addpoint(RunningPoint point) {
		mPathLinePoints.add(point);
	}

	public List<Integer> getColorValues() {
		return colorValues;
	}

	/**
	 * Add one colour per addpoint call so that index i of both lists matches.
	 */
	public void addColor(int color) {
		colorValues.add(color);
	}
}
