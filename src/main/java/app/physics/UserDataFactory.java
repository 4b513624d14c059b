package app.physics;

import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Makes the ContactData kept as fixture user data, and is the world's contact filter that reads
 * it: on top of Box2D's own category and group rule, two fixtures of one rig (the same non-zero
 * group) that share a negative index pass through each other, and so do two rigs' fixtures.
 */
public class UserDataFactory implements ContactFilter {

    public static final UserDataFactory INSTANCE = new UserDataFactory();

    public static class ContactData {
        /** The rig (car, trailer, ...) the fixture belongs to; 0 for none. */
        public final int group;
        /** The fixture's index within its rig; fixtures sharing a negative index don't collide. */
        public final int index;
        /** The game object behind the fixture, if any. */
        public Object contactObject;
        public int state;

        public ContactData(int group, int index, Object contactObject) {
            this.group = group;
            this.index = index;
            this.contactObject = contactObject;
        }

        public static ContactData create() {
            return new ContactData(0, 0, null);
        }

        public static ContactData create(int group, int index) {
            return new ContactData(group, index, null);
        }

        public static ContactData of(int group) {
            return new ContactData(group, 0, null);
        }

        public static ContactData forBodyPart(int group, int index, Object part) {
            return new ContactData(group, index, part);
        }
    }

    public ContactData forObject(Object object) {
        return new ContactData(0, 0, object);
    }

    public ContactData forGround() {
        return ContactData.create();
    }

    @Override
    public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
        Filter a = fixtureA.getFilterData();
        Filter b = fixtureB.getFilterData();
        if (a.groupIndex == b.groupIndex && a.groupIndex != 0) {
            return a.groupIndex > 0;
        }
        if ((a.maskBits & b.categoryBits) == 0 || (a.categoryBits & b.maskBits) == 0) {
            return false;
        }
        Object dataA = fixtureA.getUserData();
        Object dataB = fixtureB.getUserData();
        if (dataA instanceof ContactData && dataB instanceof ContactData) {
            ContactData ca = (ContactData) dataA;
            ContactData cb = (ContactData) dataB;
            if (ca.group != 0 && ca.group == cb.group && ca.index < 0 && ca.index == cb.index) {
                return false;
            }
            // two cars' parts (each car its own group, WorldWidget.spawnCar) pass through each other
            if (ca.group != 0 && cb.group != 0 && ca.group != cb.group) {
                return false;
            }
        }
        return true;
    }
}
