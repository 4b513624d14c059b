/*
 * A BaseWindow whose footer row is collapsed to zero height.
 */
package app.ui.window;

public class CompactWindow extends BaseWindow {
    protected CompactWindow(String title) {
        super(title);
        this.collapseFooter();
    }
}
