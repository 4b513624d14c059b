/*
 * Pushes the button's state to a StateGroup that holds its content, once before every draw.
 * setContent creates the group on first use, sized to fill the button, and replaces what it held
 * with one actor. applyFeature attaches StateStyle items to that group, so it only has an effect
 * after setContent. When sizeToContent is set, preferred size comes from the group rather than the
 * style.
 */
package app.ui.button;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

import app.ui.state.StateGroup;
import app.ui.style.StateStyle;
import app.ui.widgets2.SoundButton;

public class BaseButton extends SoundButton {

    private Actor actor;
    private StateGroup content;
    private Cell cell;

    private String clickSoundPath = "sounds/gnrl_button_click_v3.mp3";
    private boolean sizeToContent = false;

    protected BaseButton() {
    }

    protected BaseButton(SoundButtonStyle style) {
        super(style);
    }

    public static BaseButton create(SoundButtonStyle style) {
        return new BaseButton(style);
    }

    /**
     * Checks run in priority order: disabled beats pressed, and pressed beats checked. With none
     * of these set, the content is released.
     */
    private void updateState() {
        if (content == null) return;
        if (isDisabled()) {
            content.disableAll();
        } else if (isPressed()) {
            content.pressAll();
        } else if (isChecked()) {
            content.checkAll();
        } else {
            content.releaseAll();
        }
    }

    /**
     * Only the first call creates and attaches the group, so later setContent calls reuse it.
     */
    private void init() {
        if (content != null) return;
        content = new StateGroup();
        content.setFillParent(true);
        addActor(content);
    }

    public Cell setContent(Actor actor) {
        init();
        // Clearing first keeps exactly one content actor. The returned cell lets the caller lay
        // that actor out.
        content.clear();
        this.actor = actor;
        cell = content.add(actor);
        return cell;
    }

    public BaseButton setSizeToContent(boolean sizeToContent) {
        this.sizeToContent =  sizeToContent;
        return this;
    }

    public BaseButton setClickSound(String path) {
        this.clickSoundPath = path;
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The state is synced every frame, so the content follows clicks and disabling without
        // needing listeners.
        updateState();
        super.draw(batch, parentAlpha);
    }

    @Override
    public String getClickSoundPath() {
        return clickSoundPath;
    }

    @Override
    public float getPrefHeight() {
        return (sizeToContent && content != null) ? content.getPrefHeight() : super.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return (sizeToContent && content != null) ? content.getPrefWidth() : super.getPrefWidth();
    }

    @Override
    public BaseButton add(Actor... actors) {
        // Prints a stack trace that names setContent and returns, so actors passed here are never
        // added.
        try {
            throw new IllegalAccessException("Use setContent method");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return this;
    }

    public <T extends BaseButton> T applyFeature(StateStyle feature) {
        // Before setContent there is no group, so the feature is dropped and the button is
        // returned unchanged.
        if (content == null) return (T) this;
        content.addItem(feature);
        return (T) this;
    }

    public StateGroup getContentTable() {
        return content;
    }

    public <T extends Actor> T getActor() {
        return (T) actor;
    }

    public Cell getCell() {
        return cell;
    }

    public <T extends StateStyle> T getFeature(Class<T> cls) {
        return content == null ? null : content.findItem(cls);
    }
}
