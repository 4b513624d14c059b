/*
 * Looks up a chat room by name from the current user at construction; on GameException it prints
 * the stack trace and the room stays null.
 */
package ui.chatinfo.model;

import app.GameApp;
import app.chat.room.ChatRoom;
import app.error.GameException;

public class ResourceLoader {

	private ChatRoom resource;

	public ResourceLoader(String resourceName) {
		try {
			resource = GameApp.getInstance().getUser().getChatRooms().getRoom(resourceName);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	public ChatRoom getResource() {
		return resource;
	}
}
