package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for Bukkit's YamlConfiguration: reads and writes the file as YAML with SnakeYAML.
public class YamlConfiguration extends FileConfiguration {
	@Override
	public void load(File file) throws IOException {
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			// Bad YAML throws SnakeYAML's unchecked exception here, where Bukkit's load throws
			// InvalidConfigurationException.
			Map<String, Object> loaded = new Yaml().load(in);
			values.clear();
			if (loaded != null) {
				values.putAll(loaded);
			}
		}
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, out);
		}
	}
}
