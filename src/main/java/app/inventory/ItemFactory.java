/*
 * Maps an ItemType plus numeric id to item definitions held in per-type registries, and builds
 * owned item stacks from keys and ItemGrant protos. create is the central lookup: exists, describe
 * and createInstance all run through it, and it drops any registry hit whose own type differs from
 * the requested one. createInstance first checks that the definition exists, then wraps the key in
 * the holder class for that type and sets its count to 1. createNew and fromProto build keys and
 * delegate to createInstance. The remaining helpers convert between ItemType, its number and its
 * name, and classify types.
 */
package app.inventory;

import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;
import app.items.holder.BlueprintHolder;
import app.items.holder.CarKeyHolder;
import app.items.holder.RegionNameHolder;
import app.items.holder.TicketHolder;
import app.i18n.Localizer;
import app.lootbox.LootBoxStore;
import app.messages.FilterProtos.ItemGrant;
import app.messages.ItemTypes.ItemType;
import app.chat.counter.MoneyStack;
import app.chat.counter.MoneyUnit;
import app.chat.counter.Wallet.Currency;
import app.registry.TicketCache;
import app.registry.DriveTractionSwapCache;
import app.registry.DerivedViewIndex;
import app.registry.EcuCache;
import app.registry.EngineCache;
import app.registry.EngineIndex;
import app.registry.FrameCache;
import app.registry.CamshaftsCache;
import app.registry.GaugeIndex;
import app.registry.GearIndex;
import app.registry.LootBoxCache;
import app.registry.EngineSwapCache;
import app.registry.VillyBarCache;
import app.registry.BlueprintCache;
import app.registry.RegionNameCache;
import app.registry.TiresCache;
import app.registry.TimingGearCache;
import app.registry.SafetyCageCache;
import app.registry.ObjectCache;
import app.registry.PanelCache;
import app.registry.DriveTractionCache;
import app.registry.BrakesCache;
import app.registry.MassBalanceSwapCache;
import app.registry.DifferentialCache;
import app.registry.TransmissionCache;
import app.registry.OilCoolerCache;
import app.registry.SortedEntryIndex;
import app.registry.SpringCache;
import app.registry.MassBalanceCache;
import app.registry.BrakePadsCache;
import app.registry.SuspensionCache;
import app.registry.OilInjectorsCache;
import app.registry.CouponCache;
import app.registry.PneumaticSuspensionCache;
import app.registry.PneumoShifterCache;
import app.registry.RadiatorCache;
import app.registry.SafetyCageSwapCache;
import app.rewards.CouponCollection;
import app.util.StringUtils;

import java.util.Collection;

public class ItemFactory
{
	/**
	 * Number of values declared in the ItemType descriptor, read once when the class initialises.
	 */
	private static	int	typeCount	= ItemType.getDescriptor().getValues().size();
	
