/*
 * A plain holder for a result code and a description, both Strings, with unchecked getters and
 * setters.
 */
package com.zt.publicmodule.core.model;

public class Result {

	private String resultCode;
	private String resultDes;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDes() {
		return resultDes;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDes(String resultDes) {
		this.resultDes = resultDes;
	}

}
