/*
 * Captures the generic type DataApiResponse<PushMessage> so that fastjson can parse responses into
 * it.
 */
package com.elvator.push;

import com.alibaba.fastjson.TypeReference;

final class PushResponseType extends TypeReference<DataApiResponse<PushMessage>> {

	final PushSender sender;

	PushResponseType(PushSender sender) {
		this.sender = sender;
	}

}
