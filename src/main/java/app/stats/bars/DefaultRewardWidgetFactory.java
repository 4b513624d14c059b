/*
 * Builds a RewardWidget for the StatBar factory interface, handing every argument straight to its
 * constructor.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;

public class DefaultRewardWidgetFactory implements StatBarFactory {

    @Override
    public StatBar create(RewardStyle.CellStyle style, RewardStyle.PanelStyle panelStyle, float fontSize, DistanceFieldFont font, boolean showPanelBackground, String zeroText) {
        return new RewardWidget(style, panelStyle, fontSize, font, showPanelBackground, zeroText);
    }
}
