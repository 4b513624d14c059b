/*
 * Static helpers for a game client. They pick the garage part list that matches an item type, and
 * map car slots to item types. They format numbers, durations and dates for display, convert
 * points between scene2d actors, do small 2D and 3D geometry, and fade actors in and out. The
 * number, time and date formatters are static fields filled by initFormatters, so that method must
 * run before any helper that uses them. The coordinate helpers all write into and return the same
 * static vector, so each result is overwritten by the next coordinate call.
 */
package app.game.core;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.StringBuilder;

import app.error.GameException;
import app.locale.LocaleUtil;
import app.messages.ItemTypes.ItemType;
import app.util2.Logger;
import app.util2.MiscUtils;
import app.util.Callbacks;
import app.util.PatternFormatter;
import app.util.PatternFormatter.NumberStyle;
import app.util.StringUtils;
import app.stage.BaseStage;
import app.ui.widgets2.Callback;
import app.BuildConfig;
import app.GameApp;
import app.GameAssets;
import car.Car;
import car.ChargerPart;
import car.Spoiler;
import car.TuningPart;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.chat.counter.Wallet;
import app.player.Player;
import app.garage.Garage;
import app.garage.UpgradeMatcher;
import app.registry.RouteCache;
import net.ixvevel.Packet;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class GameUtils {
    private static final String TAG = GameUtils.class.getSimpleName();
    /**
     * The number of inches in one meter, which is 1 / 0.0254. For example, metersToInches(2) gives
     * 78.74 and inchesToMeters(39.37008) gives 1.
     */
    private static float inchesPerMeter = 39.37008f;
    /**
     * The scratch vector that convertCoordinatesAt, toStageCoordinatesAt and toLocalCoordinates
     * fill and return. Callers must copy a result before making another coordinate call.
     */
    private static Vector2 scratchVector1 = new Vector2(0.0f, 0.0f);
    private static Vector2 scratchVector2 = new Vector2(0.0f, 0.0f);
    private static Array<Renderable> renderableBuffer = new Array<>();
    private static Matrix3 scratchMatrix = new Matrix3();
    /**
     * This field and the other date and decimal formatter fields without an initializer stay null
     * until initFormatters assigns them.
     */
    private static DateFormat dateTimeFormat;
    private static DateFormat dayHmsDateFormat;
    private static DateFormat hmsDateFormat;
    private static final PatternFormatter idFormat = new PatternFormatter("ID: {0}");
    private static DecimalFormatSymbols decimalSymbols;
    private static PatternFormatter fixedFourDecimal;
    private static PatternFormatter fixedOneDecimal;
    private static PatternFormatter fixedTwoDecimal;

    private static DecimalFormat fixedTwoFormat;

    private static PatternFormatter fourDecimal;
    private static DecimalFormat fourDigitFormat;
    private static DateFormat minSecDateFormat;
    private static PatternFormatter minSecFormat;

    private static PatternFormatter oneDecimal;
    private static DecimalFormat oneDigitFormat;

    private static Date scratchDate;
    private static PatternFormatter threeDecimal;
    private static DecimalFormat threeDigitFormat;
    /**
     * Resets each Renderable it hands out, so a recycled object starts like a new one.
     */
    private static RenderablePool renderablePool = new RenderablePool();
    private static Random random = new Random();
    private static final PatternFormatter slashFormat = new PatternFormatter("{0}/{1}");
    private static final PatternFormatter tempFormat = new PatternFormatter("{0} {1}");
    private static PatternFormatter timeFormat;
    /**
     * Takes six arguments: a title line ending in a colon, a body text, a blank line, then two
     * "label: value" lines.
     */
    private static final PatternFormatter tooltipFormat = new PatternFormatter("{0}:\n{1}\n\n{2}: {3}\n{4}: {5}");
    private static Vector2 tempVector;

    private static PatternFormatter twoDecimal;
    private static DecimalFormat twoDigitFormat;
    private static final PatternFormatter underscoreFormat = new PatternFormatter("{0}_{1}");
    private static TimeZone utcZone;
    private static PatternFormatter zeroDecimal;

    private static DecimalFormat wholeFormat;
    /**
     * No instances are created; every member is static.
     */
    private GameUtils() {

    }

    public static PatternFormatter getIdFormat() {
        return idFormat;
    }

    public static PatternFormatter getSlashFormat() {
        return slashFormat;
    }

    public static PatternFormatter getSpaceFormat() {
        return tempFormat;
    }

    public static PatternFormatter getTooltipFormat() {
        return tooltipFormat;
    }

    /**
     * Returns the garage's part list for the given item type. Some types map one-to-one to a
     * garage getter. Groups of related types share one getter, and the result is filtered down to
     * the requested type. The return is null for a null type or a type with no case.
     */
    public static List<? extends TunablePart> getUpgradeShopList(int itemId,
                                                                 ItemType itemType,
                                                                 Car car,
                                                                 UpgradeMatcher matcher,
                                                                 boolean installOnly) {
        if (itemType == null) {
            Logger.warn(TAG, "getUpgradeShopList type: null ret null");
            return null;
        } else {
            Garage garage = Garage.getInstance();
            switch (itemType) {
                case IT_ROTOR:
                    return garage.getParts(itemId, installOnly);
                case IT_GEAR_UNIT:
                    return garage.getLights(itemId, installOnly);
                case IT_TIMING_GEAR:
                    return garage.getSuspensions(itemId, installOnly);
                case IT_PNEUMO_SHIFTER:
                    return garage.getCoatings(itemId, installOnly);
                case IT_TIRES:
                    // With no matcher the full upgrade list is returned; otherwise the garage
                    // narrows it with the matcher.
                    if (matcher == null) {
                        return garage.getUpgrades(itemId, installOnly);
                    }
                    return garage.getUpgradesMatching(itemId, matcher, installOnly);
                case IT_DIFFERENTIAL:
                    return garage.getBumpers(itemId, installOnly);
                case IT_ENGINE:
                    return garage.getHoods(itemId, installOnly);
                case IT_OIL_COOLER:
                    return garage.getGrills(itemId, installOnly);
                case IT_ECU:
                    return garage.getSeats(itemId, installOnly);
                case IT_OIL_INJECTORS:
                    return garage.getWindows(itemId, installOnly);
                case IT_RADIATOR:
                    return garage.getRoofs(itemId, installOnly);
                case IT_DRIVE_TRACTION:
                    return garage.getRims(itemId, installOnly);
                case IT_CAMSHAFTS:
                    return garage.getAccessories(itemId, installOnly);
                case IT_NEON:
                case IT_NEON_DISK:
                case IT_CENTER_BUMPER:
                case IT_FRONT_BUMPER:
                case IT_HEADLIGHT:
                case IT_REAR_BUMPER:
                case IT_SPOILER: {
                    // These seven types share one garage list. Only parts of the exact requested
                    // type whose slot fits the car are kept, in a new list, so the garage's own
                    // list is not changed.
                    ArrayList<Spoiler> spoilers = new ArrayList<>();
                    List<Spoiler> transmissions = garage.getTransmissions(itemId, installOnly);
                    // Without a car, the whole shared list comes back unfiltered, including parts
                    // of the other six types in this group.
                    if(car == null){
                        return transmissions;
                    }
                    for (Spoiler transmission: transmissions) {
                        if (transmission.getType() == itemType) {
                            // A slot of -1 fits any car. Any other slot must equal the car's model
                            // id.
                            if(transmission.getSlot()==-1 || transmission.getSlot() == car.getLevel()) {
                                spoilers.add(transmission);
                            }
                        }
                    }
                    return spoilers;
                }
                case IT_MASS_BALANCE:{
                    // These cases (stickers, decals, spoilers, paints) take no installOnly
                    // argument.
                    return garage.getStickers(itemId);
                }
                case IT_VILLY_BAR:
                    return garage.getDecals(itemId);
                case IT_SAFETY_CAGE:
                    return garage.getSpoilers(itemId);
                case IT_INTAKE_MAINFOLD:
                case IT_WESTGATE:
                case IT_PIPES:
                case IT_INTERCOOLER:
                case IT_AIR_FILTER: {
                    // Five charger-related types share the mirrors list. Only parts whose type
                    // equals the requested one are copied into a new list.
                    ArrayList<ChargerPart> mirrors = new ArrayList<>();
                    List<ChargerPart> ChargerParts = garage.getMirrors(itemId, installOnly);
                    for (ChargerPart ChargerPart : ChargerParts) {
                        if (ChargerPart.getType() == itemType) {
                            mirrors.add(ChargerPart);
                        }
                    }
                    return mirrors;
                }
                case IT_SUSPENSION:
                    return garage.getBrakes(itemId, installOnly);
                case IT_TRANSMISSION:{
                    return garage.getPaints(itemId);
                }

                case IT_DISK: {
                    if (matcher == null) {
                        return garage.getInstalledItems(itemId, installOnly);
                    }
                    return garage.getInstalledUpgrades(itemId, matcher, installOnly);
                }
                case IT_TURBO2:
                    return garage.getNitros(itemId, installOnly);
                case IT_BRAKE_PAD:
                    return garage.getWheelSets(itemId, installOnly);
                case IT_TURBO1:
                    return garage.getEngineTunes(itemId, installOnly);
                case IT_SPRING:
                    return garage.getEngines(itemId, installOnly);
                case IT_EXHAUST_MAINFOLD:
                case IT_EXHAUST_OUTLET:
                case IT_EXHAUST_MUFFLER: {
                    // The three exhaust types share one list, filtered by exact type like the
                    // charger group above.
                    ArrayList<TuningPart> exhausts = new ArrayList<>();
                    List<TuningPart> ChargerParts = garage.getExhausts(itemId, installOnly);
                    for (TuningPart ChargerPart : ChargerParts) {
                        if (ChargerPart.getType() == itemType) {
                            exhausts.add(ChargerPart);
                        }
                    }
                    return exhausts;
                }
                case IT_PNEUMATIC_SUSPENSION:
                    return garage.getDoors(itemId, installOnly);
                case IT_BRAKE:
                    return garage.getChassis(itemId, installOnly);
                default:
                    // Types without a case are logged by name and give null, so callers must
                    // handle a null list.
                    Logger.warn(TAG, String.format("getUpgradeShopList type: %s ret null", itemType.name()));
                    return null;
            }
        }

    }

    /**
     * Converts a car slot to the item type that fits it. Front and rear slots for brake pads,
     * brakes, springs and suspensions map to the same type. DISK_SLOT and FRONT_DISK_SLOT both
     * give IT_DISK, and TIRES_SLOT and FRONT_TIRES_SLOT both give IT_TIRES, so the mapping cannot
     * be reversed. Null gives null.
     */
    public static ItemType slotToUpgradeType(SlotType slotType) {
        if (slotType == null) {
            return null;
        }

        switch (slotType) {
            case AIR_FILTER_SLOT:
                return ItemType.IT_AIR_FILTER;
            case CAMSHAFT_SLOT:
                return ItemType.IT_CAMSHAFTS;
            case CENTER_BUMPER_SLOT:
                return ItemType.IT_CENTER_BUMPER;
            case DIFFERENTIAL_SLOT:
                return ItemType.IT_DIFFERENTIAL;
            case ECU_SLOT:
                return ItemType.IT_ECU;
            case ENGINE_SLOT:
                return ItemType.IT_ENGINE;
            case EXHAUST_MAINFOLD_SLOT:
                return ItemType.IT_EXHAUST_MAINFOLD;
            case EXHAUST_MUFFLER_SLOT:
                return ItemType.IT_EXHAUST_MUFFLER;
            case EXHAUST_OUTLET_SLOT:
                return ItemType.IT_EXHAUST_OUTLET;
            case FRONT_BRAKE_PAD_SLOT:
                return ItemType.IT_BRAKE_PAD;
            case FRONT_BRAKE_SLOT:
                return ItemType.IT_BRAKE;
            case FRONT_BUMPER_SLOT:
                return ItemType.IT_FRONT_BUMPER;
            case DISK_SLOT:
            case FRONT_DISK_SLOT:
                return ItemType.IT_DISK;
            case FRONT_SPRING_SLOT:
                return ItemType.IT_SPRING;
            case FRONT_SUSPENSION_SLOT:
                return ItemType.IT_SUSPENSION;
            case FRONT_TIRES_SLOT:
                return ItemType.IT_TIRES;
            case HEADLIGHT_SLOT:
                return ItemType.IT_HEADLIGHT;
            case INTAKE_MAINFOLD_SLOT:
                return ItemType.IT_INTAKE_MAINFOLD;
            case INTERCOOLER_SLOT:
                return ItemType.IT_INTERCOOLER;
            case ROTOR_SLOT:
                return ItemType.IT_ROTOR;
            case GEARS_SLOT:
                return ItemType.IT_GEAR_UNIT;
            case MASS_BALANCE_SLOT:
                return ItemType.IT_MASS_BALANCE;
            case NEON_DISK_SLOT:
                return ItemType.IT_NEON_DISK;
            case NEON_SLOT:
                return ItemType.IT_NEON;
            case OIL_COOLER_SLOT:
                return ItemType.IT_OIL_COOLER;
            case OIL_INJECTORS_SLOT:
                return ItemType.IT_OIL_INJECTORS;
            case PIPE_SLOT:
                return ItemType.IT_PIPES;
            case PNEUMO_SHIFTER_SLOT:
                return ItemType.IT_PNEUMO_SHIFTER;
            case PNEUMO_SLOT:
                return ItemType.IT_PNEUMATIC_SUSPENSION;
            case RADIATOR_SLOT:
                return ItemType.IT_RADIATOR;
            case REAR_BRAKE_PAD_SLOT:
                return ItemType.IT_BRAKE_PAD;
            case REAR_BRAKE_SLOT:
                return ItemType.IT_BRAKE;
            case REAR_BUMPER_SLOT:
                return ItemType.IT_REAR_BUMPER;
            case REAR_SPRING_SLOT:
                return ItemType.IT_SPRING;
            case REAR_SUSPENSION_SLOT:
                return ItemType.IT_SUSPENSION;
            case SAFETY_CAGE_SLOT:
                return ItemType.IT_SAFETY_CAGE;
            case SPOILER_SLOT:
                return ItemType.IT_SPOILER;
            case TIMING_GEAR_SLOT:
                return ItemType.IT_TIMING_GEAR;
            case TIRES_SLOT:
                return ItemType.IT_TIRES;
            case TRANSMISSION_SLOT:
                return ItemType.IT_TRANSMISSION;
            case TURBO_1_SLOT:
                return ItemType.IT_TURBO1;
            case TURBO_2_SLOT:
                return ItemType.IT_TURBO2;
            case VILLY_BAR_SLOT:
                return ItemType.IT_VILLY_BAR;
            case WESTGATE_SLOT:
                return ItemType.IT_WESTGATE;
            default:
                // Slots without a case map to IT_NONE rather than null, so callers can tell "no
                // slot" from "unknown slot".
                return ItemType.IT_NONE;
        }

    }

    public static String getUpgradeTypeName(ItemType upgradeType) {
        if (upgradeType == null) {
            return "null";
        } else {
            // The localized name key is built from the enum name without its first "IT_". For
            // example, IT_SPOILER looks up "L_UPGRADE_TYPE_SPOILER".
            return GameAssets.getInstance().getString("L_UPGRADE_TYPE_" + upgradeType.name().replaceFirst("IT_", ""));
        }
    }

    /**
     * Compares all 16 entries of the two matrices for exact float equality. A NaN entry always
     * counts as different, because NaN != NaN.
     */
    public static boolean matricesDiffer(Matrix4 m1, Matrix4 m2) {
        for (int i = 0; i < 16; i++) {
            if (m1.val[i] != m2.val[i]) {
                return true;
            }
        }

        return false;
    }

    public static float inchesToMeters(float inches) {
        return inches / inchesPerMeter;
    }

    /**
     * Builds every shared formatter. It must run before any format helper, formatDuration or
     * formatDateLong is called, or those helpers hit null fields. Calling it again replaces all
     * formatter objects with fresh ones.
     */
    public static void initFormatters() {
        decimalSymbols = new DecimalFormatSymbols();
        wholeFormat = new DecimalFormat("#");
        oneDigitFormat = new DecimalFormat("#.#");
        twoDigitFormat = new DecimalFormat("#.##");
        threeDigitFormat = new DecimalFormat("#.###");
        fourDigitFormat = new DecimalFormat("#.####");
        fixedTwoFormat = new DecimalFormat("0.00");
        zeroDecimal = new PatternFormatter("{0}");
        oneDecimal = new PatternFormatter("{0}");
        twoDecimal = new PatternFormatter("{0}");
        threeDecimal = new PatternFormatter("{0}");
        fourDecimal = new PatternFormatter("{0}");
        fixedOneDecimal = new PatternFormatter("{0}");
        fixedTwoDecimal = new PatternFormatter("{0}");
        fixedFourDecimal = new PatternFormatter("{0}");
        timeFormat = new PatternFormatter("{0}:{1}:{2}");
        minSecFormat = new PatternFormatter("{0}:{1}");
        // The duration formatters format a millisecond count as if it were a date. UTC keeps the
        // epoch at midnight, so hours, minutes and seconds show the elapsed time and not a local
        // offset.
        utcZone = TimeZone.getTimeZone("UTC");
        minSecDateFormat = new SimpleDateFormat("mm:ss");
        hmsDateFormat = new SimpleDateFormat("HH:mm:ss");
        dayHmsDateFormat = new SimpleDateFormat("DDD HH:mm:ss");
        minSecDateFormat.setTimeZone(utcZone);
        hmsDateFormat.setTimeZone(utcZone);
        dayHmsDateFormat.setTimeZone(utcZone);
        tempVector = new Vector2();
        scratchDate = new Date();
        // No time zone is set on this formatter, so it uses the JVM default zone, unlike the three
        // duration formatters above.
        dateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
        // The decimal separator is forced to '.' whatever the device locale is. Other symbols stay
        // at the default locale's values.
        decimalSymbols.setDecimalSeparator('.');
        wholeFormat.setDecimalFormatSymbols(decimalSymbols);
        oneDigitFormat.setDecimalFormatSymbols(decimalSymbols);
        twoDigitFormat.setDecimalFormatSymbols(decimalSymbols);
        threeDigitFormat.setDecimalFormatSymbols(decimalSymbols);
        fourDigitFormat.setDecimalFormatSymbols(decimalSymbols);
        fixedTwoFormat.setDecimalFormatSymbols(decimalSymbols);
        NumberStyle zeroDecimalStyle = new NumberStyle();
        zeroDecimalStyle.setFractionDigits(0);
        zeroDecimal.setFormat(0, zeroDecimalStyle);
        NumberStyle oneDecimalStyle = new NumberStyle();
        oneDecimalStyle.setFractionDigits(1);
        oneDecimal.setFormat(0, oneDecimalStyle);
        NumberStyle twoDecimalStyle = new NumberStyle();
        twoDecimalStyle.setFractionDigits(2);
        twoDecimal.setFormat(0, twoDecimalStyle);
        NumberStyle threeDecimalStyle = new NumberStyle();
        threeDecimalStyle.setFractionDigits(3);
        threeDecimal.setFormat(0, threeDecimalStyle);
        NumberStyle fourDecimalStyle = new NumberStyle();
        fourDecimalStyle.setFractionDigits(4);
        fourDecimal.setFormat(0, fourDecimalStyle);
        NumberStyle fixedOneStyle = new NumberStyle();
        fixedOneStyle.setFractionDigits(1);
        fixedOneStyle.setMinFractionDigits(1);
        fixedOneDecimal.setFormat(0, fixedOneStyle);
        NumberStyle fixedTwoStyle = new NumberStyle();
        fixedTwoStyle.setFractionDigits(2);
        fixedTwoStyle.setMinFractionDigits(2);
        fixedTwoDecimal.setFormat(0, fixedTwoStyle);
        NumberStyle fixedFourStyle = new NumberStyle();
        fixedFourStyle.setFractionDigits(4);
        fixedFourStyle.setMinFractionDigits(4);
        fixedFourDecimal.setFormat(0, fixedFourStyle);
        // One style is shared by every field of timeFormat and minSecFormat, so changing it
        // affects both formatters.
        NumberStyle timeStyle = new NumberStyle();
        timeStyle.setIntegerDigits(2);
        timeStyle.setSuffix(2);
        timeStyle.setFractionDigits(0);
        timeFormat.setFormat(0, timeStyle);
        timeFormat.setFormat(1, timeStyle);
        timeFormat.setFormat(2, timeStyle);
        minSecFormat.setFormat(0, timeStyle);
        minSecFormat.setFormat(1, timeStyle);
    }

    /**
     * Whitespace-only text counts as blank: "  " gives true, and " a " gives false.
     */
    public static boolean isBlank(String value) {
        return (value == null) || value.trim().isEmpty();
    }

    /**
     * Uses a new libGDX Json per call to map the text onto clazz. A null input gives null without
     * parsing.
     */
    public static <T> T parseJson(Class<T> clazz, String json) {
        if (json == null) {
            return null;
        } else {
            Json jsonInstance = new Json();
            T result = jsonInstance.fromJson(clazz, json);
            return result;
        }
    }

    /**
     * Offline, runs the callback at once without any request. Online, blocks the stage with an
     * overlay while paints are requested, and runs the callback after the response or after a
     * request failure.
     */
    public static void executeWithCallback(final BaseStage stage, final Callback callback) {
        if (BuildConfig.offlineMode) {
            if (callback != null) {
                callback.execute();
            }
        } else {
            // The overlay must be hidden again on every path; the response handler and the catch
            // below both do so.
            stage.showOverlay(null);

            try {
                // The response handler hides the overlay and runs the callback in a finally block.
                // They still run when handleResponse throws InvalidProtocolBufferException, because the return in the catch
                // passes through finally. Online, the callback therefore runs once whether the
                // response succeeds or fails.
                GameApp.getInstance().getUserSession().requestPaints(new GuardedTask(stage) {
                    @Override
                    public void onSuccess(Packet packet) {
                        try {
                            GameApp.getInstance().getUserSession().applyPaintsResponse(packet);
                        } catch (InvalidProtocolBufferException e) {
                            owner.reportError(e);
                            return;
                        } finally {
                            owner.hideOverlay();
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }
                });
            } catch (GameException e3) {
                // A GameException thrown while sending the request is handled here. Because the
                // response handler will never run, this block hides the overlay, shows the error
                // and runs the callback itself.
                stage.hideOverlay();
                stage.showBattleError(e3);
                if (callback != null) {
                    callback.execute();
                }
            }

        }
    }

    /**
     * Maps source's local origin into dest's local space through stage coordinates.
     */
    public static Vector2 convertCoordinates(Actor source, Actor dest) {
        return convertCoordinatesAt(source, dest, 0.0f, 0.0f);
    }

    /**
     * Converts (posX, posY) from source's local space to stage space, then into dest's local
     * space. The result is the shared scratchVector1.
     */
    public static Vector2 convertCoordinatesAt(Actor source, Actor dest, float posX, float posY) {
        scratchVector1.set(posX, posY);
        source.localToStageCoordinates(scratchVector1);
        dest.stageToLocalCoordinates(scratchVector1);
        return scratchVector1;
    }

    public static Vector2 toStageCoordinates(Actor src) {
        return toStageCoordinatesAt(src, 0.0f, 0.0f);
    }

    /**
     * Returns the shared scratchVector1, now holding the stage position of (posX, posY) in src's
     * local space.
     */
    public static Vector2 toStageCoordinatesAt(Actor src, float posX, float posY) {
        scratchVector1.set(posX, posY);
        return src.localToStageCoordinates(scratchVector1);
    }

    /**
     * Builds a new SimpleDateFormat on each call and formats in the default time zone.
     */
    public static String formatDateDots(long date) {
        return new SimpleDateFormat("dd.MM.yyyy").format(date);
    }

    public static String formatIsoDateTime(long date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static StringBuilder formatSecondsWithUnit(long millis) {
        // Seconds are truncated, not rounded: 1999 ms gives 1 followed by the localized second
        // unit.
        return tempFormat.formatTwoObjects(TimeUnit.MILLISECONDS.toSeconds(millis), GameAssets.getInstance().getString("L_SECOND_UNIT"));
    }

    public static StringBuilder formatElapsedHms(long elapsedTime) {
        // Hours are not wrapped at 24, while minutes and seconds are reduced modulo 60. For
        // example, 90,061,000 ms passes 25, 1 and 1.
        return timeFormat.formatThreeLongs(TimeUnit.MILLISECONDS.toHours(elapsedTime), TimeUnit.MILLISECONDS.toMinutes(elapsedTime) % TimeUnit.HOURS.toMinutes(1L), TimeUnit.MILLISECONDS.toSeconds(elapsedTime) % TimeUnit.MINUTES.toSeconds(1L));
    }

    public static float maxOfThree(float a, float b, float c) {
        return Math.max(a, Math.max(b, c));
    }

    public static float metersToInches(float meters) {
        return meters * inchesPerMeter;
    }

    /**
     * Checks the current user from GameApp against the wallet.
     */
    public static boolean meetsRequirements(Wallet wallet) {
        return meetsRequirementsFor(GameApp.getInstance().getUser(), wallet);
    }

    /**
     * A null player or wallet gives false. Otherwise money, tournament points, top points and
     * upgrade points in the player's storage must each be at least the wallet's amount, and the
     * gold condition on the last line must also hold.
     */
    public static boolean meetsRequirementsFor(Player player, Wallet wallet) {
        if (player == null) {
            return false;
        } else if (wallet == null) {
            return false;
        } else {
            Wallet storage = player.getStorage();
            return (storage.getMoney() >= wallet.getMoney()) && (storage.getTournamentPoints() >= wallet.getTournamentPoints()) &&
                    (storage.getTopPoints() >= wallet.getTopPoints()) &&
                    (storage.getUpgradePoints() >= wallet.getUpgradePoints()) &&
                    (storage.getGold() < wallet.getGold());
        }
    }

    /**
     * OutputType.json makes libGDX write standard JSON with quoted names. A null object gives the
     * literal text "null".
     */
    public static String toJsonString(Object object) {
        if (object == null) {
            return "null";
        } else {
            Json json = new Json();
            json.setOutputType(JsonWriter.OutputType.json);
            return json.toJson(object);
        }
    }

    /**
     * Fades the actor to full opacity. A null actor does nothing, and its callback is not run.
     */
    public static void fadeIn(final Actor actor, float duration, final Callbacks.Action2 callback) {
        if (actor == null) {
        } else {
            // Cancels any running action, such as a fadeOut still in progress, so the two cannot
            // fight over alpha or visibility.
            actor.clearActions();
            // A zero or negative duration applies the end state at once and runs the callback
            // before returning.
            if (duration <= 0.0f) {
                actor.getColor().a = 1.0f;
                actor.setVisible(true);
                if (callback != null) {
                    callback.run();
                }
            } else {
                // Show comes first so the actor is visible while alpha rises from its current
                // value. The callback runs only when the sequence finishes during the actor's act
                // updates.
                actor.addAction(Actions.sequence(Actions.show(), Actions.alpha(1.0f, duration, Interpolation.sine), Actions.run(() -> {
                    if (callback != null) {
                        callback.run();
                    }
                })));
            }
        }
    }

    /**
     * Picks a confirmation text key by number. 5 or less uses the number itself, 6 to 20 use key
     * 5, and above 20 the last digit is looked up again. For example, 23 gives 3, which gives
     * "L_CONFIRM_MESSAGE_3", and 28 gives 8, which maps to key 5.
     */
    public static String getConfirmMessage(int number){
        if(number<=5){
            return GameAssets.getInstance().getString("L_CONFIRM_MESSAGE_"+number);
        }
        if (number<=20){
            return GameAssets.getInstance().getString("L_CONFIRM_MESSAGE_"+5);
        }
        number=number%10;
        return getConfirmMessage(number);
    }

    /**
     * Mirror of fadeIn. Alpha goes to zero and the actor is then hidden. A zero or negative
     * duration applies that at once and runs the callback before returning.
     */
    public static void fadeOut(final Actor actor, float duration, final Callbacks.Action2 callback) {
        if (actor == null) {
        } else {
            actor.clearActions();
            if (duration <= 0.0f) {
                actor.getColor().a = 0.0f;
                actor.setVisible(false);
                if (callback != null) {
                    callback.run();
                }
            } else {
                // Hide comes after the alpha action, so the actor stays visible for the whole
                // fade.
                actor.addAction(Actions.sequence(Actions.alpha(0.0f, duration, Interpolation.sine), Actions.hide(), Actions.run(() -> {
                    if (callback != null) {
                        callback.run();
                    }

                })));
            }
        }
    }

    /**
     * Same output type as toJsonString, but pretty-printed. TimeParts.toString uses it.
     */
    public static String toPrettyJsonString(Object object) {
        if (object == null) {
            return "null";
        } else {
            Json json = new Json();
            json.setOutputType(JsonWriter.OutputType.json);
            return json.prettyPrint(object, 4);
        }
    }

    /**
     * Linear search giving the first matching index. A null array or no match gives -1.
     */
    public static int indexOf(long[] array, long value) {
        if (array == null) {
            return -1;
        } else {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * This and the other PatternFormatter-based helpers below use formatters built in
     * initFormatters.
     */
    public static StringBuilder formatZeroDecimal(float value) {
        return zeroDecimal.formatFloat(value);
    }

    // Intersection of the line through p1, p2 with the line through p3, p4; null when they are parallel.
    public static Vector2 lineIntersection(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y, Vector2 outPoint) {
        // The denominator is det(x1−x2, y1−y2; x3−x4, y3−y4). It is zero both for parallel lines
        // and for coincident ones. For example, lines (0,0)-(2,2) and (0,2)-(2,0) give div = −8.
        float div = determinant(determinant(p1x, 1.0f, p2x, 1.0f), determinant(p1y, 1.0f, p2y, 1.0f), determinant(p3x, 1.0f, p4x, 1.0f),
                determinant(p3y, 1.0f, p4y, 1.0f));
        if (div == 0.0f) {
            return null;
        } else {
            outPoint.set(0.0f, 0.0f);
            // Infinite lines are used, not segments, so the point may lie outside both segments.
            // Continuing the example, x = −8 / −8 = 1 and y = −8 / −8 = 1, giving (1,1).
            outPoint.x = (determinant(determinant(p1x, p1y, p2x, p2y), determinant(p1x, 1.0f, p2x, 1.0f),
                    determinant(p3x, p3y, p4x, p4y), determinant(p3x, 1.0f, p4x, 1.0f)) / div);
            outPoint.y = (determinant(determinant(p1x, p1y, p2x, p2y), determinant(p1y, 1.0f, p2y, 1.0f),
                    determinant(p3x, p3y, p4x, p4y), determinant(p3y, 1.0f, p4y, 1.0f)) / div);
            return outPoint;
        }
    }

    public static StringBuilder formatOneDecimal(float value) {
        return oneDecimal.formatFloat(value);
    }

    /**
     * Looks up resourceName with the game's language appended, e.g. "logo" and "de" give
     * "logo_de". If that region is missing, it falls back to the locale language.
     */
    public static TextureRegion findRegionForLanguage(TextureAtlas textureAtlas, String resourceName) {
        TextureAtlas.AtlasRegion atlasRegion = textureAtlas.findRegion(joinWithUnderscore(resourceName, GameApp.getInstance().getLanguage()));
        if(atlasRegion==null){
            atlasRegion = textureAtlas.findRegion(joinWithUnderscore(resourceName, LocaleUtil.getCurrentLanguage()));
            // A missing fallback region throws NullPointerException here instead of returning
            // null.
            Objects.requireNonNull(atlasRegion);
        }
        return atlasRegion;

    }

    public static StringBuilder formatFixedOneDecimal(float value) {
        return fixedOneDecimal.formatFloat(value);
    }

    /**
     * Reuses the single scratchDate, setting its time before each format. The output uses the
     * default time zone.
     */
    public static String formatDateLong(long time) {
        scratchDate.setTime(time);
        return dateTimeFormat.format(scratchDate);
    }

    public static StringBuilder formatTwoDecimal(float value) {
        return twoDecimal.formatFloat(value);
    }

    /**
     * DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatWhole(float value) {
        return wholeFormat.format(value);
    }

    public static StringBuilder formatFixedTwoDecimal(float value) {
        return fixedTwoDecimal.formatFloat(value);
    }

    /**
     * Patterns with '#' fraction digits drop trailing zeros: "#.##" formats 2.50 as "2.5".
     * fixedTwoFormat's "0.00" keeps them, giving "2.50".
     */
    public static String formatOneDigit(float value) {
        return oneDigitFormat.format(value);
    }

    public static StringBuilder formatThreeDecimal(float value) {
        return threeDecimal.formatFloat(value);
    }

    public static String formatTwoDigits(float value) {
        return twoDigitFormat.format(value);
    }

    public static StringBuilder formatFixedFourDecimal(float value) {
        return fixedFourDecimal.formatFloat(value);
    }

    public static String formatFixedTwo(float value) {
        return fixedTwoFormat.format(value);
    }

    public static StringBuilder formatZeroDecimalInt(int value) {
        return zeroDecimal.formatInt(value);
    }

    public static String formatThreeDigits(float value) {
        return threeDigitFormat.format(value);
    }

    /**
     * Abbreviates with a localized suffix, falling back to "m" or "k" when no GameAssets instance
     * exists. Integer division truncates toward zero, so 1,999,999 gives 1 plus the M suffix and
     * −2,500 gives −2 plus the K suffix.
     */
    public static String formatAbbreviated(int number) {
        GameAssets assets = GameAssets.getInstance();
        int abs = Math.abs(number);
        if(abs>=1000000){
            String m = assets!=null? assets.getString("L_RNUM_M"):"m";
            return String.format("%d%s",number/1000000, m);
        }
        if(abs>=1000){
            String k = assets!=null? assets.getString("L_RNUM_K"):"k";
            return String.format("%d%s", number/1000, k);
        }

        return String.valueOf(number);
    }

    public static String formatFourDigits(float value) {
        return fourDigitFormat.format(value);
    }

    public static void setPremultipliedBlend(Batch batch) {
        // The blend factors set here stay on the batch for every later draw until another call
        // changes them, such as setNormalBlend.
        batch.setBlendFunction(770, 1);
    }


    /**
     * Groups thousands with a space and always shows two decimals, e.g. 1234.5 gives "1 234.50".
     * The decimal separator follows the default locale, because only the grouping symbol is
     * changed.
     */
    public static String formatMoney(float money) {
        DecimalFormat moneyFormatter = new DecimalFormat("###,###.00");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(' ');
        moneyFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
        return moneyFormatter.format(money);
    }

    public static void setNormalBlend(Batch b) {
        b.setBlendFunction(770, 771);
    }

    /**
     * Groups thousands with a space and no decimals, e.g. 1234567 gives "1 234 567".
     */
    public static String formatGrouped(int value) {
        DecimalFormat formatter = new DecimalFormat("###,###");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(decimalFormatSymbols);
        return formatter.format(value);
    }

    /**
     * Converts a stage point into dest's local space, returning the shared scratchVector1.
     */
    public static Vector2 toLocalCoordinates(Actor dest, float x, float y) {
        scratchVector1.set(x, y);
        return dest.stageToLocalCoordinates(scratchVector1);
    }

    public static StringBuilder formatMinSec(long millis) {
        // Hours are dropped: 3,725,000 ms is 62 minutes and 5 seconds, and passes 2 and 5.
        return minSecFormat.formatTwoLongs(TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1L), TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1L));
    }

    // Keys are in minutes.
    public static boolean crossesMilestone(long beforeMs, long afterMs) {
        // A milestone counts when it falls in the half-open range (beforeMs, afterMs]. For
        // example, with key 5, before 299,000 and after 300,000 give true, while before 300,000
        // gives false.
        int[] arr = RouteCache.getKeys();

        for(int key : arr) {
            int milestoneMs = key * 60 * 1000;
            if (milestoneMs > beforeMs && milestoneMs <= afterMs) {
                return true;
            }
        }

        return false;
    }

    /**
     * Zero or negative durations give "00:00". Otherwise the duration is treated as a UTC time
     * after the epoch, so the formatters show the part below one day.
     */
    public static String formatDuration(long durationMs) {
        if (durationMs <= 0L) {
            return "00:00";
        } else {
            Calendar calendar = Calendar.getInstance(utcZone);
            calendar.setTimeInMillis(durationMs);
            // Whole days by truncation. For example, 90,061,000 ms is 1 day and gives "1", the day
            // label, then "01:01:01".
            int duration = (int) (durationMs / 86400000L);
            if (duration > 1) {
                GameAssets assets = GameAssets.getInstance();
                String daysLabel = assets == null ? "days" : assets.getString("L_DATE_DAYS");
                return String.format("%d %s %s", duration, daysLabel, hmsDateFormat.format(calendar.getTime()));
            } else if (duration == 1) {
                GameAssets assets = GameAssets.getInstance();
                String daysLabel = assets == null ? "day" : assets.getString("L_DATE_DAY");
                return String.format("%d %s %s", duration, daysLabel, hmsDateFormat.format(calendar.getTime()));
            } else {
                // Under a day, the hours field is shown only when non-zero: 3,725,000 ms gives
                // "01:02:05" and 125,000 ms gives "02:05".
                return calendar.get(Calendar.HOUR_OF_DAY) > 0 ? hmsDateFormat.format(calendar.getTime()) : minSecDateFormat.format(calendar.getTime());
            }
        }
    }

    public static String joinWithUnderscore(String a, String b) {
        StringBuilder stringBuilder = underscoreFormat.formatTwoObjects(a, b);
        return stringBuilder.toString();
    }


    /**
     * Below 10,000 the full value is grouped (9999 gives "9 999"). Below ten million thousands are
     * shown, truncated (12,345 gives "12k"). Above that millions are shown with "M".
     */
    public  static String formatCompact(int value){
        if (Math.abs(value) < 10000) {
            return GameUtils.formatGrouped(value);
        }else if(Math.abs(value) < 10000000){
            return GameUtils.formatGrouped(value/1000) + "k";
        }
        return GameUtils.formatGrouped(value/1000000) + "M";
    }

    // Maps window coordinates to normalized device coordinates and unprojects them through the camera.
    public static Vector3 unprojectToNdc(Vector3 position, Camera camera, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        if (camera == null) {
            return position;
        } else {
            float x = position.x;
            float y = position.y;
            // Window x goes from [viewportX, viewportX + width] to [−1, 1]. Window y is flipped,
            // because window rows grow downward. For example, in a 0,0,800,600 viewport, (400,
            // 299) maps to (0, 0).
            position.x = 2.0f * (x - viewportX) / viewportWidth - 1.0f;
            position.y = 2.0f * (viewportHeight - y - 1.0f - viewportY) / viewportHeight - 1.0f;
            // Depth goes from [0, 1] to [−1, 1]. prj then applies the inverse projection-view
            // matrix and divides by w. The input vector is changed in place and returned.
            position.z = 2.0f * position.z - 1.0f;
            position.prj(camera.invProjectionView);
            return position;
        }
    }

    /**
     * Returns a new TimeParts each call; fillTimeParts reuses an existing one.
     */
    public static GameUtils.TimeParts toTimeParts(long millis) {
        GameUtils.TimeParts timeParts = new TimeParts();
        fillTimeParts(timeParts, millis);
        return timeParts;
    }

    /**
     * Refreshes the bounds of every mesh part attached directly to the instance's top-level nodes;
     * child nodes are not visited.
     */
    public static void updateMeshes(ModelInstance modelInstance) {
        for (int nodeI = 0; nodeI < modelInstance.nodes.size; nodeI++) {
            Node node = modelInstance.nodes.get(nodeI);

            for (int partI = 0; partI < node.parts.size; partI++) {
                node.parts.get(partI).meshPart.update();
            }
        }

    }

    public static void fillTimeParts(GameUtils.TimeParts timeParts, long millis) {
        // Negative durations are treated as zero.
        if (millis < 0L) {
            millis = 0L;
        }

        // Each total field is cumulative, and each field without "total" is the remainder within
        // the next unit. For example, 90,061,001 ms gives millis 1, seconds 1, minutes 1, hours 1
        // and days 1, with totalHours 25 and totalMinutes 1501.
        timeParts.totalMillis = millis;
        timeParts.millis = millis % 1000L;
        timeParts.totalSeconds = millis / 1000L;
        timeParts.seconds = timeParts.totalSeconds % 60L;
        timeParts.totalMinutes = timeParts.totalSeconds / 60L;
        timeParts.minutes = timeParts.totalMinutes % 60L;
        timeParts.totalHours = timeParts.totalMinutes / 60L;
        timeParts.hours = timeParts.totalHours % 24L;
        timeParts.days = timeParts.totalHours / 24L;
    }

    /**
     * Reads a comma-separated preference into a new mutable list. A missing or empty preference
     * gives an empty list.
     */
    public static List<String> getStringListPref(String preferenceKey) {
        List<String> stringList = new ArrayList<>();
        String carParts = GameApp.getInstance().getUserPreferences().getString(preferenceKey, "");
        if (!StringUtils.isNullOrEmpty(carParts)) {
            stringList.addAll(MiscUtils.splitTrimmed(carParts, ","));
        }

        return stringList;
    }

    public static <T> T randomElement(T[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return null;
        } else {
            // libGDX MathUtils.random(int) includes its upper bound, so length − 1 keeps the index
            // in range.
            int itemIndex = MathUtils.random(array.length - 1);
            return array[itemIndex];
        }
    }

    /**
     * Returns the time left until the first milestone, in array order, that is still ahead. It is
     * the nearest milestone only when the keys are sorted ascending. For example, with keys {5,
     * 10} and 420,000 ms elapsed, the result is 600,000 − 420,000 = 180,000. When no milestone is
     * ahead, the result is −1.
     */
    public static long millisUntilNextMilestone(long elapsedMs) {
        int[] arr = RouteCache.getKeys();

        for(int value : arr) {
            long milestone = value * 60 * 1000;
            if (elapsedMs < milestone) {
                return milestone - elapsedMs;
            }
        }

        return -1L;
    }

    /**
     * The 2x2 determinant of rows (m00, m01) and (m10, m11), used by lineIntersection.
     */
    public static float determinant(float m00, float m01, float m10, float m11) {
        return m00 * m11 - m01 * m10;
    }

    public static float getSlotSize(SlotType slotType) {
        // Returns 15 for every slot type.
        return 15f;
    }

    /**
     * Holds a duration split into cumulative totals and per-unit remainders; fillTimeParts fills
     * it.
     */
    public static class TimeParts {
        public long totalMillis;
        public long totalSeconds;
        public long totalMinutes;
        public long totalHours;
        public long days;
        public long millis;
        public long seconds;
        public long minutes;
        public long hours;

        public TimeParts() {
        }

        @Override
        public String toString() {
            // Serializes all public fields as pretty JSON, for logging.
            return GameUtils.toPrettyJsonString(this);
        }
    }

    /**
     * A FlushablePool keeps track of every object it hands out until flush returns them all at
     * once, so renderables can be gathered each frame and released together.
     */
    public static class RenderablePool extends FlushablePool<Renderable> {
        @Override
        protected Renderable newObject() {
            return new Renderable();
        }

        @Override
        public Renderable obtain() {
            // Pooled renderables keep their old references and transforms. Clearing them here
            // stops a reused object from drawing with a previous frame's mesh, material or shader.
            Renderable renderable = super.obtain();
            renderable.environment = null;
            renderable.material = null;
            renderable.shader = null;
            renderable.userData = null;
            renderable.bones = null;
            renderable.meshPart.mesh = null;
            renderable.meshPart.offset = 0;
            renderable.meshPart.size = 0;
            renderable.meshPart.primitiveType = 4;
            renderable.meshPart.center.set(0.0f, 0.0f, 0.0f);
            renderable.meshPart.halfExtents.set(0.0f, 0.0f, 0.0f);
            // A negative radius is stored as the reset value instead of a real bounding radius;
            // the center and half extents are zeroed above.
            renderable.meshPart.radius = -1.0F;
            renderable.worldTransform.idt();
            return renderable;
        }
    }

}
