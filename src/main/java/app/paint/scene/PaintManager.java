/*
 * Carries out a player's paint operations against the active car: loading, applying, adding,
 * removing, sharing and opening paint items, and saving the car's current paint as a default
 * entry. An item fits the car when its car value equals the active car's getLevel() result.
 * Duplicates are found by comparing PaintSettings.serialize() strings with the stored paints in
 * that group. The active car is looked up again through player.getSocial() on every call, and rule
 * violations surface as GameException codes.
 */
package app.paint.scene;

import app.error.GameException;
import user.paint.PaintHolder;
import app.player.Player;
import app.messages.CarEvents;

public class PaintManager {
    private final Player player;

    public PaintManager(Player player) {
        this.player = player;
    }

    public void loadPaint(PaintItem item) throws GameException {
        // The wrong-car and duplicate failures are marked expected through markExpected.
        if (!matchesCar(item, this.player.getSocial().getActiveCar().getLevel())) {
            throw new GameException("PAINT_ITEM_WRONG_CAR_ID").markExpected();
        }
        String paintData = item.getDetails().serialize();
        // A stored paint conflicts when its serialized settings are identical or its id equals the
        // incoming id. Entries with id 0 or below, such as the -1 default, are never compared.
        for (PaintItem it : this.player.getCarPaints().findPaintsByGroup(this.player.getSocial().getActiveCar().getLevel())) {
            if (it.getId() > 0 && (it.getDetails().serialize().equals(paintData) || it.getId() == item.getId())) {
                throw new GameException("PAINT_ALRADY_EXIST").markExpected();
            }
        }
        // The item is marked purchased and unselected before it is recorded, so it is stored as a
        // loaded paint.
        item.getDetails().setPurchased(true);
        item.setSelected(false);
        this.player.getCarPaints().recordPaint(CarEvents.PaintEventKind.PAINT_LOADED, item);
    }

    /**
     * The carId argument must equal the active car's id. The paint is looked up first among the
     * car paints and then in the paint archive. It must also match the active car's level value
     * before its settings object is handed to setPaint.
     */
    public void applyPaint(long paintId, long carId) throws GameException {
        if (this.player.getSocial().getActiveCarId() != carId) {
            throw new GameException("CANT_PAINT_INACTIVE_CAR");
        } else {
            PaintItem paintItem = this.player.getCarPaints().findPaint(paintId);
            PaintHolder pack = this.player.getPaintArchive();
            if (paintItem == null) {
                paintItem = pack.findPaint(paintId);
            }
            if (paintItem == null) {
                throw new GameException("PAINT_NOT_FOUND");
            }
            if (!matchesCar(paintItem, this.player.getSocial().getActiveCar().getLevel())) {
                throw new GameException("PAINT_ITEM_WRONG_CAR_ID");
            }
            this.player.getSocial().getActiveCar().setPaint(paintItem.getDetails());

        }


    }

    /**
     * No existence check is made here; the id is passed straight to discardPaint.
     */
    public void removePaint(long paintId) {
        this.player.getCarPaints().discardPaint(paintId);
    }

    public void resetCarPaint() throws GameException {
        this.player.getSocial().getActiveCar().reloadPaint();
    }

    public void addPaint(long carId, PaintItem clientPaint) throws GameException {
        if (this.player.getSocial().getActiveCarId() != carId) {
            throw new GameException("INVALID_CAR");
        } else {
            if (!matchesCar(clientPaint, this.player.getSocial().getActiveCar().getLevel())) {
                throw new GameException("PAINT_ITEM_WRONG_CAR_ID").markExpected();
            }
            // Unlike loadPaint, only the serialized settings are compared here, not the ids.
            // Entries with id 0 or below are skipped.
            String paintData = clientPaint.getDetails().serialize();
            for (PaintItem item : this.player.getCarPaints().findPaintsByGroup(this.player.getSocial().getActiveCar().getLevel())) {
                if (item.getId() > 0 && item.getDetails().serialize().equals(paintData)) {
                    throw new GameException("PAINT_ALRADY_EXIST").markExpected();
                }
            }
            CarEvents.PaintEventKind eventKind;

            // The event kind follows from the settings. Purchased gives PAINT_LOADED. Otherwise an
            // owner id of -1 or the player's own id gives PAINT_CREATED, and any other owner gives
            // PAINT_BOUGHT. For example, unpurchased settings with owner 42 and player id 7 are
            // recorded as PAINT_BOUGHT.
            if (clientPaint.getDetails().isPurchased()) {
                eventKind = CarEvents.PaintEventKind.PAINT_LOADED;
            } else if (clientPaint.getDetails().getOwnerId() == -1 || clientPaint.getDetails().getOwnerId() == this.player.getId()) {
                eventKind = CarEvents.PaintEventKind.PAINT_CREATED;
            } else {
                eventKind = CarEvents.PaintEventKind.PAINT_BOUGHT;
            }
            this.player.getCarPaints().recordPaint(eventKind, clientPaint);
        }
    }

