/*
 * Holds one shared option list per filter kind and translates between the numeric ids of
 * EngineFilterConfig and the FilterId enum. typeOf turns an id into a FilterId, optionsFor uses it
 * to pick the matching list, and create uses it to build a PaintItem filter from the option stored
 * at a given index. idOf reverses typeOf, so idOf(typeOf(n)) gives n back for every id from 1 to
 * 12. The lists are static, so their lazily loaded contents are shared by all callers.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

import app.messages.CarProtos2.FilterId;

import app.filter.Filter;
import app.filter.spec.CategoryFilter;
import app.filter.spec.FlagFilter;
import app.filter.spec.PaintFilter;
import app.filter.spec.TypeFilter;

import app.paint.scene.PaintItem;

import app.player.Player;

public class FilterRegistry {

    /**
     * Each list loads on its first read through getOptions or get, not when these fields are
     * created.
     */
    public static CarOptions carOptions = new CarOptions();
    public static CarClassOptions carClassOptions = new CarClassOptions();
    public static RatingOptions ratingOptions = new RatingOptions();
    public static DownloadOptions downloadOptions = new DownloadOptions();
    public static TagOptions tagOptions = new TagOptions();
    public static FavouriteOptions favouriteOptions = new FavouriteOptions();
    public static MyOptions myOptions = new MyOptions();
    public static PaintTypeOptions paintTypeOptions = new PaintTypeOptions();
    public static EditorChoiceOptions editorChoiceOptions = new EditorChoiceOptions();
    public static ModifiedOptions modifiedOptions = new ModifiedOptions();

    /**
     * Treats value as an index into the filter's option list, clamped by OptionList.get. For
     * example, id 2 with value 5 maps to VINYL_FILTER_CAR and uses the sixth sorted car level, or
     * the last level if there are fewer. Only the car, car class, paint type and modified kinds
     * build a filter.
     */
    public static Filter<PaintItem> create(int filterId, long value, Player world) {

        FilterId type = typeOf(filterId);

        switch (type) {
            case VINYL_FILTER_CAR:
                return new TypeFilter().setTypeId((int) carOptions.get(value));
            case VINYL_FILTER_CAR_CLASS:
                return new CategoryFilter().setCategory(carClassOptions.get(value));
            case PAINT_FILTER_TYPE:
                // Only the paint filter also receives the player passed in.
                return new PaintFilter().setPaintType((int) paintTypeOptions.get(value)).setWorld(world);
            case PAINT_FILTER_MODIFIED:
                return new FlagFilter().setFlag((int) modifiedOptions.get(value));

        }

        // Reached for kinds with no case above, such as downloads, rating or tags.
        return null;
    }

    /**
     * Unknown ids, including 0 and negatives, map to VINYL_FILTER_NONE instead of throwing, so
     * this never returns null.
     */
    public static FilterId typeOf(int filterId) {

        switch (filterId) {
            case EngineFilterConfig.VINYL_CAR_CLASS:
                return FilterId.VINYL_FILTER_CAR_CLASS;
            case EngineFilterConfig.VINYL_CAR:
                return FilterId.VINYL_FILTER_CAR;
            case EngineFilterConfig.VINYL_DOWNLOADS:
                return FilterId.VINYL_FILTER_DOWNLOADS;
            case EngineFilterConfig.VINYL_RATING:
                return FilterId.VINYL_FILTER_RATING;
            case EngineFilterConfig.VINYL_TAGS:
                return FilterId.VINYL_FILTER_TAGS;
            case EngineFilterConfig.VINYL_FAVOURITE:
                return FilterId.VINYL_FILTER_FAVOURITE;
            case EngineFilterConfig.VINYL_MY:
                return FilterId.VINYL_FILTER_MY;
            case EngineFilterConfig.PAINT_TYPE:
                return FilterId.PAINT_FILTER_TYPE;
            case EngineFilterConfig.VINYL_EDITOR_CHOICE:
                return FilterId.VINYL_FILTER_EDITOR_CHOICE;
            case EngineFilterConfig.VINYL_USER_ID:
                return FilterId.VINYL_FILTER_USER_ID;
            case EngineFilterConfig.VINYL_VINYL_ID:
                return FilterId.VINYL_FILTER_VINYL_ID;
            // Id 12, named VINYL_MODIFIED, pairs with PAINT_FILTER_MODIFIED both here and in idOf.
            case EngineFilterConfig.VINYL_MODIFIED:
                return FilterId.PAINT_FILTER_MODIFIED;
            default:
                return FilterId.VINYL_FILTER_NONE;
        }
    }

    /**
     * The cast is unchecked and the type argument is never read, so a T that does not match the
     * list's elements fails only later, when the caller reads an element. The user id, vinyl id
     * and none kinds have no list and return null.
     */
    public static <T> Array<T> optionsFor(int filterId, Class<T> type) throws ClassCastException {

        FilterId filterType = typeOf(filterId);

        switch (filterType) {
            case VINYL_FILTER_CAR:
                return (Array<T>) carOptions.getOptions();
            case VINYL_FILTER_CAR_CLASS:
                return (Array<T>) carClassOptions.getOptions();
            case VINYL_FILTER_RATING:
                return (Array<T>) ratingOptions.getOptions();
            case VINYL_FILTER_DOWNLOADS:
                return (Array<T>) downloadOptions.getOptions();
            case VINYL_FILTER_TAGS:
                return (Array<T>) tagOptions.getOptions();
            case VINYL_FILTER_FAVOURITE:
                return (Array<T>) favouriteOptions.getOptions();
            case VINYL_FILTER_MY:
                return (Array<T>) myOptions.getOptions();
            case VINYL_FILTER_EDITOR_CHOICE:
                return (Array<T>) editorChoiceOptions.getOptions();
            case PAINT_FILTER_TYPE:
                return (Array<T>) paintTypeOptions.getOptions();
            case PAINT_FILTER_MODIFIED:
                return (Array<T>) modifiedOptions.getOptions();
        }

        return null;
    }

    /**
     * Inverse of typeOf; VINYL_FILTER_NONE and any other kind not listed give -1.
     */
    public static int idOf(FilterId type) {
        switch (type) {
            case VINYL_FILTER_CAR_CLASS:
                return EngineFilterConfig.VINYL_CAR_CLASS;
            case VINYL_FILTER_CAR:
                return EngineFilterConfig.VINYL_CAR;
            case VINYL_FILTER_RATING:
                return EngineFilterConfig.VINYL_RATING;
            case VINYL_FILTER_DOWNLOADS:
                return EngineFilterConfig.VINYL_DOWNLOADS;
            case VINYL_FILTER_TAGS:
                return EngineFilterConfig.VINYL_TAGS;
            case VINYL_FILTER_FAVOURITE:
                return EngineFilterConfig.VINYL_FAVOURITE;
            case VINYL_FILTER_MY:
                return EngineFilterConfig.VINYL_MY;
            case VINYL_FILTER_EDITOR_CHOICE:
                return EngineFilterConfig.VINYL_EDITOR_CHOICE;
            case VINYL_FILTER_VINYL_ID:
                return EngineFilterConfig.VINYL_VINYL_ID;
            case VINYL_FILTER_USER_ID:
                return EngineFilterConfig.VINYL_USER_ID;
            case PAINT_FILTER_TYPE:
                return EngineFilterConfig.PAINT_TYPE;
            case PAINT_FILTER_MODIFIED:
                return EngineFilterConfig.VINYL_MODIFIED;
        }

        return -1;
    }
}

/**
 * Numeric filter ids 1 to 12 used on the int side of the FilterRegistry mappings.
 */
class EngineFilterConfig {

    public static final int VINYL_CAR_CLASS = 1;
    public static final int VINYL_CAR = 2;
    public static final int VINYL_DOWNLOADS = 3;
    public static final int VINYL_RATING = 4;
    public static final int VINYL_TAGS = 5;
    public static final int VINYL_FAVOURITE = 6;
    public static final int VINYL_MY = 7;
    public static final int PAINT_TYPE = 8;
    public static final int VINYL_EDITOR_CHOICE = 9;
    public static final int VINYL_USER_ID = 10;
    public static final int VINYL_VINYL_ID = 11;
    public static final int VINYL_MODIFIED = 12;
}
