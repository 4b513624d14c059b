package game.shared.common.commands;

import net.protocol.IdentifiedType;

/**
 * The base requests every server of the game answers: the connection handshake, the ping, the
 * version check and the patch transfer. Their ids lie below the ids of RpcCommand, which reuses
 * them for the same names.
 */
public enum Command implements IdentifiedType {
    connect(1),
    ping(2),
    checkVersion(3),
    getContentVersion(4),
    getContentPart(5),
    getPatchContainer(6),
    getPatchFile(7);

    private final int id;

    Command(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
