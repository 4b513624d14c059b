package i.b.c.r0.q1.menu;

/**
 * MenuEvents holds callbacks only weakly, so the code that registers one must keep its own strong
 * reference.
 */
public interface MenuCallback
{
    /** Handle the event or do nothing. */
    void onMenuEvent();
}
