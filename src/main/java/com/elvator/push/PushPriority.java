package com.elvator.push;

/**
 * 消息等级
 */
public enum PushPriority {
	
	URGENT("紧急示例消息"), NORMAL("普通示例消息");
	
	private String label;
	
	private PushPriority(String label) {
		this.label = label;
	}
}
