/*
 * Creates every bar as a LabeledStatBar, passing the left flag on as its icon-first layout switch
 * and text as the zero text.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;

public class DefaultStatBarFactory implements StatBarFactory {
    @Override
    public StatBar create(RewardStyle.CellStyle style, RewardStyle.PanelStyle panel, float value, DistanceFieldFont font, boolean left, String text) {
        return new LabeledStatBar(style, value, font, left, text);
    }
}
