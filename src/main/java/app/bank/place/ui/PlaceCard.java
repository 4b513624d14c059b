/*
 * Shows one exchange item's stats as a small stat bar inside a scaled container, with 22-unit side
 * margins and a fixed height of 75.
 */
package app.bank.place.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.registry.CouponCache;
import app.shop.ExchangeItem;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.ScaledWidget;

public class PlaceCard extends Table {
    private final StatBarTable statBar = StatBarTable.createRaw(RewardStyle.createSmallStyle(), true);
    private final ScaledWidget container;

    public PlaceCard(ExchangeItem item) {
        // A slot of -1 means no coupon, so the item's target state is shown; any other slot shows
        // that coupon's profile instead.
        this.statBar.setStats(
                (item.getSlot() != -1) ? CouponCache.findCoupon(item.getSlot()).getProfile() : item.getTargetState()
        );
        container = new ScaledWidget(statBar);
        this.addActor(container);
        this.statBar.update();
    }

    @Override
    public float getPrefWidth() {
        // The 44 covers the two 22-unit margins set in layout; e.g. a bar preferring 300 gives
        // 344, while one preferring 400 gives 444 and is capped at 364.
        float w = statBar.getPrefWidth() + 44.f;
        return w > 364.0f ? 364.0f : w;
    }

    @Override
    public void layout() {
        super.layout();
        container.setPosition(22.0f, 0.0f);
        container.setWidth(this.getWidth() - 44.0f);
        container.setHeight(this.getHeight());
    }

    @Override
    public float getPrefHeight() {
        return 75.0f;
    }
}
