/*
 * A flip panel holds two DecalPickerGroup panes of its own. A new state is always written into
 * frontPane right after swapPanes, and the commit variant then also runs animateSwap.
 */
package app.ui.layers;

import app.ui.picker.FlipPanel;

public class LayerStateHolder extends FlipPanel<Integer, DecalPickerGroup> {

    @Override
    protected void init() {
        frontPane = new DecalPickerGroup();
        backPane = new DecalPickerGroup();
    }

    /**
     * swapPanes runs before populate, so the data goes into whichever pane is frontPane after the
     * swap.
     */
    public void applyState(int categoryIndex, int patternIndex, String sourceName) {
        swapPanes();
        frontPane.populate(categoryIndex, patternIndex, sourceName);
    }

    public void applyStateAndCommit(int categoryIndex, int patternIndex, String sourceName) {
        applyState(categoryIndex, patternIndex, sourceName);
        animateSwap();
    }
}
