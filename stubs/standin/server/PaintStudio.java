package standin.server;

import app.error.GameException;
import app.messages.CarEvents.ContainerProto;
import app.messages.CarEvents.PaintEventKind;
import app.messages.CarProto;
import app.messages.CatalogTables.CarMessage;
import app.messages.PaintProto.PaintHistoryProto;
import app.messages.PaintProto.PaintItemProto;
import app.messages.PaintProto.PaintSettingsProto;
import app.messages.WalletProto.WalletMessage;
import app.paint.scene.PaintCommandParser;
import app.paint.scene.PaintSettings;
import app.registry.DecalCache;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.IOException;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the paint studio and the
 * player's paint library. The cart's commands (paintCar) are replayed on the car's paint with the
 * client's own rules (PaintCommandParser), and the decals in it are paid for (the command prices, as
 * the cart sums them); the colours a player keeps go into the state's saved colours; the library
 * (the state's user car paints) takes the car's current paint, puts one on a car, shares, unshares
 * and deletes it, and copies another player's shared paint by its id.
 */
public class PaintStudio {

    /** The requests this class answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.paintCar, RpcCommand.saveUserColor,
            RpcCommand.saveCurrentPaint, RpcCommand.resetPaint, RpcCommand.deletePaint,
            RpcCommand.sharePaint, RpcCommand.unSharePaint, RpcCommand.loadPrivatePaint};

    private final GameService game;

    public PaintStudio(GameService game) {
        this.game = game;
        // the decals the cart's commands name (AddDecalCommand reads them with their price)
        DecalCache.load(game.getDatabase().getSettings().getGroups());
    }

    void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        String error = null;
        synchronized (p) {
            switch (r.getCommand()) {
                case paintCar:
                    // L car id, B(PaintHistoryProto) / P
                    error = paint(p, in.readLong(), PaintHistoryProto.parseFrom(in.readBytes()));
                    if (error == null) {
                        game.getContracts().count(p, "CAR_PAINT");
                    }
                    break;
                case saveUserColor: {
                    // I slot, I colour / P
                    int slot = in.readInt();
                    int colour = in.readInt();
                    app.messages.Meta.Address.Builder colours = p.getState().getSavedColorsBuilder();
                    while (colours.getSlotsCount() <= slot) {
                        colours.addSlots(-1);
                    }
                    colours.setSlots(slot, colour);
                    break;
                }
                case saveCurrentPaint:
                    // L car id / P
                    error = saveCurrentPaint(p, in.readLong());
                    break;
                case resetPaint:
                    // L car id / P
                    error = reset(p, in.readLong());
                    break;
                default:
                    // L paint id / P
                    error = library(p, r.getCommand(), in.readLong());
                    break;
            }
        }
        if (error != null) {
            r.fail(error);
            return;
        }
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        r.send(reply);
    }

    private static CarProto.Car.Builder car(PlayerAccount p, long carId) {
        for (CarProto.Car.Builder car : p.getState().getGarageBuilder().getCarsBuilderList()) {
            if (car.getTimestamp() == carId) {
                return car;
            }
        }
        return null;
    }

    private static String paint(PlayerAccount p, long carId, PaintHistoryProto history) {
        CarProto.Car.Builder car = car(p, carId);
        if (car == null) {
            return "CAR_NOT_FOUND";
        }
        PaintSettings paint = PaintSettings.fromProto(car.getPaint());
        try {
            PaintCommandParser.apply(history, paint);
            WalletMessage price = paint.getHistory().buildCommandIds().toProto();
            if (!p.canPay(price)) {
                return "NOT_ENOUGHT_MONEY";
            }
            paint.applyWrapper();
            p.pay(price);
        } catch (GameException e) {
            return e.getErrorKey();
        }
        car.setPaint(paint.toProto());
        return null;
    }

    /** The car's paint as a new paint of the library, the player's own. */
    private static String saveCurrentPaint(PlayerAccount p, long carId) {
        CarProto.Car.Builder car = car(p, carId);
        if (car == null) {
            return "CAR_NOT_FOUND";
        }
        long paintId = p.nextId();
        container(p, PaintEventKind.PAINT_CREATED).addPaintIds(paintId).addPaints(PaintItemProto.newBuilder()
                .setPaintId(paintId).setCarId(car.getColumnCount())
                .setDetails(car.getPaint().toBuilder().setLastModified(p.getId())));
        return null;
    }

    /** The car's paint as a new car of its model has it: the catalog colour on the body and bumpers. */
    private String reset(PlayerAccount p, long carId) {
        CarProto.Car.Builder car = car(p, carId);
        if (car == null) {
            return "CAR_NOT_FOUND";
        }
        CarMessage model = game.getDatabase().findCar(car.getColumnCount());
        int colour = model == null ? 0 : model.getPaintId();
        car.setPaint(PaintSettingsProto.newBuilder().setColorA(colour).setColorB(colour).setColorC(colour).setColorD(colour));
        return null;
    }

    private String library(PlayerAccount p, RpcCommand command, long paintId) {
        if (command == RpcCommand.loadPrivatePaint) {
            // another player's shared paint, copied into the loaded paints
            for (PlayerAccount owner : game.getPlayers()) {
                PaintItemProto.Builder shared = owner == p ? null : find(owner, paintId);
                if (shared != null && shared.getSelected()) {
                    container(p, PaintEventKind.PAINT_LOADED).addPaintIds(paintId).addPaints(shared.build().toBuilder().setSelected(false));
                    return null;
                }
            }
            return "ITEM_NOT_FOUND";
        }
        PaintItemProto.Builder paint = find(p, paintId);
        if (paint == null) {
            return "ITEM_NOT_FOUND";
        }
        if (command == RpcCommand.deletePaint) {
            for (ContainerProto.Builder container : p.getState().getUserCarPaintsBuilder().getContainersBuilderList()) {
                for (int i = container.getPaintsCount() - 1; i >= 0; i--) {
                    if (container.getPaints(i).getPaintId() == paintId) {
                        container.removePaints(i);
                    }
                }
                java.util.List<Long> ids = new java.util.ArrayList<>(container.getPaintIdsList());
                ids.remove(paintId);
                container.clearPaintIds().addAllPaintIds(ids);
            }
        } else {
            // shared: the paint is selected (PaintMenu offers unpublish then)
            paint.setSelected(command == RpcCommand.sharePaint);
        }
        return null;
    }

    private static PaintItemProto.Builder find(PlayerAccount p, long paintId) {
        synchronized (p) {
            for (ContainerProto.Builder container : p.getState().getUserCarPaintsBuilder().getContainersBuilderList()) {
                for (PaintItemProto.Builder paint : container.getPaintsBuilderList()) {
                    if (paint.getPaintId() == paintId) {
                        return paint;
                    }
                }
            }
        }
        return null;
    }

    private static ContainerProto.Builder container(PlayerAccount p, PaintEventKind kind) {
        for (ContainerProto.Builder container : p.getState().getUserCarPaintsBuilder().getContainersBuilderList()) {
            if (container.getType() == kind) {
                return container;
            }
        }
        return p.getState().getUserCarPaintsBuilder().addContainersBuilder().setType(kind);
    }
}
