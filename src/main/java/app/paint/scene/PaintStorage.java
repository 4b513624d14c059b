/*
 * Persists the paint command history of one car to a local file and rebuilds command objects from
 * that file. The constructor reads the file. If the stored car id differs from the given one, the
 * file is deleted and the state cleared; otherwise each saved CommandData is turned into a command
 * through createItem. bind takes the car's history, or a fallback, and under the lock copies its
 * commands into both lists. It then schedules a libGDX Timer task to write the file one second
 * later, or deletes the file when there are no commands. That write runs under the same
 * ReentrantLock.
 */
package app.paint.scene;

import app.error.GameException;
import app.util.TimedLocks;
import app.game.logic.car.Car;
import app.level.trigger.AddDecalCommand;
import app.level.trigger.CenterBumperGlossinessCommand;
import app.level.trigger.CenterBumperPaintTypeCommand;
import app.level.trigger.ChangeDecalLayerCommand;
import app.level.trigger.ChassisGlossinessCommand;
import app.level.trigger.ChassisPaintTypeCommand;
import app.level.trigger.ColorTrigger;
import app.level.trigger.DisksPaintTypeCommand;
import app.level.trigger.FrontBumperGlossinessCommand;
import app.level.trigger.FrontBumperPaintTypeCommand;
import app.level.trigger.FrontDiskGlossinessCommand;
import app.level.trigger.FrontDiskPaintTypeCommand;
import app.level.trigger.FullPaintTypeCommand;
import app.level.trigger.InstallTintCommand;
import app.level.trigger.PaintCenterBumperCommand;
import app.level.trigger.PaintChassisCommand;
import app.level.trigger.PaintDecalCommand;
import app.level.trigger.PaintDiskFrontCommand;
import app.level.trigger.PaintDiskCommand;
import app.level.trigger.PaintFrontBumperCommand;
import app.level.trigger.RearBumperColorCommand;
import app.level.trigger.RearBumperGlossinessCommand;
import app.level.trigger.RearBumperPaintTypeCommand;
import app.level.trigger.RearDiskGlossinessCommand;
import app.level.trigger.RearDiskPaintTypeCommand;
import app.level.trigger.RemoveDecalCommand;
import app.level.trigger.CommandData;
import app.level.trigger.UpdateDecalCommand;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PaintStorage {
    /**
     * Holds the third int read by loadFile. SaveTask writes history.getCarIdValue() into that
     * position. It stays 0 when no file was read.
     */
    private int version;
    private PaintHistory history;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * A single reusable task. reloadItems cancels it before rescheduling, so a burst of binds
     * produces one write a second after the last bind.
     */
    private Timer.Task saveTask = new SaveTask();
    private String filePath;
    /**
     * savedItems holds the serializable CommandData. items holds the command objects built from
     * them, and can be shorter because createItem may return null.
     */
    private List<CommandData> savedItems;
    private List<PaintWrapper> items;
    /**
     * -1 marks that no car's history is held, both after clear() and before anything is loaded or
     * bound.
     */
    private long carId;


    /**
     * There are three ways to end up empty. The file is unreadable: state is cleared. The file
     * belongs to another car: state is cleared and the file deleted. A command fails to rebuild:
     * state is cleared but the file is kept.
     */
    public PaintStorage(long demoCarId) {
        this.filePath = null;
        this.savedItems = new ArrayList<>();
        this.items = new ArrayList<>();
        this.carId = -1;
        this.filePath = Gdx.files.getLocalStoragePath() + "/paint.drs";
        if (loadFile()) {
            if (this.carId != demoCarId) {
                clear();
                deleteFile();
                return;
            }
            try {
                restoreItems();
                return;
            } catch (GameException e) {
                clear();
                return;
            }
        }
        clear();
    }

    /**
     * Called from bind while the lock is held. Both lists are replaced from the history in order,
     * and carId is taken from the car.
     */
    private void reloadItems(Car car) throws GameException {
        this.savedItems.clear();
        this.items.clear();
        this.carId = car.getId();
        for (PaintWrapper pc : this.history.getCommands()) {
            this.savedItems.add(pc.getProtoType());
            this.items.add(pc);
        }
        // With no commands the file is removed and no new write is scheduled.
        if (this.savedItems.size() == 0) {
            deleteFile();
            return;
        }
        this.saveTask.cancel();
        Timer.schedule(this.saveTask, 1.0f);
    }




    // File layout: car id, command count, history target id, then the saved commands.
    private boolean loadFile() {
        // Any Throwable yields false, whether from a missing file, a malformed stream or an
        // unknown class. A failure midway can leave carId and part of savedItems set; the
        // constructor then discards them with clear(). Null entries still count toward
        // commandCount but are skipped.
        try (FileInputStream fin = new FileInputStream(this.filePath);
             ObjectInputStream ois = new ObjectInputStream(fin)) {
            this.savedItems.clear();
            this.carId = ois.readLong();
            int commandCount = ois.readInt();
            this.version = ois.readInt();
            for (int i = 0; i < commandCount; i++) {
                CommandData command = (CommandData) ois.readObject();
                if (command != null) {
                    this.savedItems.add(command);
                }
            }
            ois.close();
            fin.close();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }


    /**
     * items is appended to, not cleared, and null results are dropped. A GameException from a
     * command constructor stops the loop and leaves the commands added so far in place for the
     * caller to clear.
     */
    private  void restoreItems() throws GameException {
        for (int i = 0; i < this.savedItems.size(); i++) {
            PaintWrapper item = createItem(this.savedItems.get(i));
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    /**
     * Neither the file nor version nor the bound history is touched.
     */
    public void clear() {
        this.savedItems.clear();
        this.items.clear();
        this.carId = -1;
    }

    public long getCarId() {
        return this.carId;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PaintWrapper> getItems() {
        return this.items;
    }

    public int getVersion() {
        return this.version;
    }



    /**
     * typeName must match a constant name exactly, since valueOf is case-sensitive. An unknown
     * name, a null typeName or a null saveItem throws inside the try, and the method returns null.
     */
    public PaintWrapper createItem(CommandData saveItem) throws GameException {
        PaintCommandType type = PaintCommandType.NONE;
        try {
            type = PaintCommandType.valueOf(saveItem.typeName);
        } catch (Exception e) {
            return null;
        }
        // PAINT_DISKS, PAINT_MIRROR_MODE and DECAL_MIRROR_MODE return null explicitly. NONE,
        // PAINTS_SELECT, FLIP_DECAL_LAYER, FULL_GLOSSINESS and DISKS_GLOSSINESS have no case and
        // reach the default null. restoreItems drops every such entry.
        switch (type) {
            case PAINT_CHASSIS:
                return new PaintChassisCommand(saveItem);
            case PAINT_DISKS:
                return null;
            case PAINT_DISK:
                return new PaintDiskCommand(saveItem);
            case ADD_DECAL:
                return new AddDecalCommand(saveItem);
            case REMOVE_DECAL:
                return new RemoveDecalCommand(saveItem);
            case PAINT_DECAL:
                return new PaintDecalCommand(saveItem);
            case UPDATE_DECAL:
                return new UpdateDecalCommand(saveItem);
            case PAINT_DISK_FRONT:
                return new PaintDiskFrontCommand(saveItem);
            case PAINT_MIRROR_MODE:
                return null;
            case DECAL_MIRROR_MODE:
                return null;
            case CHANGE_DECAL_LAYER:
                return new ChangeDecalLayerCommand(saveItem);
            case PAINT_REAR_BUMPER:
                return new RearBumperColorCommand(saveItem);
            case PAINT_FRONT_BUMPER:
                return new PaintFrontBumperCommand(saveItem);
            case PAINT_CENTER_BUMPER:
                return new PaintCenterBumperCommand(saveItem);
            case INSTALL_TINT:
                return new InstallTintCommand(saveItem);
            case FULL_PAINT_TYPE:
                return new FullPaintTypeCommand(saveItem);
            case CHASSIS_PAINT_TYPE:
                return new ChassisPaintTypeCommand(saveItem);
            case REAR_BUMPER_PAINT_TYPE:
                return new RearBumperPaintTypeCommand(saveItem);
            case FRONT_BUMPER_PAINT_TYPE:
                return new FrontBumperPaintTypeCommand(saveItem);
            case CENTER_BUMPER_PAINT_TYPE:
                return new CenterBumperPaintTypeCommand(saveItem);
            case DISKS_PAINT_TYPE:
                return new DisksPaintTypeCommand(saveItem);
            case REAR_DISK_PAINT_TYPE:
                return new RearDiskPaintTypeCommand(saveItem);
            case FRONT_DISK_PAINT_TYPE:
                return  new FrontDiskPaintTypeCommand(saveItem);
            case CHASSIS_GLOSSINESS:
                return new ChassisGlossinessCommand(saveItem);
            case REAR_BUMPER_GLOSSINESS:
                return new RearBumperGlossinessCommand(saveItem);
            case FRONT_BUMPER_GLOSSINESS:
                return  new FrontBumperGlossinessCommand(saveItem);
            case CENTER_BUMPER_GLOSSINESS:
                return new CenterBumperGlossinessCommand(saveItem);
            case REAR_DISK_GLOSSINESS:
                return new RearDiskGlossinessCommand(saveItem);
            case FRONT_DISK_GLOSSINESS:
                return  new FrontDiskGlossinessCommand(saveItem);
            case FULL:
                return new ColorTrigger(saveItem);
            default:
                return null;
        }
    }

    /**
     * File.delete returns false when there is no file, and that result is ignored, so calling this
     * without a file does nothing.
     */
    public void deleteFile() {
        new File(this.filePath).delete();
    }

    /**
     * The car's own history is preferred over the fallback. If both are null, the method returns
     * with the lists, carId and any pending save left unchanged.
     */
    public void bind(Car car, PaintHistory defaultPaintHistory) throws GameException {
        this.history = car.getPaint().getHistory();
        if (this.history == null) {
            this.history = defaultPaintHistory;
        }
        if (this.history == null) {
            return;
        }
        TimedLocks.instance.runWithLock(this.lock, () -> reloadItems(car));
    }

    private class SaveTask extends Timer.Task {
        SaveTask() {
        }

        /**
         * Writes the layout loadFile expects: car id, command count, then history.getCarIdValue(),
         * which loadFile reads into version, then each CommandData. The count comes from
         * savedItems, but the third value is read from the history at write time. On any
         * IOException, including NotSerializableException for an entry that is not serializable,
         * the file is deleted so a partly written one is not left behind.
         */
        private void writeFile() throws GameException {
            try (FileOutputStream fos = new FileOutputStream(PaintStorage.this.filePath);
                 ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos))) {
                oos.writeLong(PaintStorage.this.carId);
                oos.writeInt(PaintStorage.this.savedItems.size());
                oos.writeInt(PaintStorage.this.history.getCarIdValue());
                for (int i = 0; i < PaintStorage.this.savedItems.size(); i++) {
                    oos.writeObject(PaintStorage.this.savedItems.get(i));
                }
                oos.close();
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                PaintStorage.this.deleteFile();
            }
        }

        /**
         * Takes the same lock as bind, so the lists cannot be replaced while they are written. A
         * GameException from runWithLock is printed, not rethrown.
         */
        @Override
        public void run() {
            try {
                TimedLocks.instance.runWithLock(PaintStorage.this.lock, () -> writeFile());
            } catch (GameException e) {
                e.printStackTrace();
            }
        }
    }
}
