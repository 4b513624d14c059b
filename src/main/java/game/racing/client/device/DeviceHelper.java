package game.racing.client.device;

/**
 * Created by the game when it starts; the game calls nothing on it.
 */
public class DeviceHelper {
}
