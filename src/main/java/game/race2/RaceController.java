/*
 * Guards one player's single-player race lifecycle. start opens a RaceSession only when no race is
 * running, finish closes it once and records the transaction and ranking counters, and endSession
 * aborts a running race. The finished flag is the shared state: it starts true, start clears it
 * only after the session has started, and the finish and end paths set it back. finish accepts a
 * result only when its race type matches the open session's.
 */
package game.race2;

import app.kart.Surface;

import app.error.GameException;
import app.game.logic.car.Car;
import game.car.parts.TuningSlot;
import app.player.Player;
import i.b.d.i0.award.OfflineRaceAward;
import app.contest.Contest;
import app.replay.snapshot.CarSnapshot;
import app.schedule.UpgradeTable;
import app.race.task.TaskParams;
import app.race.task.TaskType;

public class RaceController {
    /**
     * Replaced on each successful start and not cleared afterwards, so it still refers to the last
     * session after the race ends; the finished flag, not null, tells whether a race is running.
     */
    private RaceSession session = null;
    private boolean finished = true;
    private int carRating = 0;
    private final Player game;

    public RaceController(Player game) {
        this.game = game;
    }

    /**
     * Returns false when there is no session or it is already finished. Otherwise it applies the
     * session's loss through validateStart, and with penalty also cancels the session, which
     * charges energy; a GameException from either is swallowed, and the finally block marks the
     * controller finished before true is returned.
     */
    public boolean endSession(boolean penalty) {
        if (this.session != null && !this.isFinished()) {
            try {
                this.session.validateStart();
                if (penalty) {
                    this.session.cancel();
                }
            } catch (GameException ignored) {
            } finally {
                this.setFinished(true);
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean hasFastPermission() {
        return this.game.getCarState().getUserType().hasAnyRole(UpgradeTable.stageParts);
    }

    /**
     * Runs before start: an unfinished race is ended without penalty first. When the request has
     * no tuning car, the player's car found by the request's time limit value must exist and no
     * locked tuning slot may be empty, else CAR_NOT_FOUND or UPGRADE_NOT_FOUND is thrown.
     */
    public void checkStart(RaceStartParams params) throws GameException {
        if (!this.isFinished()) {
            this.endSession(false);
        }

        if (params.getTuning() == null) {
            Car car = this.game.getSocial().getCar(params.getTimeLimit());
            if (car == null) {
                throw new GameException("CAR_NOT_FOUND");
            }
            for (TuningSlot slot : car.getSlotArray()) {
                if (slot.isLocked() && slot.isEmpty()) {
                    throw new GameException("UPGRADE_NOT_FOUND");
                }
            }
        }
    }

    public void validate() throws GameException {
    }

    public void finish(OfflineRaceAward raceAward, RaceResultParams resultParams) throws GameException {
        if (this.session != null && this.session.getRaceType() == resultParams.getRaceType()) {
            if (this.isFinished()) {
                throw new GameException("RACE_ALRADY_FINISHED");
            } else {
                // Marked finished before the session checks the result, so a result that
                // session.finish rejects with an exception still leaves the race closed, and a
                // second call gets RACE_ALRADY_FINISHED.
                this.setFinished(true);
                this.session.finish(raceAward, resultParams);
                Surface track = this.getSession().getTrack().getSurface();
                // The car is looked up by the result's seed value; when none is found the throttle
                // and clutch update is skipped, but the transaction and ranking counters are still
                // recorded.
                Car car = this.game.getSocial().getCar(resultParams.getSeed());
                if (car != null) {
                    // Each value is raised by the surface's modifier and capped only from above at
                    // 1.0: a clamped throttle of 0.9 plus a rolling resistance of 0.2 gives 1.1,
                    // stored as 1.0.
                    float throttle = car.getClampedThrottle() + track.getRollingResistance();
                    if (throttle > 1.0f) {
                        throttle = 1.0f;
                    }
                    float clutch = car.getClampedClutch() + track.getDragFactor();
                    if (clutch > 1.0f) {
                        clutch = 1.0f;
                    }
                    car.setThrottle(throttle);
                    car.setClutch(clutch);
                }
                game.recordTransaction(TaskType.END_RACE.createRecord(new TaskParams(game).setRaceAward(raceAward).setFinishParams(resultParams)));
                // Every finished race counts once; WIN and LOST bump their own counters, while
                // DRAW or NONE count only as a race.
                game.getRanking().addRaces(1);
                if (raceAward.getResult() == RaceResult.WIN) {
                    game.getRanking().addWins(1);
                }
                if (raceAward.getResult() == RaceResult.LOST) {
                    game.getRanking().addLosses(1);
                }
                // Both tournament types count as tournaments, and a win there adds to tournament
                // wins as well as to the wins counted above.
                if (raceAward.getType() == RaceType.TOURNAMENT || raceAward.getType() == RaceType.TOURNAMENT_OFFROAD) {
                    this.game.getRanking().addTournaments(1);
                    if (raceAward.getResult() == RaceResult.WIN) {
                        this.game.getRanking().addTournamentWins(1);
                    }
                }
            }
        } else {
            throw new GameException("RACE_NOT_STARTED_OR_TYPE_IS_DIFFERENT");
        }
    }

    public RaceSession getSession() {
        return this.session;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Refuses while a race is running. FAST needs one of the stage-part roles and AUTORACE needs
     * the player to be ready; the AUTORACE refusal is marked expected.
     */
    public void start(Contest contest, CarSnapshot track, RaceStartParams params) throws GameException {
        if (this.isFinished()) {
            if (RaceType.FAST.equals(params.getRaceType()) && !this.hasFastPermission()) {
                throw new GameException("NOT_HAVE_PERMISSION");
            } else if (RaceType.AUTORACE.equals(params.getRaceType()) && !this.game.isReady()) {
                throw new GameException("NOT_HAVE_PERMISSION").markExpected();
            } else {
                this.session = new RaceSession(this.game, contest, track, params);
                // If session.start throws, finished stays true so a new start is allowed, but the
                // session field already holds the new session.
                this.session.start(params);
                this.setFinished(false);
                // Every type except CLAN_TESTDRIVE enters the default branch, which stores the
                // car's power-to-weight rounded to an int when no tuning car is given, so 7.6
                // becomes 8; CLAN_TESTDRIVE jumps to its empty label and keeps the previous
                // rating.
                switch (params.getRaceType()) {
                    default:
                        if (params.getTuning() == null) {
                            Car car = this.game.getSocial().getCar(params.getTimeLimit());
                            this.carRating = Math.round(car.getPowerToWeight());
                        }
                    case CLAN_TESTDRIVE:
                }
            }
        } else {
            throw new GameException("RACE_NOT_FINISHED");
        }
    }
}
