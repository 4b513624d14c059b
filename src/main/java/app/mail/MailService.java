/*
 * Runs mail actions for one player against that player's Mailbox. Every public method first checks
 * that the mailbox is complete and throws MAILBOX_NOT_LOADED if not. Opening an unread mail, or
 * claiming all, marks mails read and applies their attachments to the player. Market sell mails
 * also record a MARKET_SELL_SUCCESS transaction with their amount.
 */
package app.mail;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.messages.MailProtos;
import app.player.Player;
import app.race.task.TaskParams;
import app.race.task.TaskType;
import app.util.Callbacks;

import java.util.List;

public class MailService {

	private final Player player;

	public MailService(Player player) {
		this.player = player;
	}

	public void deleteMail(long mailId) throws GameException {
		if (!player.getMailbox().isComplete()) {
			throw new GameException("MAILBOX_NOT_LOADED");
		}

		// Opening first means an unread mail's attachments are applied to the player before the
		// mail is removed.
		openMail(mailId);
		player.getMailbox().removeMail(mailId);
	}

	/**
	 * Removes every read mail from the mailbox and returns their ids; unread mails stay.
	 */
	public List<Long> listMailIds() throws GameException {
		if (!player.getMailbox().isComplete()) {
			throw new GameException("MAILBOX_NOT_LOADED");
		}
		return player.getMailbox().removeReadIds();
	}

	public void addMail(Mail mail) throws GameException {
		if (!player.getMailbox().isComplete()) {
			throw new GameException("MAILBOX_NOT_LOADED");
		}

		player.getMailbox().addMail(mail);
	}

	public List<Mail> claimAllAttachments(Callbacks.Callback<Exception> callback) throws GameException {
		if (!player.getMailbox().isComplete()) {
			throw new GameException("MAILBOX_NOT_LOADED");
		}

		// Gets only the mails that were unread; every mail is already marked read by the time
		// attachments are applied one mail at a time below.
		List<Mail> mails = player.getMailbox().takeUnclaimedMails();
		int mrktSellAmount = 0;
		for (Mail mail : mails) {
			mail.setCallback(callback);
			mail.attachTo(player);
			if (mail.getType() == MailProtos.AttachmentType.ATTACHMENT_MARKET_SELL) {
				try {
					mrktSellAmount += MailProtos.MarketSellData.parseFrom(mail.getData()).getAmount();
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
		}
		// One transaction carries the sum over all market sell mails; amounts 3 and 4 give a count
		// of 7, and with no such mails it is still recorded with 0.
		player.recordTransaction(TaskType.MARKET_SELL_SUCCESS.createRecord(
				new TaskParams(player).setCount(mrktSellAmount)));

		return mails;
	}

	public Mail openMail(long mailId) throws GameException {
		if (!player.getMailbox().isComplete()) {
			throw new GameException("MAILBOX_NOT_LOADED");
		}

		Mail mail = player.getMailbox().findById(mailId);
		if (mail == null) {
			throw new GameException("MAIL_NOT_FOUND");
		}

		// Only an unread mail has its attachments applied, so opening it again returns it without
		// applying them twice; takeMail marks it read before attachTo runs.
		if (!mail.isRead()) {
			mail = player.getMailbox().takeMail(mailId);
			mail.attachTo(player);
			if (mail.getType() == MailProtos.AttachmentType.ATTACHMENT_MARKET_SELL) {
				try {
					int count = MailProtos.MarketSellData.parseFrom(mail.getData()).getAmount();
					player.recordTransaction(TaskType.MARKET_SELL_SUCCESS.createRecord(
							new TaskParams(player).setCount(count)));
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
		}
		return mail;
	}

}
