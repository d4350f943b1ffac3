package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for Bukkit's PluginManager: keeps the listeners and hands each event to the handlers that take it, while their plugin is enabled.
public class PluginManager {
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}

	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Map.Entry<Listener, JavaPlugin> entry : listeners.entrySet()) {
			if (!entry.getValue().isEnabled()) {
				continue;
			}
			Listener listener = entry.getKey();
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
					// A throwing handler ends the call; Bukkit logs it and goes on.
					method.invoke(listener, event);
				}
			}
		}
	}
}
