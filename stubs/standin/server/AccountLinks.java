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
 */
public class AccountLinks {

    /** The requests this class answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.generateLinkingCode, RpcCommand.linkByCode,
            RpcCommand.getLinkedAccounts, RpcCommand.deleteLink, RpcCommand.getTelegramRegistration};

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
                List<Link> linked = linksOf(owner);
                linked.removeIf(link -> link.login.equals(login));
                linked.add(new Link(login, EntryProto.newBuilder().setName(login.substring(0, login.indexOf(':')))
                        .setTimestamp(System.currentTimeMillis()).build()));
                game.bindLogin(login, owner);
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
