/*
 * A generic card widget shows one tunable part, or a placeholder icon for an item type when no
 * part is set. It stacks a stroke frame, a tier-coloured background, an icon or shader-drawn item
 * image, a set flag, attached and challenge badges, and a hidden info label. Setters store state
 * and mark the card dirty. The next draw call runs reset2 once to rebuild the visuals before
 * drawing. A press, followed by a release or by a drag of at least 120 stage units, opens the hub
 * screen's help manager, which reads this card's help config.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.messages.ItemTypes;
import app.stage.HubScreen;
import app.ui.loot.SinglePointerDragListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;

import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;

public class CardWidget<T extends TunablePart> extends ClearableWidgetGroup implements Layout, HelpProvider {
    private boolean selected;
    private ItemTypes.ItemType itemType;
    /**
     * Handler returned by getHandler; nothing in this class assigns it, so it stays null unless
     * set elsewhere.
     */
    private CardWidget.CardTransform transformHandler;
    private boolean compact;
    /**
     * Controls whether updateFlag shows the set flag for a part that belongs to a set.
     */
    private boolean showFlag = true;
    private boolean clickable = true;
    private Table background;
    private SafeImage backgroundImage;
    private SafeImage overlay;
    private Table strokeTable;
    private SafeImage strokeImage;
    private SafeImage icon;
    private ShaderIconWidget shader;
    private SafeImage setFlag;
    private SafeImage attachedIcon;
    private SafeImage challengeIcon;
    private ParentLinkedPanel actionSet;
    /**
     * Passed as the help popup delay in getHelpConfig; it starts at 0, so the delay is zero until
     * setZoom is called.
     */
    private float zoom;
    /**
     * Set by the state setters and cleared in draw, so several changes in one frame trigger a
     * single reset2.
     */
    private boolean dirty;
    private T item;
    private PartUpgrade source;
    /**
     * When true, the attached badge is hidden for a part whose source upgrade reports itself
     * empty.
     */
    private boolean upgradeVisible;
    private boolean challengeEnabled;
    private boolean attachEnabled;
    /**
     * Picks the alpha applied in reset2: fully opaque when true, 0.9 otherwise.
     */
    private boolean fullScale;
    private boolean touchable;
    private boolean flagged;
    /**
     * True between a press and either its release or a drag past the threshold, so the listener
     * can tell if a release still belongs to an untouched press.
     */
    private boolean pressed;
    private AutoSizeLabel label;

    /**
     * Child actors draw in the order they are added, so later ones sit on top: overlay, stroke
     * frame, background, icon, shader, set flag, badges, then the label. pack sizes the card from
     * the stroke patch's preferred size through getPrefWidth and getPrefHeight.
     */
    protected CardWidget() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        this.background = new Table();
        this.background.setFillParent(true);

        this.backgroundImage = new SafeImage();
        this.backgroundImage.setNinePatch(atlas.createPatch(UpgradeTier.WHITE.getBackground()));

        this.background.add(this.backgroundImage).grow();

        this.overlay = new SafeImage();
        this.overlay.setFillParent(true);
        this.addActor(this.overlay);

        this.strokeTable = new Table();
        this.strokeTable.setFillParent(true);

        this.strokeImage = new SafeImage();
        this.strokeImage.setNinePatch(atlas.createPatch("upgrade_stroke"));

        this.strokeTable.add(this.strokeImage).grow();
        this.addActor(this.strokeTable);
        this.addActor(this.background);

        this.icon = new SafeImage();
        this.icon.setScaling(Scaling.fit);
        this.icon.setVisible(false);
        this.addActor(this.icon);

        this.shader = ShaderIconWidget.create();
        this.addActor(this.shader);

        this.setFlag = new SafeImage();
        this.addActor(this.setFlag);

        this.attachedIcon = new SafeImage();
        this.attachedIcon.setTextureRegion(atlas.findRegion("attached"));
        this.attachedIcon.setScaling(Scaling.fill);
        this.addActor(this.attachedIcon);

        this.challengeIcon = new SafeImage();
        this.challengeIcon.setTextureRegion(atlas.findRegion("upgrade_challenge"));
        this.challengeIcon.setScaling(Scaling.fill);
        this.addActor(this.challengeIcon);

        this.actionSet = ParentLinkedPanel.create(this);

        this.zoom = 0f;
        this.dirty = false;
        this.item = null;
        this.source = null;
        this.setSelected(false);
        this.touchable = false;
        this.flagged = false;
        this.pressed = false;
        this.upgradeVisible = true;
        this.challengeEnabled = true;
        this.attachEnabled = true;
        this.fullScale = true;

        DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = font;
        style.fontColor = Color.WHITE;
        style.baseSize = 34.0F;
        style.background = new NinePatchDrawable(atlas.createPatch("popup_info_bg"));
        this.label = AutoSizeLabel.createEmpty(style);
        this.label.setAlignment(1);
        this.addActor(this.label);
        this.hideInfo();

        this.pack();

        this.setupListeners();
        this.setStrokeVisible(true);
    }

    public static <T extends TunablePart> CardWidget<T> create() {
        return new CardWidget<>();
    }

    public static <T extends TunablePart> CardWidget<T> createFromSource(PartUpgrade source) {
        return new CardWidget<>(source);
    }

    public static <T extends TunablePart> CardWidget<T> createFromItem(T item) {
        return new CardWidget<>(item);
    }

    /**
     * A part with set id -1 counts as not being in a set, so the flag stays hidden even when
     * showFlag is true.
     */
    private void updateFlag() {
        if (this.item == null) {
            this.setFlag.setVisible(false);
        } else if (this.item.getSetId() == -1L) {
            this.setFlag.setVisible(false);
        } else {
            this.setFlag.setVisible(this.showFlag);
        }

    }

    /**
     * Both vectors are allocated once and reused by every event, and hold points in stage
     * coordinates. Using stage coordinates keeps the distance valid even if the card moves or
     * scales while being dragged.
     */
    private void setupListeners() {
        final Vector2 current = new Vector2(0.0F, 0.0F);
        final Vector2 down = new Vector2(0.0F, 0.0F);
        this.addListener(new SinglePointerDragListener() {
            // Calls the onDrag hook before recording the down point, and only when a part is set.
            // Returning true accepts the press.
            public boolean onPress(InputEvent event, float x, float y, int pointer) {
                CardWidget.this.pressed = true;
                if (CardWidget.this.item != null) {
                    CardWidget.this.onDrag(x, y);
                }

                down.x = this.getDownX();
                down.y = this.getDownY();
                CardWidget.this.localToStageCoordinates(down);
                return true;
            }

            // The distance is the larger of the horizontal and vertical offsets. For example, down
            // (100, 100) and current (150, 230) give max(50, 130) = 130, which is at least 120 and
            // opens the details. Clearing pressed first stops the later release from opening them
            // again.
            public void onDrag(InputEvent event, float x, float y) {
                current.x = x;
                current.y = y;
                CardWidget.this.localToStageCoordinates(current);
                float delta = Math.abs(down.x - current.x);
                float deltaY = Math.abs(down.y - current.y);
                delta = Math.max(delta, deltaY);
                if (delta >= 120.0F) {
                    CardWidget.this.pressed = false;
                    CardWidget.this.openDetails();
                }

            }

            // Opens the details only when the press was not already used up by a long drag.
            public void onRelease(InputEvent event, float x, float y, int pointer) {
                if (CardWidget.this.isPressed()) {
                    CardWidget.this.pressed = false;
                    CardWidget.this.openDetails();
                }

            }
        });
    }

    public ItemTypes.ItemType getItemType() {
        return this.itemType;
    }

    /**
     * Does nothing unless the card is on a HubScreen stage.
     */
    public void openDetails() {
        Stage stage = this.getStage();
        if (stage instanceof HubScreen) {
            HubScreen screen = (HubScreen)stage;
            screen.getHelpManager().show();
        }

    }

    public void hideInfo() {
        this.label.setVisible(false);
    }

    /**
     * Empty hook called from the press listener when a part is set; subclasses can override it.
     */
    public void onDrag(float x, float y) {
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public boolean isAttachEnabled() {
        return this.attachEnabled;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public void setItemType(ItemTypes.ItemType itemType) {
        this.itemType = itemType;
        this.dirty = true;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setChallengeEnabled(boolean enabled) {
        this.challengeEnabled = enabled;
        this.dirty = true;
    }

    public void setUpgradeVisible(boolean visible) {
        this.upgradeVisible = visible;
        this.dirty = true;
    }

    /**
     * A null item clears the part but leaves itemType as it was, so reset2 can still show that
     * type's placeholder icon. Setting an item always drops any source upgrade.
     */
    public void setItem(TunablePart item) {
        if (item != null) {
            this.item = (T) item;
            this.itemType = item.getType();
        } else {
            this.item = null;
        }

        this.source = null;
        this.dirty = true;
    }

    public CardWidget setStrokeVisible(boolean visible) {
        this.strokeImage.setVisible(visible);
        return this;
    }

    public void setBackgroundVisible(boolean visible) {
        this.backgroundImage.setVisible(visible);
    }

    /**
     * Non-clickable cards return null and so get no help popup. Otherwise the config links this
     * card with its action panel, uses empty text and the UPGRADE help type, and uses zoom as its
     * delay.
     */
    public HelpConfig getHelpConfig(Actor actor) {
        if (!this.isClickable()) {
            return null;
        } else {
            HelpConfig config = HelpConfig.create(this, this.actionSet, "", HelpType.UPGRADE);
            config.setDelay(this.zoom);
            return config;
        }
    }

    /**
     * The shader renders the item image with its effect only while the card is selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.shader.setUseShader(selected);
        this.dirty = true;
    }

    /**
     * The part and its type come from the upgrade. A null source clears the part but keeps the
     * previous itemType, like setItem(null).
     */
    public void setSource(PartUpgrade source) {
        if (source != null) {
            this.item = (T) source.getItem();
            this.itemType = source.getType();
        } else {
            this.item = null;
        }

        this.source = source;
        this.dirty = true;
    }

    public void draw(Batch batch, float parentAlpha) {
        if (this.dirty) {
            this.dirty = false;
            this.reset2();
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Rebuilds every visual from the current state, then updates the set flag and lets the action
     * panel reset itself too.
     */
    public void reset2() {
        if (this.fullScale) {
            this.setAlpha(1F);
        } else {
            this.setAlpha(0.9F);
        }

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        // Placeholder mode uses a white background with no padding and no shader image. It shows
        // the atlas icon for itemType when a name exists, shows the attached badge, and hides the
        // challenge badge.
        if (this.item == null) {
            TextureAtlas iconsAtlas = GameAssets.getInstance().getUpgradeIconsAtlas();
            this.backgroundImage.setNinePatch(atlas.createPatch(UpgradeTier.WHITE.getBackground()));
            this.background.pad(0.0F);
            this.shader.setIcon((String)null);
            String name = ItemIcons.iconNameFor(this.itemType);
            if (this.itemType != null && name != null) {
                this.icon.setVisible(true);
                this.icon.setSprite(iconsAtlas.createSprite(name));
            } else {
                this.icon.setVisible(false);
            }

            this.attachedIcon.setVisible(true);
            this.challengeIcon.setVisible(false);
        } else {
            // A part without a tier falls back to the white background.
            UpgradeTier tier = this.item.getTier();
            if (tier == null) {
                tier = UpgradeTier.WHITE;
            }

            this.backgroundImage.setNinePatch(atlas.createPatch(tier.getBackground()));
            this.background.pad(5.0F);
            this.icon.setVisible(false);
            this.shader.setIcon(this.item.getName());
            // The attached badge hides only when upgradeVisible is true, a source is set, and that
            // source is empty. In every other case it shows.
            this.attachedIcon.setVisible(!this.upgradeVisible || this.source == null || !this.source.isEmpty());
            this.challengeIcon.setVisible(this.challengeEnabled && this.item.isMaxTier());
            int setId = this.item.getSetId();
            // The flag drawable is the "set_flag" atlas region indexed by the set id. When there
            // is no set, the old drawable stays but updateFlag hides it.
            if (setId != -1L) {
                this.setFlag.setDrawable(new TextureRegionDrawable(atlas.findRegion("set_flag", setId)));
            }
        }

        this.updateFlag();
        this.actionSet.reset2();
    }

    /**
     * Preferred size follows the stroke nine-patch, so the card's natural size is its frame's
     * size.
     */
    public float getPrefHeight() {
        return this.strokeImage.getPrefHeight();
    }

    public float getPrefWidth() {
        return this.strokeImage.getPrefWidth();
    }

    /**
     * The icon and shader are inset by fixed fractions. For example, a 200×100 card puts them at
     * (11.2, 13.5) with size 176.8×72.2. A compact card with its stroke hidden fills its whole
     * bounds instead. The flag is a quarter of the height, and 1.4307692 times that wide (about
     * 35.8×25 at height 100), and sits 6 units in from the top-right corner.
     */
    public void layout() {
        super.layout();
        float width = this.getWidth();
        float height = this.getHeight();
        float widthFactor = width * 0.056F;
        float heightFactor = height * 0.135F;
        float wMod = width * 0.884F;
        float hMod = height * 0.722F;
        if (this.compact && !this.strokeImage.isVisible()) {
            heightFactor = 0.0F;
            widthFactor = 0.0F;
            wMod = width;
            hMod = height;
        }

        this.icon.setBounds(widthFactor, heightFactor, wMod, hMod);
        this.shader.setBounds(widthFactor, heightFactor, wMod, hMod);
        float flagHeight = height * 0.25F;
        float flagWidth = flagHeight * 1.4307692F;
        this.setFlag.setSize(flagWidth, flagHeight);
        this.attachedIcon.setSize(width * 0.28F, height * 0.28F);
        // The challenge badge is square, sized from the width only, and placed slightly past the
        // bottom-left corner.
        this.challengeIcon.setSize(width * 0.3F, width * 0.3F);
        this.setFlag.setPosition(width - this.setFlag.getWidth() - 6.0F, height - this.setFlag.getHeight() - 6.0F);
        this.challengeIcon.setPosition(-width * 0.06F, -height * 0.02F);
        this.attachedIcon.setPosition(width * 0.7F, height * 0.02F);
        // Both badges are raised to the top after layout so they stay above the other children.
        this.attachedIcon.toFront();
        this.challengeIcon.toFront();
    }

    public PartUpgrade getSource() {
        return this.source;
    }

    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null) {
            this.isPressed();
        }

    }

    public CardWidget.CardTransform getHandler() {
        return this.transformHandler;
    }

    public ParentLinkedPanel getPropertyPanel() {
        return this.actionSet;
    }

    public T getItem() {
        return this.item;
    }

    /**
     * Runs the full default setup first, so setItem can update the already created children.
     */
    protected CardWidget(T item) {
        this();
        this.setItem(item);
    }

    protected CardWidget(PartUpgrade source) {
        this();
        this.setSource(source);
    }

    /**
     * Maps a card to a card; this class only stores and returns such a handler.
     */
    public interface CardTransform {
        CardWidget<?> apply(CardWidget<?> widget);
    }
}
