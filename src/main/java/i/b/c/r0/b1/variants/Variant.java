package i.b.c.r0.b1.variants;

/**
 * Base type of the events the city map's buildings post: empty subclasses (twelve here, and the
 * clan's ClanLocationEvent); none adds fields or behaviour, so they differ only by class.
 */
public class Variant {
    public static class CarWashEvent extends Variant {}
    public static class CraftEvent extends Variant {}
    public static class GaiEvent extends Variant {}
    public static class MarketEvent extends Variant {}
    public static class PaintEvent extends Variant {}
    public static class PrestigeShopEvent extends Variant {}
    public static class RegionsEvent extends Variant {}
    public static class SaleEvent extends Variant {}
    public static class ShopEvent extends Variant {}
    public static class ShowroomEvent extends Variant {}
    public static class SwapEvent extends Variant {}
    public static class TournamentShopEvent extends Variant {}
    public static class VinylMarketEvent extends Variant {}
}
