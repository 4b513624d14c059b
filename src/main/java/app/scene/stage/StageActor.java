/*
 * Concrete stage node that forwards its key, Stage and extra data upward.
 */
package app.scene.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class StageActor extends AbstractStageNode {
	
	public StageActor(Object key, Stage stage, Object... extraData) {
		super(key, stage, extraData);
	}
	
}
