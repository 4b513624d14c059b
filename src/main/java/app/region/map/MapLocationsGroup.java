/*
 * Lays out the service locations on the city map. It makes one button for each of the fourteen
 * location types, attaches the event each one posts, and places it at fixed map coordinates. Only
 * the market can start locked, depending on the player's level or a perk. Clicks are ignored while
 * ZoomMapScreen reports a zoom, and setLocationsScale rescales every button together.
 */
package app.region.map;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import i.b.c.r0.b1.variants.Variant;
import app.core.game.screen.menu.ZoomMapScreen;
import app.ui.widgets2.ClearableWidgetGroup;
import app.player.Player;
import app.progression.PerkRegistry;
import app.registry.SettingsCache;
import lobby.net.messages.ClanLocationEvent;

public class MapLocationsGroup extends ClearableWidgetGroup {

    /**
     * Every button added through addLocation, kept so setLocationsScale can reach them all.
     */
    private final Array<MapLocationButton> mapLocations = new Array<MapLocationButton>();

    public MapLocationsGroup() {
        MapLocationButton paintLocation = new MapLocationButton(MapIconType.PAINT, false, false);
        MapLocationButton carShopLocation = new MapLocationButton(MapIconType.CARSHOP, false, false);
        MapLocationButton tournamentShopLocation = new MapLocationButton(MapIconType.TOURNAMENT_SHOP, false, false);
        MapLocationButton workshopLocation = new MapLocationButton(MapIconType.WORKSHOP, false, false);
        // The market's lock state is read once here. A player who reaches the required level later
        // still sees it locked until a new group is built.
        MapLocationButton marketLocation = new MapLocationButton(MapIconType.MARKET, !isMarketUnlocked(), false);
        MapLocationButton swapLocation = new MapLocationButton(MapIconType.SWAP, false, false);
        MapLocationButton carSaleLocation = new MapLocationButton(MapIconType.CARSALE, false, false);
        MapLocationButton carWashLocation = new MapLocationButton(MapIconType.CARWASH, false, false);
        MapLocationButton gaiLocation = new MapLocationButton(MapIconType.GAI, false, false);
        MapLocationButton configuratorLocation = new MapLocationButton(MapIconType.CONFIGURATOR, false, false);
        MapLocationButton vinylMarketLocation = new MapLocationButton(MapIconType.VINYL_MARKET, false, false);
        MapLocationButton prestigeShopLocation = new MapLocationButton(MapIconType.PRESTIGE_SHOP, false, false);
        MapLocationButton clanLocation = new MapLocationButton(MapIconType.CLAN, false, false);
        MapLocationButton regionsLocation = new MapLocationButton(MapIconType.REGIONS, false, false);

        paintLocation.setAction(new Variant.PaintEvent());
        carShopLocation.setAction(new Variant.ShopEvent());
        tournamentShopLocation.setAction(new Variant.TournamentShopEvent());
        workshopLocation.setAction(new Variant.CraftEvent());
        marketLocation.setAction(new Variant.MarketEvent());
        swapLocation.setAction(new Variant.SwapEvent());
        carSaleLocation.setAction(new Variant.SaleEvent());
        carWashLocation.setAction(new Variant.CarWashEvent());
        gaiLocation.setAction(new Variant.GaiEvent());
        configuratorLocation.setAction(new Variant.ShowroomEvent());
        vinylMarketLocation.setAction(new Variant.VinylMarketEvent());
        prestigeShopLocation.setAction(new Variant.PrestigeShopEvent());
        clanLocation.setAction(new ClanLocationEvent());
        regionsLocation.setAction(new Variant.RegionsEvent());

        // Coordinates are in the group's space and set each button's bottom-left corner; the name
        // plates hang below that point.
        addLocation(workshopLocation,            464f, 1050f);

        addLocation(carShopLocation,             1110f, 1125f);
        addLocation(tournamentShopLocation,      1850f, 1500f);

        addLocation(paintLocation,               1960f, 920f);

        addLocation(marketLocation,              1470f, 1120f);
        addLocation(swapLocation,                1835f, 550f);

        addLocation(carSaleLocation,             780f, 1600f);
        addLocation(carWashLocation,             1150f, 500f);
        addLocation(gaiLocation,                 500f, 450f);
        addLocation(configuratorLocation,        2350f, 1300f);
        addLocation(vinylMarketLocation,         2450f, 700f);
        addLocation(prestigeShopLocation,        1300f, 1750f);
        addLocation(clanLocation,                2700f, 1050f);
        addLocation(regionsLocation,             2750f, 1550f);
    }

    private void addLocation(MapLocationButton location, float x, float y) {
        mapLocations.add(location);
        location.setPosition(x, y);
        // The handler reads the button's action when clicked, so a later setAction changes what
        // gets posted.
        location.register(event -> {
            // Drops the click entirely while a zoom is in progress, so no event reaches the bus.
            if(ZoomMapScreen.isZooming()) return;

            GameApp.getInstance().getEventBus().post(location.getAction()).now();

        });
        addActor(location);
    }

    private boolean isMarketUnlocked() {
        Player player = GameApp.getInstance().getUser();

        // Unlocked when the player's level is at least the setting, so level 10 against a setting
        // of 10 passes; below it, only the early-access perk unlocks the market.
        if(player.getLevel() >= SettingsCache.getSetting("marketLevelAccess").getIntValue()) return true;

        return player.getBonus().hasPerk(PerkRegistry.Perk.MARKET_EARLY_ACCESS);
    }

    /**
     * Each button scales about the bottom-centre origin set in its constructor; the positions
     * given in addLocation stay the same.
     */
    public void setLocationsScale(float scale) {
        for (MapLocationButton location : mapLocations) {
            location.setScale(scale);
        }
    }
}
