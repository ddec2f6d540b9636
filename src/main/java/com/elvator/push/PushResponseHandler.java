package com.elvator.push;

final class PushResponseHandler extends com.a.a.g {

	final PushSender sender;

	PushResponseHandler(PushSender sender) {
		this.sender = sender;
	}

}
