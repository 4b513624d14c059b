/*
 * Forwards Box2D begin, end and pre-solve events to the ContactListener stored as user data on
 * each colliding body, handing it the other side's fixture. Bodies whose user data is null or of
 * another type get nothing, and post-solve is not forwarded.
 */
package game;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import app.physics.ContactListener;

/**
 * The world's contact listener: hands each contact to the listeners kept as user data on the two
 * bodies, each getting the other body's fixture.
 */
public class ContactHandler implements com.badlogic.gdx.physics.box2d.ContactListener {

    /**
     * instanceof is false for null, so a body with no user data yields null just like one holding
     * some other object.
     */
    private static ContactListener listenerOf(Fixture fixture) {
        Object data = fixture.getBody().getUserData();
        return data instanceof ContactListener ? (ContactListener) data : null;
    }

    @Override
    public void beginContact(Contact contact) {
        // Fixture A's listener runs before B's; if both bodies hold the same listener object it is
        // called twice, once for each side.
        ContactListener a = listenerOf(contact.getFixtureA());
        ContactListener b = listenerOf(contact.getFixtureB());
        if (a != null) {
            a.beginContact(contact, contact.getFixtureB());
        }
        if (b != null) {
            b.beginContact(contact, contact.getFixtureA());
        }
    }

    @Override
    public void endContact(Contact contact) {
        // Same lookup and order as beginContact, so a listener sees its begin and end calls paired
        // for the same fixture.
        ContactListener a = listenerOf(contact.getFixtureA());
        ContactListener b = listenerOf(contact.getFixtureB());
        if (a != null) {
            a.endContact(contact, contact.getFixtureB());
        }
        if (b != null) {
            b.endContact(contact, contact.getFixtureA());
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        ContactListener a = listenerOf(contact.getFixtureA());
        ContactListener b = listenerOf(contact.getFixtureB());
        if (a != null) {
            // Both listeners get the same Contact and oldManifold, so a change the first makes to
            // the contact, such as setEnabled(false), is already in place when the second runs.
            a.preSolve(contact, contact.getFixtureB(), oldManifold);
        }
        if (b != null) {
            b.preSolve(contact, contact.getFixtureA(), oldManifold);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        // The body listeners take no post-solve callback.
    }
}
