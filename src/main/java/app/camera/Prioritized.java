package app.camera;

/**
 * Implementers get priority 10 unless they override getPriority.
 */
public interface  Prioritized {
   
    /*
        By default, this is 10.
    */
    public default int getPriority() {return 10;};
}
