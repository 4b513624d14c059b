package standin.server;

import app.messages.CarProto;
import app.messages.CarsProto.CarsState;
import app.messages.WalletProto.WalletMessage;
import app.rpc.RpcCommand;
import app.schedule.UpgradeTable;
import net.ixvevel.Packet;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the plate office's number shop
 * and plate swap. The shop keeps, for each region and region code asked for, the plate indexes on sale
 * (a few, drawn the first time that code is asked for); a plate bought leaves the shop for the buyer's
 * car at the price the shop shows (UpgradeTable.NUMBER_PRICE). Two cars trade their plates; a car that
 * held a default plate (made from its id) leaves it and the other car gets its own default plate; two
 * cars with default plates have nothing to trade (CAR_NOT_REGISTERED, as PlateService.swapPlates).
 */
class PlateOffice {

    /** The requests this service answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.getNumbersShopForRegions, RpcCommand.buyNumber,
            RpcCommand.swapNumbers};

    /** Plates on sale for each region code the first time it is asked for. */
    private static final int PLATES_A_CODE = 3;

    /** The plate indexes drawn stay below this (a 3-digit plate's letters and digits hold them). */
    private static final int INDEX_BOUND = 100000;

    private final Map<String, List<Integer>> shop = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    void handle(Request r, PlayerAccount p) throws IOException {
        switch (r.getCommand()) {
            case getNumbersShopForRegions:
                numbersShop(r);
                break;
            case buyNumber:
                buyNumber(r, p);
                break;
            default:
                swapNumbers(r, p);
                break;
        }
    }

    /** S region, I n, n × I region code / I batches, each S region, I region code, I n, n × I index. */
    private synchronized void numbersShop(Request r) {
        Packet in = r.getPacket();
        String region = in.readString();
        int[] codes = new int[in.readInt()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = in.readInt();
        }
        Packet reply = r.reply();
        reply.writeInt(codes.length);
        for (int code : codes) {
            List<Integer> indexes = onSale(region, code);
            reply.writeString(region);
            reply.writeInt(code);
            reply.writeInt(indexes.size());
            for (int index : indexes) {
                reply.writeInt(index);
            }
        }
        r.send(reply);
    }

    private List<Integer> onSale(String region, int code) {
        return shop.computeIfAbsent(region + "/" + code, key -> {
            List<Integer> indexes = new ArrayList<>();
            while (indexes.size() < PLATES_A_CODE) {
                int index = 1 + random.nextInt(INDEX_BOUND - 1);
                if (!indexes.contains(index)) {
                    indexes.add(index);
                }
            }
            return indexes;
        });
    }

    /** L car id, B(Bounds) the plate / P, B(Bounds) the car's plate. */
    private void buyNumber(Request r, PlayerAccount p) throws InvalidProtocolBufferException {
        long carId = r.getPacket().readLong();
        CarProto.Bounds wanted = CarProto.Bounds.parseFrom(r.getPacket().readBytes());
        WalletMessage price = UpgradeTable.NUMBER_PRICE.toProto();
        CarProto.Bounds plate = wanted.toBuilder().setTimestamp(carId).setEnabled(false).build();
        synchronized (this) {
            List<Integer> indexes = shop.get(wanted.getLevel().name() + "/" + wanted.getDepth());
            if (indexes == null || !indexes.contains(wanted.getCount())) {
                r.fail("NUMBER_NOT_FOUND");
                return;
            }
            synchronized (p) {
                if (p.findCar(carId) == null) {
                    r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                    return;
                }
                if (!p.canPay(price)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                p.pay(price);
                setPlate(p, carId, plate);
            }
            indexes.remove(Integer.valueOf(wanted.getCount()));
        }
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        reply.writeBytes(plate.toByteArray());
        r.send(reply);
    }

    /** L car id, L car id / P. */
    private void swapNumbers(Request r, PlayerAccount p) {
        long firstId = r.getPacket().readLong();
        long secondId = r.getPacket().readLong();
        synchronized (p) {
            CarProto.Car first = p.findCar(firstId);
            CarProto.Car second = p.findCar(secondId);
            if (first == null || second == null) {
                r.fail("CAR_NOT_FOUND");
                return;
            }
            // a plate's flag set is the default plate made from the car's id
            if (first.getPlate().getEnabled() && second.getPlate().getEnabled()) {
                r.fail("CAR_NOT_REGISTERED");
                return;
            }
            // the plates trade cars, as SwapMenu shows it; a default plate stays with its own car's id
            setPlate(p, firstId, second.getPlate().getEnabled() ? defaultPlate(firstId) : second.getPlate());
            setPlate(p, secondId, first.getPlate().getEnabled() ? defaultPlate(secondId) : first.getPlate());
        }
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        r.send(reply);
    }

    /** A car's default plate: the flag set, the plate made from the car's id (PlateRegistry.createDefaultPlate). */
    private static CarProto.Bounds defaultPlate(long carId) {
        return CarProto.Bounds.newBuilder().setTimestamp(carId).setEnabled(true).build();
    }

    static void setPlate(PlayerAccount p, long carId, CarProto.Bounds plate) {
        CarsState.Builder garage = p.getState().getGarageBuilder();
        for (int i = 0; i < garage.getCarsCount(); i++) {
            if (garage.getCars(i).getTimestamp() == carId) {
                garage.setCars(i, garage.getCars(i).toBuilder().setPlate(plate.toBuilder().setTimestamp(carId)));
            }
        }
    }
}
