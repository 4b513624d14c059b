package standin.server;

import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the events the game server
 * sends on its own to a player who is logged in (the client's GameApp.onPacket reads them), and the
 * operator's console (StandInServers' standard input), where "shutdown MINUTES" tells every player
 * that the server stops in that many minutes.
 */
public final class PlayerEvents {

    private PlayerEvents() {
    }

    /** Sends the event, its body written by body, over the connection; false without one. */
    public static boolean push(Connection connection, RpcCommand event, Consumer<Packet> body) {
        if (connection == null) {
            return false;
        }
        Packet packet = connection.getCodec().createWithMethodId(event.getId());
        body.accept(packet);
        connection.push(packet);
        return true;
    }

    /** Carries out the console's lines until its input ends. */
    public static void readCommands(GameService service, BufferedReader console) throws IOException {
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("shutdown") && words.length == 2 && words[1].matches("\\d+")) {
                int minutes = Integer.parseInt(words[1]);
                for (Connection connection : service.getConnections()) {
                    push(connection, RpcCommand.onShutdown, packet -> packet.writeInt(minutes));
                }
            } else if (!words[0].isEmpty()) {
                System.out.println("commands: shutdown MINUTES");
            }
        }
    }
}
