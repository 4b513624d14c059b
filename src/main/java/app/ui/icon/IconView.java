/*
 * Selector cell that shows a currency icon for a MoneyUnit. createContent caches the common atlas
 * and creates an empty image. setFallbackSource then maps the unit's level to a currency, builds a
 * region name from that currency's name with the pattern, and shows that region. Both cached
 * fields are used there, so createContent must run before any fallback source is set.
 */
package app.ui.icon;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.chat.counter.MoneyStack;
import app.chat.counter.MoneyUnit;
import app.chat.counter.Wallet;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

public class IconView extends SelectorWidget<MoneyStack, MoneyUnit> {
    private SafeImage image;
    private TextureAtlas atlas;
    /**
     * {0} is replaced with the currency name in setFallbackSource.
     */
    private final PatternFormatter iconPattern = new PatternFormatter("icon_{0}_active_80px");
    private Drawable drawable;

    @Override
    public void setFallbackSource(MoneyUnit item) {
        super.setFallbackSource(item);
        String name = Wallet.Currency.fromId(item.getLevel()).getName();
        TextureRegion region = atlas.findRegion(iconPattern.formatObject(name).toString());
        drawable = new TextureRegionDrawable(region);
        image.setDrawable(drawable);
    }

    @Override
    protected Actor createContent() {
        atlas = GameAssets.getInstance().getCommonAtlas();
        image = new SafeImage();
        return image;
    }
}
