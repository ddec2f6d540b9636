package com.elvator.push;

public enum PushCategory {

	SYS("头条公告"),

	UPD("升级公告"),

	BUY("资讯公告"),

	OTH("其他消息");

	private String label;
	
	private int flag;

	private PushCategory(String label) {
		this.label = label;
		this.flag = 1 << ordinal();
	}
	
	public String getLabel() {
		return label;
	}
}
