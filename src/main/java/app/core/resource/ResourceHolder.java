/*
 * Disposable whose dispose does nothing; subclasses can override it to release resources.
 */
package app.core.resource;

import com.badlogic.gdx.utils.Disposable;

public class ResourceHolder implements Disposable {
    @Override
    public void dispose() {

    }
}
