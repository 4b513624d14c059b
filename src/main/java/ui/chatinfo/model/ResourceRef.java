/*
 * Resolves a chat room by name from the current user and stores it with a ChatMessage. Both fields
 * are assigned only when the lookup does not throw; on GameException the trace is printed and both
 * getters return null.
 */
package ui.chatinfo.model;

import app.GameApp;
import app.chat.room.ChatMessage;
import app.chat.room.ChatRoom;
import app.error.GameException;

public class ResourceRef {

	private ChatRoom resource;
	private ChatMessage config;

	public ResourceRef(String resourceName, ChatMessage config) {
		try {
			resource = GameApp.getInstance().getUser().getChatRooms().getRoom(resourceName);
			this.config = config;
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	public ChatMessage getConfig() {
		return config;
	}
	
	public ChatRoom getResource() {
		return resource;
	}
}
