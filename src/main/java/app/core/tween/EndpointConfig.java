/*
 * Holds an endpoint type and an optional lobby endpoint for WorldManager's endpoint stack. of()
 * starts a config from a type, and the with* setters change this same instance and return it so
 * calls can be chained.
 */
package app.core.tween;

import app.messages.CarProto.EndpointType;

import mobi.sr.lobby.Endpoint;

public class EndpointConfig {

    private EndpointType type;
    private Endpoint endpoint;

    public static EndpointConfig of(EndpointType type) {
        return new EndpointConfig().withType(type);
    }

    public EndpointConfig withType(EndpointType type) {
        this.type = type;
        return this;
    }

    public EndpointConfig withEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public EndpointType getType() {
        return type;
    }
}
