package com.elvator.push;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public final class PushMessageStore {

	@SuppressWarnings("rawtypes")
	public static List load() {
		List list = null;
		try {
			final StringBuffer fileData = new StringBuffer();
			final InputStream txtFile = new FileInputStream(getFilePath());

			final BufferedReader reader = new BufferedReader(new InputStreamReader(txtFile, "UTF-8"));
			try {
				String line = reader.readLine();
				while (line != null) {
					fileData.append(line + "\n");
					line = reader.readLine();
				}
			} finally {
				reader.close();
				txtFile.close();
			}

			list = JSON.parseArray(fileData.toString(), PushMessage.class, Feature.SupportNonPublicField);
		} catch (Exception e) {
		}
		return list;
	}

	public static boolean save(List list) {
        boolean result = false;
        try {
            final String json = JSON.toJSONString(list);
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(getFilePath()), "UTF-8");
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(json);
            } finally {
                bw.close();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

		return result;
	}
	
	private static String getFilePath() {
		return new File(Environment.getExternalStorageDirectory(), "dmpush").getAbsolutePath();
	}
}
