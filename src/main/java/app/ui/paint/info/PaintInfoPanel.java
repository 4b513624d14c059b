/*
 * Shows one paint's car name, id and publish status inside a framed background with a header, or
 * an empty-state panel when there is no paint. showPaint switches between the two by toggling
 * visibility, fills the rows and hands the paint to the PublishStatusPanel. The background frame
 * and the empty panel are plain children outside the table's cells. The rows sit in cells padded
 * down past the 80-unit header.
 */
package app.ui.paint.info;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.paint.scene.PaintItem;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

/**
 * Panel displaying details of a paint.
 */
public class PaintInfoPanel extends Table {
    /**
     * Matches the 80-unit header height in buildDescription, so the first row starts below the
     * header plus the normal padding: 80 + 30 = 110.
     */
    private float topPadding = 80;
    private float padding = 30;
    /**
     * Formats the paint id through the "{0}" pattern.
     */
    private PatternFormatter dateFormat = new PatternFormatter("{0}");
    private InfoRow carRow;
    private InfoRow idRow;
    private InfoRow creatorRow;
    private InfoRow dateRow;
    private PublishStatusPanel statusRow;
    private EmptyInfoPanel emptyPanel;

    public PaintInfoPanel() {
        final GameAssets assets = GameAssets.getInstance();
        assets.loadAtlas("atlas/UIElements.pack");

        // Added as the first child, so the frame draws behind the empty panel and the rows.
        addActor(buildDescription());

        carRow = new InfoRow(assets.getString("L_PAINT_INFO_CAR"));
        idRow = new InfoRow(assets.getString("L_PAINT_INFO_ID"));
        creatorRow = new InfoRow(assets.getString("L_PAINT_INFO_CREATOR"));
        dateRow = new InfoRow(assets.getString("L_PAINT_INFO_DATE"));
        statusRow = new PublishStatusPanel(assets.getString("L_PAINT_STATUS"));

        emptyPanel = new EmptyInfoPanel();
        emptyPanel.setFillParent(true);

        addActor(emptyPanel);
        pad(topPadding + padding, padding, padding, padding);
        defaults().space(padding);
        add(carRow).growX().row();
        add(idRow).growX().row();
        add(statusRow).growX().row();
        // A trailing expanding empty cell pushes the rows to the top of the panel.
        add().expand();

        // The status row stays hidden until showPaint receives a paint.
        statusRow.setVisible(false);
    }

    /**
     * Create the background frame with its header.
     * @return actor
     */
    private Actor buildDescription() {
        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");
        // Header
        Group header = new WidgetGroup();
        Image headerGrad =
            new Image(ShaderDrawable.createRoundedRect(
                ColorPalette.paletteColor117, 0, 18, 0, 18));
        headerGrad.setFillParent(true);
        AutoSizeLabel headerLabel = AutoSizeLabel.createWithColor(
            assets.getString("L_VINYL_MARKET_INFORM_TITLE"),
            assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 34f
        );
        headerLabel.setFillParent(true);

        headerLabel.setAlignment(Align.center);
        header.addActor(headerGrad);
        header.addActor(headerLabel);
        // Content
        Table content = new Table();
        content.setFillParent(true);
        // The header fills the width at a fixed 80 high and is pinned to the top of the frame.
        content.add(header).growX().expand().top().height(80f).row();
        // Create group
        Group group = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("default_description_widget_bg")), 0, 0, 0, 0);
        group.addActor(content);
        return group;
    }

    /**
     * The flag means the empty state is visible: true shows the empty panel and hides the three
     * rows, false does the reverse.
     */
    private void setContentVisible(boolean visible) {
        emptyPanel.setVisible(visible);
        carRow.setVisible(!visible);
        idRow.setVisible(!visible);
        statusRow.setVisible(!visible);
    }

    public void clearDetails() {
        // Resets both value rows to "--" and hides the status row.
        carRow.clearValue();
        idRow.clearValue();

        statusRow.setVisible(false);
    }

    @Override
    public float getWidth() {
        // Fixed at 600, which getPrefWidth and the parent layout read.
        return 600;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void showPaint(PaintItem paint) {
        // Null shows the empty panel and clears the rows; otherwise the rows are filled and the
        // status row is shown and updated.
        if (paint == null) {
            setContentVisible(true);
            clearDetails();
            return;
        }
        setContentVisible(false);

        int carId = paint.getCarId();
        // The car name is looked up from the paint's car id rather than stored on the paint.
        String carName = GameApp.getInstance().getCarName(carId);
        long id = paint.getId();

        carRow.setValue(carName);
        idRow.setValue(dateFormat.formatLong(id).toString());

        statusRow.setVisible(true);
        statusRow.updateState(paint);
    }
}
