package net.protocol;

/**
 * A request type with the method id it is sent under.
 */
public interface IdentifiedType {
    int getId();
}
