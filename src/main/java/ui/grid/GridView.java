/*
 * Draws a grid of coloured cells separated by thin lines, sized so it covers a value range with
 * cells of a fixed span. The caller sets the range and the cell spans; each layout pass then calls
 * update. update derives the column and row counts, grows or shrinks the cell and line pools to
 * match, and places everything evenly inside the padded content area. Finally it colours the cells
 * by column parity. Cells and lines are children of an inner group that a Table insets by the
 * style padding.
 */
package ui.grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class GridView extends ClearableWidgetGroup {
    /**
     * The min/max fields bound the value range; update divides its width and height by cellWidth
     * and cellHeight to get the column and row counts.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    private Array<SafeImage> horizontalLines;
    private Array<SafeImage> verticalLines;
    private Array<GridCell> cells;
    private float lineThickness;
    /**
     * The cell spans are in the same units as the min/max range, not screen units; on-screen cell
     * sizes come from dividing the content area.
     */
    private float cellHeight;
    private float cellWidth;
    private int columns;
    private int rows;
    private GridStyle style;
    private SafeImage background;
    private ClearableWidgetGroup content;

    public GridView(GridStyle style) {
        this.horizontalLines = new Array<>();
        this.verticalLines = new Array<>();
        this.cells = new Array<>();
        this.lineThickness = 3;
        this.cellHeight = 0;
        this.cellWidth = 0;
        this.columns = 1;
        this.rows = 1;
        this.style = style;
        this.background = new SafeImage(style.background);
        background.setFillParent(true);
        addActor(background);

        // Replaces the default thickness of 3 set above with the style's value.
        setLineThickness(style.lineThickness);
        this.horizontalLines = new Array<SafeImage>();
        this.verticalLines = new Array<SafeImage>();
        this.cells = new Array<GridCell>();

        this.content = new ClearableWidgetGroup();

        Table table = new Table();
        table.setFillParent(true);
        // The padding here matches the padding that update subtracts from the widget size, so cell
        // and line positions line up with the inset content group.
        table.add(content).grow().pad(style.padTop, style.padLeft, style.padBottom, style.padRight);
        addActor(table);
    }

    /**
     * Cells are stored row-major from y = 0 upward: index i sits in column i % columns and row i /
     * columns. For example, with 3 columns, 2 rows and a 300x100 area, each cell is 100x50 and
     * cell 4 lands at (100, 50). Both loops stop once the cell list runs out.
     */
    private void layoutCells(int columns, int rows, float totalWidth, float totalHeight) {
        float cellWidth = totalWidth / columns;
        float cellHeight = totalHeight / rows;

        float y = 0;
        int cellIndex = 0;
        for (int row = 0; row < rows && cellIndex < cells.size; row += 1) {
            float x = 0;
            for (int column = 0; column < columns; column += 1) {
                if (cellIndex < cells.size) {
                    GridCell cell = cells.get(cellIndex);

                    cell.setSize(cellWidth, cellHeight);
                    cell.setPosition(x, y);
                    x += cellWidth;
                    cellIndex += 1;
                } else {
                    break;
                }
            }

            y += cellHeight;
        }
    }

    /**
     * Spreads n lines into n + 1 equal gaps and centres each on its boundary by shifting it back
     * half the thickness. With 2 vertical lines over a width of 300, the lines are centred on x =
     * 100 and x = 200, the same edges that layoutCells gives three columns.
     */
    private void layoutLines(float totalWidth, float totalHeight) {
        float offsetX = totalWidth / (1 + verticalLines.size);
        float offsetY = totalHeight / (1 + horizontalLines.size);

        float x = offsetX;
        for (int i = 0; i < verticalLines.size; i += 1) {
            SafeImage line = verticalLines.get(i);

            line.setSize(lineThickness, totalHeight);
            line.setPosition(x - lineThickness * 0.5f, 0);

            x += offsetX;
        }

        float y = offsetY;
        for (int i = 0; i < horizontalLines.size; i += 1) {
            SafeImage line = horizontalLines.get(i);

            line.setSize(totalWidth, lineThickness);
            line.setPosition(0, y - lineThickness * 0.5f);

            y += offsetY;
        }
    }

    /**
     * Grows the pool by appending new cells and shrinks it by dropping cells from the front.
     * Positions and colours are reassigned afterwards in update, so which cells survive does not
     * matter.
     */
    private void resizeCells(int targetCount) {
        while (cells.size < targetCount) {
            GridCell cell = new GridCell();
            cells.add(cell);
            content.addActor(cell);
        }

        while (cells.size > targetCount && cells.size > 0) {
            GridCell cell = cells.get(0);
            cell.remove();
            cell.clear();
            cells.removeIndex(0);
        }
    }

    /**
     * update passes one fewer than the row and column counts, so lines only fall between cells and
     * never on the outer edges.
     */
    private void updateLines(int rows, int columns) {
        fillLines(horizontalLines, rows, style.horizontalLineColor);
        fillLines(verticalLines, columns, style.verticalLineColor);
    }

    /**
     * A colour is applied only when a line is created; lines that already exist keep the colour
     * they were given then.
     */
    private void fillLines(Array<SafeImage> array, int targetCount, Color color) {
        while (array.size < targetCount) {
            SafeImage line = new SafeImage(new ShaderDrawable(color));
            line.setColor(color);
            array.add(line);
            content.addActor(line);
        }

        while (array.size > targetCount && array.size > 0) {
            SafeImage line = array.get(0);
            line.remove();
            line.clear();
            array.removeIndex(0);
        }
    }

    /**
     * Alternates colours by column index, so each column is a solid stripe.
     */
    private void colorCells() {
        for (int column = 0; column < getColumns(); column += 1) {
            Array<GridCell> cells = cellsInColumn(column);

            for (int i = 0; i < cells.size; i += 1) {
                GridCell cell = cells.get(i);

                if (column % 2 == 0) {
                    cell.setColor(style.evenCellColor);
                } else {
                    cell.setColor(style.oddCellColor);
                }
            }
        }
    }

    /**
     * Picks every cell whose index modulo the column count equals the column. This matches the
     * row-major order used by layoutCells.
     */
    private Array<GridCell> cellsInColumn(int column) {
        Array<GridCell> result = new Array<>();

        for (int i = 0; i < cells.size; i += 1) {
            GridCell cell = cells.get(i);

            if (i % getColumns() == column) {
                result.add(cell);
            }
        }

        return result;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public GridView setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public GridView setCellWidth(float cellWidthPixels) {
        this.cellWidth = cellWidthPixels;
        return this;
    }

    public GridView setLineThickness(float pixels) {
        this.lineThickness = pixels;
        return this;
    }

    public GridView setMaxX(float value) {
        this.maxX = value;
        return this;
    }

    public GridView setMaxY(float value) {
        this.maxY = value;
        return this;
    }

    public GridView setMinX(float value) {
        this.minX = value;
        return this;
    }

    public GridView setMinY(float value) {
        this.minY = value;
        return this;
    }

    public GridView setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public GridView setCellHeight(float cellHeightPixels) {
        this.cellHeight = cellHeightPixels;
        return this;
    }

    public int getRows() {
        return rows;
    }

    /**
     * update runs on every layout pass, which is how the setters take effect; they do not
     * invalidate the widget themselves.
     */
    @Override
    public void layout() {
        super.layout();
        update();
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Both totals are in range units: the count times the cell span, not the on-screen size.
     */
    public float getTotalHeight() {
        return getRows() * cellHeight;
    }

    public float getTotalWidth() {
        return getColumns() * cellWidth;
    }

    /**
     * The order matters: the counts must be set before the pools are resized, and colouring comes
     * last because cellsInColumn reads the new column count and cell list. For example, a range of
     * 0..10 with a cell width of 3 gives ceil(3.33) = 4 columns.
     */
    public void update() {
        float areaWidth = getWidth();
        float totalWidth = areaWidth - (style.padLeft + style.padRight);
        float areaHeight = getHeight();
        float totalHeight = areaHeight - (style.padTop + style.padBottom);
        float sizeX = maxX - minX;
        float sizeY = maxY - minY;

        setColumns((int) Math.ceil(sizeX / cellWidth));
        setRows((int) Math.ceil(sizeY / cellHeight));

        resizeCells(getColumns() * getRows());
        updateLines(getRows() - 1, getColumns() - 1);
        layoutCells(getColumns(), getRows(), totalWidth, totalHeight);
        layoutLines(totalWidth, totalHeight);
        colorCells();
    }

    public float getCellWidth() {
        return cellWidth;
    }
}
