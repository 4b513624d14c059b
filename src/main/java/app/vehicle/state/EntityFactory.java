/*
 * Turns an entity message into a live network entity: its type picks CarState, TerrainDataImpl or
 * RopePoints, which then loads its own state via initFrom.
 */
package app.vehicle.state;

import terrain.TerrainDataImpl;
import game.track.rope.RopePoints;
import app.messages.CarProto;

public class EntityFactory {
    public static NetworkEntity<?> create(CarProto.EntityMessage data) {
        CarProto.Filter2 type = data.getType();
        NetworkEntity entity = null;

        switch (type) {
            case CAR:
                entity = new CarState();
                break;
            case GROUND:
                entity = new TerrainDataImpl();
                break;
            case ROPE:
                entity = new RopePoints();
                break;
        }
        // Types without a case leave entity null and throw here.
        if(entity == null) {
            throw new IllegalArgumentException("Not supported type: "+type);
        }
        entity.initFrom(data);
        return entity;
    }
}
