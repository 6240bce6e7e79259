/*
 * Jackson target for a tag, an interchange date and a MAC; unknown properties are ignored, and
 * toString prints all three for logging.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterchangeResult {

	@JsonProperty
	public String tag;

	/**
	 * This default stays when the JSON has no interchangeDate, because Jackson only overwrites
	 * fields that it finds.
	 */
	@JsonProperty
	public String interchangeDate = "000001012153";

	@JsonProperty
	public String mac;

	@Override
	public String toString() {
		return "InterchangeResult [interchangeDate=" + interchangeDate
				+ ", mac=" + mac + ", tag=" + tag + "]";
	}

}
