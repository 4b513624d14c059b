/*
 * Mutable description of a prop (position, size, physics values, shape, render and destruct types,
 * entity type and texture) with fluent setters, used by BrickEntity to build a body and by
 * AtlasRegionRenderer to pick a texture. Three static presets describe holiday props without a
 * physics body. toProto and readFrom skip groupIndex and priority, so copy resets them to 1 and
 * -2.
 */
package game.entity.physics;

import app.core.tween.WorldMessageCodec;
import app.messages.CarProto;
import app.messages.Sections;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Prop description, kept in step with PropMessage through toProto and readFrom.
 */
public class PropDefinition implements WorldMessageCodec<Sections.PropMessage> {

    /**
     * Body disabled, so a BrickEntity built from it creates no Box2D body; the texture name
     * selects its atlas regions and every unset field keeps its constructor default.
     */
    public static PropDefinition createHalloweenProp() {
        PropDefinition proto = new PropDefinition();
        proto.setWidth(9.75f)
                .setHeight(2.9f)
                .setX(3.1f)
                .setY(0.32f)
                .setBodyEnabled(false)
                .setEntityType(CarProto.Filter2.HOLIDAY_EVENT_PROP_BACK)
                .setTextureName("halloween");

        return proto;
    }

    /**
     * Same size and entity type as the New Year props, but flagged as a sensor.
     */
    public static PropDefinition createNewYearEffects() {
        PropDefinition proto = new PropDefinition();
        proto.setWidth(10.0f)
                .setHeight(3.0f)
                .setX(3.1F)
                .setY(0.0f)
                .setBodyEnabled(false)
                .setSensor(true)
                .setEntityType(CarProto.Filter2.HOLIDAY_EVENT_PROP_BACK)
                .setTextureName("new_year_effects");

        return proto;
    }

    /**
     * Like the effects preset without the sensor flag, at the same 10 by 3 size and position.
     */
    public static PropDefinition createNewYearProps() {
        PropDefinition proto = new PropDefinition();
        proto.setWidth(10.0f)
                .setHeight(3.0f)
                .setX(3.1f)
                .setY(0.0f)
                .setBodyEnabled(false)
                .setEntityType(CarProto.Filter2.HOLIDAY_EVENT_PROP_BACK)
                .setTextureName("new_year_props");

        return proto;
    }

    /**
     * When false, BrickEntity creates neither body nor fixture.
     */
    private boolean bodyEnabled;

    private CarProto.Filter2 entityType;
    private String textureName;

    private float x;
    private float y;

    /**
     * Stored in the fixture's contact data by BrickEntity; absent from toProto and readFrom.
     */
    private int groupIndex;
    private int priority;

    private float width;
    private float height;
    private float density;
    private float friction;
    private float restitution;
    /**
     * Becomes a BrickEntity's starting health.
     */
    private float scale;

    private boolean solid;
    /**
     * BOX or CIRCLE; BrickEntity rejects any other shape type.
     */
    private Sections.ShapeType shapeType;
    private Sections.RenderType renderType;
    /**
     * Chooses which contacts cost a BrickEntity health: ground contacts, other contacts, or none
     * for NO_DESTRUCT.
     */
    private Sections.DestructType destructType;

    private boolean sensor;

    /**
     * Defaults describe a solid NO_DESTRUCT 1 by 1 box with a body, at the origin, with no
     * texture.
     */
    public PropDefinition() {
        this.bodyEnabled = true;

        this.x = 0.0f;
        this.y = 0.0f;

        this.groupIndex = 1;
        this.priority = -2;

        this.width = 1.0f;
        this.height = 1.0f;
        this.density = 1.0f;
        this.friction = 1.0f;
        this.restitution = 0.0f;
        this.scale = 1.0f;

        this.solid = true;
        this.sensor = false;
        this.shapeType = Sections.ShapeType.BOX;
        this.renderType = Sections.RenderType.WATERMELON;
        this.destructType = Sections.DestructType.NO_DESTRUCT;

        this.entityType = CarProto.Filter2.BRICK;
        this.textureName = null;
    }

