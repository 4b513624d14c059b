/*
 * Holds a player's mails newest first in a synchronized list, together with a cached unread count
 * and a complete flag read from the Options message. Methods that change read flags or remove
 * mails call recountUnread to keep the count in line. MailService refuses to act until complete is
 * true.
 */
package app.mail;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.MailProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Mailbox implements MessageCodec<MailProtos.Options> {

	private int unreadCount = 0;

	private boolean complete = false;

	private List<Mail> mails = null;

	public Mailbox() {
		this.mails = Collections.synchronizedList(new ArrayList<Mail>());
	}

	/**
	 * Marks the matching mail read and returns it, or returns null when no mail has that id.
	 */
	public Mail takeMail(long mailId) {
		for (Mail m : this.mails) {
			if (m.getId() == mailId) {
				m.setRead(true);
				recountUnread();
				return m;
			}
		}
		return null;
	}

	public void clear() {
		mails.clear();
		unreadCount = 0;
		complete = false;
	}

	public void recountUnread() {
		int unread = 0;
		for (Mail mail : mails) {
			if (!mail.isRead()) {
				++unread;
			}
		}
		if (unreadCount != unread) {
			this.unreadCount = unread;
		}
	}

	/**
	 * Duplicates are detected through Mail.equals, so a mail whose id is already present is
	 * ignored; new mail goes to the front of the list.
	 */
	public void addMail(Mail mail) {
		if (!this.mails.contains(mail)) {
			this.mails.add(0, mail);
			if (!mail.isRead()) {
				recountUnread();
			}
		}
	}

	public void removeMail(long mailId) {
		for (Iterator<Mail> itr = mails.iterator(); itr.hasNext(); ) {
			if (itr.next().getId() == mailId) {
				itr.remove();
				recountUnread();
			}
		}
	}

	/**
	 * Removes every read mail and returns their ids in list order; the unread count stays valid
	 * because only read mails are removed.
	 */
	public List<Long> removeReadIds() {
		List<Long> removedIds = new LinkedList<>();
		for (Iterator<Mail> itr = mails.iterator(); itr.hasNext(); ) {
			Mail next = itr.next();
			if (next.isRead()) {
				removedIds.add(next.getId());
				itr.remove();
			}
		}
		return removedIds;
	}

	@Override
	public void readFrom(MailProtos.Options proto) {
		// clear sets complete to false; the next line then takes the flag from the proto.
		clear();
		this.complete = proto.getComplete();
		this.unreadCount = 0;
		for (MailProtos.MailProto mailProto : proto.getMailsList()) {
			Mail mail = Mail.fromProto(mailProto);
			if (!mail.isRead()) {
				++unreadCount;
			}
			this.mails.add(mail);
		}
	}

	public Mail findById(long mailId) {
		for (Mail mail : mails) {
			if (mail.getId() == mailId) {
				return mail;
			}
		}
		return null;
	}

	public List<Mail> getMails() {
		return mails;
	}

	public int getUnreadCount() {
		return this.unreadCount;
	}

	public boolean isComplete() {
		return complete;
	}

	@Override
	public MailProtos.Options parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return MailProtos.Options.parseFrom(data);
	}

	/**
	 * Returns the mails that were unread, in list order, and marks every mail read, so the unread
	 * count drops to 0.
	 */
	public List<Mail> takeUnclaimedMails() {
		List<Mail> unclaimed = new LinkedList<>();
		for (Mail mail : this.mails) {
			// Если не прочитано еще обработаем и учтем
			if (!mail.isRead()) {
				unclaimed.add(mail);
			}
			mail.setRead(true);
		}
		recountUnread();
		return unclaimed;
	}
}
