package org.bukkit.event.entity;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's PlayerDeathEvent: a player died; a handler may change the death message.
public class PlayerDeathEvent {
	private final Player entity;
	private String deathMessage;

	public PlayerDeathEvent(Player entity, String deathMessage) {
		this.entity = entity;
		this.deathMessage = deathMessage;
	}

	public Player getEntity() {
		return entity;
	}

	public String getDeathMessage() {
		return deathMessage;
	}

	public void setDeathMessage(String deathMessage) {
		this.deathMessage = deathMessage;
	}
}
