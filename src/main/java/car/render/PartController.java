package car.render;

import app.asset.ObjectCache;
import app.car.tuning.CarWrapper;
import game.tasks.AbstractTask;

/**
 * Loading task that builds the view of one car, runs its part loading to the end and puts the
 * finished view into the ObjectCache, where the scenes take it from when they spawn the car.
 */
public class PartController extends AbstractTask {
    private final CarWrapper car;
    private final CarView.CarSettings settings;
    private CarView view;

    public PartController(CarWrapper car, CarView.CarSettings settings) {
        this.car = car;
        this.settings = settings;
    }

    @Override
    public void prepare() {
        super.prepare();
        view = new CarView(car, settings);
        view.startLoading();
    }

    @Override
    public boolean update(float dt) {
        view.updateTasks(dt);
        if (view.getCompletedTasks() >= view.getTaskCount()) {
            ObjectCache.getInstance().put(view);
            setFinished(true);
        }
        return isFinished();
    }
}
