package i.b.c.r0.q1.menu;

/**
 * Mark various events in game happening so classes/screens can react to those events and update
 * themselves.
 */
public enum MenuType
{

    /**
     * The only event type; MenuEvents keys its listener lists by these values.
     */
    ContractMenu

}
