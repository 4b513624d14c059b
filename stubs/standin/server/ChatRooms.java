package standin.server;

import app.client.net.proto.messages.MessagesProto.MessageProto;
import app.client.net.proto.messages.MessagesProto.RoomProto;
import app.client.net.proto.messages.MessagesProto.RoomType;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.IOException;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the chat. A message a player
 * sends is kept in memory, in that room of each player who is in it (the rooms of the player's state,
 * which the client reads at login), and pushed to those of them who are logged in, the sender too
 * (onNewChatMessage: S room, B(message)). A private message goes to the private room of the player it
 * is for and of the sender, with the addressee as the message's reply-to and forwarded-from. A player
 * a moderator bans from a room sends no more messages in it.
 */
public class ChatRooms {

    /** The requests this class answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.sendChatMessage, RpcCommand.sendPrivateChatMessage,
            RpcCommand.addChatBan};

    private final GameService game;
    private long nextMessageId = 1;
    /** The rooms (by name) a moderator banned each player from (ChatContextMenu's ban), whose messages there are refused. */
    private final java.util.Map<Long, java.util.Set<String>> banned = new java.util.HashMap<>();

    public ChatRooms(GameService game) {
        this.game = game;
    }

    synchronized void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        if (r.getCommand() == RpcCommand.addChatBan) {
            // L player id, S the room the moderator's chat shows / empty
            PlayerAccount player = game.findPlayer(in.readLong());
            String room = in.readString();
            if (player == null) {
                r.fail("USER_NOT_FOUND");
                return;
            }
            banned.computeIfAbsent(player.getId(), id -> new java.util.HashSet<>()).add(room);
            r.ok();
        } else if (r.getCommand() == RpcCommand.sendPrivateChatMessage) {
            // L addressee, S room, B(message) / empty
            PlayerAccount to = game.findPlayer(in.readLong());
            String room = in.readString();
            if (isBanned(p, room, r)) {
                return;
            }
            MessageProto.Builder message = stamp(p, MessageProto.parseFrom(in.readBytes()));
            if (to == null) {
                r.fail("WRONG_PARAMS");
                return;
            }
            synchronized (to) {
                message.setReplyToId(to.getId()).setForwardedFrom(to.getState().getInfo());
            }
            r.ok();
            deliver(to, RoomType.PRIVATE, null, message.build());
            deliver(p, RoomType.PRIVATE, null, message.build());
        } else {
            // S room, B(message) / empty
            String room = in.readString();
            if (isBanned(p, room, r)) {
                return;
            }
            MessageProto message = stamp(p, MessageProto.parseFrom(in.readBytes())).build();
            if (roomOf(p, null, room) == null) {
                r.fail("ROOM_NOT_FOUND");
                return;
            }
            r.ok();
            for (PlayerAccount player : game.getPlayers()) {
                deliver(player, null, room, message);
            }
        }
    }

    /** Refuses the message when a moderator banned the player from the room. */
    private boolean isBanned(PlayerAccount p, String room, Request r) {
        if (banned.getOrDefault(p.getId(), java.util.Set.of()).contains(room)) {
            r.fail("YOU_BANNED_IN_THIS_ROOM");
            return true;
        }
        return false;
    }

    /** The message as the server keeps it: its id, the time, the sender and the sender's profile. */
    private MessageProto.Builder stamp(PlayerAccount sender, MessageProto sent) {
        synchronized (sender) {
            return sent.toBuilder().setMessageId(nextMessageId++).setTimestamp(System.currentTimeMillis())
                    .setSenderId(sender.getId()).setAuthor(sender.getState().getInfo()).setVisible(true);
        }
    }

    /** Keeps the message in the player's room of the type or name, and pushes it if the player is online. */
    private void deliver(PlayerAccount player, RoomType type, String name, MessageProto message) {
        String room;
        synchronized (player) {
            RoomProto.Builder kept = roomOf(player, type, name);
            if (kept == null) {
                return;
            }
            // newest first, as the client reads a room
            kept.addMessages(0, message);
            room = kept.getName();
        }
        PlayerEvents.push(game.findConnection(player.getId()), RpcCommand.onNewChatMessage, packet -> {
            packet.writeString(room);
            packet.writeBytes(message.toByteArray());
        });
    }

    private static RoomProto.Builder roomOf(PlayerAccount player, RoomType type, String name) {
        synchronized (player) {
            for (RoomProto.Builder room : player.getState().getChatBuilder().getRoomsBuilderList()) {
                if (type != null ? room.getType() == type : room.getName().equals(name)) {
                    return room;
                }
            }
            return null;
        }
    }
}
