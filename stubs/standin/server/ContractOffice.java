package standin.server;

import app.messages.CarProtos;
import app.messages.Section;
import app.messages.SettingsProto;
import app.messages.Stripe;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the players' contracts. The
 * database's counters are the contract templates (their groups the reward levels), its sensors the
 * tasks a contract can set (target_id the period: D daily, W weekly, M monthly; target the count).
 * The server signs a player an active template in the player's level range at login; the client
 * reads the player's contracts, refreshes one (getContract), changes one task a period
 * (changeTask) and takes the rewards of the levels the contract has reached. What the player does
 * (an exchange, a wash, a paint, a loot box, a race) counts for its tasks (count, countRace).
 */
public class ContractOffice {

    static final RpcCommand[] COMMANDS = {RpcCommand.getContract, RpcCommand.changeTask,
            RpcCommand.consumeContractReward};

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String[] PERIODS = {"D", "W", "M"};
    private static final long[] LENGTHS = {DAY, 7 * DAY, 30 * DAY};

    private final GameService game;

    public ContractOffice(GameService game) {
        this.game = game;
    }

    /** Signs the player each active template in its level range it holds neither now nor finished. */
    void sign(PlayerAccount p) {
        long now = System.currentTimeMillis();
        synchronized (p) {
            SettingsProto.Settings.Builder state = p.getState();
            for (CarProtos.Entry template : game.getDatabase().getSettings().getCounters().getEntriesList()) {
                int id = template.getSeasonId();
                if (find(p, id) != null || state.getFinishedContractsList().contains(id)
                        || (template.getStartTime() > 0 && now < template.getStartTime())
                        || (template.getEndTime() > 0 && now > template.getEndTime())
                        || (template.getMinSpend() > 0 && state.getLevel() < template.getMinSpend())
                        || (template.getMaxSpend() > 0 && state.getLevel() > template.getMaxSpend())) {
                    continue;
                }
                Stripe.Reference.Builder contract = state.addContractsBuilder().setTemplateId(id)
                        .setStage(0).setStartTime(now).setExpiryTime(now + LENGTHS[2]).setRemainingClaims(0);
                for (CarProtos.GroupProto group : template.getGroupsList()) {
                    Stripe.TaskProto.Builder task = contract.addTasksBuilder().setLevel(group.getGroupId())
                            .setRank(group.getColor());
                    for (CarProtos.ItemProto item : group.getItemsList()) {
                        task.addRewardsBuilder().setAmount(item.getAmount()).setCount(item.getQuantity())
                                .setClaimable(item.getClaimable());
                    }
                }
                for (int period = 0; period < PERIODS.length; period++) {
                    renew(contract, period, now);
                }
            }
        }
    }

    synchronized void handle(Request r, PlayerAccount p) throws IOException {
        int contractId = r.getPacket().readInt();
        synchronized (p) {
            Stripe.Reference.Builder contract = find(p, contractId);
            if (contract == null) {
                r.fail("CONTRACT_NOT_FOUND");
                return;
            }
            switch (r.getCommand()) {
                case getContract: {
                    // I contract / B(Reference): the periods that ended get new tasks
                    long now = System.currentTimeMillis();
                    long[] ends = {contract.getUnlockTime(), contract.getLockTime(), contract.getCooldownEnd()};
                    for (int period = 0; period < PERIODS.length; period++) {
                        if (now >= ends[period]) {
                            renew(contract, period, now);
                        }
                    }
                    r.ok(contract.build());
                    break;
                }
                case changeTask: {
                    // I contract, I task type / B(ObjectiveProto): another task of that period, once a period
                    Stripe.ObjectiveProto.Builder task = change(contract, r.getPacket().readInt());
                    if (task == null) {
                        r.fail("CONTRACT_NOT_FOUND");
                        return;
                    }
                    r.ok(task.build());
                    break;
                }
                default: {
                    // I contract / P: the rewards of the levels reached, in level order, paid once
                    for (Stripe.TaskProto.Builder task : contract.getTasksBuilderList()) {
                        if (task.getLevel() > contract.getStage()) {
                            break;
                        }
                        for (Stripe.RewardProto.Builder reward : task.getRewardsBuilderList()) {
                            if (reward.getClaimable() && !reward.getConsumed()) {
                                p.earn(reward.getAmount());
                                reward.setConsumed(true);
                            }
                        }
                    }
                    Packet reply = r.reply();
                    reply.writeBytes(p.toBytes());
                    r.send(reply);
                }
            }
        }
    }

    /**
     * One more of what the player did, for each task of that type (a sensor's type, as the client's
     * TaskType records name it: EXCHANGE, CAR_WASH, CAR_PAINT, OPEN_LOOTBOX, END_SIMPLE_RACE,
     * WIN_SIMPLE_RACE) that the player's contracts hold, as ContractTaskRow shows a task: max_level
     * counts up to its count (min_level), which finishes one of its sort_order subtasks (progress). A
     * finished task's points (exp_value, else level_points, the "+N" its row shows) add to the
     * contract's points (level); each points_a of them is a stage (reward level) more, up to the limit.
     */
    void count(PlayerAccount p, String type) {
        synchronized (p) {
            for (Stripe.Reference.Builder contract : p.getState().getContractsBuilderList()) {
                CarProtos.Entry template = template(contract.getTemplateId());
                for (int period = 0; period < PERIODS.length; period++) {
                    for (Stripe.ObjectiveProto.Builder task : tasks(contract, period)) {
                        CarProtos.Page sensor = sensor(task.getTypeId());
                        if (sensor == null || !sensor.getType().equals(type) || task.getProgress() >= sensor.getSortOrder()) {
                            continue;
                        }
                        task.setMaxLevel(task.getMaxLevel() + 1);
                        if (task.getMaxLevel() < task.getMinLevel()) {
                            continue;
                        }
                        task.setProgress(task.getProgress() + 1);
                        if (task.getProgress() < sensor.getSortOrder()) {
                            task.setMaxLevel(0);
                        } else if (template != null) {
                            int points = contract.getLevel()
                                    + (sensor.getExpValue() > 0 ? sensor.getExpValue() : sensor.getLevelPoints());
                            contract.setLevel(points).setStage(Math.min(template.getLimit(),
                                    Math.max(contract.getStage(), points / Math.max(1, template.getPointsA()))));
                        }
                    }
                }
            }
        }
    }

