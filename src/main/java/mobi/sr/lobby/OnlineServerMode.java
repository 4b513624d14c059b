package mobi.sr.lobby;

/**
 * How an online server runs; the wire value of a server's mode is the ordinal.
 */
public enum OnlineServerMode {
    STANDALONE
}
