/*
 * Runs a transaction-history or balance query on a new thread and blocks the caller until it ends,
 * returning the reply text or a JSON error with errCode "1". Results pass through static fields
 * shared by every call.
 */
package com.obvalia.plugin.query;

import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.trans.TransRecord;

public class TransactionUtil {
	/**
	 * Written by the worker thread and read after join, which makes the written value visible to
	 * the caller.
	 */
	private static String transStr = "";
	private static String balanceStr = "";
	public static String transQuery(final String acqBInStr, final String dateStr, final String timeStr, final String acqBinSeq, final String signRst, final String cardNum, final String rtnInd, final String tranDate, final String tranTime,
			final String tranNum) {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					TransRecord tr = new TransRecord();
					transStr = tr.transQueryFunc(acqBInStr, cardNum, rtnInd, tranDate, tranTime, tranNum, dateStr, timeStr, acqBinSeq, signRst);
				} catch (Exception e1) {
					transStr = "{\"errCode\":\"1\",\"errMsg\":\"查询异常,请稍后再试.\"}";
				}
			}
		});
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			transStr = "{\"errCode\":\"1\",\"errMsg\":\"" + (e != null ? e.getMessage() : "查询失败,请稍后再试.") + "\"}";
		}
		return transStr;
	}

	/**
	 * errMsg takes the cause's message when there is a cause, otherwise the exception's own
	 * message.
	 */
	public static String BalanceQuery(final String acqBin, final String dateStr, final String timeStr, final String acqBinSeq, final String signRst, final String cardNo) {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					balanceStr = Inter2001.balanceQueryfunc(acqBin, cardNo, dateStr, timeStr, acqBinSeq, signRst);
				} catch (Exception e) {
					balanceStr = "{\"errCode\":\"1\",\"errMsg\":\"" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\"}";
				}
			}
		});
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			balanceStr = "{\"errCode\":\"1\",\"errMsg\":\"" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\"}";
		}
		return balanceStr;
	}
}
