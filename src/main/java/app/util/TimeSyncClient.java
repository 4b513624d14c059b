/*
 * Keeps the estimated offset between the server and local clocks. requestSync sends a request and
 * stamps its send time, execute reads the server time from the reply and computes the offset, and
 * setServerTime sets the offset directly. Each new offset goes into Joda-Time's global clock
 * offset and into a static field shared by all instances, which getTime and toLocalTime use.
 */
package app.util;

import app.net.client.Client;
import app.net.client.RequestPacketListener;
import app.util2.Logger;
import org.joda.time.DateTimeUtils;
import net.ixvevel.Packet;

import java.util.TimeZone;

/** Estimates the offset between the client and server clocks, assuming the response took half of the round trip. */
public class TimeSyncClient extends RequestPacketListener {
	private long requestTime;
	private static long clockDelta;
	private long retryDelay = 0;
	private TimeZone timeZone;
	private Client networkClient;
	private int requestId;

	public TimeSyncClient(Client networkClient, int requestId) {
		this.networkClient = networkClient;
		this.requestId = requestId;
	}

	private long applyServerTime(long serverTime) {
		long responseTime = System.currentTimeMillis();
		long clientsideServerTime = serverTime;
		long roundTripTime = responseTime - requestTime;
		// The server time is matched to the local midpoint of the round trip. For example, if the
		// request is sent at 1000, answered at 1200 and the server says 5100, then delta = 5100 -
		// (1000 + 100) = 4000.
		long delta = clientsideServerTime - (requestTime + roundTripTime / 2);
		DateTimeUtils.setCurrentMillisOffset(delta);
		clockDelta = delta;

		Logger.trace("TimeSyncUtil", "requestTime " + requestTime);
		Logger.trace("TimeSyncUtil", "responseTime " + responseTime);
		Logger.trace("TimeSyncUtil", "delta " + delta);
		Logger.trace("TimeSyncUtil", "systemCurrent " + System.currentTimeMillis());
		Logger.trace("TimeSyncUtil", "dateTimeUtilsCurrent " + DateTimeUtils.currentTimeMillis());

		return delta;
	}

	/**
	 * Takes a server time sent without a request of ours (the login reply): no round trip to halve.
	 */
	public TimeSyncClient setServerTime(long serverTime) {
		long delta = serverTime - System.currentTimeMillis();
		DateTimeUtils.setCurrentMillisOffset(delta);
		clockDelta = delta;
		return this;
	}

	/**
	 * The server's current time, by the last measured offset.
	 */
	public long getTime() {
		return System.currentTimeMillis() + clockDelta;
	}

	public long toLocalTime(long time) {
		// Inverse of getTime: subtracts the offset to turn a server timestamp into local clock
		// time.
		return time - clockDelta;
	}

	public long getRetryDelay() {
		return retryDelay;
	}

	@Override
	public void execute(Packet event) {
		// Any failure while reading or applying the time is logged and printed, not thrown, so the
		// previous offset stays in place.
		try {
			long serverTime = event.readLong();
			applyServerTime(serverTime);
		} catch (Throwable t) {
			Logger.error2("TimeSyncUtil", "onTimeSyncEvent failed, server time 404 ");
			t.printStackTrace();
		}
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public TimeSyncClient setRetryDelay(long retryDelay) {
		this.retryDelay = retryDelay;
		return this;
	}

	public TimeSyncClient setTimeZone(String timeZoneId) {
		this.timeZone = TimeZone.getTimeZone(timeZoneId);
		return this;
	}

	public void requestSync() {
		Logger.info2("TimeSyncUtil", "syncClientServerTime");
		Packet r = networkClient.getCodec().createWithMethodId(requestId);
		// Stamped after the packet is built and just before sending, so building time is left out
		// of the round trip.
		requestTime = System.currentTimeMillis();
		networkClient.sendWithCallback(r, this);
	}
}
