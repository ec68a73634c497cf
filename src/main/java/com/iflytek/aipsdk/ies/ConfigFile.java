/*
 * Writes an engine configuration file and returns its path. A fixed template has its placeholders
 * filled with the server URL, the timeout and fixed logging settings, and the log file goes in the
 * same directory. The file name ends in the current time in milliseconds, so each call writes a
 * new file.
 */
package com.iflytek.aipsdk.ies;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

final class ConfigFile {
	private String template = "[common]\n# 业务服务地址\nurl\t\t\t\t= [url]\n\n# 接口超时时间，单位秒\ntimeout\t\t\t= [timeout]\n\n[logger]\nlevel           = [log_level]\noutput          = [log_output]\nflush           = [log_flush]\nfile\t\t    = [log_file]\ntitle           = IES Logging\n\n[java]\nflag \t\t    = true";
	private String url;
	private int timeout;

	public ConfigFile(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public String getConfigFilePath(String storageDir) {
		String f = new String(this.template);
		if (!this.url.startsWith("http"))
			this.url = ("http://" + this.url);
		f = f.replace("[url]", this.url);
		// Only a negative timeout falls back to 3 seconds; zero is written as it is.
		if (this.timeout < 0)
			this.timeout = 3;
		f = f.replace("[timeout]", Integer.toString(this.timeout));
		f = f.replace("[log_level]", Integer.toString(7));
		f = f.replace("[log_output]", Integer.toString(0));
		f = f.replace("[log_flush]", Integer.toString(0));
		f = f.replace("[log_file]", storageDir + "/" + "ies.log");

		String path = storageDir + "/" + "ies.cfg" + "."
				+ new Date().getTime();
		File file = new File(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);

			out.write(f.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		return path;
	}
}
