/*
 * Selector cell that shows a region flag over a nine-patch background, with a StickerInfo panel as
 * its help tooltip. The sticker comes from a RegionNameHolder set or from a single fallback
 * RegionName. reset2 picks the flag region by the item's level, and layout scales both images to
 * the cell width and centres the flag. Both images are built in createContent, which must run
 * before reset2 or layout touch them.
 */
package app.ui.sticker;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.items.blueprint.RegionName;
import app.items.holder.RegionNameHolder;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;

public class StickerView extends SelectorWidget<RegionNameHolder, RegionName> implements HelpProvider {

    private Image backgroundImage;
    private Image flagImage;
    private StickerInfo info;

    private StickerView() {
        info = new StickerInfo();
    }

    public static StickerView newWithSticker(RegionName sticker) {
        StickerView stickerView = new StickerView();
        stickerView.setFallbackSource(sticker);
        return stickerView;
    }

    public static StickerView newFromSet(RegionNameHolder set) {
        StickerView stickerView = new StickerView();
        stickerView.setDataSource(set);
        return stickerView;
    }

    /**
     * Drops any set first, so the given sticker alone drives the view. It also updates the tooltip
     * title, which setSet does not do.
     */
    public void resetWithSticker(RegionName sticker) {
        setSet(null);
        setFallbackSource(sticker);
        info.setSticker(sticker);
        reset2();
    }

    public void setSet(RegionNameHolder holder) {
        setDataSource(holder);
        // The fallback mirrors the holder's item, or is null when the holder is cleared.
        setFallbackSource(holder == null ? null : holder.getItem());
        reset2();
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        HelpConfig config = HelpConfig.create(this, info, "", HelpType.SET_STICKER);
        config.setDelay(spacing);
        return config;
    }

    @Override
    public void reset2() {
        super.reset2();
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        // With no item it falls back to flag index 1, the same region createContent starts with.
        int id = getItem() != null ? getItem().getLevel() : 1;
        flagImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("set_flag", id)));
    }

    @Override
    public void layout() {
        super.layout();
        // Scale is actual width over preferred width. For example, a 105-wide cell with a
        // preferred width of 210 gives 0.5, so the flag becomes 91 by 63.
        float scale = getWidth() / getPrefWidth();
        backgroundImage.setWidth(210*scale);
        backgroundImage.setHeight(159*scale);
        flagImage.setWidth(182*scale);
        flagImage.setHeight(126*scale);
        flagImage.setPosition((getWidth()-flagImage.getWidth())/2f, (getHeight()-flagImage.getHeight())/2f);
        // The background sits 14 and 17 scaled units left of and below the flag. Being 28 wider
        // and 33 taller, it extends 14 and 16 past the flag's other two sides.
        backgroundImage.setPosition(flagImage.getX() - 14*scale,
                                    flagImage.getY() - 17*scale);
    }

    @Override
    protected Actor createContent() {
        Group content = new ClearableWidgetGroup();

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas upgradeAtlas = GameAssets.getInstance().getUpgradeIconsAtlas();

        // Added before the flag, so it draws underneath it.
        backgroundImage = new Image(new NinePatchDrawable(upgradeAtlas.createPatch("set_flag_bg")));
        content.addActor(backgroundImage);

        flagImage = new Image(atlas.findRegion("set_flag", 1));
        content.addActor(flagImage);

        Table table = new Table();
        table.pad(0);
        table.add(content).grow();
        return table;
    }
}