	/**
	 * Returns the shared registry definition, or null for a null type, a type with no case, an
	 * unknown id, or a hit of another type. The (T) casts are unchecked, so a wrong T surfaces as
	 * a ClassCastException where the caller assigns the result.
	 */
	public static <T extends Item<T>> T create(ItemType aType, int aId)
	{
		T result = null;
		if (aType == null)
			return null;
		
		switch (aType) {
		case IT_COUPON:
			result = (T)CouponCache.findCoupon(aId);
			break;
		case IT_LOOTBOX:
			result = (T)LootBoxCache.find(aId);
			break;
		case IT_TICKET:
			result = (T)TicketCache.find(aId);
			break;
		case IT_BLUEPRINT_GENERIC:
			result = (T)BlueprintCache.find(aId);
			break;
		case IT_CAR_KEY:
			result = (T)DerivedViewIndex.findView(aId);
			break;
		case IT_SET_STICKER:
			result = (T)RegionNameCache.getLevel(aId);
			break;
		case IT_MASS_BALANCE:
			result = (T)MassBalanceCache.findMassBalance(aId);
			break;		
		case IT_MASS_BALANCE_SWAP:
			result = (T)MassBalanceSwapCache.findSwap(aId);
			break;
		case IT_VILLY_BAR:
			result = (T)VillyBarCache.getVillyBar(aId);
			break;
		case IT_CAR:
			result = (T)SortedEntryIndex.findEntry(aId);
			break;
		case IT_MONEY:
			result = (T)MoneyUnit.fromId(aId);
			break;
		case IT_ENGINE_SWAP:
			result = (T) EngineSwapCache.getItem(aId);
			break;
		case IT_DRIVE_TRACTION_SWAP:
			result = (T)DriveTractionSwapCache.getDriveTractionSwap(aId);
			break;
		case IT_DRIVE_TRACTION:
			result = (T)DriveTractionCache.getPart(aId);
			break;
		case IT_DISK:
			result = (T)FrameCache.getFrame(aId);
			break;
		case IT_TIRES:
			result = (T)TiresCache.find(aId);
			break;
		case IT_SUSPENSION:
			result = (T)SuspensionCache.find(aId);
			break;
		case IT_PNEUMATIC_SUSPENSION:
			result = (T)PneumaticSuspensionCache.getPneumaticSuspension(aId);
			break;
		case IT_ROTOR:
			result = (T)EngineIndex.findEngine(aId);
			break;
		case IT_GEAR_UNIT:
			result = (T)GearIndex.findGear(aId);
			break;
		case IT_BRAKE:
			result = (T)BrakesCache.find(aId);
			break;
		case IT_ENGINE:
			result = (T)EngineCache.getEngine(aId);
			break;
		case IT_OIL_COOLER:
			result = (T)OilCoolerCache.findOilCooler(aId);
			break;
		case IT_OIL_INJECTORS:
			result = (T)OilInjectorsCache.findOilInjectors(aId);
			break;
		// IT_EXHAUST_MUFFLER, IT_EXHAUST_MAINFOLD and IT_EXHAUST_OUTLET all look up ObjectCache.
		// Only the type check after the switch tells their entries apart.
		case IT_EXHAUST_MUFFLER:
			result = (T)ObjectCache.find(aId);
			break;
		case IT_TRANSMISSION:
			result = (T)TransmissionCache.findTransmission(aId);
			break;
		case IT_DIFFERENTIAL:
			result = (T)DifferentialCache.getDifferential(aId);
			break;
		// IT_TURBO1 shares EngineIndex with IT_ROTOR, relying on the type check below to reject
		// the other's entries.
		case IT_TURBO1:
			result = (T)EngineIndex.findEngine(aId);
			break;
		// IT_TURBO2 shares GearIndex with IT_GEAR_UNIT.
		case IT_TURBO2:
			result = (T)GearIndex.findGear(aId);
			break;
		case IT_EXHAUST_MAINFOLD:
			result = (T)ObjectCache.find(aId);
			break;
		case IT_CAMSHAFTS:
			result = (T)CamshaftsCache.find(aId);
			break;
		// PanelCache serves five types: air filter, intercooler, pipes, intake manifold and
		// wastegate.
		case IT_AIR_FILTER:
			result = (T)PanelCache.find(aId);
			break;
		// GaugeIndex serves seven types: neon, the three bumpers, spoiler, headlight and neon
		// disk.
		case IT_NEON:
			result = (T)GaugeIndex.findGauge(aId);
			break;
		case IT_FRONT_BUMPER:
			result = (T)GaugeIndex.findGauge(aId);
			break;
		case IT_REAR_BUMPER:
			result = (T)GaugeIndex.findGauge(aId);
			break;		
		case IT_CENTER_BUMPER:
			result = (T)GaugeIndex.findGauge(aId);
			break;	
		case IT_SPOILER:
			result = (T)GaugeIndex.findGauge(aId);
			break;	
		case IT_HEADLIGHT:
			result = (T)GaugeIndex.findGauge(aId);
			break;	
		case IT_NEON_DISK:
			result = (T)GaugeIndex.findGauge(aId);
			break;	
		case IT_INTERCOOLER:
			result = (T)PanelCache.find(aId);
			break;	
		case IT_PIPES:
			result = (T)PanelCache.find(aId);
			break;	
		case IT_INTAKE_MAINFOLD:
			result = (T)PanelCache.find(aId);
			break;	
		case IT_WESTGATE:
			result = (T)PanelCache.find(aId);
			break;	
		case IT_SAFETY_CAGE_SWAP:
			result = (T)SafetyCageSwapCache.getSafetyCageSwap(aId);
			break;	
		case IT_EXHAUST_OUTLET:
			result = (T)ObjectCache.find(aId);
			break;	
		case IT_TIMING_GEAR:
			result = (T)TimingGearCache.find(aId);
			break;
		case IT_PNEUMO_SHIFTER:
			result = (T)PneumoShifterCache.getPneumoShifter(aId);
			break;
		case IT_ECU:
			result = (T)EcuCache.getEcu(aId);
			break;
		case IT_BRAKE_PAD:
			result = (T)BrakePadsCache.find(aId);
			break;
		case IT_RADIATOR:
			result = (T)RadiatorCache.getRadiator(aId);
			break;	
		case IT_SAFETY_CAGE:
			result = (T)SafetyCageCache.getSafetyCage(aId);
			break;	
		case IT_SPRING:
			result = (T)SpringCache.getSpring(aId);
			break;	
		default:
			result = null;
			break;
		}
		
		// Needed because several types share one registry. If an id resolves to an entry whose
		// getType() is IT_HEADLIGHT, create(IT_SPOILER, id) returns null instead of the headlight.
		if (result == null)
			return null;
		else
			if (result.getType() != aType)
				return null;
		
		return result;
	}
	
