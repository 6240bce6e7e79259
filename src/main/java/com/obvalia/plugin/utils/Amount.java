/*
 * Converts between decimal yuan amount strings and fixed 12-digit amounts counted in fen, in both
 * directions.
 */
package com.obvalia.plugin.utils;

/**
 * Titile:金额处理类
 *
 */
public class Amount {
	/**
	 * 将带小数的金额字符串转为12位以分为单位的整数字符串
	 * @param amount
	 * @return
	 */
	public static String tranceAmount(String amount){
		String trans = "";
		String transfer = "";
		// A null or empty input skips all processing and returns "".
		if(amount != null && !amount.equals("")){
			int index;
			if((index =amount.indexOf(".")) != -1){
				trans = amount.substring(0,index);				
				transfer = amount.substring(index+1);
				if(transfer != null){
					switch(transfer.length()){
					case 0:
						transfer += "00";
						break;
					case 1:
						transfer += "0";
						break;
					default:
						// Extra decimals are cut off, not rounded; for example, "12.345" gives
						// "12" plus "34", which is "1234".
						transfer = transfer.substring(0,2);
					}
				}else{
					transfer ="00";
				}
				trans += transfer;
			}else{
				trans = amount + "00";
			}
			// A short result is left-padded with zeros, so "12.5" becomes "1250" and then
			// "000000001250". Results longer than 12 keep only the first 12 characters.
			int len = trans.length();
			if(len < 12){
				int tlen = 12-len;
				for (int i = 0; i < tlen; i++) {
					trans = "0"+trans;
				}
			}else{
				trans = trans.substring(0,12);
			}
		}
		return trans;
	}
	
	/**
	 * 去掉金额前面的0，并在最后两位前加小数点
	 * @param amount
	 * @return
	 */
	public static String getAmount(String amount){
		String amountShow = "";
		// Leading zeros are stripped first; for example, "000000001250" becomes "1250" and then
		// "12.50", while "5" becomes "0.05". An all-zero input becomes "0.0".
		amountShow = amount.replaceAll("^(0+)","");
		if (amountShow.length() > 2) {
			amountShow = amountShow.substring(0, amountShow.length() - 2)+ "."+ amountShow.substring(amountShow.length()-2,amountShow.length());
		}else if (amountShow.length() == 2){
			amountShow = "0."+amountShow;
		}else{
			amountShow = "0.0" + amountShow;
		}
		return amountShow;
	}
	
	
}
