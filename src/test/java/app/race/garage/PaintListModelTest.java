/*
 * Fills a UserCarPaints library with eight created paints and one loaded paint with id -1, then
 * checks how PaintListModel pages over them.
 */
package app.race.garage;

import app.messages.CarEvents.PaintEventKind;
import app.paint.scene.PaintItem;
import app.paint.scene.PaintSettings;
import user.paint.UserCarPaints;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The gallery's pages of four, paints without an id first. */
public class PaintListModelTest {

    @Test
    public void ninePaintsMakeThreePagesWithTheUnsavedPaintFirst() {
        UserCarPaints library = new UserCarPaints().setFlag(true);
        for (int id = 1; id <= 8; id++) {
            library.recordPaint(PaintEventKind.PAINT_CREATED, new PaintItem(id, 1, new PaintSettings()));
        }
        library.recordPaint(PaintEventKind.PAINT_LOADED, new PaintItem(-1, 1, new PaintSettings()));

        PaintListModel gallery = new PaintListModel(null, library);

        // Nine paints at four per page give pages of 4, 4 and 1, so three pages.
        assertEquals(3, gallery.getPageCount());
        assertEquals(-1, gallery.getPaints().get(0).getId());
        assertEquals(4, gallery.getPaints().size());
        // Pages count from zero, so page 2 is the third page and holds the one paint left over.
        gallery.setPage(2);
        assertEquals(1, gallery.getPaints().size());
    }
}
