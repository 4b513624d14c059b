/*
 * Base class for commands that set a paint finish on one part. It holds the finish, maps it to and
 * from a small int code, and builds the message from the subclass's paintTypeCode kind plus that
 * code. getProtoType stores the code in primaryValue, and the CommandData constructor decodes it,
 * so a finish survives the round trip.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.messages.PaintProto.ColorProto;
import app.messages.PaintProto.Message.Kind;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintWrapper;
import app.error.GameException;

public abstract class PaintTypeCommand extends PaintWrapper {
	
	protected PaintProto.ColorProto finish;

	protected PaintTypeCommand(PaintCommandType type, ColorProto finish) {
		super(type);
		this.finish = finish;
	}
	
	protected abstract Kind paintTypeCode();
	
	/**
	 * Codes 0, 1 and 2 map to MATTE, GLOSS and METALLIC; any other code, including a negative one,
	 * falls back to MATTE.
	 */
	public static PaintProto.ColorProto finishFromCode(int code) {
		switch(code) {
			case 0:
				return PaintProto.ColorProto.MATTE;
			case 1:
				return PaintProto.ColorProto.GLOSS;
			case 2:
				return PaintProto.ColorProto.METALLIC;
		}
		return PaintProto.ColorProto.MATTE;
	}

	public static int codeFromFinish(PaintProto.ColorProto type) {
		// A null type throws NullPointerException here, because a Java switch on an enum reads its
		// ordinal. Any finish other than GLOSS or METALLIC maps to 0, the same code as MATTE, so
		// it reads back as MATTE.
		switch(type) {
			case GLOSS:
				return 1;
			case METALLIC:
				return 2;
			default:
				return 0;
		}
	}
	
	@Override
	public PaintProto.Message toMessage() {
		// Starts from a new builder rather than buildProto(), so the message holds only the kind
		// and the finish code.
		PaintProto.Message.Builder msg = PaintProto.Message.newBuilder();
		msg.setType(paintTypeCode());
		msg.addIntArg(codeFromFinish(finish));
		return msg.build();
	}
	
	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		item.primaryValue = codeFromFinish(finish);
		return item; 
	}
	
	@Override
	protected boolean isReserved() {
		return false;
	}
	
	protected PaintTypeCommand(PaintCommandType type, CommandData item) throws GameException {
		super(type);
		this.finish = finishFromCode(item.primaryValue);
	}
}
