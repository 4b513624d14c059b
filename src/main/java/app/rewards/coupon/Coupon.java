/*
 * A reward coupon item whose reward amounts live in the Wallet held by BaseItem, with a numeric
 * tier kept beside it. Serialization wraps the base item message together with the tier. copy
 * round-trips through that message to produce a separate coupon. getRewardType classifies the
 * coupon from the wallet's seven reward amounts.
 */
package app.rewards.coupon;

import com.google.protobuf.InvalidProtocolBufferException;

import app.i18n.Localizer;
import app.codec.MessageCodec;
import app.pair.GenericPair;
import app.chat.counter.Wallet;
import app.inventory.BaseItem;
import app.messages.CarProtos;
import app.messages.ItemTypes.ItemType;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends BaseItem<Coupon> implements MessageCodec<CarProtos.CouponProto>{
    /**
     * Stays -1 until readFrom sets it from a message; the constructor's argument goes to the
     * superclass as the level, not here.
     */
    private int tier=-1;

    public int getExp() {
        return getProfile().getExpPoints();
    }

    public int getFuel(){
        return getProfile().getFuelPoints();
    }

    public int getTier(){
        return tier;
    }

    /**
     * getProfile, getProfileRef and getValue all return the same Wallet, the one from getValues.
     */
    public Wallet getProfile(){
        return getValues();
    }

    public Wallet getProfileRef(){
        return getProfile();
    }


    @Override
    public CarProtos.CouponProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.CouponProto.parseFrom(data);
    }

    public CarProtos.CouponProto toCouponProto() {
        CarProtos.CouponProto.Builder builder = CarProtos.CouponProto.newBuilder();

        // toProto is the BaseItem serialization; the tier is set beside it.
        builder.setItem(toProto()).setTier(tier);

        return builder.build();
    }

    public Coupon(int tier) {
        super(ItemType.IT_COUPON,tier);
    }

    @Override
    public Wallet getValue() {
        return getProfileRef();
    }

    @Override
    public ItemType getType() {
        return ItemType.IT_COUPON;
    }

    @Override
    public String translate(Localizer localizer) {
        // The localized title is a format string, and the wallet, formatted for the localizer's
        // language, fills its placeholder.
        return String.format(super.translate(localizer),getProfileRef().format(localizer.getLanguage()));
    }

    @Override
    public Coupon copy() {
        // The coupon is created from this one's level, then its item data and tier are overwritten
        // from this coupon's message.
        Coupon coupon = new Coupon(getLevel());
        coupon.readFrom(toCouponProto());
        return coupon;
    }

    @Override
    public void readFrom(CarProtos.CouponProto message) {
        this.clearCache();
        this.load(message.getItem());
        tier = message.getTier();
    }

    public RewardType getRewardType(){
        // The result is cached; a coupon with several positive rewards, or none, counts as MIXED
        if(cachedRewardType!=null)return cachedRewardType;

        // For example, a wallet with 100 money and nothing else yields COINS, while 100 money plus
        // 5 gold yields MIXED.
        Wallet wallet = getProfile();
        List<GenericPair<RewardType,Integer>> pairList = new ArrayList<>();
        pairList.add(new GenericPair<>(RewardType.COINS,wallet.getMoney()));
        pairList.add(new GenericPair<>(RewardType.BUCKS,wallet.getGold()));
        pairList.add(new GenericPair<>(RewardType.UPGRADE_POINTS,wallet.getUpgradePoints()));
        pairList.add(new GenericPair<>(RewardType.TOURNAMENT_POINTS,wallet.getTournamentPoints()));
        pairList.add(new GenericPair<>(RewardType.SWAP_POINTS,wallet.getTopPoints()));
        pairList.add(new GenericPair<>(RewardType.EXP,getExp()));
        pairList.add(new GenericPair<>(RewardType.FUEL,getFuel()));

        // Stays null until the first positive amount. A second positive amount switches it to
        // MIXED and ends the scan.
        RewardType result = null;
        for(GenericPair<RewardType,Integer> pair : pairList){
            if(pair.getSecond()<=0)continue;
            if(result!=null){
                result = RewardType.MIXED;
                break;
            }
            result = pair.getFirst();
        }
        // When no amount is positive, null is cached, so the early return never fires; the scan
        // reruns on every call and still answers MIXED.
        cachedRewardType = result;
        if(result==null)return RewardType.MIXED;
        return result;
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return "L_COUPON_FORMATTED_TITLE";
    }

    public void clearCache(){
    }

    private RewardType cachedRewardType;

    /**
     * SWAP_POINTS is read from the wallet's top points, and EXP and FUEL come from the profile's
     * exp and fuel points.
     */
    public enum RewardType{
        COINS,BUCKS,UPGRADE_POINTS,TOURNAMENT_POINTS,SWAP_POINTS,EXP,FUEL, MIXED,
    }
}
