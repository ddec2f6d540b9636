package com.elvator.push;

import com.alibaba.fastjson.TypeReference;

final class PushResponseHandler extends TypeReference<DataApiResponse<PushMessage>> {

	final PushSender sender;

	PushResponseHandler(PushSender sender) {
		this.sender = sender;
	}

}
