package com.elvator.support.ui;

import com.elvator.common.ListItem;
import com.elvator.support.Notifier;
import com.elvator.support.SpeechHelper;

public final class SpeakableItem extends ListItem {

	/**
	 * Always false.
	 */
	public static boolean isAutoSpeak(){
		return false;
	}
	
	public String extra;

	@Override
	protected final String getSpeakString() {
		String result = this.getItem();
		
		StringBuilder builder = new StringBuilder();
		builder.append(result);
		if (this.getDescription() != null) {
			builder.append(",");
			builder.append(this.getDescription());
		}
		
		// The extra text is added only when ttsFlag is set and isEmpty rejects the value.
		if(SpeechHelper.ttsFlag && !SpeechHelper.isEmpty(extra)){
			builder.append(",").append(extra);
		}
		
		// Each call also sends the text to Notifier, so building the speech string has a side
		// effect.
		Notifier.log(builder.toString());
		return builder.toString();
	}

}
