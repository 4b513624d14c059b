/*
 * Empty class: any instance serves, since it carries no fields.
 */
package app.clan.ui;

public class ShowStatisticEvent {
}
