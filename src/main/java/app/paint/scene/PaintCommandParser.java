/*
 * Rebuilds paint settings from a saved paint history message. apply first sets the mirror mode and
 * creates the wrapper on the given settings. It then turns each stored command message into a
 * command object through createCommand and hands it to applyCommand, in list order. createCommand
 * chooses the command class by matching the message type's name against PaintCommandType, then
 * reads the int and float arguments it needs by position. The settings object passed in is the
 * only state involved, and it is changed in place.
 */
package app.paint.scene;

import app.error.GameException;
import app.level.trigger.AddDecalCommand;
import app.level.trigger.CenterBumperGlossinessCommand;
import app.level.trigger.CenterBumperPaintTypeCommand;
import app.level.trigger.ChangeDecalLayerCommand;
import app.level.trigger.ChassisGlossinessCommand;
import app.level.trigger.ChassisPaintTypeCommand;
import app.level.trigger.DecalMirrorModeCommand;
import app.level.trigger.DisksPaintTypeCommand;
import app.level.trigger.FlipDecalLayerCommand;
import app.level.trigger.FrontBumperGlossinessCommand;
import app.level.trigger.FrontBumperPaintTypeCommand;
import app.level.trigger.FrontDiskPaintTypeCommand;
import app.level.trigger.FullPaintTypeCommand;
import app.level.trigger.PaintCenterBumperCommand;
import app.level.trigger.PaintChassisCommand;
import app.level.trigger.PaintDecalCommand;
import app.level.trigger.InstallTintCommand;
import app.level.trigger.PaintDiskFrontCommand;
import app.level.trigger.PaintDiskCommand;
import app.level.trigger.PaintDisksCommand;
import app.level.trigger.PaintFrontBumperCommand;
import app.level.trigger.PaintMirrorModeCommand;
import app.level.trigger.PaintTypeCommand;
import app.level.trigger.RearBumperColorCommand;
import app.level.trigger.RearBumperGlossinessCommand;
import app.level.trigger.RearBumperPaintTypeCommand;
import app.level.trigger.RearDiskPaintTypeCommand;
import app.level.trigger.RemoveDecalCommand;
import app.level.trigger.UpdateDecalCommand;
import app.messages.PaintProto.Message;
import app.messages.PaintProto.PaintHistoryProto;

public class PaintCommandParser
{	
	/**
	 * Commands are applied one at a time, in the order stored in the message. A GameException from
	 * createCommand or applyCommand ends the loop, so the commands before it stay applied and the
	 * ones after it are not applied.
	 */
	public static void apply(PaintHistoryProto proto, PaintSettings paintSettings) throws GameException
	{
		// Mirror mode and the wrapper are both set up before the first command is applied.
		paintSettings.setMirrorMode(proto.getMirrorMode());
		paintSettings.createWrapper();
		
		for(Message paintCommandProto: proto.getCommandsList())
		{
			PaintWrapper paintCommand = createCommand(paintCommandProto);
			
			paintSettings.applyCommand(paintCommand);
		}
	}
	
