/*
 * Holds a list of contests read from a ContestListMessage, with a complete flag copied from the
 * message, and tells registered listeners when items change. Contests are removed by id or by
 * comparing each rule's count against a limit, and wins are pushed into the matching contests'
 * rules. Listeners receive the live items array rather than a copy.
 */
package app.contest;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.error.GameException;
import game.race2.RaceResult;
import app.game.net.proto.messages.Body;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContestList implements MessageCodec<Body.ContestListMessage> {

	private Array<Contest> items;
	private boolean complete;
	private List<Listener> listeners;
	private int page;

	public ContestList() {
		this.items = new Array<Contest>();			
		this.complete = true;
		this.listeners = new LinkedList<Listener>();				
		this.page = -1;
	}	
	
	private void notifyListeners() {
		for (Listener listener : listeners) {
			listener.onChanged(getItems());
		}
	}		

	@Override
	public void readFrom(Body.ContestListMessage proto) {
		if (null == proto) {
			throw new IllegalArgumentException("proto is null");
		}

		// clear sets complete to true, but the message's flag overwrites it once the items are
		// read.
		clear();
		List<Body.ContestMessage> user_contests = proto.getContestsList();
		for (Body.ContestMessage user_contest : user_contests) {
			items.add(Contest.fromProto(user_contest));
		}
		this.complete = proto.getComplete();		
	}
	
	/**
	 * Returns null for null bytes, or when parsing throws InvalidProtocolBufferException.
	 */
	public static ContestList fromBytes(byte[] bytes) throws GameException {
		if (null == bytes) {
			return null;
		}

		Body.ContestListMessage message = null;
		try {
			message = Body.ContestListMessage.parseFrom(bytes);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			return null;
		}
		return ContestList.fromProto(message);
	}

	public static ContestList fromProto(Body.ContestListMessage proto) throws GameException {
		if (null == proto) {
			throw new IllegalArgumentException("proto is null");
		}

		ContestList result = new ContestList();
		result.readFrom(proto);
		return result;
	}

	public Array<Contest> getItems() {
		return items;
	}

	@Override
	public Body.ContestListMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.ContestListMessage.parseFrom(bytes);
	}	

	/**
	 * Removes every contest with that id, not only the first, and does not notify listeners.
	 */
	public void removeById(long contest_id) {
		Iterator<Contest> iter = items.iterator();
		while (iter.hasNext()) {
			Contest contest = iter.next();
			if (contest.getId() == contest_id) {				
				iter.remove();
			}
		}
	}

	public void clear() {
		this.items.clear();
		this.complete = true;
	}

	/**
	 * The list keeps the given array itself, so later changes made through either reference are
	 * shared.
	 */
	public void setItems(Array<Contest> items) {
		this.items = items;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Keeps the page the list is shown at, as the leaderboard keeps its own; -1 until one is
	 * selected.
	 */
	public void selectPage(int page) {
		this.page = page;
	}

	/**
	 * Records a win against every contest with that id.
	 */
	public void addWin(long contest_id) throws GameException {
		for (Contest contest : items) {
			if (contest.getId() == contest_id) {
				// Each matching contest gets the result, so duplicate ids each record it; of the
				// rules Contest can hold, only RaceRule stores it and the others ignore it.
				contest.addEntry(RaceResult.WIN);
			}
		}
	}

	/**
	 * A change is passed on to the listeners at once.
	 */
	public void setChanged(boolean changed) {
		if (changed) {
			notifyListeners();
		}
	}

	/**
	 * Does nothing while the list is complete or empty. Otherwise drops each contest whose rule
	 * count is at most count, marks the list complete once nothing is left, and notifies listeners
	 * only if something was removed. For example, with count 5 a championship contest at stage 3
	 * goes and one at stage 8 stays, while rules reporting -1 go for any count of -1 or more.
	 */
	public void removeUpToCount(int count) {
		if (this.complete || this.items.isEmpty()) {
			return;
		}
		boolean changed = false;
		Iterator<Contest> iter = this.items.iterator();
		while (iter.hasNext()) {
			Contest contest = iter.next();
			if (contest.getCount() <= count) {
				iter.remove();
				changed = true;
			}
		}
		if (this.items.isEmpty()) {
			setComplete(true);
		}
		if (changed) {
			notifyListeners();
		}
	}

	/**
	 * Called with the live items array after a removal by count or after setChanged(true).
	 */
	public interface Listener {
		public void onChanged(Array<Contest> items);
	}

}
