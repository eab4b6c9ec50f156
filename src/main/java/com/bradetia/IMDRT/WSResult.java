/*
 * Holds the outcome of a web-service call: a success flag, a parsed payload or raw text, and an
 * error code with a message. The one-string constructor parses a JSON envelope with Success, Data
 * and Error keys. The string-plus-boolean constructor parses a reply with statuses and error keys,
 * and the boolean-string constructor builds a result directly. Error getters report values only
 * while success is false.
 */
package com.bradetia.IMDRT;

import com.bradetia.IMDRT.utils.StringUtilis;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class WSResult {

	private boolean success;
	private Object data; //can be array, object, string etc...
	private String dataStr; 
	private WSError error;

	
	public class RetCodes {
		
		public static final int SessionInvalid = 100 ; 
		
	}

	private class WSError {
		private int code;
		private String message;

		public WSError(int aCode, String aMessage) {
			code = aCode;
			message = aMessage;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

	}

	public WSResult(String aResult) {
		this.parseJSON(aResult);
	}

	public WSResult(String aResult, boolean twitter) {
		this.parseTwJSON(aResult);
	}
	
	public WSResult(boolean aSuccess, String aMessage) {
		this.setSuccess(aSuccess);
		if (!aSuccess) {
			// Code 2 marks a failure built directly; parsing uses 1 for bad JSON and 999 when
			// Error is text, absent, or has no Code.
			this.error = new WSError(2, aMessage);
			this.setError(error);						
		} else {
			this.setDataStr(aMessage);
		}		
	}
	
	private void parseJSON(String aResult){		

		JSONObject jsonResp;
		
		JSONObject err;
		String errr;
			try {
			jsonResp = new JSONObject(aResult);
			
			this.setSuccess(jsonResp.optBoolean("Success"));
			if (!this.isSuccess()) {
				// some responses use a lowercase key
				this.setSuccess(jsonResp.optBoolean("success"));
			}
			// get throws when Data is missing, and the catch then turns the whole result into a
			// failure with code 1, even if Success was true.
			this.setData(jsonResp.get("Data"));			
			
			// An Error object supplies Code and Message; otherwise Error is read as text, and as
			// "" when absent.
			if (!this.success) {
				err = jsonResp.optJSONObject("Error");
				if (err != null) {
					this.setError(err);
				} else {
					errr = jsonResp.optString("Error", "");
					this.setError(new WSError(999, errr));	
				}									
			}
		} catch (JSONException ex) {
			//1 - JSON Exception
			this.setSuccess(false);
			this.error = new WSError(1,"JSON parse exception: "+ex.getMessage()); 
		}
	}
	
	
	private void parseTwJSON(String aResult){		

		JSONObject jsonResp;
		
		try {
			jsonResp = new JSONObject(aResult);
			
			// Success here means the error field is missing or blank, since optString returns ""
			// for a missing key.
			this.setSuccess(StringUtilis.strIsEmptyOrWhiteSpace(jsonResp.optString("error")));
			
			this.setData(jsonResp.get("statuses"));			
			
			if (!this.success) {				
					this.setError(new WSError(999, jsonResp.optString("error")));									
			}
		} catch (JSONException ex) {
			//1 - JSON Exception
			this.setSuccess(false);
			this.error = new WSError(1,"JSON parse exception: "+ex.getMessage()); 
		}
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public void setError(JSONObject aError) {
		if (aError != null) {
			this.setError(new WSError(aError.optInt("Code",999), aError.optString("Message","")));
		}
	}

	public void setError(WSError error) {
		this.error = error;
	}

	/**
	 * Returns "" both on success and on a failure with no error set.
	 */
	public String getErrorMessage() {
		if (!success) {
			if (error != null) {
				return error.getMessage();
			} else {
				 return "";
			}			
		} else { 
			return "";
		}
	}

	public int getErrorCode() {
		if (!success) {
			if (error != null) {
				return error.getCode();
			} else { 
				// -1 stands for no error code, both on success and when no error was recorded.
				return -1;
			}			
		} else { 
			return -1;
		}
	}

	public String getErrorCodeMessage() {
		if (!success) {
			if (error != null) {
				// A code of 100, which is RetCodes.SessionInvalid, with message "x" gives "100 -
				// x".
				return new StringBuffer(String.valueOf(error.getCode())).append(" - ").append(error.getMessage()).toString();
			} else {
				 return "";
			}			
		} else {
			return "";
		}
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

}
