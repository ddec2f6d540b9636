/*
 * A process-wide singleton holds the parsed JSON and the path it came from. The static load and
 * save replace that state or write it out, and the instance get and put methods read and change
 * it. The typed getters convert through the class of the default, so the default also chooses the
 * result type.
 */
package com.elvator.common;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's one settings store: a JSON object kept in a file (the recorder's is
 * files/config.data). load reads the file, get/put work on the values, save writes them back.
 * put also writes at once, so a later load (each player screen loads again) keeps the change.
 */
public final class Config {
	private static final Config instance = new Config();

	private JSONObject values = new JSONObject();
	private String path = null;

	public static Config getInstance() {
		return instance;
	}

	/** Opens the file as the store; a missing or unreadable file gives an empty store. */
	public static synchronized void load(String path) {
		instance.path = path;
		// The store is cleared before the file check, so loading a new path never keeps the
		// previous file's values.
		instance.values = new JSONObject();
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length. The loop repeats reads because one
				// read may return fewer bytes, stops early at end of stream, and only the bytes
				// actually read are decoded.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				JSONObject parsed = JSONObject.parseObject(new String(data, 0, read, "UTF-8"));
				// A null parse result leaves the store empty rather than null, so later calls
				// never dereference a null store.
				if (parsed != null) {
					instance.values = parsed;
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A damaged file counts as no settings; the next save replaces it.
			instance.values = new JSONObject();
		}
	}

	/** Writes the store to its file; false when no file was loaded or writing failed. */
	public static synchronized boolean save() {
		if (instance.path == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(instance.path);
			try {
				out.write(instance.values.toJSONString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
		// The result of save is ignored; after a failed write the value stays in memory until the
		// next load.
		save();
	}

	/** The stored value in the type of the default, or the default when absent or unreadable. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String key, T defValue) {
		// A null default returns at once, because its class is needed to convert the stored value.
		if (!values.containsKey(key) || defValue == null) {
			return defValue;
		}
		try {
			Object value = values.getObject(key, defValue.getClass());
			return value != null ? (T) value : defValue;
		} catch (RuntimeException e) {
			return defValue;
		}
	}

	public String getString(String key, String defValue) {
		return get(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return get(key, Integer.valueOf(defValue));
	}

	public boolean getBoolean(String key, boolean defValue) {
		return get(key, Boolean.valueOf(defValue));
	}
}
