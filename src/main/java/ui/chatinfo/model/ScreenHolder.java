/*
 * Stores a single UserInfo from the constructor, with no getter exposing it.
 */
package ui.chatinfo.model;

import app.player.UserInfo;

public class ScreenHolder {

	private UserInfo user;

	public ScreenHolder(UserInfo user) {
		this.user = user;
	}
}
