/*
 * Reports a change to one setting: the key names the setting, and value is an untyped Object that
 * receivers must cast to match it.
 */
package events;

public class SettingsEvent{

    public enum SettingKey{
        ACCELEROMETER,
        CAMERA_FLUCTUATION,
        EMBEDDED_SERVER
    }

    /**
     * Both fields are final, so an event cannot change after it is built.
     */
    private final SettingKey settings;
    private final Object value;

    public SettingsEvent(SettingKey settings, Object value){
        this.settings = settings;
        this.value = value;
    }

    public SettingKey getSettings(){
        return settings;
    }

    public Object getValue(){
        return value;
    }

    @Override
    public String toString(){
        return "SettingsEvent{" +
                "value=" + value +
                ", settings=" + settings +
                '}';
    }
}
