package standin.server;

import app.messages.player.EntryListProto;
import app.messages.player.EntryProto;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the logins of a player. A code
 * the player asks for is kept for ten minutes; a login that sends it becomes one of that player's
 * logins and plays that player from its next login on. The list is the player's own login first (since
 * the player was made), then the linked ones (since each was linked), the one in use marked active; a
 * linked login taken off again plays a new player at its next login. A player who asks for a code for
 * the game's Telegram bot (which the stand-in does not run) gets one, the same while the player has it.
 * A player deleted from its own login is kept until the admin console restores it; the admin console
 * also links a player's login to another player and takes a player's links off.
 */
public class AccountLinks {

    /** The requests this class answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.generateLinkingCode, RpcCommand.linkByCode,
            RpcCommand.getLinkedAccounts, RpcCommand.deleteLink, RpcCommand.getTelegramRegistration,
            RpcCommand.isAccountLinked, RpcCommand.deletePersonalData, RpcCommand.restoreUser,
            RpcCommand.link, RpcCommand.unlink};

    private static final long CODE_SECONDS = 600;

    /** A login linked to a player: the login, its platform and when it was linked. */
    private static final class Link {
        final String login;
        final EntryProto entry;

        Link(String login, EntryProto entry) {
            this.login = login;
            this.entry = entry;
        }
    }

    private final GameService game;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, PlayerAccount> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<Long, List<Link>> links = new HashMap<>();
    private final Map<Long, String> telegramCodes = new HashMap<>();
    /** The players deleted (deletePersonalData from their own login), by id, until restored. */
    private final Map<Long, PlayerAccount> deleted = new HashMap<>();

    public AccountLinks(GameService game) {
        this.game = game;
    }

    synchronized void handle(Request r, PlayerAccount p, String login) throws IOException {
        Packet in = r.getPacket();
        switch (r.getCommand()) {
            case generateLinkingCode: {
                // empty / S code, L seconds it is valid
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(code, p);
                codeExpiry.put(code, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(CODE_SECONDS));
                Packet reply = r.reply();
                reply.writeString(code);
                reply.writeLong(CODE_SECONDS);
                r.send(reply);
                break;
            }
            case linkByCode: {
                // S code / empty; a code unknown, out of date or the player's own is refused
                String code = in.readString();
                PlayerAccount owner = codes.get(code);
                if (owner == null || owner == p || codeExpiry.get(code) < System.currentTimeMillis()) {
                    r.fail("WRONG_PARAMS");
                    return;
                }
                codes.remove(code);
                link(owner, login);
                r.ok();
                break;
            }
            case link: {
                // the admin console: L player id, L id of the player whose login becomes one of the
                // first player's (as a code links it) / empty
                PlayerAccount owner = game.findPlayer(in.readLong());
                PlayerAccount linked = game.findPlayer(in.readLong());
                if (owner == null || linked == null || owner == linked) {
                    r.fail("USER_NOT_FOUND");
                    return;
                }
                link(owner, linked.getLogin());
                r.ok();
                break;
            }
            case unlink: {
                // the admin console: L player id / empty: the player's linked logins are taken off, each
                // plays a new player at its next login
                PlayerAccount player = game.findPlayer(in.readLong());
                if (player == null || linksOf(player).isEmpty()) {
                    r.fail("USER_NOT_FOUND");
                    return;
                }
                for (Link link : linksOf(player)) {
                    game.bindLogin(link.login, null);
                }
                linksOf(player).clear();
                r.ok();
                break;
            }
            case isAccountLinked:
                // empty / I 0 when the login in use is linked to the player (deleting it takes the link
                // off: DeleteLinkDialog), 1 when it is the player's own (DeleteAccountDialog)
                r.okInt(isLinked(p, login) ? 0 : 1);
                break;
            case deletePersonalData:
                // empty / nothing: a linked login is taken off; from the player's own login the player is
                // deleted, its logins playing new players, until the admin console restores it
                if (isLinked(p, login)) {
                    linksOf(p).removeIf(link -> link.login.equals(login));
                    game.bindLogin(login, null);
                } else {
                    deleted.put(p.getId(), p);
                    game.bindLogin(p.getLogin(), null);
                    for (Link link : linksOf(p)) {
                        game.bindLogin(link.login, null);
                    }
                }
                break;
            case restoreUser: {
                // the admin console: L player id / empty: a deleted player and its logins back
                PlayerAccount player = deleted.remove(in.readLong());
                if (player == null) {
                    r.fail("USER_NOT_FOUND");
                    return;
                }
                game.bindLogin(player.getLogin(), player);
                for (Link link : linksOf(player)) {
                    game.bindLogin(link.login, player);
                }
                r.ok();
                break;
            }
            case getLinkedAccounts:
                // empty / B(the logins)
                r.ok(list(p, login));
                break;
            case deleteLink: {
                // B(the login's entry) / B(the logins left)
                EntryProto entry = EntryProto.parseFrom(in.readBytes());
                List<Link> linked = linksOf(p);
                for (Link link : linked) {
                    if (link.entry.getName().equals(entry.getName()) && link.entry.getTimestamp() == entry.getTimestamp()) {
                        linked.remove(link);
                        game.bindLogin(link.login, null);
                        break;
                    }
                }
                r.ok(list(p, login));
                break;
            }
            default: {
                // getTelegramRegistration: empty / S the code for the bot
                String code = telegramCodes.computeIfAbsent(p.getId(), id -> String.format("%08d", random.nextInt(100000000)));
                r.okString(code);
            }
        }
    }

    /** The login becomes one of the owner's logins, the owner's player from its next login on. */
    private void link(PlayerAccount owner, String login) {
        List<Link> linked = linksOf(owner);
        linked.removeIf(link -> link.login.equals(login));
        linked.add(new Link(login, EntryProto.newBuilder().setName(login.substring(0, login.indexOf(':')))
                .setTimestamp(System.currentTimeMillis()).build()));
        game.bindLogin(login, owner);
    }

    private boolean isLinked(PlayerAccount player, String login) {
        return linksOf(player).stream().anyMatch(link -> link.login.equals(login));
    }

    private List<Link> linksOf(PlayerAccount player) {
        return links.computeIfAbsent(player.getId(), id -> new ArrayList<>());
    }

    private EntryListProto list(PlayerAccount player, String login) {
        EntryListProto.Builder list = EntryListProto.newBuilder();
        synchronized (player) {
            list.addEntries(EntryProto.newBuilder().setName(player.getState().getSocialType().name())
                    .setTimestamp(player.getState().getCreateDate()).setActive(player.getLogin().equals(login)));
        }
        for (Link link : linksOf(player)) {
            list.addEntries(link.entry.toBuilder().setActive(link.login.equals(login)));
        }
        return list.build();
    }
}
