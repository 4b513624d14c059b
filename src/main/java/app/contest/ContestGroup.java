/*
 * Keeps the contests tied to one car id and reads them from a Duration message; a car id of -1
 * marks a group with no car, which is what empty, clear and a failed read leave behind. isAllowed
 * asks the contests' rules whether entries can still be added to decide whether a car may start,
 * and updateContest overwrites matching contests in place through a proto round trip.
 */
package app.contest;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.error.GameException;
import app.game.net.proto.messages.Body;

import java.util.Iterator;
import java.util.List;

public class ContestGroup implements MessageCodec<Body.Duration> {

	private long carId;
	private Array<Contest> contests;
	
	private ContestGroup(long carId) {
		this.carId = carId;
		this.contests = new Array<Contest>();
	}
	
	/**
	 * Null bytes or an InvalidProtocolBufferException during parsing give an empty group instead of an exception.
	 */
	public static ContestGroup fromBytes(byte[] bytes) throws InvalidProtocolBufferException, GameException {
		if (null == bytes) {
			return ContestGroup.empty();
		}

		Body.Duration message = null;
		// The group exists before parsing so readFrom can fill it; readFrom catches failures while
		// building the contests and clears instead of throwing.
		ContestGroup result = ContestGroup.empty();
		try {
			message = Body.Duration.parseFrom(bytes);
			result.readFrom(message);
		} catch (InvalidProtocolBufferException e) {			
			e.printStackTrace();
			return ContestGroup.empty();			
		}
		return result;
	}

	public static ContestGroup empty() {
		return new ContestGroup(-1L);
	}
	
	@Override
	public void readFrom(Body.Duration proto) {
		if (null == proto) {
			throw new IllegalArgumentException("proto is null");
		}

		clear();
		
		// An exception while reading is printed and swallowed. The group is then left empty.
		try {
			List<Body.ContestMessage> contestList = proto.getContestsList();		
			this.carId = proto.getCarId();
			for (Body.ContestMessage contest : contestList) {
				contests.add(Contest.fromProto(contest));	
			}			
		} catch (Exception e) {
			e.printStackTrace();
			clear();
		}
	}	
	
	public Array<Contest> getContests() {
		return contests;
	}

	/**
	 * Returns true for a group with no car or for a different car; for the same car it returns
	 * false when any contest can still add an entry. For example, a group for car 5 holding one
	 * contest whose rule accepts entries gives false for 5 and true for 7. A car id of zero or
	 * below throws only when the group has a car.
	 */
	public boolean isAllowed(long carId) throws GameException {
		if (this.carId < 0) {
			return true;
		}		
		if (carId <= 0) {
			throw new GameException("INVALID_CAR_ID");
		}
		if (carId != getCarId()) {
			return true;
		}
		boolean noneCanAddEntry = true;
		for (Contest contest : this.contests) {
			if (contest.canAddEntry()) {
				noneCanAddEntry = false;
			}
		}
		if (!this.contests.isEmpty() && !noneCanAddEntry) {
			return false;
		}
		return true;
	}	
	
	@Override
	public Body.Duration parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.Duration.parseFrom(bytes);
	}	
	
	public void clear() {
		this.carId = -1;
		this.contests.clear();
	}
	
	/**
	 * Each contest with the same id takes the given contest's state through toProto and readFrom,
	 * so the given contest needs timing and score set.
	 */
	public synchronized void updateContest(Contest contest) {
		if (null == contest) {
			return;
		}
		Iterator<Contest> iter = this.contests.iterator();
		while (iter.hasNext()) {
			Contest c = iter.next();
			if (c.getId() == contest.getId()) {
				c.readFrom(contest.toProto());
			}
		}
	}

	public long getCarId() {
		return carId;
	}	
}
