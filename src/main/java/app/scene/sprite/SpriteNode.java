/*
 * Concrete sprite node that forwards its key, Mail owner and extra data.
 */
package app.scene.sprite;

import app.mail.Mail;

public class SpriteNode extends AbstractSpriteNode {
	
	public SpriteNode(Object key, Mail owner, Object... extraData) {
		super(key, owner, extraData);
	}
	
}
