/*
 * Holds one ChatRoom given at construction and returns it from getResource.
 */
package ui.chatinfo.model;

import app.chat.room.ChatRoom;

public class DataRef {

	private ChatRoom resource;

	public DataRef(ChatRoom room) {
		this.resource = room;
	}
	
	public ChatRoom getResource() {
		return resource;
	}
}
