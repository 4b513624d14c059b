/*
 * Holds a player's level together with a SessionState whose elapsed wallet serves as the player's
 * settings, and loads both from a SettingsProto.Header. Every static factory starts from the
 * private constructor with level 0 and an empty SessionState. It then fills the wallet from random
 * amounts, a given wallet or the proto. The public constructor instead derives the wallet from the
 * upgrade table and the level. getSettings, setSettings and setFuelPoints all act on that same
 * elapsed wallet inside stats.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.game.core.MathUtil;
import app.messages.SettingsProto;
import app.race.state.SessionState;
import app.schedule.UpgradeTable;
import app.codec.MessageCodec;
import app.error.GameException;

/**
 * 玩家等级及其会话状态
 */
public class PlayerState implements MessageCodec<SettingsProto.Header> {
    private int level;
    private SessionState stats;

    private PlayerState() {

        this.stats = new SessionState();
        this.level = 0;
    }


    public PlayerState(int level) {

        this.stats = new SessionState();
        Wallet settings = UpgradeTable.baseReward.copy();
        // For a base money of 100 and level 3, Wallet.of(300, 3) is added to the copy before the
        // copy is added into the elapsed wallet.
        settings.add(Wallet.of(settings.getMoney() * level, level));

        this.getSettings().add(settings);
        this.setFuelPoints(75);
        this.level = level;
    }

    public static PlayerState createDefault() {

        PlayerState playerState = new PlayerState();
        Wallet.Builder builder = Wallet.builder();
        builder.setMoney(MathUtil.randomRange(1, 2000));
        builder.setGold(MathUtil.randomRange(1, 2000));
        builder.setTournamentPoints(MathUtil.randomRange(1, 2000));
        Wallet settings = builder.build();
        playerState.setSettings(settings);
        return playerState;
    }

    public static PlayerState fromProto(SettingsProto.Header proto) throws GameException {

        PlayerState playerState = new PlayerState();
        playerState.readFrom(proto);
        return playerState;
    }

    public static PlayerState fromSettings(Wallet settings) {

        PlayerState playerState = new PlayerState();
        playerState.setSettings(settings);
        return playerState;
    }

    public void setFuelPoints(int value) {
        this.stats.getElapsed().setAmount(Wallet.Currency.FUEL_POINTS, value);
    }

    public void setSettings(Wallet settings) {
        this.stats.setElapsed(settings);
    }

    public void copyFrom(PlayerState playerState) throws GameException {

        this.stats.mergeFrom(playerState.getStats());
        this.level = playerState.level;
    }

    @Override
    public void readFrom(SettingsProto.Header proto) {
        // The stats and level are reset first, then the level and the session state are taken from
        // the proto's level and dropbox fields.
        reset();
        this.level = proto.getLevel();
        this.stats.readFrom(proto.getDropbox());
    }

    public SessionState getStats() {
        return this.stats;
    }

    public int getLevel() {
        return this.level;
    }

    public Wallet getSettings() {
        return this.stats.getElapsed();
    }

    @Override
    public SettingsProto.Header parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return SettingsProto.Header.parseFrom(data);
    }

    public void reset() {
        this.stats.reset();
        this.level = 0;
    }

}
