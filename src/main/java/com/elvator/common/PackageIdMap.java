/*
 * A fixed lookup from package name to a small integer id, filled in the constructor with 32
 * entries numbered 0 to 31 in order. PackageIndex keeps an instance of it and reads it through
 * getPackageId, which maps an absent name to -1. Ids must stay distinct so that each one
 * identifies a single package.
 */
package com.elvator.common;

import java.util.HashMap;

final class PackageIdMap extends HashMap
{
	PackageIdMap()
	{
		// Values are autoboxed to Integer here, and getPackageId casts them back.
		put("com.elvator.childacupoint", 0);
		put("com.elvator.gamezjh", 1);
		put("com.elvator.acupointreference", 2);
		put("com.elvator.calendar", 3);
		put("com.elvator.qq", 4);
		put("com.elvator.rmbread", 5);
		put("com.elvator.DMFightDZ", 6);
		put("com.elvator.phonepackage", 7);
		put("com.elvator.book", 8);
		put("com.elvator.calculator", 9);
		put("com.elvator.compass", 10);
		put("com.elvator.filemanager", 11);
		put("com.elvator.music", 12);
		put("com.elvator.news", 13);
		put("com.elvator.recorder", 14);
		put("com.elvator.weibo", 15);
		put("com.elvator.browser", 16);
		put("com.elvator.clock", 17);
		put("com.elvator.market", 18);
		put("com.elvator.dmnavigation", 19);
		put("com.elvator.notepad", 20);
		put("com.elvator.stock", 21);
		put("com.elvator.desktop", 22);
		put("com.elvator.lockscreen", 23);
		put("com.elvator.settings", 24);
		put("com.elvator.inputmethod", 25);
		put("com.elvator.xiangqi", 26);
		put("com.elvator.accounting", 27);
		put("com.elvator.remotecontroller", 28);
		put("com.elvator.group", 29);
		put("com.elvator.cloud", 30);
		put("com.elvator.dmrecognition", 31);
	}
}