    public String getTextureName() {
        return this.textureName;
    }

    @Override
    public CarProto.Filter2 getKind() {
        return this.entityType;
    }

    public Sections.DestructType getDestructType() {
        return this.destructType;
    }

    public float getRestitution() {
        return this.restitution;
    }

    public Sections.ShapeType getShapeType() {
        return this.shapeType;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    public boolean isSolid() {
        return this.solid;
    }

    public boolean hasBody() {
        return this.bodyEnabled;
    }

    /**
     * parseFrom and parse both only decode the bytes; neither changes this object.
     */
    public Sections.PropMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Sections.PropMessage.parseFrom(bytes);
    }

    public Sections.PropMessage parse(byte[] bytes) throws InvalidProtocolBufferException {
        return Sections.PropMessage.parseFrom(bytes);
    }

    public PropDefinition setSensor(boolean sensor) {
        this.sensor = sensor;
        return this;
    }

    public PropDefinition setHeight(float el) {
        this.height = el;
        return this;
    }

    public PropDefinition setBodyEnabled(boolean bodyEnabled) {
        this.bodyEnabled = bodyEnabled;
        return this;
    }

    /**
     * Copies through a message round trip: groupIndex and priority return to 1 and -2, and a null
     * texture name becomes an empty string.
     */
    public PropDefinition copy() {
        PropDefinition proto = new PropDefinition();
        proto.readFrom(this.toProto());
        return proto;
    }

    public PropDefinition setTextureName(String textureName) {
        this.textureName = textureName;
        return this;
    }

    public float getDensity() {
        return this.density;
    }

    public PropDefinition setWidth(float el) {
        this.width = el;
        return this;
    }

    public float getFriction() {
        return this.friction;
    }

    public int getPriority() {
        return this.priority;
    }

    public float getScale() {
        return this.scale;
    }

    public PropDefinition setEntityType(CarProto.Filter2 entityType) {
        this.entityType = entityType;
        return this;
    }

    /**
     * Fields are overwritten from the message; a missing texture name becomes empty and a missing
     * sensor flag false, while groupIndex and priority keep their values.
     */
    public void readFrom(Sections.PropMessage pm) {
        this.x = pm.getX();
        this.y = pm.getY();
        this.width = pm.getWidth();
        this.height = pm.getHeight();
        this.density = pm.getDensity();
        this.friction = pm.getFriction();
        this.restitution = pm.getRestitution();
        this.scale = pm.getScale();
        this.renderType = pm.getRenderType();
        this.shapeType = pm.getShapeType();
        this.destructType = pm.getDestructType();
        this.solid = pm.getSolid();
        this.bodyEnabled = pm.getBodyEnabled();
        this.entityType = pm.getEntityType();
        this.textureName = pm.hasTextureName() ? pm.getTextureName() : "";
        this.sensor = pm.hasSensor() ? pm.getSensor() : false;
    }

    public Sections.PropMessage toProto() {
        Sections.PropMessage.Builder pm = Sections.PropMessage.newBuilder();

        pm.setX(this.x);
        pm.setY(this.y);
        pm.setWidth(this.width);
        pm.setHeight(this.height);
        pm.setDensity(this.density);
        pm.setRenderType(this.renderType);
        pm.setShapeType(this.shapeType);
        pm.setFriction(this.friction);
        pm.setRestitution(this.restitution);
        pm.setScale(this.scale);
        pm.setDestructType(this.destructType);
        pm.setSolid(this.solid);
        pm.setBodyEnabled(this.bodyEnabled);
        pm.setEntityType(this.entityType);
        // Protobuf setters reject null, so a null texture is sent as an empty string.
        pm.setTextureName(this.textureName == null ? "" : this.textureName);
        pm.setSensor(this.sensor);

        return pm.build();
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public Sections.RenderType getRenderType() {
        return this.renderType;
    }

    public PropDefinition setX(float el) {
        this.x = el;
        return this;
    }

    public PropDefinition setY(float el) {
        this.y = el;
        return this;
    }

}
