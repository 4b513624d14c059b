package i.b.c.r0.c1.d0.h.grid;

import i.b.c.r0.c1.d0.h.b.card.ItemCell;
import app.ui.widgets2.PaddedGroup;
import app.net.market.MarketListing;
import app.net.market.MarketOrderBook;

public class ItemGrid extends PaddedGroup {

    public ItemGrid() { 
        super(new Padding()
                .setLeft(50)
                .setRight(50)
                .setAlignBottom(false));
    }
    
    /**
     * Needs resizeCells to have run first, so child i exists for the i-th value. Cells follow the
     * iteration order of items.values().
     */
    private void bindItems(MarketOrderBook items) {
        int index = 0;
        for(MarketListing item: items.values()) {
            ((ItemCell)getChildren().get(index))
                    .setItem(item);
            index++;
        }
    }

    private void resizeCells(MarketOrderBook items) {
        int numItems = items.values().size();
        int numCells = getChildren().size;
        
        // fitting
        if(numCells == numItems)
            return;
        
        if(numCells < numItems) { // fill gaps with cells
            for(int i = numCells; i < numItems; i++) {
                addActor(new ItemCell());
            }
        } else { // remove unused cells
            // The end index is inclusive, so children numItems to numCells-1 go. For example, 5
            // cells and 3 items removes indices 3 and 4.
            getChildren().removeRange(numItems, numCells - 1);
        }
    }
    
    /**
     * Places cells in columns of two.
     */
    private void layoutCells() {
        // manually layout in 2 rows
        int count = getChildren().size;
        int cellHeight = 380;
        // The column step is the 650 cell width plus a 40 gap. The 380 row step is the 340 cell
        // height plus 40.
        int cellWidth = 650 + 40;
        // A lone cell sits at y 380. Otherwise row 0 is at y 0 and row 1 at -380, so index 3 lands
        // at (690, -380).
        if(count == 1) {
            // layout as single
            getChildren().get(0).setPosition(0, cellHeight);
        } else {
            // two cells per column
            for(int i = 0; i < getChildren().size; i++) {
                int col = i / 2;
                int row = i % 2;
                getChildren().get(i).setPosition(col * cellWidth, row * -cellHeight);
            }
        }
    }
    
    /**
     * Order matters: cells must exist before binding, and positions must be set before measuring.
     */
    public void setItems(MarketOrderBook items) {
        // remove unused and create new cells
        resizeCells(items);
        // bind items to cells
        bindItems(items);
        // place each cell
        layoutCells();
        // measureChildren
        measureChildren();
    }
}
