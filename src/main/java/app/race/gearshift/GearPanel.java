/*
 * Shows a header and one GearBar per gear of an engine snapshot, with connectors drawn between
 * neighbouring bars. Car events reach onEngineEvent and are handed to the render thread, where
 * handleEvent updates the active gear count, the connectors and the newest bar's gear and next
 * gear. While visible, act pushes the current rpm to the active bar about every 0.04s. layout
 * places the panel, joins each bar's next marker to the following bar's target marker, and resizes
 * the bars through reset2. setModel must run first: it builds the bars, and until then events and
 * refreshes do nothing.
 */
package app.race.gearshift;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import events.CarEvent;
import app.vehicle.drivetrain.EngineSnapshot;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

import java.util.Iterator;

import net.engio.mbassy.listener.Handler;

public class GearPanel extends ClearableWidgetGroup implements Disposable
{

    /**
     * Snapshot every bar reads its limits from. It is cleared when the panel leaves its parent,
     * which stops all event handling.
     */
    private EngineSnapshot model;
    private float timer;
    private Array<GearBar> gears = new Array<>();
    private Array<RaceConnectorActor> connectors = new Array<>();

    /**
     * Number of gears reached so far, and also the 1-based index of the bar that receives live
     * rpm. 0 means no event has been handled yet.
     */
    private int activeGears = 0;
    private boolean enabled = true;

    private AutoSizeLabel header;
    private Table table;

    // Keeps one connector between each pair of consecutive gear bars.
    private void resizeConnectors(int gearCount) {
        // Keeps connectors.size at gearCount − 1. For example, 3 gears with 0 connectors gives
        // missing = 2 and adds two, while 2 gears with 2 connectors gives −1 and removes the last
        // one.
        if (gearCount >= 1 && this.enabled) {
            int missing = gearCount - this.connectors.size - 1;

            int i;
            for(i = missing; i < 0; ++i) {
                this.removeActor(this.connectors.removeIndex(this.connectors.size - 1));
                // With no connectors left, the first bar's markers are hidden, since nothing
                // points to or from them.
                if (this.connectors.size == 0) {
                    this.gears.get(0).setMarkersVisible(false, false);
                }
            }

            for(i = 0; i < missing; ++i) {
                RaceConnectorActor connector = new RaceConnectorActor();
                this.connectors.add(connector);
                if (!this.getChildren().contains(connector, true)) {
                    this.addActor(connector);
                }
            }
        }

    }

    /**
     * Bars are numbered from 1. Only the bar whose index equals activeGears gets the engine rpm
     * as power. Every other bar gets 0, which hides its pointer.
     */
    private void refreshGears() {
        if (this.model != null && this.activeGears > 0) {
            Iterator iterator = this.gears.iterator();
            while(iterator.hasNext()) {
                GearBar bar = (GearBar)iterator.next();
                int barIndex = bar.getIndex();
                int current = this.activeGears;
                int power;
                if (barIndex == current) {
                    power = this.model.getRpm();
                } else {
                    power = 0;
                }

                bar.setPower(power);
            }

        }
    }

    /**
     * Removes the connectors from the stage and empties the list, but keeps the bars. setModel
     * disposes and clears those afterwards.
     */
    private void clearGears() {
        for(int i = 0; i < this.connectors.size; ++i) {
            this.connectors.get(i).remove();
        }

        for(int i = 0; i < this.gears.size; ++i) {
            this.gears.get(i).setMarkersVisible(false, false);
        }

        this.connectors.clear();
    }

