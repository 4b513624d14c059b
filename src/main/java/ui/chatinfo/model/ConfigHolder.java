/*
 * Wraps a single ChatMessage set in the constructor and returned by getConfig.
 */
package ui.chatinfo.model;

import app.chat.room.ChatMessage;

public class ConfigHolder {

	private ChatMessage config;

	public ConfigHolder(ChatMessage config) {
		this.config = config;
	}
	
	public ChatMessage getConfig() {
		return config;
	}
}
