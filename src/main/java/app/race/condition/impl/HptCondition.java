package app.race.condition.impl;

import app.game.logic.car.Car;
import app.player.Player;
import app.race.condition.Condition;
import app.race.condition.ConditionType;

import java.util.List;

public class HptCondition implements Condition {

    /**
     * Highest power-to-weight among the achievement cars, each rounded before comparing. It is 0
     * when the garage has no cars.
     */
    @Override
    public int getValue(Player player) {
    	if(player.getSocial().isEmpty()) {
    		return 0;
    	}

    	int value = 0;
    	
    	for(Car c : player.getSocial().getCars()) {
    		// Math.round rounds half up, so 12.5 becomes 13 before the cast to int.
    		int pwr = (int)(Math.round(c.getPowerToWeight()));
    		
    		if(pwr > value) {
    			value = pwr;
    		}
    	}
    	
        return value;        
    }

    @Override
    public boolean meetsThreshold(Player p, int threshold) {
        // The int threshold widens to float, so reachesScore compares it exactly.
        return reachesScore(p, threshold);
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        return requirements.contains(ConditionType.HPT.name());
    }

    /**
     * Agrees with getValue() >= score, except that it is false when the garage has no cars, even for
     * score 0.
     */
    public boolean reachesScore(Player player, float score) {
    	if(player.getSocial().isEmpty()) {
    		return false;
    	}
    	
    	for(Car c : player.getSocial().getCars()) {
    		int pwr = (int)(Math.round(c.getPowerToWeight()));
    		
    		if(pwr >= score) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
}
