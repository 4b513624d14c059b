/*
 * Holds the catalog of cars and tuning parts as a lazily created singleton. loadCatalog copies
 * each registry into its own list, sorts each list and picks the rolled car selection. Each getter
 * then builds a fresh list by scanning one of those sorted lists. Part getters pass one of four
 * reusable ItemFilter instances, reconfigured through chained setters just before the scan. Every
 * list stays null until loadCatalog runs, so the getters may only be called after it.
 */
package app.garage;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import app.car.tuning.CarClass;
import app.chat.counter.Wallet;
import app.filter.impl.CompositeFilter;
import app.filter.impl.TargetFilter;
import app.registry.EngineIndex;
import app.registry.EcuCache;
import app.registry.FrameCache;
import app.registry.CamshaftsCache;
import app.registry.GaugeIndex;
import app.registry.GearIndex;
import app.registry.DecalCache;
import app.registry.VillyBarCache;
import app.registry.TiresCache;
import app.registry.TimingGearCache;
import app.registry.SafetyCageCache;
import app.registry.ObjectCache;
import app.registry.EngineCache;
import app.registry.PanelCache;
import app.registry.DriveTractionCache;
import app.registry.BrakesCache;
import app.registry.DifferentialCache;
import app.registry.TransmissionCache;
import app.registry.SettingsCache;
import app.registry.OilCoolerCache;
import app.registry.SlotIndex;
import app.registry.SortedEntryIndex;
import app.registry.SpringCache;
import app.registry.MassBalanceCache;
import app.registry.BrakePadsCache;
import app.registry.SuspensionCache;
import app.registry.OilInjectorsCache;
import app.registry.PneumaticSuspensionCache;
import app.registry.PneumoShifterCache;
import app.registry.RadiatorCache;
import car.Brakes;
import car.BrakePads;
import car.Camshafts;
import car.Car;
import car.ChargerPart;
import car.DifferentialPart;
import car.DiskPart;
import car.DriveTractionPart;
import car.EcuPart;
import car.Engine;
import car.ItemStateData;
import car.MassBalancePart;
import car.OilCoolerPart;
import car.OilInjectorsPart;
import car.Paint;
import car.PneumaticSuspensionPart;
import car.PneumoShifterPart;
import car.RadiatorPart;
import car.RotorPart;
import car.SafetyCagePart;
import car.Spoiler;
import car.SpringPart;
import car.Suspension;
import car.TimingGear;
import car.Tires;
import car.Transmission;
import car.TurboPart;
import car.TuningPart;
import car.VillyBarPart;
import game.car.parts.TunablePart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Garage {
	/**
	 * Created on the first getInstance call. The method is synchronized, so two first callers
	 * cannot build two instances.
	 */
	private static Garage instance;
	private List<Car> allCars;
	private List<Car> rolledCars;
	private List<Brakes> brakes;
	private List<BrakePads> brakePads;
	private List<DiskPart> disks;
	private List<Spoiler> spoilers;
	private List<PneumaticSuspensionPart> pneumaticSuspensions;
	private List<SpringPart> springs;
	private List<Suspension> suspensions;
	private List<Tires> tires;
	private List<TurboPart> turboEngines;
	private List<TurboPart> rotorEngines;
	private List<RotorPart> turboGears;
	private List<RotorPart> gearUnits;
	private List<Transmission> transmissions;
	private List<DifferentialPart> differentials;
	private List<DriveTractionPart> driveTractions;
	private List<ItemStateData> itemStates;
	private List<Paint> paints;
	private List<ChargerPart> chargers;
	private List<TuningPart> tuningParts;
	private List<TimingGear> timingGears;
	private List<Camshafts> camshafts;
	private List<EcuPart> ecus;
	private List<OilCoolerPart> oilCoolers;
	private List<OilInjectorsPart> oilInjectors;
	private List<RadiatorPart> radiators;
	private List<PneumoShifterPart> pneumoShifters;
	private List<VillyBarPart> villyBars;
	private List<SafetyCagePart> safetyCages;
	private List<Engine> engines;
	private List<MassBalancePart> massBalances;
	/**
	 * These filters are shared instances whose setters mutate them and return the same object. Any
	 * setting a getter does not reset carries over from the previous call, for example
	 * upgradeFilter on matcherFilter.
	 */
	private ItemFilter defaultFilter=new ItemFilter();
	private ItemFilter tireFilter=new TireFilter(this);
	private ItemFilter matcherFilter=new UpgradeFilter(this);
	private ItemFilter ownedFilter=new OwnedFilter(this);

	/**
	 * Private, so getInstance is the only way to obtain a Garage. All lists start null here.
	 */
	private Garage() {
		this.allCars=null;
		this.rolledCars=null;
		this.brakes=null;
		this.brakePads=null;
		this.disks=null;
		this.spoilers=null;
		this.pneumaticSuspensions=null;
		this.springs=null;
		this.suspensions=null;
		this.tires=null;
		this.turboEngines=null;
		this.rotorEngines=null;
		this.turboGears=null;
		this.gearUnits=null;
		this.transmissions=null;
		this.differentials=null;
		this.driveTractions=null;
		this.itemStates=null;
		this.paints=null;
		this.chargers=null;
		this.tuningParts=null;
		this.timingGears=null;
		this.camshafts=null;
		this.ecus=null;
		this.oilCoolers=null;
		this.oilInjectors=null;
		this.radiators=null;
		this.pneumoShifters=null;
		this.villyBars=null;
		this.safetyCages=null;
		this.engines=null;
		this.massBalances=null;
	}

	public static synchronized Garage getInstance() {
		if(instance == null) {
			instance=new Garage();
		}

		return instance;
	}

	/**
	 * Keeps the items the predicate accepts, in source order, so results keep the ordering set by
	 * loadCatalog. The source list is not changed. A null list, as before loadCatalog, throws
	 * NullPointerException from the for-each loop.
	 */
	private <T extends TunablePart> List<T> filterItems(List<T> items,ItemPredicate predicate) {
		List<T> result=new ArrayList<T>();

		for(T item : items) {
			if(predicate.matches(item)) {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Returns rotor engines whose count equals the argument. With setItems true, the filter's
	 * wider rule also admits set items and specially tagged items.
	 */
	public List<TurboPart> getParts(int count,boolean setItems) {
		return filterItems(rotorEngines,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	/**
	 * ownedOnly is forced to false, so only safety cages that have a count equal to the argument
	 * are returned.
	 */
	public List<SafetyCagePart> getSpoilers(int count) {
		return filterItems(safetyCages,defaultFilter.setCarId(count).setOwnedOnly(false));
	}

	public List<SpringPart> getEngines(int count,boolean setItems) {
		return filterItems(springs,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<Suspension> getBrakes(int count,boolean setItems) {
		return filterItems(suspensions,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<TimingGear> getSuspensions(int count,boolean setItems) {
		return filterItems(timingGears,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	/**
	 * Uses matcherFilter, so each tire must also pass the given matcher. The matcher stays stored
	 * in the shared filter until the next call replaces it.
	 */
	public List<Tires> getUpgradesMatching(int count,UpgradeMatcher matcher,boolean setItems) {
		return filterItems(tires,matcherFilter.setCarId(count).setUpgradeFilter(matcher).setOwnedOnly(setItems));
	}

	/**
	 * Same tire list without a matcher test. Tires here come in level order rather than price
	 * order.
	 */
	public List<Tires> getUpgrades(int count,boolean setItems) {
		return filterItems(tires,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<Transmission> getPaints(int count) {
		return filterItems(transmissions,defaultFilter.setCarId(count).setOwnedOnly(false));
	}

	public List<Spoiler> getTransmissions(int count,boolean setItems) {
		return filterItems(spoilers,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<TurboPart> getEngineTunes(int count,boolean setItems) {
		return filterItems(turboEngines,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<RotorPart> getNitros(int count,boolean setItems) {
		return filterItems(turboGears,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<VillyBarPart> getDecals(int count) {
		return filterItems(villyBars,defaultFilter.setCarId(count).setOwnedOnly(false));
	}

	public List<MassBalancePart> getStickers(int count) {
		return filterItems(massBalances,defaultFilter.setCarId(count).setOwnedOnly(false));
	}

	public List<BrakePads> getWheelSets(int count,boolean setItems) {
		return filterItems(brakePads,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<Brakes> getChassis(int count,boolean setItems) {
		return filterItems(brakes,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<Camshafts> getAccessories(int count,boolean setItems) {
		return filterItems(camshafts,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	/**
	 * A car is kept only if its count equals the argument, it is alive and the filter accepts it.
	 * The checks short-circuit in that order, so the filter only sees alive cars with the right
	 * count.
	 */
	public Array<Car> getCarsMatching(int count,TargetFilter<Car> filter) {
		Array<Car> result=new Array<Car>();

		for(Car car : allCars) {
			if(car.getCount()==count&&car.isAlive()&&filter.matches(car)) {
				result.add(car);
			}
		}

		return result;
	}

	/**
	 * Keeps paints that are tinted, have a tint level equal to tint and use COLOR mode. An
	 * untinted paint is dropped even if its level matches.
	 */
	public List<Paint> getColorPaints(int tint) {
		List<Paint> colors=new ArrayList<Paint>();

		for(Paint p : paints) {
			if(p.isTinted()&&p.getTintLevel()==tint&&p.getMode()==Paint.PaintMode.COLOR) {
				colors.add(p);
			}
		}

		return colors;
	}

	/**
	 * Passing null skips filtering, so this returns every alive car in sorted order.
	 */
	public Array<Car> getAllCars() {
		return getCarsFiltered(null);
	}

	public Array<Car> getCarsFiltered(CompositeFilter filter) {
		Array<Car> result=new Array<Car>();

		for(Car car : allCars) {
			// The composite filter runs before the alive check, so it is also evaluated for cars
			// that are then dropped as not alive.
			if(filter!=null&&!filter.matches(car))
				continue;
			if(car.isAlive()) {
				result.add(car);
			}
		}

		return result;
	}

	public List<ItemStateData> getSpecialItems(int rarity) {
		List<ItemStateData> result=new ArrayList<ItemStateData>();

		for(ItemStateData item : itemStates) {
			// An item with no durability is skipped whatever getDurability would return.
			if(item.hasDurability()&&item.getDurability()==rarity) {
				result.add(item);
			}
		}

		return result;
	}

	public List<DifferentialPart> getBumpers(int count,boolean setItems) {
		return filterItems(differentials,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	/**
	 * Disks filtered by count and by the matcher, using the same shared matcherFilter as
	 * getUpgradesMatching.
	 */
	public List<DiskPart> getInstalledUpgrades(int count,UpgradeMatcher matcher,boolean setItems) {
		return filterItems(disks,matcherFilter.setCarId(count).setUpgradeFilter(matcher).setOwnedOnly(setItems));
	}

	public List<DiskPart> getInstalledItems(int count,boolean setItems) {
		return filterItems(disks,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<DriveTractionPart> getRims(int count,boolean setItems) {
		return filterItems(driveTractions,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<EcuPart> getSeats(int count,boolean setItems) {
		return filterItems(ecus,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	/**
	 * Uses ownedFilter, so with setItems true every engine is returned regardless of count.
	 */
	public List<Engine> getHoods(int count,boolean setItems) {
		return filterItems(engines,ownedFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<TuningPart> getExhausts(int count,boolean setItems) {
		return filterItems(tuningParts,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<RotorPart> getLights(int count,boolean setItems) {
		return filterItems(gearUnits,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<ChargerPart> getMirrors(int count,boolean setItems) {
		return filterItems(chargers,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<OilCoolerPart> getGrills(int count,boolean setItems) {
		return filterItems(oilCoolers,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<OilInjectorsPart> getWindows(int count,boolean setItems) {
		return filterItems(oilInjectors,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<PneumoShifterPart> getCoatings(int count,boolean setItems) {
		return filterItems(pneumoShifters,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<PneumaticSuspensionPart> getDoors(int count,boolean setItems) {
		return filterItems(pneumaticSuspensions,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public List<RadiatorPart> getRoofs(int count,boolean setItems) {
		return filterItems(radiators,defaultFilter.setCarId(count).setOwnedOnly(setItems));
	}

	public void loadCatalog() {
		// Each new ArrayList copies the registry collection, so the sorting below reorders only
		// these copies.
		allCars=new ArrayList<Car>(SortedEntryIndex.allEntries());
		// rolledCars is rebuilt empty on every load, so calling loadCatalog again rerolls the
		// selection.
		rolledCars=new ArrayList<Car>();
		brakes=new ArrayList<Brakes>(BrakesCache.findAll());
		brakePads=new ArrayList<BrakePads>(BrakePadsCache.findAll());
		disks=new ArrayList<DiskPart>(FrameCache.getFrames());
		spoilers=new ArrayList<Spoiler>(GaugeIndex.allGauges());
		pneumaticSuspensions=new ArrayList<PneumaticSuspensionPart>(PneumaticSuspensionCache.getPneumaticSuspensions());
		springs=new ArrayList<SpringPart>(SpringCache.getSprings());
		suspensions=new ArrayList<Suspension>(SuspensionCache.findAll());
		tires=new ArrayList<Tires>(TiresCache.findAll());
		turboEngines=new ArrayList<TurboPart>(EngineIndex.turboEngines());
		rotorEngines=new ArrayList<TurboPart>(EngineIndex.rotorEngines());
		turboGears=new ArrayList<RotorPart>(GearIndex.turboGears());
		gearUnits=new ArrayList<RotorPart>(GearIndex.gearUnits());
		transmissions=new ArrayList<Transmission>(TransmissionCache.allTransmissions());
		differentials=new ArrayList<DifferentialPart>(DifferentialCache.getDifferentials());
		driveTractions=new ArrayList<DriveTractionPart>(DriveTractionCache.getParts());
		itemStates=new ArrayList<ItemStateData>(DecalCache.getDecals());
		paints=new ArrayList<Paint>(SlotIndex.allItems());
		chargers=new ArrayList<ChargerPart>(PanelCache.findAll());
		tuningParts=new ArrayList<TuningPart>(ObjectCache.findAll());
		timingGears=new ArrayList<TimingGear>(TimingGearCache.findAll());
		camshafts=new ArrayList<Camshafts>(CamshaftsCache.findAll());
		ecus=new ArrayList<EcuPart>(EcuCache.getEcus());
		oilCoolers=new ArrayList<OilCoolerPart>(OilCoolerCache.allOilCoolers());
		oilInjectors=new ArrayList<OilInjectorsPart>(OilInjectorsCache.allOilInjectors());
		radiators=new ArrayList<RadiatorPart>(RadiatorCache.getRadiators());
		pneumoShifters=new ArrayList<PneumoShifterPart>(PneumoShifterCache.getPneumoShifters());
		villyBars=new ArrayList<VillyBarPart>(VillyBarCache.getVillyBars());
		safetyCages=new ArrayList<SafetyCagePart>(SafetyCageCache.getSafetyCages());
		engines=new ArrayList<Engine>(EngineCache.getEngines());
		massBalances=new ArrayList<MassBalancePart>(MassBalanceCache.allMassBalances());
		// Cars are ordered by rim id, then gold, then money.
		Collections.sort(allCars,new GarageItemComparator(this));

		// Orders parts ascending by price fields, in priority gold, top points, tournament points,
		// then money. For example, gold 0 with money 500 sorts before gold 1 with money 0, because
		// gold decides first.
		Comparator<TunablePart> pc=new Comparator<TunablePart>() {
			@Override
			public int compare(TunablePart o1,TunablePart o2) {
				Wallet p1=o1.getValues();
				Wallet p2=o2.getValues();

				if(p1.getGold()>p2.getGold()) {
					return 1;
				}

				if(p1.getGold()<p2.getGold()) {
					return -1;
				}

				if(p1.getTopPoints()>p2.getTopPoints()) {
					return 1;
				}

				if(p1.getTopPoints()<p2.getTopPoints()) {
					return -1;
				}

				if(p1.getTournamentPoints()>p2.getTournamentPoints()) {
					return 1;
				}

				if(p1.getTournamentPoints()<p2.getTournamentPoints()) {
					return -1;
				}

				return Integer.compare(p1.getMoney(),p2.getMoney());
			}
		};

		// Level ordering is applied only to tires. All other part lists use the price comparator.
		Comparator<TunablePart> lvl=(e1,e2) -> Integer.compare(e1.getLevel(),e2.getLevel());

		Collections.sort(brakes,pc);
		Collections.sort(brakePads,pc);
		Collections.sort(disks,pc);
		Collections.sort(spoilers,pc);
		Collections.sort(pneumaticSuspensions,pc);
		Collections.sort(springs,pc);
		Collections.sort(suspensions,pc);
		Collections.sort(tires,lvl);
		Collections.sort(differentials,pc);
		Collections.sort(driveTractions,pc);
		Collections.sort(turboEngines,pc);
		Collections.sort(gearUnits,pc);
		Collections.sort(rotorEngines,pc);
		Collections.sort(turboGears,pc);
		Collections.sort(transmissions,pc);
		Collections.sort(chargers,pc);
		Collections.sort(tuningParts,pc);
		Collections.sort(timingGears,pc);
		Collections.sort(camshafts,pc);
		Collections.sort(ecus,pc);
		Collections.sort(oilCoolers,pc);
		Collections.sort(oilInjectors,pc);
		Collections.sort(radiators,pc);
		Collections.sort(pneumoShifters,pc);
		Collections.sort(villyBars,pc);
		Collections.sort(safetyCages,pc);
		Collections.sort(engines,pc);
		Collections.sort(massBalances,pc);
		// Paints are ordered by paint id and item states by item id, both ascending.
		Collections.sort(paints,(i1,i2) -> Integer.compare(i1.getPaintId(),i2.getPaintId()));

		Comparator<ItemStateData> stc=(t1,t2) -> Integer.compare(t1.getItemId(),t2.getItemId());

		Collections.sort(itemStates,stc);
		// Holds positions in the already sorted allCars, not car ids.
		IntArray idxArray=new IntArray();

		// flagged cars are always rolled; the rest are candidates for random extra rolls
		for(int j=0;j<allCars.size();j++) {
			if(allCars.get(j).isSpringAssisted()) {
				rolledCars.add(allCars.get(j));
			} else {
				idxArray.add(j);
			}
		}

		// Shuffling the candidate positions and taking a prefix picks distinct cars at random,
		// with no repeats.
		idxArray.shuffle();
		int rollCount=SettingsCache.getSetting("additionCarRollsCount").getIntValue();

		// The loop is bounded by both the setting and the candidate count. With 10 cars, 2 of them
		// flagged, and a setting of 3, rolledCars ends with 2 + 3 = 5 cars. A setting of 20 adds
		// all 8 candidates, and zero or a negative value adds none.
		for(int j=0;j<rollCount&&j<idxArray.size;j++) {
			rolledCars.add(allCars.get(idxArray.get(j)));
		}
	}

	/**
	 * Copies rolledCars into a new libGDX Array, so changes to the result leave the garage's list
	 * untouched.
	 */
	public Array<Car> getOwnedCarsArray() {
		Array<Car> result=new Array<Car>();

		for(Car car : rolledCars) {
			result.add(car);
		}

		return result;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing Garage. Subclasses outside
	 * this file supply it with garage.super().
	 */
	class ItemFilter implements ItemPredicate {
		protected int carId;
		protected boolean ownedOnly;
		/**
		 * Only read by TireFilter, which compares part ratios against it.
		 */
		protected float level;
		protected UpgradeMatcher upgradeFilter;

		@Override
		public boolean matches(TunablePart item) {
			if(ownedOnly) {
				return item.getCount()==carId||item.hasSetId()||item.getSetTags()
						.contains(CarClass.SPECIAL_TAG,true);
			}

			return item.hasCount()&&item.getCount()==carId;
		}

		/**
		 * Each setter returns this, so getters can chain the configuration inside the filterItems
		 * call.
		 */
		public ItemFilter setUpgradeFilter(UpgradeMatcher matcher) {
			upgradeFilter=matcher;
			return this;
		}

		public ItemFilter setCarId(int carId) {
			this.carId=carId;
			return this;
		}

		public ItemFilter setOwnedOnly(boolean ownedOnly) {
			this.ownedOnly=ownedOnly;
			return this;
		}
	}

	private interface ItemPredicate {
		boolean matches(TunablePart item);
	}
}
