/*
 * Holds one complaint's description in mutable fields, and each setter returns this so a caller
 * can fill it in one chained expression. ComplaintSender's isEligible reads the three
 * BuilderProvider getters before any request is built.
 */
package app.ui.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.messages.ComplaintProtos;
import app.paint.scene.PaintSettings;

/**
 * What a complaint is about: subject, reason, description, the reported user and object ids, the
 * reported paint, and the actor and stage it was raised from.
 */
public class ActorBuilder implements BuilderProvider<ActorBuilder> {
    /**
     * Either style being SUBJECT_VINYL or kind being COMPLAIN_VINYL makes isEligible treat the
     * complaint as a vinyl one.
     */
    private ComplaintProtos.ComplaintSubject style;
    private ComplaintProtos.ComplaintReason kind;
    private String label;
    private long delay;
    private long duration;
    private long interval;
    /**
     * A null paint lets any complaint pass isEligible. For example, with style SUBJECT_VINYL and a
     * paint with zero decals, submitComplaint returns without sending and without calling
     * resultCallback.
     */
    private PaintSettings callback;
    private Stage stage;
    private Actor actor;

    public ActorBuilder setStyle(ComplaintProtos.ComplaintSubject style) {
        this.style = style;
        return this;
    }

    @Override
    public ComplaintProtos.ComplaintSubject getStyle() {
        return style;
    }

    public ActorBuilder setKind(ComplaintProtos.ComplaintReason kind) {
        this.kind = kind;
        return this;
    }

    @Override
    public ComplaintProtos.ComplaintReason getKind() {
        return kind;
    }

    public ActorBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public ActorBuilder setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public long getDelay() {
        return delay;
    }

    public ActorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ActorBuilder setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public ActorBuilder setCallback(PaintSettings callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public PaintSettings getCallback() {
        return callback;
    }

    public ActorBuilder setStage(Stage stage) {
        this.stage = stage;
        return this;
    }

    public Stage getStage() {
        return stage;
    }

    public ActorBuilder setActor(Actor actor) {
        this.actor = actor;
        return this;
    }

    public Actor getActor() {
        return actor;
    }
}
