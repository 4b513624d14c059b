/*
 * Keeps one car's paint settings as the original object passed in, a working PaintSettings built
 * from it, and an ordered list of applied commands. Registered listeners are notified whenever
 * that list changes. applyCommand, removeCommand and reset all end the same way: the working copy
 * is rebuilt from the original, commands that no longer match it are dropped, and listeners are
 * told. Most package-private getters return one resolved value from the working copy, so they
 * reflect the state as of the last rebuild.
 */
package app.paint.scene;

import app.error.GameException;
import app.chat.counter.Wallet;
import app.messages.PaintProto;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class PaintHistory {
    private PaintSettings working = null;
    private PaintSettings original = null;
    private List<PaintWrapper> commands = null;
    private List<StickerListener> listeners = null;

    /**
     * The original is stored as given and is never replaced. Only the working copy is rebuilt from
     * it, through PaintSettings.copyOf.
     */
    public PaintHistory(PaintSettings paint) {
        this.original = paint;
        this.working = PaintSettings.copyOf(paint);
        this.commands = new ArrayList();
        this.listeners = new LinkedList();
    }

    /**
     * Listeners receive the original settings together with this history. They can read the
     * current working state through the history argument.
     */
    private void notifyStateReset() {
        for (StickerListener pcl : this.listeners) {
            pcl.onSettingsChanged(this.original, this);
        }
    }

    private void notifyCommandApplied(PaintWrapper pc) {
        for (StickerListener pcl : this.listeners) {
            pcl.onPaintChanged(pc, this);
        }
    }

    private void notifyCommandRemoved(PaintWrapper pc) {
        for (StickerListener pcl : this.listeners) {
            pcl.onPaintChanged(pc, this);
        }
    }

    // Rebuilds the working copy from the original and drops commands that no longer apply.
    private void revalidateCommands() throws GameException {
        // The id counter is saved before the rebuild and written back afterwards. This keeps a
        // value set through setTargetId when the working copy is replaced.
        int targetId = this.working.getIdCounter();
        this.working = PaintSettings.copyOf(this.original);
        this.working.setIdCounter(targetId);
        // A ListIterator lets stale commands be removed while the loop runs without a
        // ConcurrentModificationException. Commands are checked in list order against the freshly
        // rebuilt copy.
        ListIterator<PaintWrapper> it = this.commands.listIterator();
        while (it.hasNext()) {
            if (!it.next().matches(this.working)) {
                it.remove();
            }
        }
    }

    /**
     * Whether a command may be applied is decided entirely by its own checkSettings, run against
     * the current working copy.
     */
    private boolean canApply(PaintWrapper pc) throws GameException {
        return pc.checkSettings(this.working);
    }

    /**
     * This getter, like the similar ones below, reads a single field from whichever working copy
     * revalidateCommands produced last.
     */
    int getIntensity() {
        return this.working.getColorA();
    }

    float getDensity() {
        return this.working.resolveRoughnessE();
    }

    PaintProto.ColorProto getMaterial() {
        return this.working.resolveTypeA();
    }

    float getRoughness() {
        return this.working.resolveRoughnessA();
    }

    PaintProto.ColorProto getPattern() {
        return this.working.resolveTypeB();
    }

    int getTextureIndex() {
        return this.working.getColorG();
    }

    /**
     * Each call builds a new Wallet and adds every command's getTransform result to it, in list
     * order. An empty history gives an empty Wallet.
     */
    public Wallet buildCommandIds() {
        Wallet out = Wallet.empty();
        for (PaintWrapper pc : this.commands) {
            out.add(pc.getTransform());
        }
        return out;
    }

    public PaintSettings getWorking() {
        return this.working;
    }

    public boolean isEmpty() {
        return this.commands.isEmpty();
    }

    public boolean hasCommandIds() {
        return buildCommandIds().isEmpty();
    }

    /**
     * List.remove matches by equals and drops only the first occurrence. If the command is absent,
     * nothing is rebuilt and no listener is notified. Otherwise listeners receive onPaintChanged
     * for the removed command, then the state-reset callback.
     */
    void removeCommand(PaintWrapper command) throws GameException {
        if (this.commands.remove(command)) {
            revalidateCommands();
            notifyCommandRemoved(command);
            notifyStateReset();
        }
    }

    public void removeListener(StickerListener cl) {
        this.listeners.remove(cl);
    }


    /**
     * Writes directly into the working copy's id counter. revalidateCommands carries this value
     * across later rebuilds, and toProto sends it as the target id.
     */
    public void setTargetId(int targetId) {
        this.working.setIdCounter(targetId);
    }

    /**
     * attach runs before the check, so a rejected command is still attached to this history when
     * the GameException is thrown. On success, each existing command gets the shared iterator
     * through removeIfSame, so an older command can take itself out of the list. Only then is
     * attachToOwner called and the working copy rebuilt.
     */
    public void applyCommand(PaintWrapper command) throws GameException {
        command.attach(this);
        if (canApply(command)) {
            ListIterator<PaintWrapper> it = this.commands.listIterator();
            while (it.hasNext()) {
                it.next().removeIfSame(it, command);
            }
            command.attachToOwner();
            revalidateCommands();
            notifyCommandApplied(command);
            notifyStateReset();
            return;
        }
        throw new GameException("E_PAINT_CMD_CANT_BE_APPLYED");
    }

    public void addListener(StickerListener cl) {
        this.listeners.add(cl);
    }

    /**
     * revalidateCommands can throw a GameException. Here it is caught and printed, so reset itself
     * never throws and listeners are notified either way.
     */
    public void reset() {
        this.commands.clear();
        try {
            revalidateCommands();
        } catch (GameException e) {
            e.printStackTrace();
        }
        notifyStateReset();
    }

    void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Commands are written in list order, followed by the working copy's id counter as target id
     * and its mirror-mode flag.
     */
    public PaintProto.PaintHistoryProto toProto() {
        PaintProto.PaintHistoryProto.Builder builder = PaintProto.PaintHistoryProto.newBuilder();
        for (PaintWrapper pc : this.commands) {
            builder.addCommands(pc.toMessage());
        }
        builder.setTargetId(this.working.getIdCounter());
        builder.setMirrorMode(this.working.isMirrorMode());
        return builder.build();
    }

    public int getPaintCount() {
        return this.working.nextId();
    }

    int getLayerCount() {
        return this.working.getColorC();
    }

    int getSlotCount() {
        return this.working.getColorD();
    }

    float getScale() {
        return this.working.resolveRoughnessD();
    }

    PaintProto.ColorProto getFinish() {
        return this.working.resolveTypeC();
    }

    float getShine() {
        return this.working.resolveRoughnessF();
    }

    PaintProto.ColorProto getSheen() {
        return this.working.resolveTypeE();
    }

    /**
     * Returns the live list. Changes made through it skip revalidation and listener notification.
     */
    public List<PaintWrapper> getCommands() {
        return this.commands;
    }

    PaintSettings getWorkingSettings() {
        return this.working;
    }

    /**
     * Returns the same id counter that setTargetId writes and that toProto reports as the target
     * id.
     */
    public int getCarIdValue() {
        return this.working.getIdCounter();
    }

    public StickerList getSkin() {
        return this.working.getStickers();
    }

    int getWidth() {
        return this.working.getColorE();
    }

    int getHeight() {
        return this.working.getColorF();
    }

    int getDepth() {
        return this.working.getColorB();
    }

    float getAlpha() {
        return this.working.resolveRoughnessC();
    }

    PaintProto.ColorProto getColorProto() {
        return this.working.resolveTypeD();
    }

    float getOpacity() {
        return this.working.resolveRoughnessB();
    }

    PaintProto.ColorProto getTintProto() {
        return this.working.resolveTypeF();
    }

    public PaintSettings getOriginal() {
        return this.original;
    }
}
