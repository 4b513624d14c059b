package app.ui.wheelconfig;

import app.ui.dyno.Draft;
import i.b.d.b.tires.TiresSetCollection;

/**
 * 赛车轮胎调整模型
 */
public class VehicleModelSource extends Draft<TiresSetCollection> {
}
