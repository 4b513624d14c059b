/*
 * Abstract base for paint touchpad tool panels: a header with title and subtitle, a grid-backed
 * body, a right-hand column of single-choice type buttons, and a bottom row with a precise-edit
 * toggle. The constructor builds each part, assembles them into a fixed-size grid and packs it,
 * then wires the toggle to the abstract onToggleChanged. setData resets the toggle only when the
 * selected sticker changes. show and hide fade the whole panel in and out.
 */
package app.ui.paint.decal.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;
import app.ui.button.BaseButton;
import app.ui.menu.BackgroundFrame;
import app.ui.picker.ScaledTiledDrawable;
import app.ui.style.ColorStateStyle;
import com.norvotia.app.ui.toggle.ToggleButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public abstract class BasePaintPanel extends Table implements TouchpadTool {
    /**
     * Icon button for the type column; only its checked state has a background, and because down
     * uses the default color, its tint changes only between unchecked and checked.
     */
    protected static class TypeButton extends BaseButton {
        public static TypeButton createButton(TextureAtlas textureAtlas, String iconName) {
            NinePatchDrawable bg = new NinePatchDrawable(textureAtlas.createPatch("type_button_bg"));
            SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
            style.checked = bg;

            TypeButton button = new TypeButton(style);
            SafeImage image = new SafeImage(textureAtlas.findRegion(iconName));
            button.setContent(image);

            ColorStateStyle colorStateStyle = new ColorStateStyle();
            Color defaultColor = ColorPalette.paletteColor009;
            colorStateStyle.setDefaultColor(defaultColor);
            colorStateStyle.setDownColor(defaultColor);
            colorStateStyle.setCheckedColor(ColorPalette.paletteColor041);
            button.applyFeature(colorStateStyle);

            return button;
        }

        protected TypeButton(SoundButton.SoundButtonStyle style) {
            super(style);
        }
    }

    public interface Callback {
        void onAction();
    }

    protected Sticker selectedTarget;
    protected Callback listener;

    /**
     * Initialized as a field, so it is already set when the constructor body calls the build
     * methods that read it.
     */
    protected final TextureAtlas paintAtlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
    protected ScaledTiledDrawable gridTile;

    private Table headerTable;
    protected AutoSizeLabel titleLabel;
    protected AutoSizeLabel subtitleLabel;
    protected Table bodyTable;
    protected ToggleButton toggleButton;
    protected Table typeListTable;
    protected ButtonGroup<TypeButton> typeGroup;
    protected SafeImage gridDecal;
    protected Cell bodyCell;

    public BasePaintPanel() {
        // Subclass overrides of buildBody or buildTypeList run here, before the subclass's own
        // field initializers, so they cannot rely on subclass fields.
        buildHeader();
        buildBody();
        buildTypeList();

        Table layout = new Table();
        // Left column: a 100-high header over a body that takes the rest of the 382x479 size set
        // below.
        layout.add(headerTable).growX().height(100.0f).row();
        bodyCell = layout.add(bodyTable).grow();
        layout.row();

        Table editTable = buildEditRow();

        // Row one puts the left column beside the 100-wide type list; row two spans both columns
        // with the 80-high edit row, spaced 20 units below.
        add(layout).size(382.0f, 479.0f);
        add(typeListTable).width(100.0f).growY().row();
        add(editTable).colspan(2).height(80.0f).growX().space(20.0f);

        pack();

        // Must follow buildEditRow, which is where toggleButton is created.
        bindToggleAction();
    }

    private void bindToggleAction() {
        toggleButton.setToggleListener(this::onToggleChanged);
    }

    protected Table buildEditRow() {
        Table table = new Table();

        GameAssets instance = GameAssets.getInstance();
        TextureAtlas commonAtlas = instance.loadAtlas("atlas/Common.pack");
        AutoSizeLabel textLabel = AutoSizeLabel.createWithColor(instance.getString("L_PRECISE_EDIT"), instance.getRubikMediumFont(), ColorPalette.paletteColor009, 23.0f);
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.right);

        ToggleButton.ToggleIcons toggleIcons = new ToggleButton.ToggleIcons();
        toggleIcons.upIcon = new TextureRegionDrawable(commonAtlas.findRegion("settings_button_toggle_off"));
        toggleIcons.checkedIcon = new TextureRegionDrawable(commonAtlas.findRegion("settings_button_toggle_on"));
        toggleButton = ToggleButton.create(toggleIcons);

        SafeImage safeImage = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor002));
        Color bgColor = Color.valueOf("353843");
        safeImage.setShader(instance.getGradientShader());
        // Each draw sets the gradient uniforms through applyShader, with bgColor captured once
        // here.
        safeImage.setShaderCallback((program, sw, sh, directionX, directionY, centerShift, uvShift) -> applyShader(bgColor, program, sw, sh, directionX, directionY, centerShift, uvShift));

        Table bgTable = new Table();
        // padRight stops the gradient 60 units before the row's right edge.
        bgTable.add(safeImage).grow().padRight(60.0f);
        bgTable.setFillParent(true);

        // Added as a plain actor rather than a cell, so it fills the row behind the label and
        // toggle without taking a column.
        table.addActor(bgTable);

        table.defaults().space(20.0f);
        table.add(textLabel).pad(0.0f, 10.0f, 0.0f, 0.0f).grow();
        table.add(toggleButton);

        return table;
    }

    /**
     * Fades horizontally, with direction (-1, 0), between the opaque background color and the same
     * color at zero alpha; u_alpha is the panel alpha squared, e.g. 0.5 during a fade gives 0.25.
     */
    private void applyShader(Color bgColor, ShaderProgram shader, float sw, float sh, float directionX, float directionY, float centerShift, float uvShift) {
        shader.setUniformf("u_direction", -1.0f, 0.0f);
        shader.setUniformf("u_color1", bgColor);
        shader.setUniformf("u_color2", bgColor.r, bgColor.g, bgColor.b, 0.0f);
        shader.setUniformf("u_uv", 0.0f, 0.0f, 1.0f, 1.0f);
        shader.setUniformf("u_alpha", this.getColor().a * this.getColor().a);
    }

    @Override
    public void setData(Sticker sticker, PaintHistory history) {
        // Re-selecting the same sticker, including null again, keeps the current toggle state;
        // history is not used here.
        if(sticker == selectedTarget) {
            return;
        }
        
        selectedTarget = sticker;

        // Notifies the subclass directly with false before unchecking the button, so it is reset
        // whatever setChecked does with the toggle listener.
        onToggleChanged(false);
        toggleButton.setChecked(false);
    }

    protected abstract void onToggleChanged(boolean isChecked);

    @Override
    public boolean isActive() {
        // Still true during hide's 0.3 s fade, until Actions.hide runs.
        return isVisible();
    }

    protected void addType(TypeButton button) {
        // With min and max check count 1, the first button added becomes checked and each later
        // check unchecks the previous one.
        typeGroup.add(button);
        typeListTable.add(button).size(100.0f).row();
    }

    protected void buildBody() {
        bodyTable = new Table();
        NinePatchDrawable background = new NinePatchDrawable(paintAtlas.createPatch("touchpad_bg_new"));
        BackgroundFrame frame = new BackgroundFrame(background);

        frame.setFillParent(true);
        gridTile = new ScaledTiledDrawable(paintAtlas.findRegion("touchpad_grid_tile"));
        // The tiled grid sits over the nine-patch frame; both fill bodyTable as plain actors,
        // which leaves its cells free for subclass content.
        gridDecal = new SafeImage(gridTile);
        gridDecal.setFillParent(true);

        bodyTable.addActor(frame);
        bodyTable.addActor(gridDecal);
    }

    protected void buildTypeList() {
        typeGroup = new ButtonGroup<>();
        typeGroup.setMaxCheckCount(1);
        typeGroup.setMinCheckCount(1);

        typeListTable = new Table();
        NinePatchDrawable background = new NinePatchDrawable(paintAtlas.createPatch("touchpad_type_list_bg"));
        BackgroundFrame frame = new BackgroundFrame(background);

        frame.setFillParent(true);
        typeListTable.addActor(frame);
    }

    private void buildHeader() {
        this.headerTable = new Table();
        NinePatchDrawable bg = new NinePatchDrawable(paintAtlas.createPatch("touchpad_header_bg"));
        BackgroundFrame frame = new BackgroundFrame(bg);
        frame.setFillParent(true);

        // Both labels start empty; setTitle and setSubtitle fill them.
        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 27.0f);
        subtitleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor131, 27.0f);

        headerTable.addActor(frame);
        headerTable.add(titleLabel).row();
        headerTable.add(subtitleLabel).row();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setSubtitle(String text) {
        subtitleLabel.setText(text);
    }

    public void setTitle(String text) {
        titleLabel.setText(text);
    }

    @Override
    public void show() {
        // Cancels a running fade, so a show issued during a hide does not end with the trailing
        // Actions.hide.
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.show(),
                        Actions.alpha(1.0f, 0.3f, Interpolation.smooth)
                )
        );
    }

    @Override
    public void hide() {
        // Fades out first and hides only afterwards, so the panel stays visible and reports active
        // while it fades.
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.alpha(0.0f, 0.3f, Interpolation.smooth),
                        Actions.hide()
                )
        );
    }
}
