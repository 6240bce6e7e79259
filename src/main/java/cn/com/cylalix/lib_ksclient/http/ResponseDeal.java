/*
 * Reads the result and description fields of a reply into a Result, marking success only when
 * result equals RESULT_OK, and URL-decodes the description as UTF-8.
 */
package cn.com.cylalix.lib_ksclient.http;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ResponseDeal implements Response {
	
	class Result{
		public boolean success;
		public String description = "报文错误";
		public String errorcode = "-1";
	}
	
	public Result deal(JSONObject result)
	{
		Result res = new Result();
		try {
			String     res_errorcode  = result.getString("result");
			String     res_description  = result.getString("description");
			if ( res_errorcode.equals(RESULT_OK)){
				res.success= true;
			}else{
				res.success= false;
			}
			res.errorcode = res_errorcode;
			// If decoding throws here, success and errorcode are already set but description keeps
			// its default.
			res.description = URLDecoder.decode(res_description,"UTF-8");
			
				
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	


	
	

}
