/*
 * Keeps one UserInfo passed to the constructor, in a field with no accessor.
 */
package ui.chatinfo.model;

import app.player.UserInfo;

public class SceneHolder {

	private UserInfo user;

	public SceneHolder(UserInfo user) {
		this.user = user;
	}
}
