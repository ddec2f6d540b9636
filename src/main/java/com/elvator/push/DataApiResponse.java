package com.elvator.push;

public final class DataApiResponse extends ApiResponse {

	Object data;

	DataApiResponse() {
	}
	
}
