package com.elvator.push;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elvator.common.ClipboardUtil;
import com.elvator.support.StorageUtils;

import java.io.File;

public final class DeviceInfo {

	private boolean initialized = false;

	private String imei;
	private String mac;
	private String vendor;
	private String brand;
	private String model;
	private int apiLevel;
	private boolean rooted;

	private int cloudAppVersion;
	private int phoneAppVersion;

	private double longitude;
	private double latitude;

	private static DeviceInfo INSTANCE = new DeviceInfo();

	public DeviceInfo() {
	}

	public static DeviceInfo getInstance() {
		return INSTANCE;
	}

	private static double lastKnownLatitude(Context context) {
		double latitude = 0.0D;
		try {
			Location location = ((LocationManager) context.getSystemService("location"))
					.getLastKnownLocation("passive");
			if (location != null) {
				latitude = location.getLatitude();
			}
		} catch (Exception e) {
		}
		return latitude;
	}

	private static double lastKnownLongitude(Context context) {
		double longitude = 0.0D;
		try {
			Location location = ((LocationManager) context.getSystemService("location"))
					.getLastKnownLocation("passive");
			if (location != null) {
				longitude = location.getLongitude();
			}
		} catch (Exception exception) {
		}
		return longitude;
	}

	public void collect(Context context) {
		if (initialized) {
			return;
		}

		if (PushUtils.isEmpty(imei)) {
			imei = StorageUtils.getDeviceId(context);
		}

		if (PushUtils.isEmpty(mac)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
			mac = wifiInfo != null ? wifiInfo.getMacAddress() : "ffffffffffff";
		}

		if (PushUtils.isEmpty(vendor)) {
			vendor = android.os.Build.MANUFACTURER;
		}
		if (PushUtils.isEmpty(brand)) {
			brand = android.os.Build.BRAND;
		}
		if (PushUtils.isEmpty(model)) {
			model = android.os.Build.MODEL;
		}

		String paths[] = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su" };
		rooted = false;
		for (String path : paths) {
			if (new File(path).exists()) {
				rooted = true;
				break;
			}
		}
		apiLevel = android.os.Build.VERSION.SDK_INT;
		cloudAppVersion = ClipboardUtil.getVersionCode(context, "com.elvator.cloud");
		phoneAppVersion = ClipboardUtil.getVersionCode(context, "com.elvator.phoneapp");
		try {
			longitude = lastKnownLongitude(context);
			latitude = lastKnownLatitude(context);
		} catch (Exception e) {
		}

		initialized = true;
	}

	public String getImei() {
		return imei;
	}

	public String getMac() {
		return mac;
	}

	public String getVendor() {
		return vendor;
	}

	public String getModel() {
		return model;
	}

	public boolean isRooted() {
		return rooted;
	}

	public int getApiLevel() {
		return apiLevel;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

}
