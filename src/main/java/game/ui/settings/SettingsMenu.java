/*
 * Shows a settings hub whose five labelled buttons each open a panel identified by an Actor class.
 * The menu acts as its own actor factory: on the first request for a class it builds the panel
 * from a registered supplier, caches it, and returns that same instance on every later request.
 * Attaching it to the stage leaves only the back button in the button bar.
 */
package game.ui.settings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.ObjectMap;

import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import ui.panel.ItemDetailPanel;
import app.game.client.ui.screens.editor.carrotation.CarRotationPresenter;
import app.game.client.ui.screens.editor.carrotation.CarRotationView;
import game.ui.settings.items.ListPresenter;
import game.ui.settings.items.SlotEditScreen;
import app.ui.settings.SettingsPanel;
import app.stats.ui.FadingPanel;
import app.stats.ui.StatsRequestDialog;
import app.ui.tournament2.TournamentPanel;
import app.function.ResultSupplier;

public class SettingsMenu extends ItemDetailPanel implements ItemDetailPanel.ActorFactory {

    /**
     * Holds one instance per requested class; entries stay for the life of the menu, so panel
     * state persists between openings.
     */
    private final ObjectMap<Class<? extends Actor>, Actor> actorCache = new ObjectMap<>();
    private final ObjectMap<Class<? extends Actor>, ResultSupplier<Actor>> factories = new ObjectMap<>();

    private void registerFactories(ObjectMap<Class<? extends Actor>, ResultSupplier<Actor>> production) {
        production.put(SettingsPanel.class, SettingsPanel::new);
        // The key class differs from the built class: requests for FadingPanel receive a
        // StatsRequestDialog, cached under the FadingPanel key.
        production.put(FadingPanel.class, StatsRequestDialog::new);
        production.put(TournamentPanel.class, TournamentPanel::new);


        production.put(CarRotationView.class, () -> new CarRotationView(new CarRotationPresenter()));
        production.put(SlotEditScreen.class, () -> new SlotEditScreen(new ListPresenter()));
    }

    public SettingsMenu(HubScreen hubScreen) {
        super(null, hubScreen);

        // create looks panels up in this map, so it is filled before any button bound to these
        // classes is added.
        registerFactories(factories);

        addLabelButton("Настройки", this, SettingsPanel.class);
        addLabelButton("Статистика", this, FadingPanel.class);
        addLabelButton("Турниры", this, TournamentPanel.class);
        addLabelButton("Авто\nротация", this, CarRotationView.class);
        addLabelButton("Авто\nкастом", this, SlotEditScreen.class);
    }

    @Override
    public Actor create(Class<? extends Actor> groupClass) {
        // Only classes registered in registerFactories have a supplier here.
        if (!actorCache.containsKey(groupClass)) {
            ResultSupplier<Actor> producer = factories.get(groupClass);
            Actor actor = producer.get();
            actorCache.put(groupClass, actor);
        }

        Actor actor = actorCache.get(groupClass);
        // Applied on every request, not only at creation, so a cached group always fills its
        // parent.
        if (actor instanceof WidgetGroup) {
            ((WidgetGroup) actor).setFillParent(true);
        }

        return actor;
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
    }
}
