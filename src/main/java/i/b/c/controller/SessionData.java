/*
 * Bundles race start settings, a car snapshot, a car, a contest, two byte arrays, a statistics
 * pair and a connection flag, all set by one constructor call. Every field except the flag is
 * final, and no method changes the flag either, so each getter returns exactly what was passed in.
 */
package i.b.c.controller;

import app.game.logic.car.Car;
import game.race2.RaceStartParams;
import game.race2.RaceStatisticsPair;
import app.contest.Contest;
import app.replay.snapshot.CarSnapshot;

public class SessionData {
    private final RaceStartParams settings;
    private final CarSnapshot tokenSource;
    private final Car profile;
    private final Contest keys;
    /**
     * Both arrays are kept and returned as the same references, so a caller that writes into one
     * changes what every later getter call returns.
     */
    private final byte[] secret;
    private final byte[] nonce;
    private final RaceStatisticsPair storage;
    private boolean connected;

    public SessionData(RaceStartParams params, CarSnapshot tokenSource, Car profile, Contest keys, byte[] secret, byte[] nonce, RaceStatisticsPair storage, boolean isConnected) {
        this.settings = params;
        this.tokenSource = tokenSource;
        this.profile = profile;
        this.keys = keys;
        this.secret = secret;
        this.nonce = nonce;
        this.storage = storage;
        this.connected = isConnected;
    }

    public Contest getKeys() {
        return this.keys;
    }

    public byte[] getNonce() {
        return this.nonce;
    }

    public RaceStartParams getSettings() {
        return this.settings;
    }

    public RaceStatisticsPair getStorage() {
        return this.storage;
    }

    public CarSnapshot getTokenSource() {
        return this.tokenSource;
    }

    public Car getProfile() {
        return this.profile;
    }

    public byte[] getSecret() {
        return this.secret;
    }

    public boolean isConnected() {
        return this.connected;
    }
}
