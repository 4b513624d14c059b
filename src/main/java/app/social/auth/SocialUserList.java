/*
 * ArrayList subclass; the constructor's capacity only sizes the initial backing array and is no
 * limit.
 */
package app.social.auth;

import java.util.ArrayList;

public class SocialUserList<T> extends ArrayList<T> {
    private int capacity;

    public SocialUserList(int capacity) {
        super(capacity);
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
