/*
 * A scene2d overlay for one wheel corner that draws two pairs of drag handles in screen space,
 * each joined by a dashed line, and turns handle drags into wheel and disk diameters. Each frame,
 * act projects points around the 3D wheel position through the camera to place the handles, lines
 * and labels. On a drag, a listener casts the touch into the scene and intersects one of two
 * planes through the wheel. It measures the distance moved along one axis, converts it to inches
 * and passes the result to applyWheelSize or applyDiskSize. Those methods write it into the active
 * TiresSet of the Draft, mirror it into the car entity's definition info and mark the draft dirty.
 * Nothing works until bindWorkshop has supplied a CarEntity and act has run init.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.car.CarData;
import game.geom.Plane;
import game.geom.Ray;
import app.core.game.screen.ActorUtils;
import app.world.entity.CarEntity;
import app.camera.GameCamera;
import app.ui.dyno.Draft;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;
import car.render.CarView;
import car.render.VehiclePart;
import car.Car;
import i.b.d.b.tires.TiresSet;
import i.b.d.b.tires.TiresSetCollection;

public class WheelConfigWidget extends ClearableWidgetGroup {
    /**
     * Drag listener for the vertical pair of handles. Movement along world Y becomes a change in
     * disk diameter, starting from the current engine cylinders value.
     */
    private static class DiskHandleListener extends DragListener {
        private Plane planeA = new Plane(Plane.zAxis);

        private Plane planeB = new Plane(Plane.xAxis);

        private Vector2 touchPoint = new Vector2(0, 0);
        private Vector3 startPos = new Vector3(0, 0, 0);
        private Vector3 currentPos = new Vector3(0, 0, 0);
        private Vector3 deltaPos = new Vector3(0, 0, 0);
        private float startDist = 0;
        private float lastDist = 0;
        private float scale = 1f;
        private float startValue = 0;

        private Vector2 touchOrigin = new Vector2(0, 0);

        private Actor actor;

        private WheelConfigWidget owner;

        public DiskHandleListener(Actor actor, WheelConfigWidget owner) {
            this.actor = actor;
            this.owner = owner;
            // A tap square of zero makes any movement after touch-down count as a drag at once.
            setTapSquareSize(0);
        }

        private void dragHandle(float x, float y) {
            if (!owner.initialized) {
                return;
            }

            // Converts the listener's actor-local point to stage coordinates, which is what
            // findClosestPlane expects.
            touchPoint.set(GameUtils.toStageCoordinatesAt(actor, x, y));

            final Vector3 carPos = owner.getWheelPosition3D();

            {
                // Shifts to the wheel's outer face by half the wheel diameter, on the side given
                // by wheelOffsetZ, so both planes pass through the face the handles are drawn on.
                carPos.z += owner.wheelOffsetZ();

                planeA.setOffset(-carPos.z);
                planeB.setOffset(-carPos.x);
            }

            // findClosestPlane returns the widget's shared tempVec, so the result is copied
            // straight away before anything else overwrites it.
            deltaPos.set(owner.findClosestPlane(planeA, planeB, touchPoint.x, touchPoint.y));

            // Component-wise scaling by the unit Y vector zeroes x and z, so only vertical
            // movement counts.
            deltaPos.scl(Vector3.Y);

            deltaPos.sub(startPos);

            // len gives an absolute distance from the wheel, so moving away from it in either
            // direction grows the value. Example: touch-down 0.12 m from centre and drag to 0.17 m
            // gives a deltaDist of 0.05 m.
            lastDist = deltaPos.len();
            final float deltaDist = lastDist - startDist;
            final float deltaValue = GameUtils.metersToInches(deltaDist);

            TiresSet tiresSet = owner.valueHolder.getWorking().getActive();
            // The (int) cast truncates toward zero, so the inch delta changes the value only in
            // whole steps; 0.9 and -0.9 both add nothing.
            owner.applyDiskSize(tiresSet, startValue + (int) deltaValue);
            owner.valueHolder.setDirty(true);
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            super.drag(event, x, y, pointer);
            dragHandle(x, y);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false refuses the touch, so this listener gets no drag events until the
            // widget is initialized.
            if (!owner.initialized) {
                return false;
            }

            touchOrigin.set(GameUtils.toStageCoordinatesAt(actor, x, y));

            final Vector3 carPos = owner.getWheelPosition3D();
            carPos.z += owner.wheelOffsetZ();

            // The start point keeps only the wheel's Y, so later hits are measured as vertical
            // offsets from the wheel centre.
            startPos.set(carPos);
            startPos.scl(Vector3.Y);

            planeA.setOffset(-carPos.z);
            planeB.setOffset(-carPos.x);

            currentPos.set(owner.findClosestPlane(planeA, planeB, touchOrigin.x, touchOrigin.y));
            currentPos.scl(Vector3.Y);
            currentPos.sub(startPos);

            // startDist is the distance of the first hit from the wheel. Each drag measures
            // against it, so the value does not jump on touch-down.
            startDist = currentPos.len();
            // Baseline for the drag: the current cylinders value of the front or rear engine,
            // which act also uses for the disk handle spacing.
            startValue = owner.currentWheelStats().cylinders;

            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
        }
    }

    /**
     * Same scheme as DiskHandleListener, but for the horizontal pair of handles. It measures along
     * world X against a plane through the wheel's Y, and drives the wheel diameter.
     */
    private static class WheelHandleListener extends DragListener {
        private Plane planeA = new Plane(Plane.zAxis);

        private Plane planeB = new Plane(Plane.yAxis);

        private Vector2 touchPoint = new Vector2(0, 0);
        private Vector3 startPos = new Vector3(0, 0, 0);
        private Vector3 currentPos = new Vector3(0, 0, 0);
        private Vector3 deltaPos = new Vector3(0, 0, 0);
        private float startDist = 0;
        private float lastDist = 0;
        private float scale = 1f;
        private float startValue = 0;

        private Vector2 touchOrigin = new Vector2(0, 0);

        private Actor actor;
        private WheelConfigWidget owner;

        public WheelHandleListener(Actor actor, WheelConfigWidget owner) {
            this.actor = actor;
            this.owner = owner;
            setTapSquareSize(0);
        }

        private void dragHandle(float x, float y) {
            if (!owner.initialized) {
                return;
            }

            touchPoint.set(GameUtils.toStageCoordinatesAt(actor, x, y));

            final Vector3 carPos = owner.getWheelPosition3D();

            {
                carPos.z += owner.wheelOffsetZ();

                planeA.setOffset(-carPos.z);
                // planeB is positioned from the wheel's Y here, where the disk listener uses X.
                planeB.setOffset(-carPos.y);
            }

            deltaPos.set(owner.findClosestPlane(planeA, planeB, touchPoint.x, touchPoint.y));

            // Keeps only the X component, because the wheel handles sit left and right of the
            // wheel centre.
            deltaPos.scl(Vector3.X);

            deltaPos.sub(startPos);

            lastDist = deltaPos.len();
            final float deltaDist = lastDist - startDist;
            final float deltaValue = GameUtils.metersToInches(deltaDist);

            TiresSet tiresSet = owner.valueHolder.getWorking().getActive();
            // applyWheelSize only caps from above, at maxWheelSize; there is no lower bound here.
            owner.applyWheelSize(tiresSet, startValue + (int) deltaValue);
            owner.valueHolder.setDirty(true);
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            super.drag(event, x, y, pointer);
            dragHandle(x, y);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (!owner.initialized) {
                return false;
            }

            touchOrigin.set(GameUtils.toStageCoordinatesAt(actor, x, y));

            final Vector3 carPos = owner.getWheelPosition3D();
            carPos.z += owner.wheelOffsetZ();

            startPos.set(carPos);
            startPos.scl(Vector3.X);

            planeA.setOffset(-carPos.z);
            planeB.setOffset(-carPos.y);

            currentPos.set(owner.findClosestPlane(planeA, planeB, touchOrigin.x, touchOrigin.y));
            currentPos.scl(Vector3.X);
            currentPos.sub(startPos);

            startDist = currentPos.len();
            // act places these handles at ±inertia on X, so twice inertia is the full span between
            // them. Example: an inertia of 0.3 gives 0.6 before conversion to inches.
            startValue = 2 * owner.currentWheelStats().inertia;
            startValue = GameUtils.metersToInches(startValue);

            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
        }
    }

    /**
     * Set once by init when both workshop and camera exist. Every method that reads the workshop
     * checks it first.
     */
    private boolean initialized = false;

    private CarEntity workshop;

    /**
     * Scratch vectors passed to placeActorAtWheel, so per-frame layout needs no new allocations.
     */
    private Vector3 handleVecA = new Vector3(0, 0, 0);
    private Vector3 handleVecB = new Vector3(0, 0, 0);
    private Vector3 offsetVec = new Vector3(0, 0, 0);

    private Vector3 tempVec = new Vector3(0, 0, 0);
    private Vector3 tempVec2 = new Vector3(0, 0, 0);
    private Vector3 spareVec = new Vector3(0, 0, 0);

    private Matrix4 spareMatrixA = new Matrix4();
    private Matrix4 spareMatrixB = new Matrix4();

    private Draft<TiresSetCollection> valueHolder;

    /**
     * The corner this widget edits. It chooses front or rear values in TiresSet and the side sign
     * in wheelOffsetZ.
     */
    private VehiclePart.Corner wheelPosition;

    private GameCamera camera;

    private SafeImage frontLeftHandle;
    private SafeImage frontRightHandle;
    private SafeImage frontDash;

    private SafeImage rearLeftHandle;
    private SafeImage rearRightHandle;
    private SafeImage rearDash;

    private WheelLabel wheelSizeLabel;
    private WheelLabel diskSizeLabel;

    public WheelConfigWidget(VehiclePart.Corner wheel, GameCamera camera, Draft<TiresSetCollection> valueHolder) {
        this.valueHolder = valueHolder;

        TextureAtlas uiAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        TextureAtlas dynoAtlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        // Only the handles and labels take touches, so the empty area of the group does not block
        // input to the scene behind it.
        setTouchable(Touchable.childrenOnly);

        wheelPosition = wheel;
        this.camera = camera;

        {
            frontLeftHandle = new SafeImage(uiAtlas.findRegion("wheel_config_handle"));
            // A centred origin makes the rotation in placeActorAtWheel turn each handle about its
            // middle.
            frontLeftHandle.setSize(100, 100);
            frontLeftHandle.setOrigin(Align.center);

            frontRightHandle = new SafeImage(uiAtlas.findRegion("wheel_config_handle"));
            frontRightHandle.setSize(100, 100);
            frontRightHandle.setOrigin(Align.center);

            frontDash = new SafeImage(dynoAtlas.findRegion("dash_line"));

            rearLeftHandle = new SafeImage(uiAtlas.findRegion("wheel_config_handle"));
            rearLeftHandle.setSize(100, 100);
            rearLeftHandle.setOrigin(Align.center);

            rearRightHandle = new SafeImage(uiAtlas.findRegion("wheel_config_handle"));
            rearRightHandle.setSize(100, 100);
            rearRightHandle.setOrigin(Align.center);

            rearDash = new SafeImage(dynoAtlas.findRegion("dash_line"));

            wheelSizeLabel = new WheelLabel("L_WHEEL_SIZE", camera).setDetailed(true).setUnit("''");
            diskSizeLabel = new WheelLabel("L_DISK_SIZE", camera).setDetailed(true).setUnit("''");

            // Labels start hidden; their value text is filled by bindWorkshop and by each applied
            // change.
            wheelSizeLabel.setShowing(false);
            diskSizeLabel.setShowing(false);
        }

        // scene2d draws children in the order they were added, so each dash is added before its
        // handles and ends up under them.
        addActor(frontDash);
        addActor(frontLeftHandle);
        addActor(frontRightHandle);

        addActor(rearDash);
        addActor(rearLeftHandle);
        addActor(rearRightHandle);

        addActor(wheelSizeLabel);
        addActor(diskSizeLabel);

        addDragListeners();
    }

    private void addDragListeners() {
        // The front-named handles are the horizontal wheel-size pair and the rear-named handles
        // are the vertical disk-size pair, whichever corner this widget is bound to.
        frontLeftHandle.addListener(new WheelHandleListener(frontLeftHandle, this));
        frontRightHandle.addListener(new WheelHandleListener(frontRightHandle, this));

        rearLeftHandle.addListener(new DiskHandleListener(rearLeftHandle, this));
        rearRightHandle.addListener(new DiskHandleListener(rearRightHandle, this));
    }

    private void applyDiskSize(TiresSet tiresSet, float value) {
        if (!this.initialized) {
            return;
        }

        // Disk diameter has a floor of 13 and no ceiling here. Example: a drag result of 10 is
        // stored as 13.
        if (value < 13) {
            value = 13;
        }

        float newValue;

        if (isFrontAxle()) {
            tiresSet.setFrontDiskDiameter(value);
            // The value is read back from the TiresSet rather than the input, so the label and
            // definition info show whatever the setter actually stored.
            newValue = tiresSet.getFrontDiskDiameter();

            workshop.getDefinitionInfo().chokeLevel.set(tiresSet.getFrontDiskDiameter());
        } else {
            tiresSet.setRearDiskDiameter(value);
            newValue = tiresSet.getRearDiskDiameter();

            workshop.getDefinitionInfo().downforce.set(tiresSet.getRearDiskDiameter());
        }

        diskSizeLabel.setValueText(GameUtils.formatWhole(newValue));

        // Re-applies the whole definition info after one field changes, so the car entity picks up
        // the new diameter.
        workshop.applyEffect(workshop.getDefinitionInfo());
    }

    private void applyWheelSize(TiresSet tiresSet, float value) {
        if (!this.initialized) {
            return;
        }

        final float maxValue = maxWheelSize();

        // Example: a maximum of 18 turns a dragged 21 into 18. With no vehicle model the maximum
        // is 0, so any positive value becomes 0.
        if (value > maxValue) {
            value = maxValue;
        }

        float newValue;

        if (isFrontAxle()) {
            tiresSet.setFrontWheelDiameter(value);
            newValue = tiresSet.getFrontWheelDiameter();

            workshop.getDefinitionInfo().throttleLag.set(tiresSet.getFrontWheelDiameter());
        } else {
            tiresSet.setRearWheelDiameter(value);
            newValue = tiresSet.getRearWheelDiameter();

            workshop.getDefinitionInfo().cornering.set(tiresSet.getRearWheelDiameter());
        }

        wheelSizeLabel.setValueText(GameUtils.formatWhole(newValue));

        workshop.applyEffect(workshop.getDefinitionInfo());
    }

    /**
     * Reads the same definition-info fields that applyDiskSize writes, front or rear depending on
     * the corner.
     */
    private float readDiskSize(CarEntity entity) {
        if (isFrontAxle()) {
            return entity.getDefinitionInfo().chokeLevel.get();
        }

        return entity.getDefinitionInfo().downforce.get();
    }

    private float maxWheelSize() {
        if (!initialized) {
            return 0;
        }

        Car carModel = workshop.getCarWrapper().getVehicle();
        if (carModel == null) {
            return 0;
        }

        if (isFrontAxle()) {
            // The front cap comes from the aero settings' lift and the rear cap from the front
            // aero's lift.
            return carModel.getAeroSettings().getLift();
        } else {
            return carModel.getFrontAero().getLift();
        }
    }

    /**
     * Counterpart of applyWheelSize: reads throttleLag for the front axle and cornering for the
     * rear.
     */
    private float readWheelSize(CarEntity entity) {
        if (isFrontAxle()) {
            return entity.getDefinitionInfo().throttleLag.get();
        }

        return entity.getDefinitionInfo().cornering.get();
    }

    private VehiclePart currentWheel() {
        if (!initialized) {
            return null;
        }

        CarView controller = workshop.getController();

        switch (wheelPosition) {
            case FRONT_LEFT:
                return controller.getFrontLeftWheel();
            case FRONT_RIGHT:
                return controller.getFrontRightWheel();
            case REAR_LEFT:
                return controller.getRearLeftWheel();
            // The default branch covers REAR_RIGHT and any other corner value.
            default:
                return controller.getRearRightWheel();
        }
    }

    private CarData.Engine currentWheelStats() {
        if (!initialized) {
            return null;
        }

        CarData data = workshop.getCarState().getCarData();

        // Front corners read the main engine entry and rear corners read the rear engine entry;
        // act sizes the handles from it.
        if (isFrontAxle()) {
            return data.getEngine();
        } else {
            return data.getRearEngine();
        }
    }

    private float wheelOffsetZ() {
        if (!initialized) {
            return 0;
        }

        // Half the wheel diameter, signed by side. Example: a diameter of 0.6 gives +0.3 on a
        // right corner and -0.3 on a left one.
        float z = currentWheel().getWheelDiameter() * 0.5f;

        if (isRightSide()) {
            return +z;
        }
        return -z;
    }

    /**
     * Casts a ray from the touch position and intersects it with the plane that gives the larger angle value.
     *
     * @param planeA first plane to compare with
     * @param planeB second plane to compare with
     * @param x      x position to ray cast from
     * @param y      y position to ray cast from
     * @return intersection of the touch ray with the chosen plane
     */
    private Vector3 findClosestPlane(Plane planeA, Plane planeB, float x, float y) {
        // The result lives in the shared tempVec, so callers must copy it before the next call or
        // before act reuses it.
        tempVec.set(0, 0, 0);
        if (planeA == null && planeB == null) {
            return tempVec;
        }

       // Flips y so it is measured from the top of the stage before unprojecting.
       y = getStage().getHeight() - y;

        // Two points at different depths along the same screen position are unprojected. The ray
        // is then built from the first point and the camera position, which replaces the second.
        tempVec.set(x, y, 1);
        tempVec2.set(x, y, 2);
        GameUtils.unprojectToNdc(tempVec, camera, 0, 0, getStage().getWidth(), getStage().getHeight());
        GameUtils.unprojectToNdc(tempVec2, camera, 0, 0, getStage().getWidth(), getStage().getHeight());
        tempVec2.set(camera.position);

        Ray touchDirection = new Ray().set(tempVec, tempVec2);

        float aAngles = 0;
        float bAngles = 0;

        if (planeA != null) {
            aAngles = planeA.angleWith(touchDirection);
        }

        if (planeB != null) {
            bAngles = planeB.angleWith(touchDirection);
        }

        Plane closestPlane;
        // On a tie planeA is used, so equal angles favour the first plane.
        if (aAngles > bAngles) {
            closestPlane = planeA;
        } else if (bAngles > aAngles) {
            closestPlane = planeB;
        } else {
            closestPlane = planeA;
        }

        tempVec.set(closestPlane.intersect(touchDirection));

        return tempVec;
    }

    private boolean isFrontAxle() {
        switch (wheelPosition) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                return true;
            default:
                return false;
        }
    }

    private boolean isRightSide() {
        switch (wheelPosition) {
            case FRONT_RIGHT:
            case REAR_RIGHT:
                return true;
            default:
                return false;
        }
    }

    private void alignRotation(Actor container, Actor a, Actor b) {
        float ax = a.getX() + a.getWidth() * 0.5f;
        float ay = a.getY() + a.getHeight() * 0.5f;

        float bx = b.getX() + b.getWidth() * 0.5f;
        float by = b.getY() + b.getHeight() * 0.5f;

        // atan2 of the centre-to-centre vector, turned from radians to degrees. Example: b lying
        // equally right and above a gives 45 degrees.
        float rads = MathUtils.atan2(by - ay, bx - ax);

        container.setRotation(180 * rads / 3.14159f);
    }

    /**
     * Projects the wheel position plus the offset to the screen, centres the handle there and rotates it
     * toward the projected wheel position shifted by the offset's z.
     *
     * @param camera      camera to project from
     * @param offset      offset from the wheel position
     * @param temp        temporary vector to use
     * @param handle      a handle at a wheel
     * @param temp2       temporary vector to use
     * @param rotationOff rotation offset
     */
    private void placeActorAtWheel(GameCamera camera, Vector3 offset, Vector3 temp, Actor handle, Vector3 temp2, float rotationOff) {
        Vector3 pos = getWheelPosition3D();
        if (pos != null) {
            temp.set(pos);
        }

        temp2.set(pos);
        // temp2 gets only the z part of the offset, so the handle's rotation target is the wheel
        // centre on the same face.
        temp2.z += offset.z;

        temp.add(offset);

        // Projects to screen pixels over the full stage size, then moves back by half the handle
        // size so the handle is centred on the point.
        camera.project(temp, 0, 0, getStage().getWidth(), getStage().getHeight());
        temp.set(temp);
        temp.x -= (handle.getWidth() * 0.5f);
        temp.y -= (handle.getHeight() * 0.5f);

        Vector2 localTouch = GameUtils.toLocalCoordinates(this, temp.x, temp.y);
        temp.x = localTouch.x;
        temp.y = localTouch.y;

        handle.setPosition(temp.x, temp.y);

        camera.project(temp2, 0, 0, getStage().getWidth(), getStage().getHeight());

        // Rotates the handle to face the projected wheel centre, plus a 180 degree offset from act
        // so each handle points away from or toward the centre as its art needs.
        ActorUtils.rotateTowardPoint(handle, temp2.x, temp2.y, rotationOff);
    }

    private void init() {
        // init runs from act on every frame, so this widget becomes live on the first frame after
        // bindWorkshop once a camera is present.
        if (initialized) {
            return;
        }

        if (workshop == null) {
            return;
        }

        if (camera == null) {
            return;
        }

        this.initialized = true;
    }

    /**
     * Reads the 3D position of this widget's wheel.
     *
     * @return the wheel position, or null when not initialized
     */
    public Vector3 getWheelPosition3D() {
        if (!initialized) {
            return null;
        }

        CarView controller = workshop.getController();
        // Returns the controller's own wheel position object. The drag listeners add to its z, so
        // each caller fetches it again rather than keeping it.
        if (controller instanceof CarView) {
            return controller.getWheelPosition(wheelPosition);
        }
        return null;
    }

    /**
     * Fills the labels from the entity's current values before initialization. Edits wait for the
     * next act.
     */
    public WheelConfigWidget bindWorkshop(CarEntity workshop) {
        this.workshop = workshop;

        diskSizeLabel.setValueText(GameUtils.formatWhole(readDiskSize(workshop)));
        wheelSizeLabel.setValueText(GameUtils.formatWhole(readWheelSize(workshop)));

        return this;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // init must come before the guard; otherwise the widget would never leave its
        // uninitialized state.
        init();

        if (!initialized || getWheelPosition3D() == null) {
            return;
        }

        CarData.Engine engine = currentWheelStats();


        // The wheel handles sit 0.05 beyond ±inertia on X, on the wheel's outer face.
        tempVec.set(engine.inertia + 0.05f, 0, wheelOffsetZ());
        placeActorAtWheel(camera, tempVec, handleVecA, frontLeftHandle, offsetVec, 180);

        tempVec.set(-engine.inertia - 0.05f, 0, wheelOffsetZ());
        placeActorAtWheel(camera, tempVec, handleVecA, frontRightHandle, offsetVec, 180);


        // Reads the handle centres in stage space after placing them, so placement has to come
        // first in this frame.
        Vector2 posA = GameUtils.toStageCoordinatesAt(frontLeftHandle, frontLeftHandle.getWidth() * 0.5f, frontLeftHandle.getHeight() * 0.5f);
        float ax = posA.x;
        float ay = posA.y;

        Vector2 posB = GameUtils.toStageCoordinatesAt(frontRightHandle, frontRightHandle.getWidth() * 0.5f, frontRightHandle.getHeight() * 0.5f);
        posB.sub(ax, ay);

        // The dash spans the gap between the two handles. Example: centres 300 apart with 100×100
        // handles gives 300 - 50 - 50 = 200 wide, 4 high.
        frontDash.setSize(posB.len() - Math.min(frontLeftHandle.getWidth(), frontLeftHandle.getHeight()) * 0.5f - Math.min(frontRightHandle.getWidth(), frontRightHandle.getHeight()) * 0.5f, 4);
        frontDash.setOrigin(Align.center);

        alignRotation(frontDash, frontLeftHandle, frontRightHandle);

        tempVec.set(getWheelPosition3D());
        tempVec.z += wheelOffsetZ();


        // Centres the dash on the projected wheel face, and alignRotation turns it about its
        // centred origin.
        camera.project(tempVec, 0, 0, getStage().getWidth(), getStage().getHeight());

        {
            Vector2 localTouch = GameUtils.toLocalCoordinates(this, tempVec.x - frontDash.getWidth() * 0.5f, tempVec.y - frontDash.getHeight() * 0.5f);

            frontDash.setPosition(localTouch.x, localTouch.y);
        }

        // The disk handles sit half the cylinders value, converted to metres, plus 0.05 above and
        // below the wheel centre.
        tempVec.set(0, GameUtils.inchesToMeters(engine.cylinders) * 0.5f + 0.05f, wheelOffsetZ());
        placeActorAtWheel(camera, tempVec, handleVecB, rearLeftHandle, offsetVec, 180);

        tempVec.set(0, -(GameUtils.inchesToMeters(engine.cylinders) * 0.5f + 0.05f), wheelOffsetZ());
        placeActorAtWheel(camera, tempVec, handleVecB, rearRightHandle, offsetVec, 180);

        Vector2 posC = GameUtils.toStageCoordinatesAt(rearLeftHandle, rearLeftHandle.getWidth() * 0.5f, rearLeftHandle.getHeight() * 0.5f);
        ax = posC.x;
        ay = posC.y;

        Vector2 posD = GameUtils.toStageCoordinatesAt(rearRightHandle, rearRightHandle.getWidth() * 0.5f, rearRightHandle.getHeight() * 0.5f);
        posD.sub(ax, ay);

        rearDash.setSize(posD.len() - Math.min(rearLeftHandle.getWidth(), rearLeftHandle.getHeight()) * 0.5f - Math.min(rearRightHandle.getWidth(), rearRightHandle.getHeight()) * 0.5f, 4);
        rearDash.setOrigin(Align.center);

        alignRotation(rearDash, rearLeftHandle, rearRightHandle);

        tempVec.set(getWheelPosition3D());
        tempVec.z += wheelOffsetZ();


        camera.project(tempVec, 0, 0, getStage().getWidth(), getStage().getHeight());

        {
            Vector2 localTouch = GameUtils.toLocalCoordinates(this, tempVec.x - rearDash.getWidth() * 0.5f, tempVec.y - rearDash.getHeight() * 0.5f);

            rearDash.setPosition(localTouch.x, localTouch.y);
        }

        tempVec.set(getWheelPosition3D());
        // The wheel-size label is placed 0.1 beyond the outer wheel handle, on the corner's own
        // side.
        tempVec.x += isRightSide() ? (engine.inertia + 0.15f) : (-engine.inertia - 0.15f);
        tempVec.y += 0.05f;

        tempVec.z += wheelOffsetZ();
        wheelSizeLabel.setAnchor(tempVec);

        tempVec.set(getWheelPosition3D());
        tempVec.x += isRightSide() ? 0.05f : -0.05f;
        // The disk-size label sits 0.1 above half the disk span, nudged 0.05 toward the corner's
        // side.
        tempVec.y += GameUtils.inchesToMeters(engine.cylinders) * 0.5f + 0.1f;
        tempVec.z += wheelOffsetZ();
        diskSizeLabel.setAnchor(tempVec);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn until init succeeds, because the handles have no valid positions before
        // act has placed them.
        if (!initialized) {
            return;
        }

        super.draw(batch, parentAlpha);
    }
}
