/*
 * Converts between a ContractTables.Rule protobuf message and a mutable holder of one car's
 * settings: four season tune arrays, gear tunes, three Wallet values, the race type, rating,
 * weight, tire compound and brake type. readFrom copies every field out of a message and replaces
 * each array and Wallet with a newly built one. toProto builds a fresh message from those fields,
 * so it needs readFrom, or the message constructor, to have run first. getTunesForSeason picks one
 * tune array by the season that SettingsCache reports. parseFrom only decodes bytes into a message
 * and leaves this object unchanged.
 */
package app.race.mode;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import game.race2.RaceType;
import app.registry.SettingsCache;
import app.messages.ContractTables;
import app.messages.Section;

import java.util.List;

public class CarSetup implements MessageCodec<ContractTables.Rule> {

    /**
     * Delegates to the no-arg constructor, then loads every field from the message.
     */
    public CarSetup(ContractTables.Rule message) {
        this();
        readFrom(message);
    }

    public CarSetup() {
    }

    /**
     * The body is empty, so readFrom's call to it changes nothing; fields are reset only because
     * readFrom assigns each one.
     */
    public void clear() {

    }

    private int carId;
    /**
     * The getters return these arrays themselves, not copies, so a caller that writes into one
     * changes this setup.
     */
    private int[] autumnTunes;
    private int[] winterTunes;
    private int[] summerTunes;
    private int[] springTunes;
    private int rating;
    private int weight;
    private int tireCompound;
    private int brakeType;
    /**
     * Each Wallet is built with Wallet.fromProto in readFrom and written back with toProto.
     */
    private Wallet frontTire;
    private Wallet rearTire;
    private Wallet engineTune;
    private int[] gearTunes;
    
    private RaceType raceType;

    /**
     * Every array, Wallet and raceType must be set first, as readFrom does. On an instance made
     * by the no-arg constructor they are null.
     */
    public ContractTables.Rule toProto() {
        ContractTables.Rule.Builder builder = ContractTables.Rule.newBuilder();
        builder.setCarId(carId);

        // RaceType and Section.RaceType are matched by constant name. valueOf throws
        // IllegalArgumentException when the other enum has no constant of that name.
        builder.setRaceType(Section.RaceType.valueOf(raceType.toString()));

        // Each repeated field is appended in array order, so index i of the array becomes index i
        // of the message; an empty array adds nothing.
        for (int i = 0; i < summerTunes.length; i++)
            builder.addSummerTunes(summerTunes[i]);

        for (int i = 0; i < autumnTunes.length; i++)
            builder.addAutumnTunes(autumnTunes[i]);

        for (int i = 0; i < winterTunes.length; i++)
            builder.addWinterTunes(winterTunes[i]);

        for (int i = 0; i < springTunes.length; i++)
            builder.addSpringTunes(springTunes[i]);

        builder.setFrontTire(frontTire.toProto());
        builder.setRearTire(rearTire.toProto());
        builder.setEngineTune(engineTune.toProto());

        for (int i = 0; i < gearTunes.length; i++)
            builder.addGearTunes(gearTunes[i]);

        builder.setRating(rating);
        builder.setWeight(weight);
        builder.setTireCompound(tireCompound);
        builder.setBrakeType(brakeType);

        return builder.build();
    }

    @Override
    public void readFrom(ContractTables.Rule message) {
        clear();
        carId = message.getCarId();
        // This is the reverse of the name mapping in toProto and throws IllegalArgumentException
        // when RaceType has no constant with the message's name.
        raceType = RaceType.valueOf(message.getRaceType().toString());

        // The array is sized from the message count, so the loop never reads past the list; a
        // count of 3 copies get(0) to get(2), unboxing each Integer.
        summerTunes = new int[message.getSummerTunesCount()];
        List<Integer> summerTunesList = message.getSummerTunesList();
        for (int i = 0; i < summerTunes.length; i++)
            summerTunes[i] = summerTunesList.get(i);

        autumnTunes = new int[message.getAutumnTunesCount()];
        List<Integer> autumnTunesList = message.getAutumnTunesList();
        for (int i = 0; i < autumnTunes.length; i++)
            autumnTunes[i] = autumnTunesList.get(i);

        winterTunes = new int[message.getWinterTunesCount()];
        List<Integer> winterTunesList = message.getWinterTunesList();
        for (int i = 0; i < winterTunes.length; i++)
            winterTunes[i] = winterTunesList.get(i);

        springTunes = new int[message.getSpringTunesCount()];
        List<Integer> springTunesList = message.getSpringTunesList();
        for (int i = 0; i < springTunes.length; i++)
            springTunes[i] = springTunesList.get(i);

        // Each Wallet is rebuilt from its sub-message, replacing the previous instance.
        frontTire = Wallet.fromProto(message.getFrontTire());
        rearTire = Wallet.fromProto(message.getRearTire());
        engineTune = Wallet.fromProto(message.getEngineTune());

        gearTunes = new int[message.getGearTunesCount()];
        List<Integer> gearTunesList = message.getGearTunesList();
        for (int i = 0; i < gearTunes.length; i++)
            gearTunes[i] = gearTunesList.get(i);

        rating = message.getRating();
        weight = message.getWeight();
        tireCompound = message.getTireCompound();
        brakeType = message.getBrakeType();
    }

    public int[] getAutumnTunes() {
        return autumnTunes;
    }

    /**
     * AUTUMN, WINTER and SPRING map to their own arrays; every other season, SUMMER included,
     * falls to the summer tunes. A null season makes the switch throw NullPointerException.
     */
    public int[] getTunesForSeason() {
        switch (SettingsCache.getCurrentSeason()) {
            case AUTUMN:
                return getAutumnTunes();
            case WINTER:
                return getWinterTunes();
            case SPRING:
                return getSpringTunes();
            default:
                return getSummerTunes();
        }
    }

    public int getRating() {
        return rating;
    }

    public int[] getSpringTunes() {
        return springTunes;
    }

    public int[] getSummerTunes() {
        return summerTunes;
    }

    public RaceType getRaceType() {
        return raceType;
    }

    public int[] getWinterTunes() {
        return winterTunes;
    }

    /**
     * The decoded message is returned without loading it; pass it to readFrom to update this
     * setup.
     */
    @Override
    public ContractTables.Rule parseFrom(byte[] payload) throws InvalidProtocolBufferException {
        return ContractTables.Rule.parseFrom(payload);
    }
}
