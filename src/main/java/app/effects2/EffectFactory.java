/*
 * Creates each kind of car effect for EffectsManager, either by constructor or through the effect
 * classes' front and rear static builders. It only creates them: the returned effects are not yet
 * spawned or registered, which the manager does after casting them back to their concrete types.
 */
package app.effects2;

import app.vehicle.wheel2.Wheel;
import car.effects.particle.DirtDigEffect;
import car.effects.particle.DirtDigOutEffect;
import car.effects.particle.DirtEffect;
import car.effects.particle.DustEffect;
import car.effects.particle.EngineSmokeEffect;
import car.effects.particle.PointSmokeEffect;
import car.effects.particle.SparkEffect;
import car.effects.particle.WheelSmokeEffect;
import car.effects.particle.WheelSnowEffect;

class EffectFactory {
    static Effect createEngineSmoke() {
        return new EngineSmokeEffect();
    }

    static Effect createFrontPointSmoke() {
        return PointSmokeEffect.frontSmoke();
    }

    static Effect createRearPointSmoke() {
        return PointSmokeEffect.rearSmoke();
    }

    static Effect createSpark() {
        return new SparkEffect();
    }

    static Effect createDirtDig() {
        return new DirtDigEffect();
    }

    static Effect createDirtDigOut() {
        return new DirtDigOutEffect();
    }

    /**
     * The wheel is not passed on; the manager hands it to the effect's own spawn or start call
     * instead.
     */
    static Effect createDirt(Wheel wheel) {
        return new DirtEffect();
    }

    static Effect createDust() {
        return new DustEffect();
    }

    static Effect createWheelSmokeFront() {
        return WheelSmokeEffect.createFrontSmoke();
    }

    static Effect createWheelSmokeRear() {
        return WheelSmokeEffect.createRearSmoke();
    }

    static Effect createWheelSnow(Wheel wheel) {
        return new WheelSnowEffect();
    }
}
