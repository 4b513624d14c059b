/*
 * Holds an Inventory for each of eight color tiers, along with a season bounds object. The message
 * stores one value per color. readFrom passes each value to ConfigIndexSet.findBoard and stores
 * the result, and toProto writes each stored inventory's slot back into the matching color field.
 */
package app.garage.sync;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.champ.ChampSeason;
import app.champ.ColorTier;
import app.messages.CommentRules.PaintStoreMessage;
import app.messages.CommentRules.PaintStoreMessage.Builder;
import app.registry.ConfigIndexSet;

import java.util.HashMap;
import java.util.Map;

public class PaintStore implements MessageCodec<PaintStoreMessage> {
    /**
     * Starts at -1, -1; clear resets this same object rather than replacing it.
     */
    private ChampSeason bounds = new ChampSeason(-1, -1);
    private Map<ColorTier, Inventory> inventories = new HashMap<>();

    @Override
    public void readFrom(PaintStoreMessage msg) {
        // Clearing first drops any inventories from an earlier read before the eight colors are
        // filled again.
        clear();

        bounds.readFrom(msg.getBounds());
        inventories.put(ColorTier.BLACK, ConfigIndexSet.findBoard(msg.getBlack()));
        inventories.put(ColorTier.RED, ConfigIndexSet.findBoard(msg.getRed()));
        inventories.put(ColorTier.ORANGE, ConfigIndexSet.findBoard(msg.getOrange()));
        inventories.put(ColorTier.YELLOW, ConfigIndexSet.findBoard(msg.getYellow()));
        inventories.put(ColorTier.VIOLET, ConfigIndexSet.findBoard(msg.getViolet()));
        inventories.put(ColorTier.BLUE, ConfigIndexSet.findBoard(msg.getBlue()));
        inventories.put(ColorTier.GREEN, ConfigIndexSet.findBoard(msg.getGreen()));
        inventories.put(ColorTier.WHITE, ConfigIndexSet.findBoard(msg.getWhite()));
    }

    public Inventory getInventory(ColorTier color) {
        // Returns null for a color that has no stored inventory, e.g. before readFrom.
        return inventories.get(color);
    }

    public ChampSeason getBounds() {
        return bounds;
    }

    @Override
    public PaintStoreMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PaintStoreMessage.parseFrom(data);
    }

    public void clear() {
        bounds.reset();
        inventories.clear();
    }

    /**
     * Needs an Inventory under every one of the eight colors; on a cleared store the first lookup
     * yields null and getSlot throws NullPointerException.
     */
    public PaintStoreMessage toProto() {
        Builder bld = PaintStoreMessage.newBuilder();
        bld.setBounds(bounds.toProto());
        bld.setBlack(inventories.get(ColorTier.BLACK).getSlot());
        bld.setRed(inventories.get(ColorTier.RED).getSlot());
        bld.setOrange(inventories.get(ColorTier.ORANGE).getSlot());
        bld.setYellow(inventories.get(ColorTier.YELLOW).getSlot());
        bld.setViolet(inventories.get(ColorTier.VIOLET).getSlot());
        bld.setBlue(inventories.get(ColorTier.BLUE).getSlot());
        bld.setGreen(inventories.get(ColorTier.GREEN).getSlot());
        bld.setWhite(inventories.get(ColorTier.WHITE).getSlot());

        return bld.build();
    }
}
