/*
 * A ResourceRef subclass that adds nothing, so construction performs the same room lookup by name.
 */
package ui.chatinfo.model;

import app.chat.room.ChatMessage;

public class TypedResourceRef extends ResourceRef {
	
	public TypedResourceRef(String resourceName, ChatMessage config) {
		super(resourceName, config);
	}
}
