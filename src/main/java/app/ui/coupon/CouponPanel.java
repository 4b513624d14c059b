/*
 * Tooltip panel showing a coupon title, a description and a grid of the coupon's stats. The stat
 * table is built once in the constructor. setCoupon only swaps the coupon, and the table shows the
 * new stats on the next refresh.
 */
package app.ui.coupon;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.core.game.screen.Tooltip;
import app.rewards.coupon.Coupon;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;

public class CouponPanel extends Tooltip {

    private Coupon coupon;
    private StatBarTable statsTable;

    public CouponPanel(Coupon coupon) {
        this.coupon = coupon;
        setTitle(GameAssets.getInstance().getString("L_COUPON_TITLE"));
        setDescription(GameAssets.getInstance().getString("L_COUPON_DESC"));
        Table table = getBody();
        statsTable = StatBarTable.createRawDefault(RewardStyle.createTallStyle());
        statsTable.setGrid(4, 10, false);
        table.add(statsTable).expand().left();
        bodyCell.setActor(table);
    }


    /**
     * With no coupon the table keeps the stats it last showed.
     */
    @Override
    public void refresh() {
        super.refresh();
        if(coupon != null) {
            statsTable.setStats(coupon.getProfileRef());
        }
    }

    public void setCoupon(Coupon coupon) {
        // Does not redraw; call refresh afterwards to show the new coupon's stats.
        this.coupon = coupon;
    }
}