	/**
	 * Each case reads its arguments by position, so a message must carry at least as many int and
	 * float arguments as its case reads. Only the three disk paint cases check the count first.
	 * Message types with no case here return null.
	 */
	private static PaintWrapper createCommand(Message proto) throws GameException
	{
		// The proto enum is converted by name. A proto type whose name has no PaintCommandType
		// constant makes valueOf throw IllegalArgumentException before the switch is reached, so
		// it never gets to the default case.
		PaintCommandType type = PaintCommandType.valueOf(proto.getType().toString());
		
		switch (type)
		{
			case PAINT_CHASSIS:
			{
				return new PaintChassisCommand(proto.getIntArg(0));
			}
			case PAINT_FRONT_BUMPER:
			{
				return new PaintFrontBumperCommand(proto.getIntArg(0));
			}
			case PAINT_CENTER_BUMPER:
			{
				return new PaintCenterBumperCommand(proto.getIntArg(0));
			}
			case PAINT_REAR_BUMPER:
			{
				return new RearBumperColorCommand(proto.getIntArg(0));
			}
			case INSTALL_TINT:
			{
				return new InstallTintCommand(proto.getIntArg(0));
			}
			case PAINT_DISKS:
			{
				// With no int argument the command gets 255 instead. The count check keeps
				// getIntArg(0) from reading an empty list.
				if(proto.getIntArgCount() > 0)
				{
					return new PaintDisksCommand(proto.getIntArg(0));
				}
				return new PaintDisksCommand(255);
			}
			case PAINT_DISK:
			{
				if(proto.getIntArgCount() > 0)
				{
					return new PaintDiskCommand(proto.getIntArg(0));
				}
				return new PaintDiskCommand(255);
			}
			case ADD_DECAL:
			{
				return new AddDecalCommand(proto.getIntArg(0), proto.getIntArg(1));
			}
			case REMOVE_DECAL:
			{
				return new RemoveDecalCommand(proto.getIntArg(0));
			}
			case PAINT_DECAL:
			{
				return new PaintDecalCommand(proto.getIntArg(0), proto.getIntArg(1));
			}
			case UPDATE_DECAL:
			{
				// Needs at least three int and five float arguments. Ints 0 and 1 come first, then
				// floats 0 to 4, then int 2 last.
				return new UpdateDecalCommand(proto.getIntArg(0), proto.getIntArg(1), proto.getFloatArg(0),
											proto.getFloatArg(1), proto.getFloatArg(2), proto.getFloatArg(3),
											proto.getFloatArg(4), proto.getIntArg(2));
			}
			case PAINT_DISK_FRONT:
			{
				if(proto.getIntArgCount() > 0)
				{
					return new PaintDiskFrontCommand(proto.getIntArg(0));
				}
				return new PaintDiskFrontCommand(255);
			}
			case CHANGE_DECAL_LAYER:
			{
				return new ChangeDecalLayerCommand(proto.getIntArg(0), proto.getIntArg(1));
			}
			case FLIP_DECAL_LAYER:
			{
				// Only an int of exactly 1 gives true; 0, 2 or any other value gives false.
				return new FlipDecalLayerCommand(proto.getIntArg(0), proto.getIntArg(1) == 1? true: false);
			}
			case PAINT_MIRROR_MODE:
			{
				return new PaintMirrorModeCommand();
			}
			case DECAL_MIRROR_MODE:
			{
				// Same rule as the layer flip: only 1 in the second int argument turns the flag
				// on.
				return new DecalMirrorModeCommand(proto.getIntArg(0), proto.getIntArg(1) == 1? true: false);
			}
			case CHASSIS_PAINT_TYPE:
			{
				// The int argument is a finish code converted by PaintTypeCommand.finishFromCode.
				// All eight paint type cases below share this conversion.
				return new ChassisPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case FULL_PAINT_TYPE:
			{
				return new FullPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case REAR_BUMPER_PAINT_TYPE:
			{
				return new RearBumperPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case FRONT_BUMPER_PAINT_TYPE:
			{
				return new FrontBumperPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case CENTER_BUMPER_PAINT_TYPE:
			{
				return new CenterBumperPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case DISKS_PAINT_TYPE:
			{
				return new DisksPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case REAR_DISK_PAINT_TYPE:
			{
				return new RearDiskPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case FRONT_DISK_PAINT_TYPE:
			{
				return new FrontDiskPaintTypeCommand(PaintTypeCommand.finishFromCode(proto.getIntArg(0)));
			}
			case CHASSIS_GLOSSINESS:
			{
				// The four glossiness cases read a float argument rather than an int.
				return new ChassisGlossinessCommand(proto.getFloatArg(0));
			}
			case FRONT_BUMPER_GLOSSINESS:
			{
				return new FrontBumperGlossinessCommand(proto.getFloatArg(0));
			}
			case REAR_BUMPER_GLOSSINESS:
			{
				return new RearBumperGlossinessCommand(proto.getFloatArg(0));
			}
			case CENTER_BUMPER_GLOSSINESS:
			{
				return new CenterBumperGlossinessCommand(proto.getFloatArg(0));
			}
			default:
				break;
		}
		
		return null;
	}
}
