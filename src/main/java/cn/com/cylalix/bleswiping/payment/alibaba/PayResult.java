package cn.com.cylalix.bleswiping.payment.alibaba;

/**
 * The text the Alipay SDK's PayTask.pay returns, "resultStatus={9000};memo={...};result={...}",
 * taken apart: status "9000" paid, "8000" being confirmed, anything else failed.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// A null result leaves both fields null.
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus={");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result={");
			}
		}
	}

	private String getValue(String content, String prefix) {
		// Takes the text between the prefix and the last "}", e.g. "resultStatus={9000}" gives
		// "9000". An entry with no "}" throws StringIndexOutOfBoundsException.
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
