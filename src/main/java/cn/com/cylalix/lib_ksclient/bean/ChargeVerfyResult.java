/*
 * Jackson target holding a tag, a MAC and a host trade time as strings; unknown JSON properties
 * are skipped.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeVerfyResult {

	@JsonProperty
	public String tag;

	@JsonProperty
	public String MAC2;

	@JsonProperty
	public String hostTradeTime;

}
