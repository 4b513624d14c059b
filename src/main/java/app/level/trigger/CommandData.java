/*
 * A serializable record that a command fills in getProtoType and reads back in its CommandData
 * constructor. Unset fields keep type NONE, zero values and a one-byte zero payload.
 */
package app.level.trigger;

import app.paint.scene.PaintCommandType;

import java.io.Serializable;

public class CommandData implements Serializable {
	
	public String typeName = PaintCommandType.NONE.name();
	
	public float rotation = 0;
	public float scaleX = 0;
	public float scaleY = 0;
	public float y = 0;
	public float x = 0;

	public int primaryValue = 0;
	public int secondaryValue = 0;
	
	public byte[] payload;
	
	public CommandData() {
		payload = new byte[1];
		payload[0] = 0;
	}
}
