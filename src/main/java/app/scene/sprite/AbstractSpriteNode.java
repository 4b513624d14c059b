/*
 * Abstract Payload base that also keeps a Mail owner in a protected field that subclasses can
 * read.
 */
package app.scene.sprite;

import app.mail.Mail;
import events.payload.Payload;

public abstract class AbstractSpriteNode extends Payload {
	protected Mail owner;

	public AbstractSpriteNode(Object key, Mail owner, Object... extraData) {
		super(key, extraData);
		this.owner = owner;
	}
}
