/*
 * Jackson target for a status tag, an application valid date and a MAC, all strings; properties
 * outside these three are ignored during mapping.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidDateResult {

    //标记    0:成功 1：失败
    @JsonProperty
    public String tag;

    @JsonProperty
    public String applicationValidDate;

    @JsonProperty
    public String mac;

    /**
     * Prints all three fields, with the tag last.
     */
    @Override
    public String toString() {
        return "ValidDateResult [applicationValidDate="
                + applicationValidDate + ", mac=" + mac + ", tag=" + tag + "]";
    }

}
