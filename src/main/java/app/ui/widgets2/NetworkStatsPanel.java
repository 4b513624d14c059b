/*
 * A text panel over a shaded background that shows three packet counters from PacketStats:
 * received, sent and dropped. Each StatRow pairs one AtomicLong with a formatter and a label.
 * After the children act, the panel reads every counter and rewrites a label only when its value
 * has changed. Its preferred size is that of the inner table.
 */
package app.ui.widgets2;

import app.GameAssets;
import app.util.PatternFormatter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import net.ixvevel.PacketStats;

import java.util.concurrent.atomic.AtomicLong;

public class NetworkStatsPanel extends ClearableWidgetGroup {

    private static class StatRow {
        /**
         * A value of -1 differs from any count read so far, so the first visible update always
         * fills in the text.
         */
        private long lastValue = -1;
        private PatternFormatter formatter;
        /**
         * Read with get(), so increments made on other threads are seen without locking.
         */
        private AtomicLong counter;
        private AutoSizeLabel label;

        public StatRow(AutoSizeLabel.AutoSizeLabelStyle style, String pattern, AtomicLong counter) {
            this.formatter = new PatternFormatter(pattern);
            this.counter = counter;
            this.label = AutoSizeLabel.createEmpty(style);
            this.label.setAlignment(Align.left);
        }
    }

    private PatternFormatter incomeFormat = new PatternFormatter("Packets income: {0}");
    private PatternFormatter outcomeFormat = new PatternFormatter("Packets outcome: {0}");
    private PatternFormatter skippedFormat = new PatternFormatter("Skipped packets: {0}");
    private Array<StatRow> rows = new Array<StatRow>();
    private Table table;

    public NetworkStatsPanel() {
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();
        DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();

        table = new Table();
        table.setFillParent(true);
        table.background(new TextureRegionDrawable(atlas.findRegion("shading")));

        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = font;
        style.fontColor = Color.WHITE;
        // One style object is shared by all three labels.
        style.baseSize = 32f;

        rows.add(new StatRow(style, "Packets income: {0}", PacketStats.packetsReceived));
        rows.add(new StatRow(style, "Packets outcome: {0}", PacketStats.packetsSent));
        rows.add(new StatRow(style, "Skipped packets: {0}", PacketStats.packetsDropped));

        // Rows stack from the top-left corner, with each label left-aligned in its cell.
        table.top().left();
        table.defaults().left();

        for (StatRow row : rows) {
            table.add(row.label).row();
        }

        addActor(table);
    }

    private void update() {
        // A hidden panel skips the reads, so its labels catch up on the first frame it is visible
        // again.
        if (!isVisible()) return;
        for (StatRow row : rows) {
            long value = row.counter.get();
            if (value != row.lastValue) {
                row.lastValue = value;
                // Formatting happens only on a change, so a steady counter costs one read per
                // frame.
                row.label.setText(row.formatter.formatLong(value));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        update();
    }

    @Override
    public float getPrefHeight() {
        return table.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return table.getPrefWidth();
    }
}
