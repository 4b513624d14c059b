/*
 * Validates one offline race from start to finish through a race mode built for the player,
 * contest and start parameters. The constructor precomputes the bytes the client has to echo, and
 * start records the wall-clock start time after validation. finish charges energy and verifies the
 * result, then requires matching extra bytes and a race time no longer than the real elapsed time
 * before granting the award. validateStart and cancel let RaceController apply a loss or charge
 * energy when a race is dropped.
 */
package game.race2;

import app.messages.ContractTables.Multiplier;
import app.util2.MiscUtils;

import app.error.GameException;
import app.player.Player;
import i.b.d.i0.award.OfflineRaceAward;
import app.contest.Contest;
import app.race.mode.RaceMode;
import app.race.mode.RaceModeFactory;
import app.replay.snapshot.CarSnapshot;

import java.util.Arrays;

public class RaceSession {
    private CarSnapshot track = null;
    private RaceType raceType = RaceType.NONE;
    private RaceMode validator = null;
    private Multiplier requestProto;
    private byte[] expectedParams = null;
    private long startTime = 0L;
    private RaceResult result = RaceResult.NONE;
    private RaceStartParams params;

    public RaceSession(Player player, Contest contest, CarSnapshot track, RaceStartParams params) throws GameException {
        this.track = track;
        this.params = params;
        this.raceType = params.getRaceType();
        this.validator = RaceModeFactory.create(player, contest, params);
        this.expectedParams = buildExpectedBytes(track);
    }

    /**
     * Two null arrays, or a single null, count as different, so a result without extra data never
     * passes.
     */
    private boolean arraysEqual(byte[] a, byte[] b) {
        if (a != null && b != null) {
            return Arrays.equals(a, b);
        } else {
            return false;
        }
    }

    // The bytes the client has to send back as extra data when the race ends
    private byte[] buildExpectedBytes(CarSnapshot track) {
        StringBuilder expected = new StringBuilder();
        // For a flipped snapshot the parts are length, zero and wheelbase; otherwise 8.7, length
        // plus 8.7, and wheelbase. Each is rounded by roundToCents and joined with no separator,
        // and the bytes use the platform default charset.
        if (track.isFlipped()) {
            expected.append(MiscUtils.roundToCents(track.getLength()));
            expected.append(MiscUtils.roundToCents(0.0f));
            expected.append(MiscUtils.roundToCents(track.getWheelbase()));
        } else {
            expected.append(MiscUtils.roundToCents(8.7f));
            expected.append(MiscUtils.roundToCents(track.getLength() + 8.7f));
            expected.append(MiscUtils.roundToCents(track.getWheelbase()));
        }
        return expected.toString().getBytes();
    }

    public void validateStart() throws GameException {
        this.validator.applyLoss();
    }

    public void finish(OfflineRaceAward raceAward, RaceResultParams resultParams) throws GameException {
        // The result is stored and energy charged before any check, so both happen even when
        // verify or the later checks throw.
        this.result = raceAward.getResult();
        this.validator.chargeEnergy();
        this.validator.verify(resultParams, this.track);

        if (!arraysEqual(resultParams.getExtraData(), this.expectedParams)) {
            throw new GameException("WRONG_PARAMS");
        } else {
            // The real time since the start may not be shorter than the reported race time
            float duration = resultParams.getRaceTime() * 1000.0f;
            long elapsed = System.currentTimeMillis() - this.startTime;
            // A reported race time of 12.5 gives 12500 ms; if only 11000 ms passed since start, a
            // loss is applied and SPEED_HACK is thrown.
            if (elapsed < duration) {
                this.validator.applyLoss();
                throw new GameException("SPEED_HACK");
            } else {
                this.validator.grantAward(resultParams, raceAward);
            }
        }
    }

    public CarSnapshot getTrack() {
        return this.track;
    }

    public RaceType getRaceType() {
        return this.raceType;
    }

    public void start(RaceStartParams raceParams) throws GameException {
        this.requestProto = raceParams.getStartType();
        this.validator.validate(raceParams);
        // Set only after validate succeeds, so validation time is not counted; if validate throws,
        // startTime stays 0.
        this.startTime = System.currentTimeMillis();
        this.validator.start();
    }

    public void cancel() throws GameException {
        this.validator.chargeEnergy();
    }
}
