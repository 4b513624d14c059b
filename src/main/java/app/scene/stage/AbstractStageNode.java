/*
 * Abstract Payload base whose constructor accepts a Stage but hands only the key and extra data to
 * Payload.
 */
package app.scene.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;

import events.payload.Payload;

public abstract class AbstractStageNode extends Payload {

	public AbstractStageNode(Object key, Stage stage, Object... extraData) {
		super(key, extraData);
	}

}
