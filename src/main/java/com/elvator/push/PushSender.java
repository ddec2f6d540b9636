package com.elvator.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.elvator.common.RawIds;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushSender extends AsyncTask implements MediaPlayer.OnCompletionListener {

	private final Context context;
	private final PushObserver observer;
	private static long lastSendTime = 0L;

	private final Map params = new HashMap();

	private PushSender(Context context) {
		this.context = context;
		this.observer = null;
	}

	private PushMessage pushMessage;

	@Override
	protected void onPreExecute() {
		Log.d("DMPUSH", "推送任务开始");

		int lastId = PushSettings.getLastId(context);
		DeviceInfo info = DeviceInfo.getInstance();
		info.collect(context);

		params.put("imei", info.getImei());
		params.put("mac", info.getMac());
		params.put("model", info.getModel());
		params.put("vendor", info.getVendor());
		params.put("api", String.valueOf(info.getApiLevel()));
		params.put("afterid", String.valueOf(lastId));
		if (info.isRooted()) {
			params.put("rooted", "rooted");
		}
		params.put("longitude", String.valueOf(info.getLongitude()));
		params.put("latitude", String.valueOf(info.getLatitude()));
		params.put("data", "");
	}

	@Override
	protected Object doInBackground(Object[] unused) {
		return postRequest();
	}

	@Override
	protected void onPostExecute(Object o) {
		Integer result = (Integer) o;
		if (result == null) {
			return;
		}

		PushSettings.setNextInterval(context, 0x1b7740L);
		int locSwitch = PushSettings.getNotifySwitch();
		final int notifySwitch = Settings.System.getInt(context.getContentResolver(), PushSettings.NOTIFY_KEY, locSwitch);

		if (result == 200 && pushMessage != null) {
			pushMessage.setTime(new Date());
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				List oldMessages = PushMessageStore.load();
				if (oldMessages == null) {
					oldMessages = new ArrayList();
				}

				for (Object stored : oldMessages) {
					final PushMessage old = (PushMessage) stored;
					if (pushMessage.getId() == old.getId()) {
						PushSettings.setLastId(context, pushMessage.getId());
						return;
					}
				}

				if (oldMessages.size() > 20) {
					oldMessages.remove(0);
				}
				oldMessages.add(pushMessage);

				try {
					PushMessageStore.save(oldMessages);
					PushSettings.setLastId(context, pushMessage.getId());

					if (observer != null) {
						result.intValue();
					} else if (notifySwitch > 0) {
						MediaPlayer mp = MediaPlayer.create(context, RawIds.notify_sound);
						mp.setOnCompletionListener(this);
						mp.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 收到新消息或无法存储时，两分钟后再次请求
			PushSettings.setNextInterval(context, 0x1d4c0L);
		}
	}

	private Integer postRequest() {
		try {
			String responseText = null;
			final HttpRequest request = HttpRequest.post(PushUtils.API_URL);
			request.trustAllCerts();
			request.trustAllHosts();

			if (!params.isEmpty()) {
				Set entries = params.entrySet();
				for (Iterator it = entries.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					Object key = entry.getKey();
					Object value = entry.getValue();
					request.form(key, value, "UTF-8");
				}
			}

			Log.d("DMPUSH", "[网络]请求URL  " + PushUtils.API_URL);

			if (request.code() == 200) {
				responseText = request.body();
				if (responseText == null) {
                    return 400;
                }
                Log.d("DMPUSH", "[网络]POST BODY " + responseText);
                final DataApiResponse data = JSON.parseObject(responseText, new PushResponseType(this), Feature.SupportNonPublicField);
                if (data != null) {
                    pushMessage = (PushMessage) data.data;
                    return data.code;
                }
            } else {
                Log.d("DMPUSH", "[网络]  " + request + "  " + request.code());
            }
            return request.code();
        } catch (Exception e) {
            e.printStackTrace();
            return 500;
        }
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

	public static void send(Context context) {
		final String appPackage = context.getPackageName();
		if ("com.elvator.mmc".equals(appPackage)) {
			Log.d("DMPUSH", "示例云记账不接受推送");
			return;
		}

		synchronized ("DMPUSH") {
            final long now = System.currentTimeMillis();

            if (Math.abs(now - lastSendTime) < 10000L) {
                Log.e("DMPUSH", "同一个应用10秒内不允许重复调用");
                return;
            }

            lastSendTime = now;
        }

        final PackageManager pm = context.getPackageManager();

		if (pm.checkPermission("android.permission.WRITE_SETTINGS",
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			Log.e("DMPUSH", "没有设置的权限,忽略请求推送................");
			return;
		}

		if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Log.e("DMPUSH", "没有SD卡的权限,忽略请求推送................");
            return;
        }

        if (PushSettings.shouldPush(context)) {
            try {
                final long cts = System.currentTimeMillis();
                PushSettings.setLastTimestamp(context, cts);
            } catch (Exception e) {
                return;
            }

            PushSender sender = new PushSender(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final ExecutorService service = Executors.newCachedThreadPool();
                sender.executeOnExecutor(service, new Integer[]{0});
            } else {
                sender.execute(new Integer[]{0});
            }
        } else {
            Log.d("DMPUSH", "忽略请求推送................");
        }
    }
}