	/**
	 * Uses the spec's level as the lookup id.
	 */
	public static <T extends Item<T>> T createFromSpec(ItemKey aSpec)
	{
		return create(aSpec.getType(), aSpec.getLevel());
	}
	
	/**
	 * Returns the registry's whole collection, or null for types with no case, such as IT_NONE. A
	 * null aType throws, because switching on a null enum does.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Item<T>> Collection<T> listAll(ItemType aType)
	{
		Collection<T> result = null;
		
		switch (aType) {
		case IT_COUPON:
			result = (Collection<T>) CouponCache.allCoupons();
			break;
		case IT_MONEY:
			result = (Collection<T>) MoneyUnit.getAll();
			break;
		case IT_ENGINE_SWAP:
			result = (Collection<T>) EngineSwapCache.getItems();
			break;
		case IT_DRIVE_TRACTION_SWAP:
			result = (Collection<T>) DriveTractionSwapCache.getDriveTractionSwaps();
			break;
		case IT_DRIVE_TRACTION:
			result = (Collection<T>) DriveTractionCache.getParts();
			break;
		case IT_CAR:
			result = (Collection<T>) SortedEntryIndex.allEntries();
			break;
		case IT_LOOTBOX:
			result = (Collection<T>) LootBoxCache.findAll();
			break;
		case IT_TICKET:
			result = (Collection<T>) TicketCache.findAll();
			break;
		case IT_BLUEPRINT_GENERIC:
			result = (Collection<T>) BlueprintCache.findAll();
			break;
		case IT_CAR_KEY:
			result = (Collection<T>) DerivedViewIndex.allViews();
			break;
		case IT_SET_STICKER:
			result = (Collection<T>) RegionNameCache.getLevels();
			break;
		case IT_MASS_BALANCE:
			result = (Collection<T>) MassBalanceCache.allMassBalances();
			break;
		case IT_MASS_BALANCE_SWAP:
			result = (Collection<T>) MassBalanceSwapCache.allSwaps();
			break;
		case IT_VILLY_BAR:
			result = (Collection<T>) VillyBarCache.getVillyBars();
			break;
		case IT_DISK:
			result = (Collection<T>) FrameCache.getFrames();
			break;
		case IT_TIRES:
			result = (Collection<T>)TiresCache.findAll();
			break;
		case IT_SUSPENSION:
			result = (Collection<T>)SuspensionCache.findAll();
			break;
		case IT_PNEUMATIC_SUSPENSION:
			result = (Collection<T>)PneumaticSuspensionCache.getPneumaticSuspensions();
			break;
		case IT_ROTOR:
			result = (Collection<T>)EngineIndex.allEngines();
			break;
		case IT_GEAR_UNIT:
			result = (Collection<T>)GearIndex.allGears();
			break;
		case IT_BRAKE:
			result = (Collection<T>)BrakesCache.findAll();
			break;
		case IT_ENGINE:
			result = (Collection<T>)EngineCache.getEngines();
			break;
		case IT_OIL_COOLER:
			result = (Collection<T>)OilCoolerCache.allOilCoolers();
			break;
		case IT_OIL_INJECTORS:
			result = (Collection<T>)OilInjectorsCache.allOilInjectors();
			break;
		case IT_EXHAUST_MUFFLER:
			// Shared registries are returned unfiltered, so unlike create, the exhaust, panel,
			// gauge, engine and gear listings include entries of every type held in that registry.
			result = (Collection<T>)ObjectCache.findAll();
			break;
		case IT_TRANSMISSION:
			result = (Collection<T>)TransmissionCache.allTransmissions();
			break;
		case IT_DIFFERENTIAL:
			result = (Collection<T>)DifferentialCache.getDifferentials();
			break;
		case IT_TURBO1:
			result = (Collection<T>)EngineIndex.allEngines();
			break;
		case IT_TURBO2:
			result = (Collection<T>)GearIndex.allGears();
			break;
		case IT_EXHAUST_MAINFOLD:
			result = (Collection<T>)ObjectCache.findAll();
			break;
		case IT_CAMSHAFTS:
			result = (Collection<T>)CamshaftsCache.findAll();
			break;
		case IT_AIR_FILTER:
			result = (Collection<T>)PanelCache.findAll();
			break;
		case IT_NEON:
		case IT_FRONT_BUMPER:
		case IT_REAR_BUMPER:	
		case IT_CENTER_BUMPER:	
		case IT_SPOILER:
		case IT_HEADLIGHT:
		case IT_NEON_DISK:
			result = (Collection<T>)GaugeIndex.allGauges();
			break;
		case IT_INTERCOOLER:
			result = (Collection<T>)PanelCache.findAll();
			break;	
		case IT_PIPES:
			result = (Collection<T>)PanelCache.findAll();
			break;	
		case IT_INTAKE_MAINFOLD:
			result = (Collection<T>)PanelCache.findAll();
			break;	
		case IT_WESTGATE:
			result = (Collection<T>)PanelCache.findAll();
			break;	
		case IT_SAFETY_CAGE_SWAP:
			result = (Collection<T>) SafetyCageSwapCache.getSafetyCageSwaps();
			break;	
		case IT_EXHAUST_OUTLET:
			result = (Collection<T>) ObjectCache.findAll();
			break;	
		case IT_TIMING_GEAR:
			result = (Collection<T>) TimingGearCache.findAll();
			break;	
		case IT_PNEUMO_SHIFTER:
			result = (Collection<T>) PneumoShifterCache.getPneumoShifters();
			break;	
		case IT_ECU:
			result = (Collection<T>) EcuCache.getEcus();
			break;	
		case IT_BRAKE_PAD:
			result = (Collection<T>) BrakePadsCache.findAll();
			break;	
		case IT_RADIATOR:
			result = (Collection<T>) RadiatorCache.getRadiators();
			break;	
		case IT_SAFETY_CAGE:
			result = (Collection<T>) SafetyCageCache.getSafetyCages();
			break;	
		case IT_SPRING:
			result = (Collection<T>) SpringCache.getSprings();
			break;	
		default:
			break;
		}
		
		return result;
	}
	
	public static	int	getTypeCount()
	{
		return typeCount;
	}
	
	/**
	 * Delegates to create and translates the definition with the given localizer.
	 */
	public static String describe(Localizer loc, ItemType aType, int aId)
	{
		return create(aType, aId).translate(loc);
	}
	
