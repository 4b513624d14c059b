/*
 * Holds keyboard bindings for five driving actions and also listens to a game controller. Each
 * binding is a "MODIFIER+KEY" string taken from preferences or, when absent, from the i18n bundle,
 * parsed into a KeyBinding. isActionPressed asks the controller first, then checks the keyboard
 * binding against live key state. The controller listener forwards button presses, and some axis
 * moves, as keyDown/keyUp calls to the current screen's input processor. getBinding returns null
 * until loadBindings has filled the map.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.HashMap;
import java.util.Map;

public class KeyBindings {

    /**
     * This set both validates modifier codes in KeyBinding and detects any held modifier in
     * isModifierPressed.
     */
    public static final int[] modifierKeys = new int[]{Input.Keys.ALT_LEFT, Input.Keys.ALT_RIGHT, Input.Keys.CONTROL_LEFT, Input.Keys.CONTROL_RIGHT, Input.Keys.SHIFT_LEFT, Input.Keys.SHIFT_RIGHT};

    private static final KeyBindings instance = new KeyBindings();

    public static KeyBindings getInstance() {
        return instance;
    }

    /**
     * Returns true if any of the six modifier keys is currently held.
     */
    private boolean isModifierPressed() {
        for (int k : modifierKeys) {
            if (Gdx.input.isKeyPressed(k)) {
                return true;
            }
        }

        return false;
    }

    public static class KeyBinding {

        private int keyCode;
        private int modifierCode;

        /**
         * Any other modifier code leaves modifierCode at 0, which toString and isBindingPressed
         * treat as no modifier.
         */
        public KeyBinding(int keyCode, int modifierCode) {
            this.keyCode = keyCode;

            // Only known modifier keys are accepted as modifiers
            for (int modifierKey : modifierKeys) {

                if (modifierKey == modifierCode) {
                    this.modifierCode = modifierCode;
                }
            }
        }

        /**
         * Null or empty input gives null. "L-Ctrl+W" becomes modifier CONTROL_LEFT with key W.
         * Parts after the second "+" are ignored. An unknown name yields -1 from
         * Input.Keys.valueOf, which isBindingPressed rejects.
         */
        public static KeyBinding parse(String bindingName) {
            if (bindingName == null || bindingName.isEmpty())
                return null;

            final String[] buttons = bindingName.split("\\+");

            int keyCode;
            int modifierCode = 0;

            if (buttons.length > 1) {
                modifierCode = Input.Keys.valueOf(buttons[0]);
                keyCode = Input.Keys.valueOf(buttons[1]);
            } else {
                keyCode = Input.Keys.valueOf(buttons[0]);
            }

            return new KeyBinding(keyCode, modifierCode);
        }

        public int getModifierCode() {
            return modifierCode;
        }

        @Override
        public String toString() {
            // This builds the same "MODIFIER+KEY" form that parse reads. Non-positive codes are
            // left out, so an unparsed key renders as "" or "MODIFIER+".
            return (modifierCode > 0 ? Input.Keys.toString(modifierCode) + "+" : "") + (keyCode > 0 ? Input.Keys.toString(keyCode) : "");
        }
    }

    /**
     * This inner class remembers the controller from the last callback; isControllerActionPressed
     * polls that controller.
     */
    private class ControllerBindings implements ControllerListener {

        private Controller controller;

        /**
         * Five action names map to ControllerMapping buttons. With no controller seen yet, or an
         * unmatched name, the result is false.
         */
        public boolean isControllerActionPressed(String actionName) {
            if (controller == null) {
                return false;
            }

            switch (actionName) {
                case "K_ACTION_ACCELERATE":
                    return controller.getButton(ControllerMapping.ACCELERATE);

                case "K_ACTION_BRAKE":
                    return controller.getButton(ControllerMapping.BRAKE);

                case "K_ACTION_CLUTCH":
                    return controller.getButton(ControllerMapping.CLUTCH);

                case "K_ACTION_GEAR_SHIFT_UP":
                    return controller.getButton(ControllerMapping.GEAR_UP);

                case "K_ACTION_GEAR_SHIFT_DOWN":
                    return controller.getButton(ControllerMapping.GEAR_DOWN);
            }

            return false;
        }

        @Override
        public void connected(Controller controller) {
            System.out.println("KeymapControllerListener.connected");
            this.controller = controller;
        }

        @Override
        public void disconnected(Controller controller) {
            System.out.println("KeymapControllerListener.disconnected");
        }

        @Override
        public boolean buttonDown(Controller controller, int buttonCode) {

            this.controller = controller;

            System.out.println("KeymapControllerListener.buttonDown");
            System.out.println("controller = [" + controller + "], buttonCode = [" + buttonCode + "]");
            System.out.println("controller.getButton(buttonCode) = " + controller.getButton(buttonCode));

            // The raw controller button code is passed on as a keyboard keycode. Returning false
            // leaves the event unconsumed.
            GameApp.getInstance().getScreen().getInputProcessor().keyDown(buttonCode);

            return false;
        }

        @Override
        public boolean buttonUp(Controller controller, int buttonCode) {
            this.controller = controller;

            System.out.println("KeymapControllerListener.buttonUp");
            System.out.println("controller = [" + controller + "], buttonCode = [" + buttonCode + "]");
            System.out.println("controller.getButton(buttonCode) = " + controller.getButton(buttonCode));

            GameApp.getInstance().getScreen().getInputProcessor().keyUp(buttonCode);
            return false;
        }

        @Override
        public boolean axisMoved(Controller controller, int axisCode, float value) {
            this.controller = controller;

            System.out.println("KeymapControllerListener.axisMoved");
            System.out.println("controller = [" + controller + "], axisCode = [" + axisCode + "], value = [" + value + "]");

            // On the ACCELERATE or GEAR_UP axis, a positive value sends keyDown(0) and zero or a
            // negative value sends keyUp(0).
            if (axisCode == ControllerMapping.ACCELERATE || axisCode == ControllerMapping.GEAR_UP) {
                if (value > 0.00f) {
                    GameApp.getInstance().getScreen().getInputProcessor().keyDown(0);
                } else {
                    GameApp.getInstance().getScreen().getInputProcessor().keyUp(0);
                }
            }

            return false;
        }
    }

    private Map<String, KeyBinding> bindings;
    private ControllerBindings controllerBindings;

    public KeyBindings() {
        bindings = new HashMap<String, KeyBinding>();
        controllerBindings = new ControllerBindings();
    }

    /**
     * A stored preference wins over the i18n default. Null prefs are allowed, but then i18n is
     * always consulted.
     */
    private void loadBinding(Preferences prefs, I18NBundle i18n, String bindingKey) {
        final String keyString;

        if (prefs == null || !prefs.contains(bindingKey)) {
            keyString = i18n.get(bindingKey);
        } else {
            keyString = prefs.getString(bindingKey);
        }

        // parse may return null, and that null is stored, so isBindingPressed reports the action
        // as not pressed.
        bindings.put(bindingKey, KeyBinding.parse(keyString));
    }

    public ControllerListener getControllerListener() {
        return controllerBindings;
    }

    public KeyBinding getBinding(String binding) {
        return bindings.get(binding);
    }

    /**
     * A pressed controller button short-circuits the keyboard check.
     */
    public boolean isActionPressed(String actionName) {

        if (controllerBindings.isControllerActionPressed(actionName)) {
            return true;
        }

        final KeyBinding binding = getBinding(actionName);

        return isBindingPressed(binding);
    }

    /**
     * The && operators bind before ||. A binding without a modifier fires only while no modifier
     * is held, so plain W stays off while Shift+W is pressed. A binding with a modifier requires
     * that modifier key held. The main key must be positive and held in both cases.
     */
    public boolean isBindingPressed(KeyBinding binding) {

        return binding != null &&
                binding.keyCode > 0 &&
                (binding.getModifierCode() <= 0 && !isModifierPressed() || Gdx.input.isKeyPressed(binding.modifierCode)) &&
                Gdx.input.isKeyPressed(binding.keyCode);
    }

    /**
     * Clearing first drops entries from an earlier load before the five actions are read again.
     */
    public void loadBindings(Preferences settings, I18NBundle i18n) {
        bindings.clear();

        loadBinding(settings, i18n, "K_ACTION_ACCELERATE");
        loadBinding(settings, i18n, "K_ACTION_BRAKE");
        loadBinding(settings, i18n, "K_ACTION_GEAR_SHIFT_UP");
        loadBinding(settings, i18n, "K_ACTION_GEAR_SHIFT_DOWN");
        loadBinding(settings, i18n, "K_ACTION_CLUTCH");
    }
}
