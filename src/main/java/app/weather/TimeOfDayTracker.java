/*
 * Maps the current time from Clock.now to a period of the day. The time zone starts as the system
 * default and is replaced when a ClockState is read.
 */
package app.weather;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ClockProtos.ClockState;

import app.codec.MessageCodec;

import app.time.Clock;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeOfDayTracker implements MessageCodec<ClockState> {
	
	private String zoneId;
	
	private Calendar calendar;

	private long startTime = 0L;

	public TimeOfDayTracker(){
		this.zoneId = TimeZone.getDefault().getID();
		this.calendar = Calendar.getInstance();
	}
	
	private long now(){
		return Clock.now();
	}

	private void rebuildCalendar(){
		// A new calendar is built because the zone comes from the proto; for an unknown zone id,
		// TimeZone.getTimeZone falls back to GMT.
		this.calendar = new GregorianCalendar(TimeZone.getTimeZone(zoneId));
		calendar.setTimeInMillis(now());
	}
	
	/**
	 * Hour buckets are 6-11 MORNING, 12-17 DAY and 18-20 EVENING, with everything else NIGHT; for
	 * example, 21:30 gives hour 21, which falls through to NIGHT.
	 */
	public TimeOfDay getTimeOfDay(){
		calendar.setTimeInMillis(now());
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		if(hours >= 6 && hours < 12){
			return TimeOfDay.MORNING;
		}
		if(hours >= 12 && hours < 18){
			return TimeOfDay.DAY;
		}
		if(hours >= 18 && hours < 21){
			return TimeOfDay.EVENING;
		}
		return TimeOfDay.NIGHT;
	}

	public void reset(){
	}

	public TimeZone getTimeZone(){
		return calendar.getTimeZone();
	}

	@Override
	public ClockState parseFrom(byte[] nodeBytes) throws InvalidProtocolBufferException
	{
		return ClockState.parseFrom(nodeBytes);
	}

	@Override
	public void readFrom(ClockState proto) {
		reset();
		this.zoneId = proto.getZoneId();
		startTime = proto.getStartTime();

		rebuildCalendar();
	}
}