    /**
     * Wraps the active car's current settings in a new item with id -1 and the name "Default". It
     * is classified the same way as in addPaint.
     */
    public void setDefaultPaint(long carId) throws GameException {
        if (this.player.getSocial().getActiveCarId() != carId) {
            throw new GameException("CANT_PAINT_INACTIVE_CAR");
        } else {
            CarEvents.PaintEventKind selectedPaint = CarEvents.PaintEventKind.PAINT_NONE;
            PaintSettings data = this.player.getSocial().getActiveCar().getPaint();
            boolean So = false;
            PaintItem item = new PaintItem(-1L, this.player.getSocial().getActiveCar().getLevel(), data);
            if (item.getDetails().isPurchased()) {
                selectedPaint = CarEvents.PaintEventKind.PAINT_LOADED;
                So = true;
            } else if (item.getDetails().getOwnerId() == -1 || item.getDetails().getOwnerId() == this.player.getId()) {
                selectedPaint = CarEvents.PaintEventKind.PAINT_CREATED;
                So = false;
            } else {
                selectedPaint = CarEvents.PaintEventKind.PAINT_BOUGHT;
                So = true;
            }
            item.setName("Default");
            // data is the same object the new item holds. Its purchased flag therefore becomes
            // true for LOADED and BOUGHT, and false for CREATED.
            data.setPurchased(So);
            // The earlier -1 entry is discarded before the new default is recorded.
            this.player.getCarPaints().discardPaint(-1L);
            this.player.getCarPaints().recordPaint(selectedPaint, item);
        }
    }

    /**
     * Only paints recorded as PAINT_CREATED are searched. Purchased paints, paints owned by
     * another player and locked paints are all refused with the same error code. A shareable paint
     * is marked selected and returned.
     */
    public PaintItem sharePaint(long paintId) throws GameException {
        PaintItem paintItem = this.player.getCarPaints().findPaintIn(paintId, CarEvents.PaintEventKind.PAINT_CREATED);
        if (paintItem == null) {
            throw new GameException("PAINT_NOT_FOUND");
        }
        if (paintItem.getDetails().isPurchased()) {
            throw new GameException("CANT_SHARE_BYED_PAINT");
        }
        if (paintItem.getDetails().getOwnerId() != this.player.getId()) {
            throw new GameException("CANT_SHARE_BYED_PAINT");
        }
        if (paintItem.isLocked()) {
            throw new GameException("CANT_SHARE_BYED_PAINT");
        } else {
            paintItem.setSelected(true);
            return paintItem;
        }
    }

    /**
     * Any stored car paint can be opened unless its settings are purchased. The returned item has
     * its selected flag cleared.
     */
    public PaintItem editPaint(long paintId) throws GameException {
        PaintItem paintItem = this.player.getCarPaints().findPaint(paintId);
        if (paintItem == null) {
            throw new GameException("PAINT_NOT_FOUND");
        }
        if (paintItem.getDetails().isPurchased()) {
            throw new GameException("CANT_MODIFY_BYED_PAINT");
        } else {
            paintItem.setSelected(false);
            return paintItem;
        }
    }

    /**
     * Callers pass the active car's getLevel() value, not its id, so that is what the item's car
     * value is compared against.
     */
    private boolean matchesCar(PaintItem item,  int carId) {
        return item.getCarId() == carId;
    }
}
