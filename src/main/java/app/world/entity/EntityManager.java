/*
 * Maps world-object ids to entities and keeps that map in step with create and destroy events
 * arriving on an MBassador bus. Handlers only queue work with Gdx.app.postRunnable, so map changes
 * happen on the application's main loop. That same loop calls update, which holds the world's
 * current lock while it runs one update pass and one refresh pass over all entities. Entity
 * creation and destruction are announced back on the bus as CreateEntityEvent and
 * DestroyEntityEvent. A single shared instance is reachable through setInstance and getInstance.
 */
package app.world.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.LongMap;

import app.car.CarParams;
import app.core.tween.CreateWorldObjectEvent;
import app.core.tween.DestroyWorldObjectEvent;
import app.core.tween.WorldManager;
import app.core.tween.WorldMessageCodec;
import app.weltetix.model.RollerSpec;
import app.messages.CarProto;
import app.util2.Logger;
import game.entity.physics.PropDefinition;

import java.util.concurrent.locks.ReentrantLock;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

public class EntityManager implements Disposable {

	private static final String TAG = "j";
	/**
	 * Set only through setInstance; getInstance returns null until something sets it.
	 */
	private static EntityManager instance;
	private MBassador bus;
	private LongMap<BaseEntity> entities = new LongMap<>();

	public EntityManager(MBassador bus) {
		init(bus);
	}

	public static void setInstance(EntityManager instance) {
		EntityManager.instance = instance;
	}

	public static EntityManager getInstance() {
		return instance;
	}

	private void postEntityCreated(BaseEntity entity) {
		Logger.trace(TAG, "post create entity");
		if (bus != null) {
			bus.post(new CreateEntityEvent(entity)).now();
		}
	}

	/**
	 * An id already in the map is ignored, so a duplicate create event never replaces or rebuilds
	 * an existing entity.
	 */
	private void onCreateWorldObject(CreateWorldObjectEvent worldObjectEvent) {
		Logger.trace(TAG, "handleCreateWorldObjectEvent");
		Logger.trace(TAG, "worldObjectEvent = [" + worldObjectEvent + "]");
		long id = worldObjectEvent.getId();
		BaseEntity baseEntity = entities.get(id);
		if (baseEntity == null) {
			final BaseEntity entity = createEntity(worldObjectEvent);

			entities.put(id, entity);
			// The entity is put in the map before this check. If its model yields no copy object,
			// it is removed and disposed directly, so no DestroyEntityEvent is posted for it.
			if (entity.getModel().copyObject() == null) {
				entities.remove(id);
				entity.dispose();
				return;
			}
			// CreateEntityEvent is posted only when the entity invokes this listener, not at the
			// moment the entity is created.
			entity.setListener(() -> {
				postEntityCreated(entity);
			});
		}
	}

	private void onDestroyWorldObject(DestroyWorldObjectEvent worldObjectEvent) {
		long objectId = worldObjectEvent.getId();
		destroyEntity(objectId);
	}

	private BaseEntity createEntity(CreateWorldObjectEvent object) {
		BaseEntity entity;
		long id = object.getId();
		WorldMessageCodec params = object.getParams();
		CarProto.Filter2 kind = params.getKind();
		// Each kind casts params to its own definition type. A kind without a case throws
		// IllegalArgumentException out of the queued runnable, and no entity is stored.
		switch (kind) {
		case CAR:
			entity = new CarEntity((CarParams) params);
			break;
		case GROUND:
			entity = new GroundEntity();
			break;
		case OVERPASS:
			entity = new OverpassEntity();
			break;
		case TRAILER:
			entity = new TrailerEntity();
			break;
		case ROPE:
			entity = new RopeEntity();
			break;
		case BRICK:
			entity = new BrickEntity((PropDefinition) params);
			break;
		case HOLIDAY_EVENT_PROP_BACK:
		case HOLIDAY_EVENT_PROP_MIDDLE:
		case HOLIDAY_EVENT_PROP_FRONT:
			entity = new HolidayPropEntity((PropDefinition) params);
			break;
		case DYNO_ROLLERS:
			entity = new DynoRollersEntity((RollerSpec) params);
			break;
		default:
			throw new IllegalArgumentException("Can't create an entity for the data type - " + kind);
		}
		entity.bind(id, params);
		return entity;
	}

	private void destroyEntity(long objectId) {
		Logger.trace(TAG, "processDestroyObject");
		Logger.trace(TAG, "objectId = [" + objectId + "]");
		BaseEntity remove = entities.remove(objectId);
		if (remove != null) {
			// The isDisposed check avoids a second dispose, which several entity types answer with
			// IllegalStateException.
			if (!remove.isDisposed()) {
				remove.dispose();
			}
			if (bus != null) {
				bus.post(new DestroyEntityEvent(objectId)).now();
			}
		}
	}

	public void update(float delta) {
		// Both the update pass and the refresh pass run while holding the world's current lock.
		ReentrantLock lock = WorldManager.current().getCurrentLock();
		lock.lock();
		try {

			for (LongMap.Entry<BaseEntity> object : entities) {
				BaseEntity value = object.value;
				if (value.isDisposed()) {
					continue;
				}
				// live entities update while visible, or while not yet bound
				if ((value.isVisible() || !value.isBound())) {
					value.update(delta);
				}

			}
			// refresh runs for every stored entity, including the disposed and invisible ones the
			// first pass skipped.
			for (LongMap.Entry<BaseEntity> object : entities) {
				BaseEntity value = object.value;
				value.refresh();
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void dispose() {
		Logger.trace(TAG, "dispose");
		// After dispose the bus is null, so later destroys still remove and dispose entities but
		// post no events. A second dispose returns early.
		if (bus == null) {
			return;
		}
		bus.unsubscribe(this);
		bus = null;
	}

	public void destroyAll() {
		// The keys are copied first because destroyEntity removes entries from the map that would
		// otherwise be iterated.
		LongArray keys = entities.keys().toArray();

		for (long entityId : keys.items) {
			destroyEntity(entityId);
		}

	}

	public MBassador getBus() {
		return bus;
	}

	@Handler
	public void handleCreateWorldObjectEvent(final CreateWorldObjectEvent worldObjectEvent) {
		Logger.trace(TAG, "handleCreateEvent");
		// The bus thread only queues the work here; the map itself is changed later on the
		// application's main loop.
		Gdx.app.postRunnable(() -> {
			onCreateWorldObject(worldObjectEvent);
		});
	}

	@Handler
	public void handleDestroyWorldObjectEvent(final DestroyWorldObjectEvent worldObjectEvent) {
		Logger.trace(TAG, "handleDestroyWorldObjectEvent");
		Logger.trace(TAG, "objectId = [" + worldObjectEvent.getId() + "]");
		Gdx.app.postRunnable(() -> {
			onDestroyWorldObject(worldObjectEvent);
		});
	}

	/**
	 * Builds a new Array on every call and skips null values, so callers can hold the result while
	 * the map changes.
	 */
	public Array<BaseEntity> getEntities() {
		Array<BaseEntity> result = new Array<>();
		for (BaseEntity entity : entities.values()) {
			if (entity == null) {
				continue;
			}
			result.add(entity);
		}
		return result;
	}

	public void init(MBassador bus) {
		Logger.trace(TAG, "init");
		this.bus = bus;
		// bus must be non-null. Subscribing registers the two @Handler methods, and calling init
		// again after dispose re-attaches the manager to a bus.
		this.bus.subscribe(this);
	}

}
