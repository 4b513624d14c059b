/*
 * Runs one neural-network-driven update of a held car state per call. update copies an outside
 * state in and builds the network input from it plus the car configuration. step feeds that input
 * through the network, rescales eight outputs into SteeringParams and adds them to the held state
 * under the gating predicates and clamps. It then rebuilds the input from the new state. step
 * returns the held state object itself, and pendingOutputs is set only by applyFeedback, so update
 * must run before the first step.
 */
package app.drive.physics;

import com.badlogic.gdx.math.MathUtils;

import app.car.tuning.CarConfig;
import app.neural.NeuralNetwork;
import app.vehicle.state.CarState;

public class SimStepper {
    private double[] pendingOutputs;
    private CarState state = new CarState();
    private NeuralNetwork model;
    private CarConfig input;
    private double[] outputs;

    /**
     * Fed to the network as the toeAngle input. It stays 0 until setTimeStep is called and is read
     * when the input is built, so set it before update.
     */
    private double timeStep;

    public SimStepper(NeuralNetwork model, CarConfig input) {
        this.model = model;
        this.input = input;
        this.outputs = model.getOutputs();
    }


    private boolean isBrakingPhase() {
        return this.state.gearIndex == 1 && this.state.restitution < 10 && (this.state.hasLamps || this.state.hasSunroof);
    }

    /**
     * isLaunching and isReversing both need gearIndex 1; they differ in hasTrailer versus
     * isAirborne, hasLamps versus hasSunroof, and a wheelbase of at least 50 versus below 50.
     */
    private boolean isLaunching() {
        return this.state.hasTrailer && this.state.gearIndex == 1 ||
                this.state.hasDoors == false && this.state.hasLamps && this.state.gearIndex == 1 && this.input.wheelbase.get() >= 50;
    }


    private boolean isReversing() {
        return this.state.isAirborne && this.state.gearIndex == 1 ||
                this.state.hasDoors == false && this.state.hasSunroof && this.state.gearIndex == 1 && this.input.wheelbase.get() < 50;
    }


    private boolean isAlmostStopped() {
        return this.state.restitution < 2f && this.state.hasDoors == false;
    }

    /**
     * updateState is false when called from step, since the held state was already changed in
     * place.
     */
    private SimStepper applyFeedback(CarState currentState, boolean updateState) {
        if(updateState)
            state.copyFrom(currentState);
        // Booleans become 1 or 0, and a fresh ToggleWrapper starts disabled, so its normalize
        // scales the vector exactly once before flattening.
        double[] feed = new ToggleWrapper<>(new ExtendedVehicleParams()
                .setFrontBrake(state.hasDoors ? 1 : 0)
                .setRearBrake(state.hasLamps || state.hasSunroof ? 1 : 0)
                .setHandbrake((state.isAirborne || state.hasTrailer) && state.isPainted ? 1 : 0)
                .setEngineBraking(state.verticalSpeed)
                .setRollResistance(state.downforce)
                .setFrontAero(state.dampingRate)
                .setRearAero(state.rollAngle)
                .setSideAero(state.restitution)
                .setLiftAero(state.fuelUse)
                .setMaxTorque(state.engineRpm)
                .setTorqueCurve(state.exhaustFlow)
                .setSpinInertia(state.tireWear)
                .setTireStiffness(state.oilLevel)
                .setGrip(state.speed)
                .setCrossWind(currentState.isLocked2 ? 1 : 0)
                .setCamberAngle(currentState.isBoosted ? 1 : 0)
                .setToeAngle(timeStep)
                .setWheelRotation(currentState.hasNitro ? 1 : 0)
                .setSlipAngle(currentState.density)
                .loadExtended(input)).normalize().toArray();
        this.pendingOutputs = feed;
        return this;
    }


    public CarState step() {
        // outputs[0] to outputs[6] fill the seven ScalarParams fields and outputs[7] fills the
        // angle, so the network must give at least eight outputs.
        this.outputs = model.setInputs(this.pendingOutputs).feedForward().getOutputs();
        // setEnabled(true) is what lets denormalize run; a new wrapper starts disabled and would
        // return the values unscaled.
        Scalable scalable = new ToggleWrapper<>(new SteeringParams()
                .setAngle(outputs[7])
                .setMinSpeed(outputs[0])
                .setWheelRadius(outputs[1])
                .setSteerGain(outputs[2])
                .setBrakeGain(outputs[3])
                .setDriveGain(outputs[4])
                .setClutchGain(outputs[5])
                .setLimit(outputs[6])).setEnabled(true).denormalize();

        CarState simState = this.state;
        SteeringParams params = (SteeringParams) scalable;

        if (this.isBrakingPhase() == false) {
            simState.restitution += params.getMinSpeed();
            simState.fuelUse += params.getWheelRadius();
        }

        if (this.isAlmostStopped() == false) {
            simState.verticalSpeed += params.getSteerGain();
            // Example: 0.95 plus 0.2 gives 1.15, which is clamped to 1.
            simState.verticalSpeed = MathUtils.clamp(simState.verticalSpeed, .3F, 1F);
            simState.downforce += params.getBrakeGain();
            simState.downforce = MathUtils.clamp(simState.downforce, .3F, 1F);
        }
        simState.dampingRate += params.getDriveGain();
        simState.rollAngle += params.getClutchGain();
        simState.engineRpm += params.getLimit();
        // Engine speed stays between 800 and 10000 whatever the network adds.
        simState.engineRpm = MathUtils.clamp(simState.engineRpm, 800, 10000);
        // increment over a fixed 1/30 step, reduced modulo a full turn
        if (this.isLaunching() == false)
            simState.springRate += (((simState.dampingRate * 0.033333335F) % ((Math.PI * 2))));
        // Only the increment is wrapped: a rollAngle of 300 adds 10 % 2pi, about 3.72, and
        // pitchAngle itself keeps growing.
        if (this.isReversing() == false)
            simState.pitchAngle += (((simState.rollAngle * 0.033333335F) % ((Math.PI * 2))));

        applyFeedback(state, false);
        return state;
    }

    public SimStepper setTimeStep(double s) {
        this.timeStep = s;
        return this;
    }

    public SimStepper update(CarState state) {
        return applyFeedback(state, true);
    }
}
