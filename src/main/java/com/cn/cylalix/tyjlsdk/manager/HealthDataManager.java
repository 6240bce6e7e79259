/*
 * Sends health, heart-rate, sleep and running data requests to a remote service and turns the
 * replies into Android Handler messages. Each public method builds a request with
 * RequestHealthDataBuilder and passes it to RestManager.request together with a numeric operation
 * code, naming this manager as the receiver. The callback-taking overloads store the callback
 * through setmCallback first. The other overloads leave whatever callback the manager already
 * holds. The overridden hooks onReqStarted, parseJson, onReqSuccess and onReqFailed then switch on
 * that same operation code to pick a response class and a msg.what value, so a new operation must
 * be added to the sender and to all four switches.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.AnalyseHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.AnalyseSleepDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DeleteRunRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.HealthDataRankRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryDayHeartDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryHistoryHeartDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryRunningDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryRunningRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RunningDataUploadRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadHeartDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadItemRequest;
import com.cn.cylalix.tyjlsdk.entity.response.AnalyseHealthDataResponse;
import com.cn.cylalix.tyjlsdk.entity.response.AnalyseSleepDataResponse;
import com.cn.cylalix.tyjlsdk.entity.response.HealthDataRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryDayHeartDataResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryHealthDataResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryHistoryHeartDataResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryRunningDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryRunningRecordResponse;
import com.cn.cylalix.tyjlsdk.entity.response.UploadHealthDataResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestHealthDataBuilder;
import com.google.gson.Gson;

import java.util.List;

public class HealthDataManager extends BaseManager {

	private static final String TAG = "HealthDataManager";

	public HealthDataManager() {
		super();
	}

	public HealthDataManager(Handler mHandler) {
		super(mHandler);
	}

	/**
	 * Context and Handler go to BaseManager unchanged; the code in this class reads neither of
	 * them.
	 */
	public HealthDataManager(Context context, Handler mHandler) {
		super(context, mHandler);
	}

	/**
	 * Operation 1401: the dataUnion list goes to the builder as given, and parseJson reads the
	 * reply as an UploadHealthDataResponse.
	 */
	public void uploadHealthData(String userName, String token,
			String deviceCode, String type, String fwVersion,
			String swVersion, String phoneModel,
			List<UploadItemRequest> dataUnion, HttpCallback callback) {

		// The callback is stored before RestManager.request is called, so it is already in place
		// by the time the reply is handled.
		this.setmCallback(callback);
		UploadHealthDataRequest uploadHealthDataRequest = RequestHealthDataBuilder
				.buildUploadHealthDataRequest(userName, token, deviceCode,
						type, fwVersion, swVersion, phoneModel, dataUnion);

		RestManager.request(1401,
				uploadHealthDataRequest, this);
	}

	/**
	 * Sends the same 1401 request but never calls setmCallback, so any earlier callback on this
	 * manager stays as it was.
	 */
	public void uploadHealthData(String userName, String token,
			String deviceCode, String type, String fwVersion,
			String swVersion, String phoneModel,
			List<UploadItemRequest> dataUnion) {
		UploadHealthDataRequest uploadHealthDataRequest = RequestHealthDataBuilder
				.buildUploadHealthDataRequest(userName, token, deviceCode,
						type, fwVersion, swVersion, phoneModel, dataUnion);

		RestManager.request(1401,
				uploadHealthDataRequest, this);
	}

	/**
	 * Operation 1402: the date range and paging values go to the builder unchanged, and the reply
	 * is read as a QueryHealthDataResponse.
	 */
	public void queryHealthData(String userName, String token,
			String dateStart, String dateEnd, int pageNo, int pageSize,
			HttpCallback callback) {

		this.setmCallback(callback);
		QueryHealthDataRequest queryHealthDataRequest = RequestHealthDataBuilder
				.buildQueryHealthDataRequest(userName, token,
						dateStart, dateEnd, pageNo, pageSize);

		RestManager.request(1402,
				queryHealthDataRequest, this);
	}

	/**
	 * Overload without a callback: it sends the same 1402 request and leaves the stored callback
	 * untouched.
	 */
	public void queryHealthData(String userName, String token,
			String dateStart, String dateEnd, int pageNo, int pageSize) {

		QueryHealthDataRequest queryHealthDataRequest = RequestHealthDataBuilder
				.buildQueryHealthDataRequest(userName, token,
						dateStart, dateEnd, pageNo, pageSize);

		RestManager.request(1402,
				queryHealthDataRequest, this);
	}

	/**
	 * Operation 1403: the reply is parsed as an AnalyseHealthDataResponse.
	 */
	public void analyseHealthData(String userName, String token,
			String deviceCode, String dateTime, String type,
			HttpCallback callback) {

		this.setmCallback(callback);
		AnalyseHealthDataRequest analyseHealthDataRequest = RequestHealthDataBuilder
				.buildAnalyseHealthDataRequest(userName, token, deviceCode,
						dateTime, type);

		RestManager.request(1403,
				analyseHealthDataRequest, this);
	}

	public void analyseHealthData(String userName, String token,
			String deviceCode, String dateTime, String type) {

		AnalyseHealthDataRequest analyseHealthDataRequest = RequestHealthDataBuilder
				.buildAnalyseHealthDataRequest(userName, token, deviceCode,
						dateTime, type);

		RestManager.request(1403,
				analyseHealthDataRequest, this);
	}

	/**
	 * Operation 1404: paged rank query whose reply is parsed as a HealthDataRankResponse.
	 */
	public void getRankData(String userName, String token,
			String datetime, int pageNo, int pageSize, HttpCallback callback) {

		this.setmCallback(callback);
		HealthDataRankRequest healthDataRankRequest = RequestHealthDataBuilder
				.buildRankRequest(userName, token, datetime, pageNo,
						pageSize);

		RestManager.request(1404,
				healthDataRankRequest, this);

	}

	public void getRankData(String userName, String token,
			String datetime, int pageNo, int pageSize) {

		HealthDataRankRequest healthDataRankRequest = RequestHealthDataBuilder
				.buildRankRequest(userName, token, datetime, pageNo,
						pageSize);

		RestManager.request(1404,
				healthDataRankRequest, this);

	}

	/**
	 * Operation 1407: the reply is parsed as an AnalyseSleepDataResponse.
	 */
	public void analyseSleepData(String userName, String token,
			String date, String type, HttpCallback callback) {

		this.setmCallback(callback);
		AnalyseSleepDataRequest analyseSleepDataRequest = RequestHealthDataBuilder
				.buildAnalyseSleepDataRequest(userName, token, date, type);

		RestManager.request(1407,
				analyseSleepDataRequest, this);

	}

	public void analyseSleepData(String userName, String token,
			String date, String type) {

		AnalyseSleepDataRequest analyseSleepDataRequest = RequestHealthDataBuilder
				.buildAnalyseSleepDataRequest(userName, token, date, type);

		RestManager.request(1407,
				analyseSleepDataRequest, this);

	}

	/**
	 * 上传心脏数据
	 */
	public void uploadHeartData(String userName, String token,
			int minHeartRate, int maxHeartRate, int averageHeartRate,
			int endHeartRate, String data, String dataUploadTime,
			HttpCallback callback) {

		// The four heart-rate ints go to the builder in min, max, average, end order, followed by
		// the raw data string. The 1408 reply is parsed only as a plain BaseBizBean, so a success
		// message carries no heart-specific fields.
		this.setmCallback(callback);
		UploadHeartDataRequest uploadHeartDataRequest = RequestHealthDataBuilder
				.buildUploadHeartDataRequest(userName, token,
						minHeartRate, maxHeartRate, averageHeartRate,
						endHeartRate, data, dataUploadTime);

		RestManager.request(1408,
				uploadHeartDataRequest, this);
	}

	public void uploadHeartData(String userName, String token,
			int minHeartRate, int maxHeartRate, int averageHeartRate,
			int endHeartRate, String data, String dataUploadTime) {

		UploadHeartDataRequest uploadHeartDataRequest = RequestHealthDataBuilder
				.buildUploadHeartDataRequest(userName, token,
						minHeartRate, maxHeartRate, averageHeartRate,
						endHeartRate, data, dataUploadTime);

		RestManager.request(1408,
				uploadHeartDataRequest, this);
	}

	/**
	 * Operation 1409: the reply is parsed as a QueryHistoryHeartDataResponse.
	 */
	public void queryHisHeartData(String userName, String token,
			String date, String type, HttpCallback callback) {

		this.setmCallback(callback);
		QueryHistoryHeartDataRequest queryHistoryHeartDataRequest = RequestHealthDataBuilder
				.buildQueryHeartDataRequest(userName, token, date, type);

		RestManager.request(1409,
				queryHistoryHeartDataRequest, this);
	}

	public void queryHisHeartData(String userName, String token,
			String date, String type) {

		QueryHistoryHeartDataRequest queryHistoryHeartDataRequest = RequestHealthDataBuilder
				.buildQueryHeartDataRequest(userName, token, date, type);

		RestManager.request(1409,
				queryHistoryHeartDataRequest, this);
	}

	/**
	 * Operation 1410: paged query for one date, with the reply parsed as a
	 * QueryDayHeartDataResponse.
	 */
	public void queryDayHeartData(String userName, String token,
			String date, int pageNo, int pageSize, HttpCallback callback) {

		this.setmCallback(callback);
		QueryDayHeartDataRequest queryDayHeartDataRequest = RequestHealthDataBuilder
				.buildQueryDayHeartDataRequest(userName, token,
						date, pageNo, pageSize);

		RestManager.request(1410,
				queryDayHeartDataRequest, this);
	}

	public void queryDayHeartData(String userName, String token,
			String date, int pageNo, int pageSize) {

		QueryDayHeartDataRequest queryDayHeartDataRequest = RequestHealthDataBuilder
				.buildQueryDayHeartDataRequest(userName, token,
						date, pageNo, pageSize);

		RestManager.request(1410,
				queryDayHeartDataRequest, this);
	}

	/**
	 * Operation 1416: the run summary goes to the builder with the boxed Double values as given.
	 * The reply is parsed as a plain BaseBizBean.
	 */
	public void uploadRunningData(String userName, String token,
			String runType, String startRunTime, String endRunTime,
			String runTime, Double kmNumber, Double maxSpeed, Double minSpeed,
			Double averageSpeed, Double calorieNumber, int heartRate, String runData,
			HttpCallback callback) {

		this.setmCallback(callback);
		RunningDataUploadRequest runningDataUploadRequest = RequestHealthDataBuilder
				.buildRunningDataUploadRequest(userName, token,
						runType, startRunTime, endRunTime, runTime, kmNumber, maxSpeed,
						minSpeed, averageSpeed, calorieNumber, heartRate, runData);

		RestManager.request(1416,
				runningDataUploadRequest, this);
	}

	public void uploadRunningData(String userName, String token,
			String runType, String startRunTime, String endRunTime,
			String runTime, Double kmNumber, Double maxSpeed, Double minSpeed,
			Double averageSpeed, Double calorieNumber, int heartRate, String runData) {

		RunningDataUploadRequest runningDataUploadRequest = RequestHealthDataBuilder
				.buildRunningDataUploadRequest(userName, token,
						runType, startRunTime, endRunTime, runTime, kmNumber, maxSpeed,
						minSpeed, averageSpeed, calorieNumber, heartRate, runData);
		RestManager.request(1416,
				runningDataUploadRequest, this);
	}
	
	/**
	 * This overload has no heartRate and no callback, and it uses the builder overload that takes
	 * no heart-rate argument. It still sends operation 1416.
	 */
	public void uploadRunningData(String userName, String token,
			String runType, String startRunTime, String endRunTime,
			String runTime, Double kmNumber, Double maxSpeed, Double minSpeed,
			Double averageSpeed, Double calorieNumber, String runData) {

		RunningDataUploadRequest runningDataUploadRequest = RequestHealthDataBuilder
				.buildRunningDataUploadRequest(userName, token,
						runType, startRunTime, endRunTime, runTime, kmNumber, maxSpeed,
						minSpeed, averageSpeed, calorieNumber, runData);
		RestManager.request(1416,
				runningDataUploadRequest, this);
	}

	/**
	 * Operation 1417: records filtered by run type and a start-time range, with the reply parsed
	 * as a QueryRunningRecordResponse.
	 */
	public void queryRunningRecords(String userName, String token,
			String runType, String beginStartRunTime,
			String endStartRunTime, int pageNo, int pageSize, HttpCallback callback) {

		this.setmCallback(callback);
		QueryRunningDataRequest queryRunningDataRequest = RequestHealthDataBuilder
				.buildQueryRunningDataRequest(userName, token,
						runType, beginStartRunTime, endStartRunTime, pageNo, pageSize);

		RestManager.request(1417,
				queryRunningDataRequest, this);

	}

	public void queryRunningRecords(String userName, String token,
			String runType, String beginStartRunTime,
			String endStartRunTime, int pageNo, int pageSize) {

		QueryRunningDataRequest queryRunningDataRequest = RequestHealthDataBuilder
				.buildQueryRunningDataRequest(userName, token,
						runType, beginStartRunTime, endStartRunTime, pageNo, pageSize);

		RestManager.request(1417,
				queryRunningDataRequest, this);

	}

	/**
	 * This overload sends 1417 without a start-time range, using the builder overload that takes
	 * only run type and paging.
	 */
	public void queryRunningRecords(String userName, String token,
			String runType, int pageNo, int pageSize) {

		QueryRunningDataRequest queryRunningDataRequest = RequestHealthDataBuilder
				.buildQueryRunningDataRequest(userName, token,
						runType, pageNo, pageSize);

		RestManager.request(1417,
				queryRunningDataRequest, this);

	}

	/**
	 * Operation 1418: fetches one run by id, and the reply is parsed as a
	 * QueryRunningDetailResponse.
	 */
	public void queryRunningDetail(String userName, String token,
			String id, HttpCallback callback) {

		this.setmCallback(callback);
		QueryRunningRecordRequest queryRunningRecordRequest = RequestHealthDataBuilder
				.buildQueryRunningRecordRequest(userName, token, id);

		RestManager.request(1418,
				queryRunningRecordRequest, this);
	}

	public void queryRunningDetail(String userName, String token,
			String id) {

		QueryRunningRecordRequest queryRunningRecordRequest = RequestHealthDataBuilder
				.buildQueryRunningRecordRequest(userName, token, id);

		RestManager.request(1418,
				queryRunningRecordRequest, this);
	}

	/**
	 * Operation 1419: every filter argument is passed through to the builder, and the reply is
	 * parsed as a plain BaseBizBean.
	 */
	public void deleteRunningRecord(String userName, String token,
			String type, String id, String runType, String beginStartRunTime,
			String endStartRunTime, HttpCallback callback) {

		this.setmCallback(callback);
		DeleteRunRecordRequest deleteRunRecordRequest = RequestHealthDataBuilder
				.buildDeleteRunRecordRequest(userName, token, type,
						id, runType, beginStartRunTime, endStartRunTime);

		RestManager.request(1419,
				deleteRunRecordRequest, this);
	}

	public void deleteRunningRecord(String userName, String token,
			String type, String id, String runType, String beginStartRunTime,
			String endStartRunTime) {

		DeleteRunRecordRequest deleteRunRecordRequest = RequestHealthDataBuilder
				.buildDeleteRunRecordRequest(userName, token, type,
						id, runType, beginStartRunTime, endStartRunTime);

		RestManager.request(1419,
				deleteRunRecordRequest, this);
	}

	@Override
	protected void onReqStarted(String params, Message msg) {

		// params holds the operation code as a decimal string. A null or non-numeric value makes
		// Integer.parseInt throw NumberFormatException before any case is tried.
		int type = Integer.parseInt(params);

		// Each operation has three what values: success is the base value, failure is base plus
		// one and started is base plus two. For example, 1401 gives success 5136, failure 5137 and
		// started 5138.
		switch (type) {
		case 1401:
			msg.what = 5138;
			break;

		case 1402:
			msg.what = 5154;
			break;

		case 1403:
			msg.what = 5170;
			break;

		case 1404:
			msg.what = 5186;
			break;

		case 1407:
			msg.what = 5234;
			break;

		case 1408:
			msg.what = 5250;
			break;

		case 1409:
			msg.what = 5266;
			break;

		case 1410:
			msg.what = 5282;
			break;

		// The 1416 values sit between those of 1404 and 1407 rather than in code order: success
		// 5216, failure 5217, started 5218.
		case 1416:
			msg.what = 5218;
			break;

		// 1417 gets the same what values as 1407. Likewise 1418 matches 1408 and 1419 matches
		// 1409, so a handler sees the same what value for each member of these pairs.
		case 1417:
			msg.what = 5234;
			break;

		case 1418:
			msg.what = 5250;
			break;

		case 1419:
			msg.what = 5266;
			break;

		// For a code not listed, msg.what stays at whatever value the message already had.
		default:
			break;

		}

	}

	@Override
	protected void onReqFailed(BaseBizBean baseBizBean, Message msg) {

		// This method takes the operation code from the bean's getCode rather than from params, so
		// that field must hold one of the listed operation codes for a case to match. A null or
		// non-numeric code throws NumberFormatException.
		int optType = Integer.parseInt(baseBizBean.getCode());
		switch (optType) {
		case 1401:
			msg.what = 5137;
			// The instanceof test guards the cast. If the failing bean is some other class, only
			// what is set and msg.obj is left alone.
			if (baseBizBean instanceof UploadHealthDataResponse)
				msg.obj = ((UploadHealthDataResponse) baseBizBean).getType();
			break;

		// Every failure case after 1401 sets only msg.what, so msg.obj keeps its prior value.
		case 1402:
			msg.what = 5153;
			break;

		case 1403:
			msg.what = 5169;
			break;

		case 1404:
			msg.what = 5185;
			break;

		case 1407:
			msg.what = 5233;
			break;

		case 1408:
			msg.what = 5249;
			break;

		case 1409:
			msg.what = 5265;
			break;

		case 1410:
			msg.what = 5281;
			break;

		case 1416:
			msg.what = 5217;
			break;

		case 1417:
			msg.what = 5233;
			break;

		case 1418:
			msg.what = 5249;
			break;

		case 1419:
			msg.what = 5265;
			break;

		default:
			break;

		}

	}

	@Override
	protected BaseBizBean parseJson(String params, String json) {

		// A new Gson is built on each call, and nothing is kept between replies.
		Gson gson = new Gson();
		// This empty bean is the result for any code outside the switch, so an unknown code
		// returns a blank BaseBizBean rather than null.
		BaseBizBean baseBizBean = new BaseBizBean();

		int type = Integer.parseInt(params);

		switch (type) {
		case 1401:
			baseBizBean = gson.fromJson(json,
					UploadHealthDataResponse.class);

			break;

		case 1402:
			baseBizBean = gson.fromJson(json,
					QueryHealthDataResponse.class);

			break;

		case 1403:
			baseBizBean = gson.fromJson(json,
					AnalyseHealthDataResponse.class);

			break;

		case 1404:
			baseBizBean = gson.fromJson(json,
					HealthDataRankResponse.class);

			break;

		case 1407:
			baseBizBean = gson.fromJson(json,
					AnalyseSleepDataResponse.class);

			break;

		// Operations 1408, 1416 and 1419 have no dedicated response class, and only the base
		// fields are read from their replies.
		case 1408:
			baseBizBean = gson.fromJson(json,
					BaseBizBean.class);

			break;

		case 1409:
			baseBizBean = gson.fromJson(json,
					QueryHistoryHeartDataResponse.class);

			break;

		case 1410:
			baseBizBean = gson.fromJson(json,
					QueryDayHeartDataResponse.class);

			break;

		case 1416:
			baseBizBean = gson.fromJson(json,
					BaseBizBean.class);

			break;

		case 1417:
			baseBizBean = gson.fromJson(json,
					QueryRunningRecordResponse.class);

			break;

		case 1418:
			baseBizBean = gson.fromJson(json,
					QueryRunningDetailResponse.class);

			break;

		case 1419:
			baseBizBean = gson.fromJson(json,
					BaseBizBean.class);

			break;

		default:
			break;

		}

		// Gson returns null for an empty json string. In that case the result is null, and the
		// later getCode call in onReqSuccess or onReqFailed would throw NullPointerException.
		return baseBizBean;
	}

	@Override
	protected void onReqSuccess(BaseBizBean baseBizBean, Message msg) {
		// As in onReqFailed, the switch value comes from getCode on the parsed bean, not from the
		// request's params.
		int optType = Integer.parseInt(baseBizBean.getCode());
		switch (optType) {
		case 1401:
			// msg.obj carries the whole parsed bean, so a receiver casts it to the class parseJson
			// chose for that code; for 1401 that is UploadHealthDataResponse.
			msg.what = 5136;
			msg.obj = baseBizBean;
			break;

		case 1402:
			msg.what = 5152;
			msg.obj = baseBizBean;
			break;

		case 1403:
			msg.what = 5168;
			msg.obj = baseBizBean;
			break;

		case 1404:
			msg.what = 5184;
			msg.obj = baseBizBean;
			break;

		case 1407:
			msg.what = 5232;
			msg.obj = baseBizBean;
			break;

		case 1408:
			msg.what = 5248;
			msg.obj = baseBizBean;
			break;

		case 1409:
			msg.what = 5264;
			msg.obj = baseBizBean;
			break;

		case 1410:
			msg.what = 5280;
			msg.obj = baseBizBean;
			break;

		case 1416:
			msg.what = 5216;
			msg.obj = baseBizBean;
			break;

		case 1417:
			msg.what = 5232;
			msg.obj = baseBizBean;
			break;

		case 1418:
			msg.what = 5248;
			msg.obj = baseBizBean;
			break;

		case 1419:
			msg.what = 5264;
			msg.obj = baseBizBean;
			break;

		// An unmatched code leaves both msg.what and msg.obj unchanged.
		default:
			break;

		}

	}
}
