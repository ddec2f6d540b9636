package com.elvator.push;

import java.util.List;
import java.util.Map;

public final class PushUtils {

	// 推送接口地址，可由系统属性 dmpush.api.url 指向别处
	public static String API_URL = System.getProperty("dmpush.api.url", "http://service.example/api/querynextv2.do");
	
	public static boolean isEmpty(Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				return ((String) obj).length() == 0;
			}
			if (obj instanceof List) {
				return ((List) obj).isEmpty();
			}
			if (obj instanceof Map) {
				return ((Map) obj).isEmpty();
			}
			return false;
		}
		return true;
	}
}
