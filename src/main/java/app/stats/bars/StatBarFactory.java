/*
 * Builds one StatBar for a cell style. StatBarTable picks the implementation by config shape.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;

public interface StatBarFactory {
    StatBar create(RewardStyle.CellStyle style, RewardStyle.PanelStyle panel, float size, DistanceFieldFont font, boolean left, String text);
}
