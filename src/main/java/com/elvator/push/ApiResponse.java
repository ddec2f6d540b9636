package com.elvator.push;

public class ApiResponse {

	String result;
	
	int code;

	@Override
	public String toString() {
		return "ApiResponse [result=" + result + ", code=" + code + "]";
	}
	
}
