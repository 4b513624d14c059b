package standin.server;

import app.messages.MailProtos.MailProto;
import app.messages.MailProtos.Options;
import app.messages.SettingsProto;

import java.util.concurrent.TimeUnit;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the mail a player keeps, in the
 * player's state (SettingsProto.Settings.mail), which the client reads at login and on check. It
 * follows the rules the client's MailService applies on its side: a mail read for the first time
 * gives its attachments (the record's wallet), reading all reads every unread mail so, deleting a mail
 * reads it first, and the read mails can be deleted together.
 */
final class PlayerMail {

    /** How long a mail is kept (the date the mail list shows). */
    private static final long KEPT_DAYS = 30;

    private PlayerMail() {
    }

    /** The mails a new player starts with (the template's) dated: sent now, kept 30 days. */
    static void date(SettingsProto.Settings.Builder state, long now) {
        for (MailProto.Builder mail : state.getMailBuilder().getMailsBuilderList()) {
            mail.setCreateTime(now).setExpireTime(now + TimeUnit.DAYS.toMillis(KEPT_DAYS));
        }
    }

    /** Puts the mail into the player's box under a new id, sent now and kept 30 days; returns it. */
    static MailProto send(PlayerAccount player, MailProto.Builder mail) {
        synchronized (player) {
            Options.Builder box = player.getState().getMailBuilder();
            long id = 1;
            for (MailProto kept : box.getMailsList()) {
                id = Math.max(id, kept.getId() + 1);
            }
            long now = System.currentTimeMillis();
            MailProto sent = mail.setId(id).setCreateTime(now).setExpireTime(now + TimeUnit.DAYS.toMillis(KEPT_DAYS)).build();
            box.addMails(sent);
            return sent;
        }
    }

    /** Reads the mail, giving its attachments if it was unread; false when there is no such mail. */
    static boolean read(PlayerAccount player, long mailId) {
        synchronized (player) {
            for (MailProto.Builder mail : player.getState().getMailBuilder().getMailsBuilderList()) {
                if (mail.getId() == mailId) {
                    take(player, mail);
                    return true;
                }
            }
            return false;
        }
    }

    static void readAll(PlayerAccount player) {
        synchronized (player) {
            for (MailProto.Builder mail : player.getState().getMailBuilder().getMailsBuilderList()) {
                take(player, mail);
            }
        }
    }

    /** Reads the mail, then takes it out of the box; false when there is no such mail. */
    static boolean delete(PlayerAccount player, long mailId) {
        synchronized (player) {
            Options.Builder box = player.getState().getMailBuilder();
            for (int i = 0; i < box.getMailsCount(); i++) {
                if (box.getMails(i).getId() == mailId) {
                    take(player, box.getMailsBuilder(i));
                    box.removeMails(i);
                    return true;
                }
            }
            return false;
        }
    }

    static void deleteRead(PlayerAccount player) {
        synchronized (player) {
            Options.Builder box = player.getState().getMailBuilder();
            for (int i = box.getMailsCount() - 1; i >= 0; i--) {
                if (box.getMails(i).getRead()) {
                    box.removeMails(i);
                }
            }
        }
    }

    private static void take(PlayerAccount player, MailProto.Builder mail) {
        if (mail.getRead()) {
            return;
        }
        mail.setRead(true);
        if (mail.hasRecord()) {
            player.earn(mail.getRecord().getElapsed());
            mail.setClaimed(true);
        }
    }
}
