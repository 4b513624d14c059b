package standin.server;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: answers the requests of one
 * server (patch or game). A request that expects no reply is left unanswered.
 */
public interface RequestHandler {

    void handle(Request request);

    /** Called when a client's connection closes. */
    default void disconnected(Connection connection) {
    }
}
