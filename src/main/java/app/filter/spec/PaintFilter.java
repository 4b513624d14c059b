/*
 * Passes paint items whose derived event kind equals the selected one, working that kind out from
 * the player's paint archive and player id.
 */
package app.filter.spec;

import app.filter.Filter;
import app.paint.scene.PaintItem;
import app.messages.CarEvents;
import app.messages.CarEvents.PaintEventKind;
import app.player.Player;
import user.paint.PaintHolder;

public class PaintFilter implements Filter<PaintItem> {
	
	private CarEvents.PaintEventKind event;
	
	private Player world;
	
	/**
	 * The order of checks decides the kind: an archived id wins, then isPurchased gives
	 * PAINT_LOADED, then an item owned by another player is BOUGHT unless its owner is -1. An
	 * owner of -1 counts as CREATED, just like the player's own items. Example: id 5, not
	 * archived, not purchased, owner 7 and player 3 gives PAINT_BOUGHT.
	 */
	private PaintEventKind paintEventKindOf(PaintItem item){
		PaintHolder paints = world.getPaintArchive();
		
		long id = item.getId();
		long ownerId = item.getDetails().getOwnerId();
		boolean spring = item.getDetails().isPurchased();
		
		// undefined paint
		if(id == -1){
			return null;
		}
		
		if(paints.hasPaint(item.getId())){
			return PaintEventKind.PAINT_ARCHIVE;
		}
		
		if(spring){
			return PaintEventKind.PAINT_LOADED;
		}
		
		// paint is not owned by this player
		if(world.getId() != ownerId){
			if(ownerId == -1){
				return PaintEventKind.PAINT_CREATED;
			} else {
				return PaintEventKind.PAINT_BOUGHT;
			}
		} 
		
		// paint was created by this user
		return PaintEventKind.PAINT_CREATED;
	}
	
	@Override
	public boolean test(PaintItem p) {
		if(p == null || event == null){
			return false;
		}
		if(world.getPaintArchive().hasPaint(p.getId())
			&& event.equals(PaintEventKind.PAINT_NONE)){
			// hide archived paints when no kind is selected
			return false;
		}
		// PAINT_NONE means no kind is selected, so every non-archived item passes.
		if(event.equals(PaintEventKind.PAINT_NONE)){
			return true;
		}
		PaintEventKind thisEvent = paintEventKindOf(p);
		if(thisEvent == null){
			return false;
		}
		return this.event.equals(thisEvent);
	}
	
	public PaintFilter setPaintType(int type){
		// forNumber returns null for an unknown number, and test then rejects every item.
		this.event = PaintEventKind.forNumber(type);
		return this;
	}

	public PaintFilter setWorld(Player world) {
		this.world = world;
		return this;
	}

}