	/**
	 * ItemType.forNumber returns null for a number with no constant, so both that null and any
	 * exception map to IT_NONE. Callers never get null back.
	 */
	public static ItemType typeFromId(int aType)
	{
		ItemType	type;
		
		try {
			type = ItemType.forNumber(aType);
		} catch (Exception e) {
			type = ItemType.IT_NONE;
		}
		if (type == null)
			type = ItemType.IT_NONE;
		
		return type;
	}
	
	/**
	 * A missing "IT_" prefix is added before the lookup, so "ENGINE" and "IT_ENGINE" both give
	 * IT_ENGINE. The lookup is case-sensitive: "engine" becomes "IT_engine", valueOf throws, and
	 * the result is IT_NONE, as it is for null or empty input.
	 */
	public static ItemType typeFromName(String aName)
	{
		ItemType	type;
		
		if (StringUtils.isNullOrEmpty(aName))
			return ItemType.IT_NONE;
		
		String 	name = aName;
		if (aName.startsWith("IT_") == false)
			name = "IT_" + aName;
		
		try {
			type = ItemType.valueOf(name);
		} catch (Exception e) {
			type = ItemType.IT_NONE;
		}
		
		return type;
	}
	
	/**
	 * A null type gives false. Because matching uses ordinals, inserting or reordering ItemType
	 * constants changes which types count as special, even though the names here stay the same.
	 */
	public static boolean isSpecial(ItemType aType)
	{
		if (aType == null)
			return false;
		
		// matched by the constant's position in the enum
		switch (aType.ordinal()) {
		case 23:
		case 40:
		case 41:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Types with no case, such as coupons, money, cars, lootboxes, tickets, blueprints, car keys
	 * and stickers, return false. A null type throws at the switch.
	 */
	public static boolean isPart(ItemType aType)
	{
		switch (aType) {
		case IT_BRAKE:
		case IT_TIRES:
		case IT_PNEUMATIC_SUSPENSION:
		case IT_TURBO1:
		case IT_ROTOR:
		case IT_TURBO2:
		case IT_GEAR_UNIT:
		case IT_BRAKE_PAD:
		case IT_EXHAUST_MAINFOLD:
		case IT_EXHAUST_OUTLET:
		case IT_EXHAUST_MUFFLER:
		case IT_TIMING_GEAR:
		case IT_CAMSHAFTS:
		case IT_AIR_FILTER:
		case IT_NEON:
		case IT_FRONT_BUMPER:
		case IT_INTERCOOLER:
		case IT_PIPES:
		case IT_INTAKE_MAINFOLD:
		case IT_WESTGATE:
		case IT_DISK:
		case IT_NEON_DISK:
		case IT_ECU:
		case IT_ENGINE:
		case IT_OIL_COOLER:
		case IT_OIL_INJECTORS:
		case IT_ENGINE_SWAP:
		case IT_DRIVE_TRACTION_SWAP:
		case IT_VILLY_BAR:
		case IT_MASS_BALANCE:
		case IT_RADIATOR:
		case IT_SPRING:
		case IT_PNEUMO_SHIFTER:
		case IT_SAFETY_CAGE_SWAP:
		case IT_SUSPENSION:
		case IT_REAR_BUMPER:
		case IT_CENTER_BUMPER:
		case IT_SPOILER:
		case IT_HEADLIGHT:
		case IT_SAFETY_CAGE:
		case IT_MASS_BALANCE_SWAP:
		case IT_TRANSMISSION:
		case IT_DIFFERENTIAL:
		case IT_DRIVE_TRACTION:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Runs the full create lookup, including the type check, so a registry hit of another type
	 * counts as absent.
	 */
	public	static boolean exists(ItemType aType, int aId)
	{
		return create(aType, aId) != null;
	}

	/**
	 * The key's variant is the definition id checked by exists, while getId is the instance id
	 * carried into the holder. A missing definition yields null before any holder is built.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends ItemStack> T createInstance(ItemKey2 aKey)
	{
		if (aKey.getType() == null)
			return null;
		
		if (!exists(aKey.getType(), aKey.getVariant()))
			return null;
		
		T result;
		
		switch (aKey.getType()) {
		case IT_COUPON:
			result = (T)new CouponCollection(aKey);
			break;
		// Money uses only the variant, as a currency id. The key's instance id is not passed on.
		case IT_MONEY:
			result = (T)MoneyStack.createEmpty(Currency.fromId(aKey.getVariant()));
			break;
		case IT_LOOTBOX:
			result = (T)new LootBoxStore(aKey);
			break;
		case IT_TICKET:
			result = (T)new TicketHolder(aKey);
			break;
		// The car takes both the instance id and the variant.
		case IT_CAR:
			result = (T)new Car(aKey.getId(), aKey.getVariant());
			break;
		case IT_BLUEPRINT_GENERIC:
			result = (T)new BlueprintHolder(aKey);
			break;
		case IT_CAR_KEY:
			result = (T)new CarKeyHolder(aKey);
			break;
		case IT_SET_STICKER:
			result = (T)new RegionNameHolder(aKey);
			break;
		// Part types wrap the key in a PartUpgrade, which resolves its own definition through
		// getItem.
		case IT_EXHAUST_MAINFOLD:
			result = (T)new PartUpgrade(aKey);
			break;
		case IT_BRAKE_PAD:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_GEAR_UNIT:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_AIR_FILTER:
			result = (T)new PartUpgrade(aKey);
			break;
		case IT_NEON:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_TIMING_GEAR:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_CAMSHAFTS:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_INTERCOOLER:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_PIPES:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_INTAKE_MAINFOLD:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_WESTGATE:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_NEON_DISK:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_EXHAUST_OUTLET:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_EXHAUST_MUFFLER:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_ECU:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_ENGINE:
			result = (T)new PartUpgrade(aKey);
			break;			
		// Swap types also copy the definition's tier into the upgrade's level. The cast assumes
		// the definition is a TunablePart.
		case IT_ENGINE_SWAP:
			PartUpgrade part = new PartUpgrade(aKey);
			part.setLevel(((TunablePart)part.getItem()).getTier()); 
			result = (T)part;
			break;			
		case IT_DRIVE_TRACTION_SWAP:
			// part is declared in the IT_ENGINE_SWAP case, and Java scopes that declaration to the
			// whole switch block. This case and the later swap cases only reassign it, so removing
			// or moving that declaration breaks them.
			part = new PartUpgrade(aKey);
			part.setLevel(((TunablePart)part.getItem()).getTier()); 
			result = (T)part;
			break;			
		case IT_DRIVE_TRACTION:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_FRONT_BUMPER:
		case IT_REAR_BUMPER:
		case IT_CENTER_BUMPER:
		case IT_SPOILER:
		case IT_HEADLIGHT:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_OIL_COOLER:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_OIL_INJECTORS:
			result = (T)new PartUpgrade(aKey);
			break;			
		case IT_RADIATOR:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_TRANSMISSION:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_DIFFERENTIAL:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_PNEUMO_SHIFTER:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_MASS_BALANCE:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_VILLY_BAR:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_DISK:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_SUSPENSION:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_TIRES:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_PNEUMATIC_SUSPENSION:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_BRAKE:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_TURBO1:
		case IT_ROTOR:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_TURBO2:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_SAFETY_CAGE_SWAP:
			part = new PartUpgrade(aKey);
			part.setLevel(((TunablePart)part.getItem()).getTier()); 
			result = (T)part;
			break;	
		case IT_SAFETY_CAGE:
			result = (T)new PartUpgrade(aKey);
			break;	
		case IT_MASS_BALANCE_SWAP:
			part = new PartUpgrade(aKey);
			part.setLevel(((TunablePart)part.getItem()).getTier()); 
			result = (T)part;
			break;	
		case IT_SPRING:
			result = (T)new PartUpgrade(aKey);
			break;	
		default:
			result = null;
			break;
		}
		
		// Rejects a holder whose own type disagrees with the key it was built from.
		if (result == null)
			return null;
		else {
			if (result.getType() != aKey.getType())
				return null;
		}
		
		// Every instance starts at count 1. setCount caps by rank, and any positive rank is at
		// least 1, so the count stays 1.
		result.setCount(1);
		return result;
	}

	/**
	 * Uses id -1 to mark an instance with no id yet. ItemStack2.setId accepts a new id only while
	 * the stored id is negative.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ItemStack2> T createNew(ItemType aType, int aId)
	{
		T	result = null;
		
		result = (T)createInstance(new ItemKey2(aType, aId, -1L));
		
		return result;
	}
	
	/**
	 * The instance is built from the proto's key, then readFrom overwrites the count of 1 with the
	 * proto's count, attributes and extras. An unknown key gives null.
	 */
	@SuppressWarnings("unchecked")
	public static <B extends Item<B>, T extends ItemStack2<B>> T fromProto(ItemGrant aProto)
	{
		T	s = (T)ItemFactory.createInstance(new ItemKey2(aProto.getKey()));
		if (s == null)
			return null;
		
		s.readFrom(aProto);
		return s;
	}

	/**
	 * Uses the spec's level as the definition id, as createFromSpec does.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ItemStack2> T createNewFromSpec(ItemKey aSpec)
	{
		return (T)createNew(aSpec.getType(), aSpec.getLevel());
	}
}
