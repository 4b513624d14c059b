package app.ui.shop.upgrade;

import app.AssetFileResolver;
import app.core.game.screen.Tooltip;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.GameApp;
import app.messages.WalletProto.WalletMessage;
import app.ui.dialog.error.ConfirmDialog;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.widgets2.SoundButton;
import app.GameAssets;
import app.inventory.ItemKey2;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.Blocks;
import app.registry.PanelCache;
import app.ui.tuning.card.TurboSlot;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.protobuf.TextFormat;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import i.b.c.controller.GameController;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.UpgradeHelpProvider;
import lobby.net.messages.UserUpdateEvent;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;
import ui.slot.ItemSlotStyle;
import ui.slot.UpgradeSlotActor;
import ui.upgrade.slot.UpgradeListView;
import ui.upgrade.slot.UpgradeShopSlot;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A part bought in the upgrade shop goes into the car's slot, and the top bar shows the money left. */
public class UpgradeShopPanelTest {

    @Rule
    public final Session session = new Session();


    @Test
    public void aBoughtPartIsInstalledInTheSlotAndPaidFor() throws Exception {
        Car car = session.chooseFirstCar(1);
        SlotType slot = SlotType.FRONT_TIRES_SLOT;
        // the shop's list for the slot, as TuningPanel.loadCompatibleParts loads it
        TunablePart<?> part = GameUtils.getUpgradeShopList(1, GameUtils.slotToUpgradeType(slot), car.getModel(), null, false).get(1);
        int money = session.player().getStorage().getMoney();
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        // the top bar's money label (MainMenu.handleUpdateUser) reads the player the reply posts
        int[] shown = {-1};
        Object moneyLabel = new Object() {
            @Handler
            public void handleUpdateUser(UserUpdateEvent holder) {
                shown[0] = holder.getPlayer().getStorage().getMoney();
            }
        };
        GameApp.getInstance().getEventBus().subscribe(moneyLabel);

        // as UpgradeShopPanel.purchase calls it
        session.onRenderThread(() -> controller.buyItem(part.getLevel(), part.getType(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet input) throws Exception {
                PartUpgrade<?> newPart = controller.parseUpgrade(input);
                controller.installItem(car.getId(), newPart.getKey(), slot, stage);
                stage.done();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        PartUpgrade<?> installed = session.player().getGarage().getCar(car.getId()).getSlot(slot).getUpgrade();
        assertEquals(part.getType(), installed.getType());
        assertEquals(part.getLevel(), installed.getLevel());
        assertEquals(money - part.getPrice().getMoney(), session.player().getStorage().getMoney());
        assertEquals(money - part.getPrice().getMoney(), shown[0]);
    }

    /** The shop list's long-press help (the configurator's part list builds its tiles alike) shows the part's name and description. */
    @Test
    public void aListedPartsHelpShowsItsNameAndDescription() throws Exception {
        Car car = session.chooseFirstCar(1);
        session.onRenderThread(() -> {
            loadAssets();

            // the ECU slot's list entry as TuningPanel.loadCompatibleParts builds it
            TunablePart<?> part = GameUtils.getUpgradeShopList(1, GameUtils.slotToUpgradeType(SlotType.ECU_SLOT), car.getModel(), null, false).get(0);
            UpgradeSlotActor slot = new UpgradeSlotActor(ItemSlotStyle.createDefault());
            slot.setSelectable(true);
            slot.setSlotItem(part);

            // a long press on it: HelpManager.showHelp builds the help with the UPGRADE factory
            HelpConfig config = slot.getHelpConfig(slot);
            Tooltip help = (Tooltip) new UpgradeHelpProvider().createActor(config);
            assertEquals("ECU 1", help.getTitleCell().getActor().getText().toString());
            assertTrue(help.getDescriptionCell().getActor().isVisible());
            assertEquals("Ecu desc", help.getDescriptionCell().getActor().getText().toString());
        });
    }

    /**
     * After "Upgrade uninstall" the part's shop entry shows its price again, and after the part
     * is sold the entry shows what the sale's money now buys.
     */
    @Test
    public void theShopEntriesFollowAnUninstallAndASale() throws Exception {
        Car car = session.chooseFirstCar(1);
        SlotType slot = SlotType.TRANSMISSION_SLOT;
        TunablePart<?> part = GameUtils.getUpgradeShopList(1, GameUtils.slotToUpgradeType(slot), car.getModel(), null, false).get(0);
        app.messages.FilterProtos.ItemGrant gearbox = session.account().addItem(part.getType(), part.getLevel(), 1);
        session.account().install(car.getId(), gearbox.getKey(), "TRANSMISSION_SLOT");
        // one short of the part's price
        session.account().pay(WalletMessage.newBuilder().setMoney(session.player().getStorage().getMoney() - part.getPrice().getMoney() + 1).build());
        session.updatePlayer();
        session.onRenderThread(() -> {
            loadAssets();
            // the garage's transmission slot opened, its slide-out and reset run
            UpgradeShopPanel panel = new UpgradeShopPanel().setSlot(slot).setOwner(session.player().getGarage().getCar(car.getId()));
            panel.open(0);
            panel.act(1f);
            panel.act(1f);
            TuningPanel lists = (TuningPanel) field(panel, "inventoryView");
            assertTrue(((Actor) field(shopEntry(lists), "messageTable")).hasParent());

            // the slot card tapped, then "Upgrade uninstall": the entry's price row, not 'Upgrade shop installed upgrade'
            ((ClickListener) ((Actor) field(lists, "slots")).getListeners().first()).clicked(null, 0, 0);
            ((SoundButton) field(field(panel, "actionMenu"), "uninstallButton")).fireEvent(1);
            assertTrue(((Actor) field(shopEntry(lists), "priceTable")).hasParent());
            assertTrue(((Actor) field(shopEntry(lists), "notice")).isVisible());

            // the part's inventory card tapped, "Upgrade sell", then the dialog's "Flat window sell" (its right button)
            SelectList owned = (SelectList) field(lists, "rightList");
            owned.select(owned.getItems().first());
            ((SoundButton) field(field(panel, "actionMenu"), "sellButton")).fireEvent(1);
            ((ConfirmDialog) field(panel, "sellDialog")).getPositiveButton().fireEvent(1);
            assertFalse(((Actor) field(shopEntry(lists), "notice")).isVisible());
        });
    }

    /** The garage's turbo card titles its two slots by the westgate fitted; a default westgate fitted after a charger one names none. */
    @Test
    public void theTurboCardsTitleFollowsTheFittedWestgate() throws Exception {
        Car car = session.chooseFirstCar(1);
        // the stand-in's catalog has no charger westgate: a charger one and a default one
        PanelCache.load(TextFormat.parse("blocks { base { base { key { type: IT_WESTGATE level: 1 } } } kind: WG_CHARGER }"
                + " blocks { base { base { key { type: IT_WESTGATE level: 2 } } } kind: WG_DEFAULT }", Blocks.class));
        session.onRenderThread(() -> {
            loadAssets();
            car.getWestgate().findUpgrades(new PartUpgrade<>(new ItemKey2(ItemType.IT_WESTGATE, 1, 0)), car);
            // the card as the garage's slot panel shows it (SlotPanel.fadeIn refreshes it)
            TurboSlot card = new TurboSlot(car);
            card.update();
            assertEquals(GameAssets.getInstance().getString("L_CHARGER_LINE"), title(card));

            car.getWestgate().findUpgrades(new PartUpgrade<>(new ItemKey2(ItemType.IT_WESTGATE, 2, 0)), car);
            card.update();
            assertEquals("???", title(card));
        });
    }

    /** The configurator's part list tells its listener of a picked item as a selection, and of a blocked item as none. */
    @Test
    public void thePartListReportsAPickAsSelectedAndABlockedItemAsDeselected() throws Exception {
        session.onRenderThread(() -> {
            loadAssets();
            // as PartsBrowser builds its list pane and listens to it
            UpgradeListView view = new UpgradeListView(new UpgradeShopSlot());
            List<String> told = new ArrayList<>();
            view.setListener(new UpgradeListView.SelectionListener() {
                @Override
                public void onSlotSelected(SelectItem sel) {
                    told.add("selected");
                }

                @Override
                public void onSlotDeselected(SelectItem sel) {
                    told.add("deselected");
                }
            });
            SelectList list = (SelectList) field(view, "slotList");
            list.select(list.addItem(new Actor()));
            list.select(list.addItemWithSelectable(new Actor(), false));
            assertEquals(Arrays.asList("selected", "deselected"), told);
        });
    }

    private static String title(TurboSlot card) throws ReflectiveOperationException {
        return ((Label) field(field(card, "label"), "label")).getText().toString();
    }

    private static Object shopEntry(TuningPanel lists) throws ReflectiveOperationException {
        return ((SelectList) field(lists, "leftList")).getItems().first().getWidget();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void loadAssets() throws Exception {
        // the assets from the assets folder as the desktop start reads them; the textures go to a GL that draws nothing
        CityMap.useGameAssets(session.game());
        GameUtils.initFormatters();
    }
}
