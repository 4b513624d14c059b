/*
 * Hooks RewardView calls to clear, reveal each card, and finish.
 */
package app.ui.reward;

public interface RewardRevealListener {

    void reset(RewardView view);

    void revealItem(RewardView view, RewardItem item);

    void finish(RewardView view);
}
