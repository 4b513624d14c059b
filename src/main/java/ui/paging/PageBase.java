/*
 * An empty Table subclass that serves as the common type for pages shown by PagedScreen and its
 * paging bar.
 */
package ui.paging;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class PageBase extends Table {
}
