/*
 * Claims the contract-level reward of one player's contract, found by index through player.getCar.
 * Missing, already claimed and claimless contracts are rejected before the call is passed to
 * Contract.claimReward.
 */
package app.contract;

import app.error.GameException;
import app.player.Player;

public class RewardClaimer {

    private Player player;

    public RewardClaimer(Player player){
        this.player = player;
    }

    public int claimReward(int indexParam) throws GameException {
        Contract foundContract = player.getCar(indexParam);
        if(foundContract==null) throw new GameException("CONTRACT_NOT_FOUND");
        if(foundContract.isClaimed()) throw new GameException("CONTRACT_REWARD_IS_CONSUMED");
        // Only -1 is rejected here; another negative count such as -2 passes this check, and
        // Contract.claimReward then returns -1.
        if(foundContract.getRemainingClaimCount()==-1) throw new GameException("CONTRACT_REWARD_NOT_FOUND");
        return foundContract.claimReward();
    }
}
