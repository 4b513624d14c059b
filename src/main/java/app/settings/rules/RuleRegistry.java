/*
 * Keeps pending rules and applies each one that is ready, dropping those that succeed.
 */
package app.settings.rules;

import com.badlogic.gdx.utils.Array;

import app.settings.WorldWidget;

public class RuleRegistry  {

    private Array<Rule> rules;

    public RuleRegistry() {
        this.rules = new Array<>();
    }

    public void add(Rule rule) {
        rules.add(rule);
    }

    public void applyAll(WorldWidget world) {
        // Walks backwards so removing the current rule does not shift the indices not yet visited.
        // Rules that fail stay for the next call.
        for(int i = rules.size -1; i >= 0; i--) {
            Rule rule = rules.get(i);
            if(rule.canApply(world) && rule.apply(world)) {
               remove(rule, true);
            }
        }
    }

    public void remove(Rule rule, boolean identity) {
        rules.removeValue(rule, identity);
    }
}
