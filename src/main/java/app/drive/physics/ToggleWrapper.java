/*
 * Wraps a Scalable and tracks which form its values are in, so repeated normalize or denormalize
 * calls scale the inner object only once. Both methods return the inner object, not the wrapper.
 */
package app.drive.physics;

public class ToggleWrapper<T extends Scalable> implements Scalable {

    // true while the wrapped value is in normalized form
    private boolean enabled;

    public ToggleWrapper(T inner) {
        this.inner = inner;
    }

    private T inner;


    @Override
    public T normalize() {
        if(this.enabled == false) {
            this.enabled = true;
            return (T)this.inner.normalize();
        }
        return this.inner;
    }

    @Override
    public T denormalize() {
        if(this.enabled) {
            this.enabled = false;
            return (T)this.inner.denormalize();
        }
        return this.inner;
    }

    public ToggleWrapper<T> setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
