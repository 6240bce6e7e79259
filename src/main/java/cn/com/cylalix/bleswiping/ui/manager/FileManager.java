package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the INI files among the app's assets ("/file/city_new" is assets/file/city_new):
 * "[section]" lines open a section, "key=value" lines fill it (split at the first '=').
 */
public class FileManager {
	private Context m_context;

	public FileManager(Context context) {
		m_context = context;
	}

	/**
	 * The keys and values of a section; empty when the file or the section is missing.
	 */
	public Properties getIniSectionProp(String path, String section) {
		Properties prop = readIni(path).get(section);
		return prop != null ? prop : new Properties();
	}

	/**
	 * The value of a key in a section; null when missing.
	 */
	public String getIniValue(String path, String section, String key) {
		return getIniSectionProp(path, section).getProperty(key);
	}

	private Map<String, Properties> readIni(String path) {
		Map<String, Properties> mapSection = new HashMap<String, Properties>();
		// AssetManager.open takes a path relative to assets with no leading slash, so
		// "/file/city_new" becomes "file/city_new".
		String sAsset = path.startsWith("/") ? path.substring(1) : path;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(m_context.getAssets().open(sAsset), "UTF-8"));
			Properties propCurr = null;
			String sLine;
			while ((sLine = reader.readLine()) != null) {
				String s = sLine.trim();
				// Lines before the first section header are skipped, because propCurr is still
				// null then.
				if (s.matches("\\[.*\\]")) {
					propCurr = new Properties();
					// A section name that appears twice gets a fresh Properties, and the later one
					// replaces the earlier.
					mapSection.put(s.substring(1, s.length() - 1), propCurr);
				} else if (s.contains("=") && propCurr != null) {
					int nPos = s.indexOf("=");
					// Only the whole line is trimmed, so spaces around '=' stay in the key and the
					// value; "a = b" stores "a " as the key.
					propCurr.setProperty(s.substring(0, nPos), s.substring(nPos + 1));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mapSection;
	}
}
