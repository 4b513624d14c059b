/*
 * Models one mail: title, content, sender, times, gold, read, claimed and pinned flags, an
 * attachment type with raw attachment bytes, and a SessionState that holds the attached goods.
 * fromProto and parse build a Mail from a MailProto through readFrom. attachTo hands the
 * SessionState to the player, and the hasUnclaimed checks inspect its parts. Equality goes by mail
 * id only.
 */
package app.mail;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.error.GameException;
import app.inventory.Inventory;
import app.messages.MailProtos;
import app.player.Player;
import app.race.state.SessionState;
import app.util.Callbacks;

public class Mail implements MessageCodec<MailProtos.MailProto> {
	private long mailId = -1;
	private String title = null;
	private long createTime = -1;
	private long expireTime = -1;
	private long gold = 0;
	private String content = null;
	private String senderName = null;
	private boolean read = false;
	private boolean claimed = false;
	private MailProtos.AttachmentType type = MailProtos.AttachmentType.ATTACHMENT_NONE;
	private SessionState attachments;
	private byte[] attachmentData;
	private boolean pinned;
	private Callbacks.Callback<Exception> callback;

	/**
	 * Creates the SessionState that reset and readFrom rely on; without it reset would throw.
	 */
	private Mail() {
		this.mailId = -1;
		this.title = null;
		this.createTime = -1;
		this.expireTime = -1;
		this.gold = 0;
		this.content = null;
		this.senderName = null;
		this.read = false;
		this.claimed = false;
		this.type = MailProtos.AttachmentType.ATTACHMENT_NONE;
		this.attachments = new SessionState();
	}

	public static Mail fromProto(MailProtos.MailProto mailProto) {
		Mail mail = new Mail();
		mail.readFrom(mailProto);
		return mail;
	}

	/**
	 * Returns null for null input, and also when the bytes are not a valid MailProto after
	 * printing the stack trace, so callers must handle null in both cases.
	 */
	public static Mail parse(byte data[]) throws GameException {
		if (data == null) {
			return null;
		}
		try {
			MailProtos.MailProto proto = MailProtos.MailProto.parseFrom(data);
			Mail mail = new Mail();
			mail.readFrom(proto);
			return mail;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public MailProtos.MailProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return MailProtos.MailProto.parseFrom(data);
	}

	/**
	 * Clears the optional fields that readFrom sets only conditionally, plus pinned and the
	 * attachments; id, times, gold, read and claimed are always overwritten by readFrom.
	 */
	public void reset() {
		this.title = null;
		this.content = null;
		this.senderName = null;
		this.type = MailProtos.AttachmentType.ATTACHMENT_NONE;
		this.attachmentData = null;
		this.pinned = false;
		this.attachments.reset();
	}

	public void setCallback(Callbacks.Callback<Exception> callback) {
		this.callback = callback;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * True when any of four kinds of attachment is present: items in getResults, money in
	 * getElapsed, raw attachment bytes, or a non-empty getStats.
	 */
	public boolean hasUnclaimed() {
		return hasUnclaimedItems()
			|| hasUnclaimedMoney()
			|| this.attachmentData != null
			|| !this.attachments.getStats().isEmpty();
	}

	public boolean hasUnclaimedMoney() {
		return !this.attachments.getElapsed().isEmpty();
	}

	public boolean hasUnclaimedItems() {
		return !this.attachments.getResults().isEmpty();
	}

	public boolean isPinned() {
		return pinned;
	}

	/**
	 * Package-private; MailService calls it when a mail goes from unread to read. It passes the
	 * whole SessionState to Player.applyPurchase and lets that call's GameException through.
	 */
	void attachTo(Player player) throws GameException {
		player.applyPurchase(this.attachments);
	}

	@Override
	public void readFrom(MailProtos.MailProto proto) {
		reset();
		this.mailId = proto.getId();
		// Title, content, sender name, type and attachment data are set only when present in the
		// proto; otherwise they keep the null or ATTACHMENT_NONE that reset gave them.
		if (proto.hasTitle()) {
			this.title = proto.getTitle();
		}
		this.createTime = proto.getCreateTime();
		this.expireTime = proto.getExpireTime();
		this.gold = proto.getGold();
		if (proto.hasContent()) {
			this.content = proto.getContent();
		}
		if (proto.hasSenderName()) {
			this.senderName = proto.getSenderName();
		}
		this.read = proto.getRead();
		this.claimed = proto.getClaimed();
		this.pinned = proto.getPinned();
		if (proto.hasType()) {
			this.type = proto.getType();
		}
		if (proto.hasAttachmentData()) {
			this.attachmentData = proto.getAttachmentData().toByteArray();
		}
		this.attachments.readFrom(proto.getRecord());
	}

	public byte[] getData() {
		return attachmentData;
	}

	public MailProtos.AttachmentType getType() {
		return this.type;
	}

	public SessionState getAttachments() {
		return this.attachments;
	}

	/**
	 * Two mails are equal when their ids match, whatever their other fields; Mailbox.addMail
	 * relies on this through contains to skip a mail it already holds.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (Mail.class != other.getClass())
			return false;
		return ((Mail) other).getId() == mailId;
	}

	public String getTitle() {
		return title;
	}

	public long getId() {
		return mailId;
	}

	public Inventory getAttachmentItems() {
		return this.attachments.getResults();
	}

	public String getSenderName() {
		return senderName;
	}


	public Wallet getAttachmentWallet() {
		return this.attachments.getElapsed();
	}

	public long getGold() {
		return gold;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public String getContent() {
		return content;
	}
}
