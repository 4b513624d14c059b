/*
 * Supplies the multiplier that MatchStarter sets as a race's start type.
 */
package app.match;

import app.messages.ContractTables;

public interface ItemSource {

    ContractTables.Multiplier getSource();
}
