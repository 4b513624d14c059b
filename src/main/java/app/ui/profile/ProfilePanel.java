/*
 * Builds the profile side panel: a title, a background frame, and a column holding an avatar
 * image, a name row, an ID row and a level row. The rows start blank and are filled by update,
 * which reads the current user from GameApp. refreshLevel rewrites only the level. Clicks on the
 * name row's edit button go through onEditClicked to the Listener set with setListener, so they do
 * nothing until a listener is set.
 */
package app.ui.profile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.util.StringUtils;
import app.util.Task;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.player.Player;
import app.player.UserInfo;

public class ProfilePanel extends TitleTable implements Disposable {

    private ProfileNameRow nameRow;
    private InfoRow idRow, levelRow;

    private Listener listener;

    public ProfilePanel() {
        super(80.0f);

        setupTitle();

        applyBackground();

        // Fetch the atlases.
        final TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        final TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        // Fetch the current user.
        final Player player = GameApp.getInstance().getUser();

        // Create the table.
        final Table table = new Table();

        // Add the table as the panel content.
        setTitleActor(table).grow();

        // Set the various rows.
        nameRow = createNameRow();
        idRow = createInfoRow(GameAssets.getInstance().getString("L_USER_ID"), "");
        levelRow = createInfoRow(GameAssets.getInstance().getString("L_PROFILE_MENU_USER_LEVEL"), "");

        // Create the image of the user.
        SafeImage profileImage = new SafeImage(new TextureRegionDrawable(atlas.findRegion("default_avatar")));

        // Setup the table.
        table.pad(30.0f, 20.0f, 30.0f, 20.0f);
        // Every row gets the same defaults: 16 spacing, at most 510 wide, filling the width and 70
        // high. The avatar's cell then overrides its own size to 232 by 232.
        table.defaults().space(16.0f).maxWidth(510.0f).growX().height(70.0f);
        table.add(profileImage).expand().size(232.0f).row();
        table.add(nameRow).row();
        table.add(idRow).row();
        table.add(levelRow).row();
    }

    private void applyBackground() {
        final TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        setBackgroundActor(new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_gradient_bottom_right_not_rounded"))));
    }

    /**
     * Wraps onEditClicked in a Task, so the row only sees a Task and never the panel's Listener.
     */
    private ProfileNameRow createNameRow() {
        // Create the row.
        final ProfileNameRow row = new ProfileNameRow(new Task() {
            @Override
            public void run() {
                ProfilePanel.this.onEditClicked();
            }
        });

        return row;
    }

    /**
     * Each info row gets its own BackgroundFrame built from the rounded nine-patch, because a
     * scene2d actor can have only one parent.
     */
    private InfoRow createInfoRow(String title, String v) {
        // Create the row.
        return new InfoRow(title, v, new BackgroundFrame(new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("bg_rounded"))));
    }

    private void setupTitle() {
        // Create the style.
        final AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.fontColor = ColorPalette.paletteColor007;
        style.baseSize = 27.0f;
        style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();

        // Create the label.
        addTitleLabel(style, createBackground());
        setTitleText(StringUtils.translateUpper(GameAssets.getInstance(), "L_PROFILE_MENU_INFO_TITLE"));
    }

    private void onEditClicked() {
        if (listener != null) {
            listener.onEdit();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reads the level again from the current user on each call, so it can run on its own when only
     * the level has changed.
     */
    public void refreshLevel() {
        levelRow.setValue(String.valueOf(GameApp.getInstance().getUser().getLevel()));
    }

    /**
     * Pushes the display name and ID from getCarState into the rows, then refreshes the level. The
     * ID goes through String.valueOf, so an ID of 42 shows as "42".
     */
    public void update() {
        final UserInfo u = GameApp.getInstance().getUser().getCarState();
        nameRow.setName(u.getDisplayName());
        idRow.setValue(String.valueOf(u.getId()));
        refreshLevel();
    }

    @Override
    public void dispose() {

    }

    /**
     * Receives edit clicks from the panel. The panel holds at most one listener, and setListener
     * replaces any earlier one.
     */
    public static interface Listener {
        void onEdit();
    }
}
