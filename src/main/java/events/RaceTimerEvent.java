/*
 * Race timing event that carries a time, a speed, a car id and which of four RaceTimerType points
 * it marks.
 */
package events;

import app.core.tween.WorldEvent;
import app.messages.CarProto;

public class RaceTimerEvent extends WorldEvent{

	public enum RaceTimerType{
		START, FINISH, TO_100, TO_200
	}
	
	private float time, speed;
	private RaceTimerType type;
	
	public RaceTimerEvent(float time, float speed, long id, RaceTimerType type) {
		// It is sent as class RACE with event type BLOW_OFF and value 0, and the car id is stored
		// through setId.
		super(CarProto.PartMessage.EventClass.RACE, CarProto.PartMessage.EventType.BLOW_OFF, 0);
		this.time = time;
		this.speed = speed;
		this.type = type;
		setId(id);
	}

	public RaceTimerType getType() {
		return type;
	}

	public float getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "RaceTimerEvent{" +
				"time=" + time +
				", speed=" + speed +
				", type=" + type +
				'}';
	}
}