    private void handleEvent(final CarEvent event) {
        // Events are ignored unless the panel is enabled, visible and has a valid model in a
        // forward gear, and the event is for that model's id.
        if (this.enabled) {
            if (this.isVisible()) {
                if (this.model != null) {
                    if (this.model.isValid()) {
                        if (this.model.getGear() > 0) {
                            if (event.getId() == this.model.getId()) {
                                // The first accepted event starts activeGears at the model's
                                // current gear.
                                if (this.activeGears <= 0) {
                                    this.activeGears = this.model.getGear();
                                }

                                int clamped;
                                int gearValue;
                                GearBar bar;
                                switch(event.getEventType()) {
                                    case SHIFT_DOWN:
                                        this.activeGears = this.model.getGear();
                                        this.resizeConnectors(this.activeGears);
                                        break;
                                    // The newest bar keeps a gear it already has. Otherwise it
                                    // takes the clamped rpm the new gear took up at, or 0 if it
                                    // is the first bar. Its pending next gear is always cleared.
                                    case SHIFT_FINISH:
                                        // For example, rpm 9000 with idle 800 and max 8000 clamps
                                        // to 8000. get(activeGears − 1) assumes there are at least
                                        // that many bars.
                                        clamped = MathUtils.clamp(this.model.getRpm(), this.model.getIdleRpm(), this.model.getMaxRpm());
                                        this.activeGears = this.model.getGear();
                                        this.resizeConnectors(this.activeGears);
                                        bar = this.gears.get(this.activeGears - 1);
                                        if (bar != null) {
                                            if (bar.getGear() == 0) {
                                                if (this.activeGears == 1) {
                                                    gearValue = 0;
                                                } else {
                                                    gearValue = clamped;
                                                }

                                                bar.setGear(gearValue);
                                            }

                                            bar.setNextGear(0);
                                            this.layout();
                                        }
                                        break;
                                    // The clamped rpm at the shift becomes the newest bar's
                                    // pending next gear. Falling through into default does
                                    // nothing more.
                                    case SHIFT_UP:
                                        clamped = MathUtils.clamp(this.model.getRpm(), this.model.getIdleRpm(), this.model.getMaxRpm());
                                        // activeGears is not updated on an upshift, so the pending
                                        // next gear is set on the bar of the gear being left.
                                        bar = this.gears.get(this.activeGears - 1);
                                        if (bar != null) {
                                            bar.setNextGear(clamped);
                                            this.layout();
                                        }
                                    default:
                                        break;
                                }

                                // Bars 1 to activeGears are switched on and the rest off. This is
                                // skipped when activeGears exceeds the number of bars.
                                if (this.gears.size >= this.activeGears) {
                                    for(int i = 0; i < this.gears.size; ++i) {
                                        bar = this.gears.get(i);
                                        bar.setActive(i < this.activeGears);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public GearPanel() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        NinePatchDrawable shading = new NinePatchDrawable(atlas.createPatch("shading"));
        Widget background = new SafeImage(shading);
        background.setFillParent(true);
        this.addActor(background);
        this.header = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("DYNO_TEST_TRANSMISSION"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 23.0F);
        this.table = new Table();
        this.table.setFillParent(true);
        this.addActor(this.table);
    }

    @Override
    public void act(float delta) {
        // While hidden, nothing acts and the timer does not advance.
        if (this.isVisible()) {
            super.act(delta);
            this.timer += delta;
            // Throttles rpm updates to one refresh per interval over 0.04s, however many frames
            // arrive.
            if (this.timer > 0.04F) {
                this.timer = 0.0F;
                this.refreshGears();
            }

        }
    }

    @Override
    public void dispose() {
        // Frees each bar's frame buffer and forgets the bars. The table still holds them until
        // setModel clears it.
        for(int i = 0; i < this.gears.size; ++i) {
            this.gears.get(i).dispose();
        }

        this.gears.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.isVisible()) {
            super.draw(batch, parentAlpha);
        }

    }

    @Override
    public void reset2() {
        // Gives each bar the panel's width and re-applies the model. GearBar only rebuilds when
        // that width changed.
        if (this.model != null) {
            Iterator iterator = this.gears.iterator();
            while(iterator.hasNext()) {
                GearBar bar = (GearBar)iterator.next();
                bar.setWidth(this.getWidth());
                bar.setModel(this.model, bar.getIndex());
            }
        }
    }

    @Override
    protected void onStageAttached() {
        this.postSignal(this);
    }

    @Override
    public void layout() {
        super.layout();
        if (this.isVisible()) {
            // Height follows the table's preferred height. The panel is pinned 30px from the left
            // and 100px below the top of its parent, so a parent is required.
            this.setSize(this.getWidth(), this.table.getPrefHeight());
            this.setPosition(30.0F, this.getParent().getHeight() - this.getHeight() - 100.0F);

            // Connector i joins bar i to bar i + 1. It is drawn only after the lower bar has a
            // gear.
            for(int i = 0; i < this.connectors.size; ++i) {
                RaceConnectorActor connector = this.connectors.get(i);
                GearBar upper = this.gears.get(i);
                GearBar lower = this.gears.get(i + 1);
                if (lower.getGear() > 0) {
                    float distance = Math.abs(upper.getNextAnchor().cpy().sub(lower.getTargetAnchor()).x);
                    // snap the lower marker onto the upper one when they are almost aligned
                    if (distance < RaceConnectorActor.straightThreshold) {
                        lower.setGear(upper.getNextGear());
                    }

                    boolean targetVisible;
                    // The first bar has no incoming connector, so its target marker stays hidden.
                    if (i != 0) {
                        targetVisible = true;
                    } else {
                        targetVisible = false;
                    }

                    upper.setMarkersVisible(targetVisible, true);
                    lower.setMarkersVisible(true, false);
                    // Bar anchors are in the table's coordinates. Converting them through the
                    // table puts them in the panel's coordinates, where the connectors are placed.
                    connector.setBetween(this.table.localToParentCoordinates(upper.getNextAnchor()), this.table.localToParentCoordinates(lower.getTargetAnchor()));
                } else {
                    boolean targetVisible;
                    if (i != 0) {
                        targetVisible = true;
                    } else {
                        targetVisible = false;
                    }

                    upper.setMarkersVisible(targetVisible, false);
                    lower.setMarkersVisible(false, false);
                    connector.setVisible(false);
                }
            }

            this.reset2();
        }
    }

    @Handler
    public void onEngineEvent(final CarEvent event) {
        // The handler may run off the render thread, so handling is deferred with postRunnable to
        // run alongside act and layout.
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                GearPanel.this.handleEvent(event);
            }
        });
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        // Once detached, the panel stays disabled and model-less, so events still queued return
        // early.
        if (parent == null) {
            this.enabled = false;
            this.model = null;
        }

    }

    /**
     * Rebuilds everything from the snapshot: connectors are dropped, old bars are disposed, and
     * the table is cleared before the header and new bars are added.
     */
    public void setModel(EngineSnapshot snapshot) {
        this.model = snapshot;
        this.clearGears();
        this.dispose();
        this.table.clearChildren();
        this.activeGears = 0;
        int count;
        // A snapshot with no gear count falls back to 6 bars.
        if (snapshot.getGearCount() > 0) {
            count = snapshot.getGearCount();
        } else {
            count = 6;
        }

        this.table.padTop(11.0F).padBottom(11.0F);
        this.table.add(this.header).expandX().center().row();

        for(int i = 1; i <= count; ++i) {
            GearBar bar = new GearBar(i);
            bar.setMarkersVisible(false, false);
            this.gears.add(bar);
            // Each bar is a 58px-tall row filling the panel's width. reset2 then sizes the bars to
            // that width and builds their tracks.
            this.table.add(bar).height(58.0F).align(1).fill().expandX();
            this.table.row();
        }

        this.reset2();
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void disable() {
        this.enabled = false;
    }
}
