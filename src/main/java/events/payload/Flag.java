/*
 * Wraps one boolean that is set in the constructor and read through isFlag.
 */
package events.payload;

public class Flag {
    private boolean flag;

    public Flag(boolean flag) {
        super();
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
