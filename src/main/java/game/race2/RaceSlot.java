package game.race2;

public class RaceSlot {
}
