package app.physics;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Kept as a body's user data: told of the contacts of that body, each time with the other body's
 * fixture.
 */
public interface ContactListener {

    void beginContact(Contact contact, Fixture other);

    void endContact(Contact contact, Fixture other);

    void preSolve(Contact contact, Fixture other, Manifold oldManifold);

    ObjectType getType();
}
