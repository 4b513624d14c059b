/*
 * Callback contract with one begin notification plus enter and exit notifications that each carry
 * a CarEntity.
 */
package app.scene.render;

import app.world.entity.CarEntity;

public interface RenderListener
{

    void onBegin();

    void onEnter(CarEntity carEntity);

    void onExit(CarEntity carEntity);
}
