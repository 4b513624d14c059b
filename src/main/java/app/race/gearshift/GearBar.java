/*
 * Draws one gear row: a number label, then a track split into four coloured sectors by the
 * engine's rpm limits, with two dot markers and a pointer placed over it. setModel works out the
 * track size from the widget width and a pixels-per-rpm scale, then rebuildFrame renders the track
 * in three states into an offscreen frame buffer. fillStart shows the whole track from one of
 * those rows, and fillBar shows a slice of another row. setGear and setNextGear place the markers,
 * while setPower and updateFill move the fill slice and the pointer. dispose frees the buffer and
 * batch, and it runs again when the bar loses its parent or stage.
 */
package app.race.gearshift;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.screenshot.ScreenshotUtil;
import app.ColorPalette;
import app.GameAssets;
import app.vehicle.drivetrain.EngineSnapshot;
import app.stage.BaseStage;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class GearBar extends ClearableWidgetGroup implements Disposable
{
    /**
     * Rpm-scale position of the target marker and of the fill's fixed end. setBarActive resets it
     * to 0, which xForGear maps to x 0 and which layoutMarkers treats as "no marker".
     */
    private int gear;
    /**
     * Rpm-scale position of the next marker. A non-zero value stops setPower from showing the
     * pointer.
     */
    private int nextGear;
    /**
     * Last rpm pushed by setPower. updateFill places the pointer only while it is above 0.
     */
    private int power;
    private boolean active;
    private EngineSnapshot model;

    /**
     * Track width in pixels without the three 14px sector dividers. setModel compares it with the
     * new width to decide whether to rebuild.
     */
    private float availableWidth;
    /**
     * Pixels per rpm unit, equal to availableWidth divided by the model's maxRpm.
     */
    private float unitWidth;
    /**
     * Offscreen target holding the three rendered track rows. This bar owns it until dispose
     * releases it.
     */
    private FrameBuffer frameBuffer;
    private SpriteBatch spriteBatch;

    private SectorSet blueSectors;
    private SectorSet yellowSectors;
    private SectorSet greenSectors;
    private SectorSet redSectors;
    private DotSet leftDots;
    private DotSet rightDots;

    /**
     * The three regions all point into the frame buffer's texture, so they stop being valid once
     * dispose releases it.
     */
    private TextureRegion barOff;
    private TextureRegion barOn;
    private TextureRegion barFill;

    /**
     * Reused by updateFill for coordinate conversion, so no vector is allocated on each update.
     */
    private final Vector2 tmp = new Vector2();

    /**
     * Gear number shown in the label. GearPanel compares it against its active gear count.
     */
    private int index;
    private Table table;
    private AutoSizeLabel label;
    private SafeImage fillStart;
    private SafeImage fillBar;
    private Container<ClearableWidgetGroup> barContainer;
    private SafeImage targetMarker;
    private SafeImage nextMarker;
    private SafeImage pointer;

    /**
     * Adds the label column's fixed width (83 from the constructor), position times unitWidth, and
     * 14px for each divider passed. For example, with unitWidth 0.05, firstLimit 3000 and position
     * 4000, sectorOf gives 1, so x = 83 + 200 + 14 = 297.
     */
    private float xForGear(int position) {
        if (this.model == null || position == 0) {
            return 0.0F;
        } else {
            // every sector boundary passed adds the 14px divider line
            int lineOffset = (int)((float)this.sectorOf(position) * 14.0F);
            return this.table.getCell((Actor)this.label).getMaxWidth() + (float)position * this.unitWidth + (float)lineOffset;
        }
    }

    /**
     * Left dots mark the target gear and right dots mark the next gear. Each set maps sector 0–3
     * to one colour, so updateMarkerDrawables can pick a dot by sector alone.
     */
    private void initDotSets(TextureAtlas atlas) {
        this.leftDots = new GearBar.DotSet();
        this.leftDots.level0 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_blue")));
        this.leftDots.level1 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_orange")));
        this.leftDots.level2 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_green")));
        this.leftDots.level3 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_red")));
        this.rightDots = new GearBar.DotSet();
        this.rightDots.level0 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_blue")));
        this.rightDots.level1 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_orange")));
        this.rightDots.level2 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_green")));
        this.rightDots.level3 = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_point_dot_red")));
    }

    /**
     * Red only gets frame patches because it is the last sector: rebuildFrame passes a null line
     * for it, so no divider follows it.
     */
    private void initSectorSets(TextureAtlas atlas) {
        this.blueSectors = new GearBar.SectorSet();
        this.blueSectors.onFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_blue_sector_on")));
        this.blueSectors.offFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_blue_sector_off")));
        this.blueSectors.inactiveFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_blue_sector_inactive")));
        this.blueSectors.onLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_blue_on")));
        this.blueSectors.offLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_blue_off")));
        this.blueSectors.inactiveLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_blue_inactive")));
        this.yellowSectors = new GearBar.SectorSet();
        this.yellowSectors.onFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_yellow_sector_on")));
        this.yellowSectors.offFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_yellow_sector_off")));
        this.yellowSectors.inactiveFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_yellow_sector_inactive")));
        this.yellowSectors.onLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_yellow_on")));
        this.yellowSectors.offLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_yellow_off")));
        this.yellowSectors.inactiveLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_yellow_inactive")));
        this.greenSectors = new GearBar.SectorSet();
        this.greenSectors.onFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_green_sector_on")));
        this.greenSectors.offFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_green_sector_off")));
        this.greenSectors.inactiveFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_green_sector_inactive")));
        this.greenSectors.onLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_green_on")));
        this.greenSectors.offLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_green_off")));
        this.greenSectors.inactiveLine = (Drawable)(new TextureRegionDrawable(atlas.findRegion("gsw_sector_line_green_inactive")));
        this.redSectors = new GearBar.SectorSet();
        this.redSectors.onFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_red_sector_on")));
        this.redSectors.offFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_red_sector_off")));
        this.redSectors.inactiveFrame = (Drawable)(new NinePatchDrawable(atlas.createPatch("gsw_red_sector_inactive")));
    }

    /**
     * Does nothing while both gear and nextGear are 0, so the markers keep their last drawable and
     * position until one of them is set.
     */
    private void layoutMarkers() {
        if (this.gear != 0 || this.nextGear != 0) {
            this.updateMarkerDrawables();
            // Centres both markers vertically in the bar. Both use the target marker's height.
            float y = (this.getHeight() - this.targetMarker.getHeight()) / 2.0F;
            float x = this.getGearX() - this.targetMarker.getWidth() / 2.0F;
            this.targetMarker.setPosition(x, y);
            x = this.getNextX() - this.nextMarker.getWidth() / 2.0F;
            this.nextMarker.setPosition(x, y);
        }
    }

    /**
     * Turning the bar off also hides the markers, collapses the fill to zero width and zeroes both
     * gear positions, so a later reactivation starts empty.
     */
    private void setBarActive(boolean on) {
        this.fillBar.setVisible(on);
        if (!on) {
            this.setMarkersVisible(false, false);
            this.fillBar.setWidth(0.0F);
            this.fillBar.setX(0.0F);
            this.nextGear = 0;
            this.gear = 0;
        }

        // Both regions exist only after rebuildFrame has run, so until then the track drawable is
        // left alone.
        if (this.barOn != null && this.barOff != null) {
            TextureRegion region;
            if (on) {
                region = this.barOn;
            } else {
                region = this.barOff;
            }

            this.fillStart.setDrawable((Drawable)(new TextureRegionDrawable(region)));
        }
    }

    /**
     * Maps an rpm position to a sector index by the model's three limits. It needs a model, since
     * only xForGear checks for null. For example, with limits 3000, 5000 and 6500 and maxRpm 8000,
     * position 5200 gives 2.
     */
    private int sectorOf(int position) {
        float value = (float)position;
        if (value < this.model.getFirstLimit()) {
            return 0;
        } else if (value < this.model.getSecondLimit()) {
            return 1;
        } else if (value < this.model.getThirdLimit()) {
            return 2;
        } else {
            // Positions at or past maxRpm fall back to 0, so they get no divider offset and a blue
            // dot.
            return position < this.model.getMaxRpm() ? 3 : 0;
        }
    }

    // Renders the bar in its three states into one frame buffer, one 10px row each.
    private void rebuildFrame(int width) {
        // Builds nothing unless the stage is a BaseStage, which supplies the frame buffer.
        // Otherwise the regions stay as they were.
        if (this.getStage() != null) {
            if (this.getStage() instanceof BaseStage) {
                BaseStage stage = (BaseStage)this.getStage();
                // Frees the previous buffer and batch first, so repeated calls after width changes
                // do not leak them.
                this.dispose();
                // The four widths add up to maxRpm × unitWidth, which is availableWidth. The 42px
                // gap up to the requested width is the three 14px dividers that drawSegment
                // appends.
                float blueWidth = (float)this.model.getFirstLimit() * this.unitWidth;
                float yellowWidth = (float)(this.model.getSecondLimit() - this.model.getFirstLimit()) * this.unitWidth;
                float greenWidth = (float)(this.model.getThirdLimit() - this.model.getSecondLimit()) * this.unitWidth;
                float redWidth = (float)(this.model.getMaxRpm() - this.model.getThirdLimit()) * this.unitWidth;
                // A 30px-tall camera centred on half its viewport maps world 0..width by 0..30
                // directly onto the buffer's pixels, one 10px row per state.
                OrthographicCamera camera = new OrthographicCamera((float)width, (float)30);
                camera.position.set(camera.viewportWidth * 0.5F, camera.viewportHeight * 0.5F, 0.0F);
                camera.update();
                this.spriteBatch = new SpriteBatch();
                this.spriteBatch.setProjectionMatrix(camera.projection);
                this.spriteBatch.setTransformMatrix(camera.view);
                this.frameBuffer = stage.createFrameBuffer(Pixmap.Format.RGBA8888, width, 30);
                this.frameBuffer.begin();
                this.spriteBatch.begin();
                ScreenshotUtil.clearScreen();
                // Passing -1 keeps SpriteBatch from setting its own blend function, so the
                // separate GL blend set next stays in effect. Colour blends by source alpha, while
                // alpha is summed.
                this.spriteBatch.setBlendFunction(-1, -1);
                Gdx.gl20.glBlendFuncSeparate(770, 771, 1, 1);
                int rowHeight = 10;
                // Each drawSegment call returns the x where the next sector starts. For example,
                // with blueWidth 150, the blue divider covers 150–164 and yellow begins at 164.
                float x = this.drawSegment(this.spriteBatch, this.blueSectors.inactiveFrame, this.blueSectors.inactiveLine, 0.0F, 0.0F, blueWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.yellowSectors.inactiveFrame, this.yellowSectors.inactiveLine, x, 0.0F, yellowWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.greenSectors.inactiveFrame, this.greenSectors.inactiveLine, x, 0.0F, greenWidth, (float)rowHeight);
                this.drawSegment(this.spriteBatch, this.redSectors.inactiveFrame, (Drawable)null, x, 0.0F, redWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.blueSectors.offFrame, this.blueSectors.offLine, 0.0F, 10.0F, blueWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.yellowSectors.offFrame, this.yellowSectors.offLine, x, 10.0F, yellowWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.greenSectors.offFrame, this.greenSectors.offLine, x, 10.0F, greenWidth, (float)rowHeight);
                this.drawSegment(this.spriteBatch, this.redSectors.offFrame, (Drawable)null, x, 10.0F, redWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.blueSectors.onFrame, this.blueSectors.onLine, 0.0F, 20.0F, blueWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.yellowSectors.onFrame, this.yellowSectors.onLine, x, 20.0F, yellowWidth, (float)rowHeight);
                x = this.drawSegment(this.spriteBatch, this.greenSectors.onFrame, this.greenSectors.onLine, x, 20.0F, greenWidth, (float)rowHeight);
                this.drawSegment(this.spriteBatch, this.redSectors.onFrame, (Drawable)null, x, 20.0F, redWidth, (float)rowHeight);
                this.spriteBatch.end();
                this.frameBuffer.end();
                // Linear filtering smooths the track when it is drawn at a non-integer width or
                // offset.
                Texture texture = this.frameBuffer.getColorBufferTexture();
                Texture.TextureFilter filter = Texture.TextureFilter.Linear;
                texture.setFilter(filter, filter);
                // Rows are taken in draw order: barOff gets the inactive patches, barOn the off
                // patches and barFill the on patches. The flip is needed because frame buffer
                // textures are stored upside down relative to region coordinates.
                this.barOff = new TextureRegion(texture, 0, 0, width, 10);
                this.barOff.flip(false, true);
                this.barOn = new TextureRegion(texture, 0, 10, width, 10);
                this.barOn.flip(false, true);
                this.barFill = new TextureRegion(texture, 0, 20, width, 10);
                this.barFill.flip(false, true);
            }
        }
    }

    /**
     * Shows only the start..end slice of the fill row and places fillBar at the same x, so the
     * slice lines up with the track beneath it. It does nothing before the frame exists.
     */
    private void setFillRange(int start, int end) {
        int width = end - start;
        if (this.barFill != null) {
            this.barFill.setRegionX(start);
            this.barFill.setRegionWidth(width);
            this.fillBar.setWidth((float)width);
            this.fillBar.setX((float)start);
        }
    }

    /**
     * The target marker's colour follows gear's sector and the next marker's colour follows
     * nextGear's sector. The null case for any other sector value cannot happen, because sectorOf
     * returns 0 to 3.
     */
    private void updateMarkerDrawables() {
        int sector = this.sectorOf(this.gear);
        Drawable drawable;
        if (sector != 0) {
            if (sector != 1) {
                if (sector != 2) {
                    if (sector != 3) {
                        drawable = null;
                    } else {
                        drawable = this.leftDots.level3;
                    }
                } else {
                    drawable = this.leftDots.level2;
                }
            } else {
                drawable = this.leftDots.level1;
            }
        } else {
            drawable = this.leftDots.level0;
        }

        this.targetMarker.setDrawable(drawable);
        sector = this.sectorOf(this.nextGear);
        if (sector != 0) {
            if (sector != 1) {
                if (sector != 2) {
                    if (sector != 3) {
                        drawable = null;
                    } else {
                        drawable = this.rightDots.level3;
                    }
                } else {
                    drawable = this.rightDots.level2;
                }
            } else {
                drawable = this.rightDots.level1;
            }
        } else {
            drawable = this.rightDots.level0;
        }

        this.nextMarker.setDrawable(drawable);
    }

    /**
     * Draws a sector patch, then a 14×3 divider centred vertically at its right edge, and returns
     * the x just after it. With a 10px row the line sits at y + 3.5. With a null line it returns x
     * + width.
     */
    private float drawSegment(Batch batch, Drawable frame, Drawable line, float x, float y, float width, float height) {
        frame.draw(batch, x, y, width, height);
        float end = x + width;
        if (line != null) {
            line.draw(batch, end, y + (height - 3.0F) / 2.0F, 14.0F, 3.0F);
            end += 14.0F;
        }

        return end;
    }

    /**
     * Loads its sector and dot art from the race atlas. The track parts start 0 wide and 10 tall
     * until setModel sizes them.
     */
    public GearBar(int gearIndex) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        this.index = gearIndex;
        this.table = new Table();
        this.table.setFillParent(true);
        this.addActor((Actor)this.table);
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        style.fontColor = ColorPalette.paletteColor007;
        style.baseSize = 27.0F;
        // The label text is the bar's own gear number. setModel later replaces it with the value
        // it is given.
        this.label = AutoSizeLabel.createWithStyle("" + gearIndex, style);
        this.label.setAlignment(1);
        this.initSectorSets(atlas);
        this.initDotSets(atlas);
        this.fillStart = new SafeImage((Drawable)null);
        this.fillBar = new SafeImage((Drawable)null);
        Group group = new ClearableWidgetGroup();
        this.fillStart.setSize(0.0F, 10.0F);
        this.fillBar.setSize(0.0F, 10.0F);
        group.addActor((Actor)this.fillStart);
        group.addActor((Actor)this.fillBar);
        // The container wraps the base track and the fill slice, so the table lays them out as one
        // cell. setModel sets its width to the track width.
        this.barContainer = new Container(group);
        this.barContainer.size(0.0F, 10.0F);
        this.fillStart.setY(0.0F);
        // Markers and pointer are added to the bar itself, outside the table, so they can be
        // placed freely over the track with setPosition.
        this.targetMarker = new SafeImage(this.leftDots.level0);
        this.targetMarker.setVisible(false);
        this.nextMarker = new SafeImage(this.rightDots.level0);
        this.nextMarker.setVisible(false);
        this.pointer = new SafeImage(atlas.findRegion("gsw_pointer_current"));
        this.pointer.setVisible(false);
        // Three columns: an 83px label cell (xForGear reads its max width), the expanding track,
        // and a 41.5px spacer that setModel subtracts again.
        this.table.add((Actor)this.label).width(83.0F).align(1);
        this.table.add(this.barContainer).expand().fillX().center();
        this.table.add().width(41.5F);
        this.addActor((Actor)this.targetMarker);
        this.addActor((Actor)this.nextMarker);
        this.addActor((Actor)this.pointer);
    }

    public int getIndex() {
        return this.index;
    }

    public float getGearX() {
        return this.xForGear(this.gear);
    }

    /**
     * Top-centre of the target marker in the parent's coordinates, where an incoming connector
     * ends. A new vector is returned each call.
     */
    public Vector2 getTargetAnchor() {
        Vector2 anchor = new Vector2(this.targetMarker.getX() + this.targetMarker.getWidth() / 2.0F, this.targetMarker.getY() + this.targetMarker.getHeight());
        this.localToParentCoordinates(anchor);
        return anchor;
    }

    public int getGear() {
        return this.gear;
    }

    public float getNextX() {
        return this.xForGear(this.nextGear);
    }

    /**
     * Bottom-centre of the next marker in the parent's coordinates, where the outgoing connector
     * starts.
     */
    public Vector2 getNextAnchor() {
        Vector2 anchor = new Vector2(this.nextMarker.getX() + this.nextMarker.getWidth() / 2.0F, this.nextMarker.getY());
        this.localToParentCoordinates(anchor);
        return anchor;
    }

    public int getNextGear() {
        return this.nextGear;
    }

    /**
     * Adds the three 14px dividers. For example, availableWidth 433.5 gives a 475.5px track, and
     * rebuildFrame receives 475 after the int cast.
     */
    public float getTrackWidth() {
        return this.availableWidth + 42.0F;
    }

    /**
     * The pointer shows only while rpm is above 0 and no next gear is pending. The fill runs from
     * the gear position to the rpm, and the order of the two values decides the direction.
     */
    public void setPower(int power) {
        this.power = power;
        boolean show;
        if (power > 0 && this.nextGear == 0) {
            show = true;
        } else {
            show = false;
        }

        Actor bar = this.fillBar;
        boolean visible;
        // This only ever turns the fill on. Hiding it is left to setBarActive(false).
        if (!bar.isVisible() && !show) {
            visible = false;
        } else {
            visible = true;
        }

        bar.setVisible(visible);
        this.pointer.setVisible(show);
        if (show) {
            int current = this.gear;
            if (power > current) {
                this.updateFill(current, power, true);
            } else {
                this.updateFill(power, current, false);
            }
        }

    }

    /**
     * Only a real change calls setBarActive, so repeated calls with the same value keep the
     * markers and fill as they are.
     */
    public void setActive(boolean value) {
        if (this.active != value) {
            this.setBarActive(value);
        }

        this.active = value;
    }

    public void setGear(int value) {
        this.gear = value;
        this.layoutMarkers();
    }

    /**
     * Fills between the target gear and the new next gear. A value of 0 collapses the fill back to
     * start at 0.
     */
    public void setNextGear(int value) {
        this.nextGear = value;
        this.layoutMarkers();
        int current = this.gear;
        if (value > current) {
            this.updateFill(current, value, true);
        } else {
            this.updateFill(value, current, false);
        }

    }

    public void setMarkersVisible(boolean targetVisible, boolean nextVisible) {
        this.targetMarker.setVisible(targetVisible);
        this.nextMarker.setVisible(nextVisible);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * A buffer on a BaseStage goes back to that stage through releaseFrameBuffer. Otherwise it is
     * disposed directly. Nulling both fields makes further calls do nothing.
     */
    @Override
    public void dispose() {
        if (this.frameBuffer != null) {
            if (this.getStage() instanceof BaseStage) {
                ((BaseStage)this.getStage()).releaseFrameBuffer(this.frameBuffer);
            } else {
                this.frameBuffer.dispose();
            }
        }

        this.frameBuffer = null;
        SpriteBatch batch = this.spriteBatch;
        if (batch != null) {
            batch.dispose();
        }

        this.spriteBatch = null;
    }

    /**
     * Has an effect only when the usable width changed, so repeated calls from GearPanel's layout
     * are cheap. The label also updates only then.
     */
    public void setModel(EngineSnapshot snapshot, int labelValue) {
        this.model = snapshot;
        // For example, a 600px bar gives 600 − 83 − 41.5 − 42 = 433.5px. With maxRpm 8000 that is
        // about 0.054px per rpm.
        float width = this.getWidth() - this.table.getCell((Actor)this.label).getMaxWidth() - 41.5F - 42.0F;
        if (width != this.availableWidth) {
            this.availableWidth = width;
            width /= (float)snapshot.getMaxRpm();
            this.unitWidth = width;
            this.label.setIntText(labelValue);
            // A zero or negative width (for example, before the bar is laid out) skips the
            // rebuild, leaving the track unbuilt.
            if (this.availableWidth > 0.0F) {
                float trackWidth = this.getTrackWidth();
                this.rebuildFrame((int)trackWidth);
                Drawable drawable;
                if (this.active) {
                    drawable = new TextureRegionDrawable(this.barOn);
                } else {
                    drawable = new TextureRegionDrawable(this.barOff);
                }

                this.fillStart.setDrawable(drawable);
                this.fillStart.setWidth(trackWidth);
                this.fillBar.setDrawable(new TextureRegionDrawable(this.barFill));
                this.fillBar.setWidth(0.0F);
                ((Container)this.table.getCell(this.barContainer).getActor()).width(trackWidth);
            }
        }
    }

    /**
     * Uses the same scale and divider offsets as xForGear, but without the label width, because
     * the result is in the track's own coordinates. For example, with unitWidth 0.05, firstLimit
     * 3000, from 2000 and to 4000: startX = 100 and endX = 200 + 14 = 214.
     */
    public void updateFill(int from, int to, boolean forward) {
        int toOffset = 14 * this.sectorOf(to);
        int fromOffset = 14 * this.sectorOf(from);
        float unit = this.unitWidth;
        int startX = (int)((float)from * unit) + fromOffset;
        int endX = (int)((float)to * unit) + toOffset;
        this.setFillRange(startX, endX);
        // The pointer goes to endX when moving forward, otherwise to startX. The point is then
        // converted from the track's coordinates to the bar's, because the pointer is a direct
        // child of the bar.
        if (this.power > 0) {
            float y = (this.getHeight() - this.pointer.getHeight()) / 2.0F;
            Vector2 point = this.tmp;
            float x;
            if (forward) {
                x = (float)endX;
            } else {
                x = (float)startX;
            }

            point.set(x, 0.0F);
            this.fillStart.localToAscendantCoordinates((Group)this, this.tmp);
            x = this.tmp.x - this.pointer.getWidth() / 2.0F;
            this.pointer.setPosition(x, y);
        }

    }

    /**
     * Being removed from a parent frees the frame buffer and batch. The next setModel with a new
     * width rebuilds them.
     */
    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent == null) {
            this.dispose();
        }

    }

    /**
     * Leaving the stage also frees the buffer. Since the stage is already null here, dispose
     * destroys it directly instead of returning it to a BaseStage.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null) {
            this.dispose();
        }

    }

    /**
     * Four dot drawables indexed by sector 0 to 3, one set per marker.
     */
    private static class DotSet {
        Drawable level0;
        Drawable level1;
        Drawable level2;
        Drawable level3;

        private DotSet() {
        }
    }

    /**
     * Patches and 14px divider lines for one colour sector in each of the three rendered states.
     */
    private static class SectorSet {
        Drawable inactiveFrame;
        Drawable inactiveLine;
        Drawable offFrame;
        Drawable offLine;
        Drawable onFrame;
        Drawable onLine;

        private SectorSet() {
        }
    }
}