    /** A race's end, as the client's RaceTypeCounter and RaceWinCounter take it: RACE, FAST and AUTORACE. */
    void countRace(PlayerAccount p, Section.RaceType type, boolean won) {
        if (type == Section.RaceType.RACE || type == Section.RaceType.FAST || type == Section.RaceType.AUTORACE) {
            count(p, "END_SIMPLE_RACE");
            if (won) {
                count(p, "WIN_SIMPLE_RACE");
            }
        }
    }

    private Stripe.ObjectiveProto.Builder change(Stripe.Reference.Builder contract, int typeId) {
        for (int period = 0; period < PERIODS.length; period++) {
            List<Stripe.ObjectiveProto.Builder> tasks = tasks(contract, period);
            for (Stripe.ObjectiveProto.Builder task : tasks) {
                if (task.getTypeId() != typeId) {
                    continue;
                }
                long now = System.currentTimeMillis();
                long allowedFrom = period == 0 ? contract.getNotBefore()
                        : period == 1 ? contract.getSoftDeadline() : contract.getRetryAt();
                CarProtos.Page sensor = sensor(typeId);
                for (CarProtos.Page other : sensors(period)) {
                    if (now < allowedFrom || sensor == null || sensor.getChangeable() != 1
                            || other.getChangeable() != 1 || holds(contract, other.getProgress())) {
                        continue;
                    }
                    task.clear().setTypeId(other.getProgress()).setMinLevel(Math.max(1, other.getTarget()));
                    long end = period == 0 ? contract.getUnlockTime()
                            : period == 1 ? contract.getLockTime() : contract.getCooldownEnd();
                    if (period == 0) {
                        contract.setNotBefore(end);
                    } else if (period == 1) {
                        contract.setSoftDeadline(end);
                    } else {
                        contract.setRetryAt(end);
                    }
                    return task;
                }
                return null;
            }
        }
        return null;
    }

    /** The period's tasks anew: each sensor of the period, none done; its end a period from now. */
    private void renew(Stripe.Reference.Builder contract, int period, long now) {
        List<Stripe.ObjectiveProto> tasks = new ArrayList<>();
        for (CarProtos.Page sensor : sensors(period)) {
            if (tasks.size() < 2 && !holds(contract, sensor.getProgress())) {
                tasks.add(Stripe.ObjectiveProto.newBuilder().setTypeId(sensor.getProgress())
                        .setMinLevel(Math.max(1, sensor.getTarget())).build());
            }
        }
        long end = now + LENGTHS[period];
        if (period == 0) {
            contract.clearRewardObjectives().addAllRewardObjectives(tasks).setUnlockTime(end).setNotBefore(now);
        } else if (period == 1) {
            contract.clearBonusObjectives().addAllBonusObjectives(tasks).setLockTime(end).setSoftDeadline(now);
        } else {
            contract.clearExtraObjectives().addAllExtraObjectives(tasks).setCooldownEnd(end).setRetryAt(now);
        }
    }

    private static List<Stripe.ObjectiveProto.Builder> tasks(Stripe.Reference.Builder contract, int period) {
        return period == 0 ? contract.getRewardObjectivesBuilderList()
                : period == 1 ? contract.getBonusObjectivesBuilderList() : contract.getExtraObjectivesBuilderList();
    }

    private static boolean holds(Stripe.Reference.Builder contract, int typeId) {
        for (int period = 0; period < PERIODS.length; period++) {
            for (Stripe.ObjectiveProto.Builder task : tasks(contract, period)) {
                if (task.getTypeId() == typeId) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<CarProtos.Page> sensors(int period) {
        List<CarProtos.Page> found = new ArrayList<>();
        for (CarProtos.Page sensor : game.getDatabase().getSettings().getSensors().getPagesList()) {
            if (PERIODS[period].equals(sensor.getTargetId())) {
                found.add(sensor);
            }
        }
        return found;
    }

    private CarProtos.Page sensor(int typeId) {
        for (CarProtos.Page sensor : game.getDatabase().getSettings().getSensors().getPagesList()) {
            if (sensor.getProgress() == typeId) {
                return sensor;
            }
        }
        return null;
    }

    private CarProtos.Entry template(int id) {
        for (CarProtos.Entry template : game.getDatabase().getSettings().getCounters().getEntriesList()) {
            if (template.getSeasonId() == id) {
                return template;
            }
        }
        return null;
    }

    private static Stripe.Reference.Builder find(PlayerAccount p, int templateId) {
        for (Stripe.Reference.Builder contract : p.getState().getContractsBuilderList()) {
            if (contract.getTemplateId() == templateId) {
                return contract;
            }
        }
        return null;
    }
}
