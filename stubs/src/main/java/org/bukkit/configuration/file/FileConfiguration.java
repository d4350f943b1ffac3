package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Bukkit's FileConfiguration: top-level keys and their values, loaded from and saved to a file.
public abstract class FileConfiguration {
	/**
	 * Keys are flat here, so a dotted path is looked up as one key, whereas Bukkit splits it into
	 * nested sections.
	 */
	protected final Map<String, Object> values = new LinkedHashMap<>();

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (values.get(path) instanceof List<?> value) {
			for (Object item : value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;
}
