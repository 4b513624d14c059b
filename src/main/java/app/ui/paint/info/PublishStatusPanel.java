/*
 * A status row with a title and a right-hand badge showing one of three prebuilt views: published,
 * loaded or not published. updateState works out the state from the paint and the current player.
 * showState puts the matching view in the badge cell and sets the cell's height. The three badges
 * are built the same way and differ only in their text key.
 */
package app.ui.paint.info;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.paint.scene.PaintItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class PublishStatusPanel extends Table {
    /**
     * Badge cell heights: compact for loaded and published, tall for not published.
     */
    private final float compactHeight = 34f;
    private final float tallHeight = 49;

    private AutoSizeLabel titleLabel;
    private Actor publishedView;
    private Actor loadedView;
    private Actor notPublishedView;
    /**
     * Cell whose actor showState replaces on every call.
     */
    private Cell stateCell;

    public PublishStatusPanel(String title) {
        titleLabel = AutoSizeLabel.createWithColor(
            title,
            GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor108, 25f
        );

        publishedView = buildPublishedView();
        loadedView = buildLoadedView();
        notPublishedView = buildNotPublishedView();

        SafeImage divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        divider.setAlpha(0.22f);

        defaults().space(10);
        add(titleLabel).expand().left();
        stateCell = add().expandX().right();
        row();
        add(divider).height(3).colspan(2).growX();

        // Starts with the loaded badge until updateState is called.
        showState(PublishState.LOADED);
    }

    /**
     * Badge layout: a rounded background filling the padded table behind a single centered label.
     */
    private Actor buildLoadedView() {
        final GameAssets assets = GameAssets.getInstance();

        Table table = new Table();
        SafeImage bg = new SafeImage(
            ShaderDrawable.createRoundedColor(ColorPalette.paletteColor021, 24)
        );
        bg.setFillParent(true);
        table.addActor(bg);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(
            assets.getString("L_PAINT_LOADED"),
            assets.getRubikBoldFont(), ColorPalette.paletteColor002, 23
        );

        table.pad(8, 16, 8, 16);
        table.defaults().space(10);
        table.add(label).expand().center();
        return table;
    }

    private Actor buildNotPublishedView() {
        final GameAssets assets = GameAssets.getInstance();

        Table table = new Table();
        SafeImage bg = new SafeImage(
            ShaderDrawable.createRoundedColor(ColorPalette.paletteColor021, 24)
        );
        bg.setFillParent(true);
        table.addActor(bg);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(
            assets.getString("L_PAINT_NOT_PUBLISHED"),
            assets.getRubikBoldFont(), ColorPalette.paletteColor002, 23
        );

        table.pad(8, 16, 8, 16);
        table.defaults().space(10);
        table.add(label).expand().center();
        return table;
    }

    private Actor buildPublishedView() {
        final GameAssets assets = GameAssets.getInstance();

        Table table = new Table();
        SafeImage bg = new SafeImage(
            ShaderDrawable.createRoundedColor(ColorPalette.paletteColor021, 24)
        );
        bg.setFillParent(true);
        table.addActor(bg);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(
            assets.getString("L_PAINT_PUBLISHED"),
            assets.getRubikBoldFont(), ColorPalette.paletteColor002, 23
        );

        table.pad(8, 16, 8, 16);
        table.defaults().space(10);
        table.add(label).expand().center();
        return table;
    }

    public void showState(PublishState state) {
        // The badge views are built once and reused; only the cell's actor and height change.
        switch (state) {
            case LOADED:
                stateCell.setActor(loadedView);
                stateCell.height(compactHeight);
                break;
            case PUBLISHED:
                stateCell.setActor(publishedView);
                stateCell.height(compactHeight);
                break;
            case NOT_PUBLISHED:
                stateCell.setActor(notPublishedView);
                stateCell.height(tallHeight);
                break;
        }
    }

    /**
     * Purchase takes priority: a purchased paint shows LOADED whoever owns it and whether or not
     * it is selected. Otherwise the badge is PUBLISHED only when the player owns the paint and it
     * is selected. For example, an owned paint that is not selected gives NOT_PUBLISHED, and so
     * does another player's selected paint.
     */
    public void updateState(PaintItem paint) {
        boolean own = GameApp.getInstance().getUser().getId() ==
            paint.getDetails().getOwnerId();
        boolean loaded = paint.getDetails().isPurchased();
        boolean published = paint.isSelected();

        PublishState state = own && published ?
            PublishState.PUBLISHED : PublishState.NOT_PUBLISHED;
        state = loaded ? PublishState.LOADED : state;

        showState(state);
    }

    /**
     * Package-private badge states; showState's switch has a case for each of the three.
     */
    enum PublishState {
        PUBLISHED,
        LOADED,
        NOT_PUBLISHED
    }
}
