package com.elvator.push;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.elvator.support.StorageUtils;

import java.util.Calendar;

public final class PushSettings {

	/**
	 * 上次推送的时间戳
	 */
	private static String KEY_LAST_TIMESTAMP = "dmpush.last.timestamp";

	/**
	 * 下次推送的间隔（毫秒）
	 */
	private static String KEY_NEXT_INTERVAL = "dmpush.next.interval";

	/**
	 * 上次收到消息的ID
	 */
	private static String KEY_LAST_ID = "dmpush.last.id";

	/**
	 * 上次收到消息的ID v2
	 */
	private static String KEY_LAST_ID_V2 = "v2_dmpush.last.id";

	/**
	 * 推送静默开始
	 */
	private static String KEY_SILENCE_START = "dmpush.silence.start";

	/**
	 * 推送静默结束
	 */
	private static String KEY_SILENCE_END = "dmpush.silence.end";

	public static String NOTIFY_KEY = "v2_dmpush.notify";

	// 提示音开关的默认值
	public static int getNotifySwitch() {
		if (StorageUtils.isNotifyDisabled()) {
			return 0;
		}
		return 1;
	}

	public static int getLastId(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				KEY_LAST_ID_V2, 0);
	}

	public static void setLastId(Context context, int id) {
		Settings.System.putInt(context.getContentResolver(),
				KEY_LAST_ID_V2, id);
		Settings.System.putInt(context.getContentResolver(),
				KEY_LAST_ID, id);
	}

	/**
	 * 设置下次推送间隔（毫秒）
	 */
	public static void setNextInterval(Context context, long interval) {
		if (interval < 120000L) {
			interval = 120000L;
		}
		Settings.System.putLong(context.getContentResolver(),
				KEY_NEXT_INTERVAL, interval);
	}

	/**
	 * 设置上次推送时间
	 */
	public static void setLastTimestamp(Context context, long time) {
		Settings.System.putLong(context.getContentResolver(),
				KEY_LAST_TIMESTAMP, time);
	}

	/**
	 * 是否推送
	 */
	public static boolean shouldPush(Context context) {
		final long now = System.currentTimeMillis();
		final long lastTime = Settings.System.getLong(context.getContentResolver(), KEY_LAST_TIMESTAMP, 0L);
		Log.d("DMPUSH", "now =" + now);
		Log.d("DMPUSH", "lastTime =" + lastTime);
		if (now - lastTime + 3000L >= Settings.System.getLong(
				context.getContentResolver(), KEY_NEXT_INTERVAL, 0x1b7740L)) {
			final int currentHour = Calendar.getInstance().get(
					Calendar.HOUR_OF_DAY);
			final int silenceStart = Settings.System.getInt(
					context.getContentResolver(),
					KEY_SILENCE_START, -1);
			final int silenceEnd = Settings.System
					.getInt(context.getContentResolver(),
							KEY_SILENCE_END, -1);

			if (silenceStart < 0 || silenceEnd < 0) {
				return true;
			} else {
				// 静默时段内不推送；开始晚于结束的时段跨过午夜
				return silenceStart <= silenceEnd
						? !(currentHour <= silenceEnd && currentHour > silenceStart)
						: currentHour <= silenceStart && currentHour > silenceEnd;
			}
		}
		return false;
	}

}
