package app.world.entity;

import game.entity.physics.PropDefinition;

/**
 * An entity built from a prop definition.
 */
public interface PropObject {
    PropDefinition getParams();
}
