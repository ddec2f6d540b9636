package com.elvator.push;

public final class DataApiResponse<T> extends ApiResponse {

	T data;

	DataApiResponse() {
	}
	
}
