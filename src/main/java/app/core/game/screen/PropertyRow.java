/*
 * Builds one scene2d table row per car-part property. Each row holds a localized title, a growing
 * gap, a main cell with an optional icon and the formatted value, and an extra cell with an arrow
 * image and a signed delta against a comparison value. A row stores its property type, value and
 * compare value. setValue or refresh rebuild the two inner tables from them through updateDisplay,
 * which also reports whether the change is better or worse as a Trend. The static buildRows and
 * fromCar turn a TunablePart, optionally paired with an older part of the same item type, into an
 * ordered array of rows. alignColumns can then give every row in that array the same main and
 * extra column widths.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.messages.ItemTypes;
import app.ColorPalette;
import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;
import app.chat.counter.Wallet;

import car.BrakePads;
import car.Brakes;
import car.Camshafts;
import car.ChargerPart;
import car.DifferentialPart;
import car.Engine;
import car.EcuPart;
import car.MassBalancePart;
import car.OilCoolerPart;
import car.OilInjectorsPart;
import car.PneumaticSuspensionPart;
import car.RadiatorPart;
import car.RotorPart;
import car.SafetyCagePart;
import car.SpringPart;
import car.Spoiler;
import car.Suspension;
import car.Tires;
import car.TuningPart;
import car.Transmission;
import car.TurboPart;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

import java.util.Arrays;
import java.util.List;

public class PropertyRow extends Table {
    /**
     * Selects the formatting branch in updateDisplay. It is never null after construction, because
     * both the constructor and setValue reject a null type.
     */
    private CarProperty type;
    /**
     * Boxed value whose runtime class depends on type: Float for most numeric properties, Integer
     * for GEARS, a Wallet for PRICE, and an Array or List for the collection properties. Any other
     * class fails with a ClassCastException inside updateDisplay.
     */
    private Object value;
    /**
     * Must be the same class as value. Null means no comparison, so cases that check it build no
     * delta; the RPM cases instead compare the value with itself and get a zero difference.
     */
    private Object compareValue;

    /**
     * Four styles built once in initLayout and used by every label this row creates: title, plain
     * value, improved delta and worsened delta.
     */
    private AutoSizeLabel.AutoSizeLabelStyle labelStyle;
    private AutoSizeLabel.AutoSizeLabelStyle valueStyle;
    private AutoSizeLabel.AutoSizeLabelStyle betterStyle;
    private AutoSizeLabel.AutoSizeLabelStyle worseStyle;

    /**
     * titleLabel sits directly in this table and only gets new text on each update. icon,
     * valueLabel and deltaLabel point to the widgets made by a recent updateDisplay, which creates
     * new ones rather than reusing them.
     */
    private AutoSizeLabel titleLabel;
    private Actor icon;
    private AutoSizeLabel valueLabel;
    private AutoSizeLabel deltaLabel;

    /**
     * Second gate on the delta column, next to the per-case show flag; it starts true.
     */
    private boolean showDelta = true;
    /**
     * Cells and tables of the two right-hand columns: updateDisplay empties and refills the
     * tables, and alignColumns sets the cell widths.
     */
    private Cell<Table> mainCell;
    private Table mainTable;
    private Cell<Table> extraCell;
    private Table extraTable;

    /**
     * Fails fast on a null type before any layout exists, then builds the fixed layout and fills
     * it. initLayout has to run first, because updateDisplay writes into titleLabel, mainTable and
     * extraTable.
     */
    public PropertyRow(CarProperty type, Object value, Object compareValue, boolean compactMode) {
        super();
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }
        initLayout(compactMode);
        setValue(type, value, compareValue);
    }

    /**
     * Factory for a row that compares value against compareValue; both must be of the boxed class
     * the property's case casts to.
     */
    public static PropertyRow createWithDelta(CarProperty type, Object value, Object compareValue, boolean compactMode) {
        return new PropertyRow(type, value, compareValue, compactMode);
    }

    /**
     * Row without comparison: null as compareValue keeps the delta column empty for every case
     * that tests it.
     */
    public static PropertyRow create(CarProperty type, Object value, boolean compactMode) {
        return createWithDelta(type, value, null, compactMode);
    }

    /**
     * Rebuilds the row from the stored type, value and compareValue and returns the Trend it
     * found. Both inner tables are cleared first, so a second call replaces the widgets instead of
     * stacking them. PRICE takes its own path with currency labels. Every other type goes through
     * one switch that sets valueText and, where a comparison applies, extraText, the show flag and
     * the trend. Types the switch does not list keep an empty valueText.
     */
    private Trend updateDisplay() {
        CarProperty type = this.type;
        Object value = this.value;
        Object compareValue = this.compareValue;

        // A fresh Trend per call starts with both flags false, which isNeutral reports as neutral;
        // a PRICE row returns it that way.
        Trend trend = new Trend();
        if (type == null) {
            titleLabel.clearText();
        } else {
            // type.label is a string key resolved through GameAssets, not display text.
            titleLabel.setText(GameAssets.getInstance().getString(type.label));
            // Clearing both tables here is what lets setValue and refresh be called repeatedly on
            // the same row.
            mainTable.clear();
            extraTable.clear();

            // Property icons and the two delta arrow images are looked up by region name in this
            // shared atlas.
            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
            if (type == CarProperty.PRICE) {
                // PRICE expects value to be a Wallet. Sizes and the accent tint are fixed here,
                // and each currency takes its icon and tint from its own cell of the style.
                RewardStyle style = RewardStyle.createTinted(30.0F, 22.0F, ColorPalette.accentColor);
                Wallet wallet = (Wallet)value;
                SafeImage moneyIcon = new SafeImage(style.moneyCell.icon);
                SafeImage goldIcon = new SafeImage(style.goldCell.icon);
                SafeImage championshipIcon = new SafeImage(style.tournamentCell.icon);
                AutoSizeLabel moneyLabel = AutoSizeLabel.createEmptyWithColor(style.font, style.moneyCell.tint, style.height);
                AutoSizeLabel goldLabel = AutoSizeLabel.createEmptyWithColor(style.font, style.goldCell.tint, style.height);
                AutoSizeLabel championshipLabel = AutoSizeLabel.createEmptyWithColor(style.font, style.tournamentCell.tint, style.height);
                moneyLabel.setNumberText(wallet.getMoney());
                goldLabel.setNumberText(wallet.getGold());
                championshipLabel.setNumberText(wallet.getTournamentPoints());

                // Only currencies with a positive amount add a label and icon pair, in the order
                // money, gold, tournament points. A wallet of 500 money and zero gold and points
                // shows one pair; an all-zero wallet leaves mainTable empty. Each label expands
                // and aligns right, pushing the pairs toward the right edge.
                if (wallet.getMoney() > 0) {
                    mainTable.add(moneyLabel).padRight(10).expandX().right();
                    mainTable.add(moneyIcon).padRight(12);
                }
                if (wallet.getGold() > 0) {
                    mainTable.add(goldLabel).padRight(10).expandX().right();
                    mainTable.add(goldIcon).padRight(12);
                }
                if (wallet.getTournamentPoints() > 0) {
                    mainTable.add(championshipLabel).padRight(10).expandX().right();
                    mainTable.add(championshipIcon).padRight(12);
                }
            } else {
                // The empty defaults matter: a type with no case, or a case that sets only
                // valueText, shows that text and no delta.
                String valueText = "", extraText = "";
                // show stays false unless a case finds a real difference. Together with showDelta,
                // it decides whether the extra column gets an arrow and a delta label.
                boolean show = false;
                SafeImage iconImage = null;
                trend.markEqual();
                float floatValue, compareFloatValue, diff;
                // A null value prints as that literal word and skips every cast in the switch.
                if (value == null) {
                    valueText = "null";
                } else switch(type) {
                    // Higher-is-better Float properties shown with one decimal. A delta appears
                    // only when the two unboxed floats differ. Value 3.5 against 3.0 gives diff
                    // 0.5, markBetter and a plus sign before the one-decimal form of 0.5. Value
                    // 2.5 against 3.0 gives diff -0.5 and markWorse, with no sign added.
                    case ROAD_GRIP:
                    case BRAKE_RADIUS_MM:
                    case BRAKE_PAD_COEFFICIENT:
                    case DUMPING:
                    case RIGIDNESS:
                    case HP_ADD:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatOneDigit(floatValue);

                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatOneDigit(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatOneDigit(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatOneDigit(diff);
                                }
                            }
                        }
                        break;
                    // PSI_ADD follows the same one-decimal, higher-is-better rule as the group
                    // above, written as its own case.
                    case PSI_ADD:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatOneDigit(floatValue);
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatOneDigit(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatOneDigit(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatOneDigit(diff);
                                }
                            }
                        }
                        break;
                    // Printed through String.valueOf with no comparison, so any object class is
                    // accepted here.
                    case GEARS_LIST:
                    case CAR_CLASS:
                        valueText = String.valueOf(value);
                        break;
                    // value must be a libGDX Array. Each element's toString is followed by a
                    // space, so two classes A and B produce A, a space, B and a trailing space.
                    case CAR_CLASSES:
                        StringBuilder classes = new StringBuilder();
                        for (Object clas : (Array)value) {
                            classes.append(clas.toString()).append(" ");
                        }
                        valueText = classes.toString();
                        break;
                    // value must be a List whose elements are TuningPart.ModulePart; the explicit
                    // cast fails on any other element class. The text is joined with spaces as in
                    // CAR_CLASSES.
                    case TORQUE_DELTA_LIST:
                        classes = new StringBuilder();
                        for (Object clas : (List)value) {
                            classes.append(TuningPart.ModulePart.class.cast(clas).toString()).append(" ");
                        }
                        valueText = classes.toString();
                        break;
                    // Value shown with two decimals but delta with three, and higher is better.
                    // 1.25 against 1.2 gives a diff of about 0.05, shown as a plus-signed
                    // three-decimal delta.
                    case TORQUE_ADD:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatTwoDigits(floatValue);
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                }
                            }
                        }
                        break;
                    // The value itself gets a plus sign only when above zero, so 0.15 reads with a
                    // leading plus and 0 without one. The delta uses three decimals and treats an
                    // increase as better.
                    case COOLING_RATIO:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatThreeDigits(floatValue);
                        if (floatValue > 0) {
                            valueText = "+" + valueText;
                        }
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                }
                            }
                        }
                        break;
                    // Lower is better here. A negative diff marks better and keeps the formatter's
                    // own sign; a positive diff marks worse and gets an explicit plus. Value 0.30
                    // against 0.32 gives diff -0.02, so the row shows the better arrow with a
                    // four-decimal negative delta.
                    case SHIFT_SPEED:
                    case CX:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatFourDigits(floatValue);
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff <= 0) {
                                    trend.markBetter();
                                    extraText = GameUtils.formatFourDigits(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = "+" + GameUtils.formatFourDigits(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = "+" + GameUtils.formatFourDigits(diff);
                                }
                            }
                        }
                        break;
                    // value is a Float percentage. It is printed after the rear-axis label, and
                    // 100 minus it after the front-axis label. With 60 the text is the rear label
                    // and 60%, a slash, then the front label and 40%. No delta is built even when
                    // a compare value is given.
                    case MASS_BALANCE:
                        String rear = GameAssets.getInstance().getString("L_REAR_AXIS") + " ";
                        Float frontValue = (Float)value;
                        String front = GameAssets.getInstance().getString("L_FRONT_AXIS") +
                                " " +
                                GameUtils.formatWhole(100 - frontValue) +
                                "%";
                        valueText = rear + GameUtils.formatWhole(frontValue) + "% / " + front;
                        break;
                    // CAR and the similar cases below print the value's text as is, with no
                    // comparison.
                    case CAR:
                        valueText = value.toString();
                        break;
                    // Float properties shown with one decimal and never compared, whatever
                    // compareValue holds.
                    case TIRES_RADIUS_INCH:
                    case CLEARANCE:
                    case DISK_RADIUS_INCH:
                    case BASE_MASS:
                    case ENGINE_VOLUME:
                    case CUT_OFF_RPM:
                    case MAIN_GEAR:
                        valueText = GameUtils.formatOneDigit((Float)value);
                        break;
                    // DIFFERENTIAL_REAR prints the ratio as a percentage, while DIFFERENTIAL_FRONT
                    // further down prints 100 minus the same ratio. A ratio of 30 therefore reads
                    // 30% and 70%.
                    case DIFFERENTIAL_REAR:
                        valueText = GameUtils.formatOneDigit((Float)value) + "%";
                        break;
                    // With no compare value the value is compared with itself, diff is 0 and no
                    // delta shows. A lower start is better: 3000 against 3200 gives diff -200,
                    // markBetter, and extraText as the whole-number form of -200.
                    case START_RPM:
                        floatValue = (Float)value;
                        compareFloatValue = compareValue == null ? floatValue : (Float)compareValue;
                        valueText = GameUtils.formatWhole(floatValue);
                        diff = floatValue - compareFloatValue;
                        if (diff != 0) {
                            show = true;
                            extraText = GameUtils.formatWhole(diff);
                            if (diff < 0) {
                                trend.markBetter();
                            } else {
                                trend.markWorse();
                            }
                        }
                        break;
                    // Mirror of START_RPM in which a higher end counts as better: 7000 against
                    // 6500 gives diff 500 and markBetter.
                    case END_RPM:
                        floatValue = (Float)value;
                        compareFloatValue = compareValue == null ? floatValue : (Float)compareValue;
                        valueText = GameUtils.formatWhole(floatValue);
                        diff = floatValue - compareFloatValue;
                        if (diff != 0) {
                            show = true;
                            extraText = GameUtils.formatWhole(diff);
                            if (diff > 0) {
                                trend.markBetter();
                            } else {
                                trend.markWorse();
                            }
                        }
                        break;
                    // A lower offset is better: -250 against 0 gives diff -250 and markBetter. The
                    // delta text uses the formatter's sign only, so a positive delta gets no added
                    // plus.
                    case START_RPM_ADD:
                        floatValue = (Float)value;
                        compareFloatValue = compareValue == null ? floatValue : (Float)compareValue;
                        // Explicit sign, absolute amount.
                        valueText = (floatValue >= 0 ? "+" : "-") + GameUtils.formatWhole(Math.abs(floatValue));
                        diff = floatValue - compareFloatValue;
                        if (diff != 0) {
                            show = true;
                            extraText = GameUtils.formatWhole(diff);
                            if (diff < 0) {
                                trend.markBetter();
                            } else {
                                trend.markWorse();
                            }
                        }
                        break;
                    // Offset counterpart of END_RPM: shown with an explicit sign like
                    // START_RPM_ADD, and an increase is better.
                    case END_RPM_ADD:
                        floatValue = (Float)value;
                        compareFloatValue = compareValue == null ? floatValue : (Float)compareValue;
                        valueText = (floatValue >= 0 ? "+" : "-") + GameUtils.formatWhole(Math.abs(floatValue));
                        diff = floatValue - compareFloatValue;
                        if (diff != 0) {
                            show = true;
                            extraText = GameUtils.formatWhole(diff);
                            if (diff > 0) {
                                trend.markBetter();
                            } else {
                                trend.markWorse();
                            }
                        }
                        break;
                    // Two decimals for the value, three for the delta, and a higher multiplier
                    // counts as better.
                    case PSI_MULTIPLER:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatTwoDigits(floatValue);
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                }
                            }
                        }
                        break;
                    // Whole-number value and delta, with higher counted as better and a plus on a
                    // positive delta, so 7200 against 7000 shows plus 200.
                    case MAX_RPM:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatWhole(floatValue);
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatWhole(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatWhole(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatWhole(diff);
                                }
                            }
                        }
                        break;
                    // Reversed sense: a higher value is worse. The value gets a plus when
                    // positive, so 500 against 300 shows a plus-signed value, diff 200, the worse
                    // arrow and a plus-signed delta.
                    case TURBO_START_RPM:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatWhole(floatValue);
                        if (floatValue > 0) {
                            valueText = "+" + GameUtils.formatWhole(floatValue);
                        }
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markWorse();
                                    extraText = "+" + GameUtils.formatWhole(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatWhole(diff);
                                } else {
                                    trend.markBetter();
                                    extraText = GameUtils.formatWhole(diff);
                                }
                            }
                        }
                        break;
                    case DIFFERENTIAL_FRONT:
                        valueText = GameUtils.formatOneDigit(100 - (Float)value) + "%";
                        break;
                    // Printed through String.valueOf, so the boxed class need not be Float.
                    case ENGINE_HP:
                    case ENGINE_TORQUE:
                        valueText = String.valueOf(value);
                        break;
                    // GEARS is the only Integer case and uses integer arithmetic: 6 against 5
                    // gives idiff 1, markBetter and the text plus 1.
                    case GEARS:
                        int ivalue = (Integer)value;
                        valueText = String.valueOf(ivalue);
                        if (compareValue != null) {
                            int icompareValue = (Integer)compareValue;
                            if (icompareValue != ivalue) {
                                int idiff = ivalue - icompareValue;
                                show = true;
                                if (idiff > 0) {
                                    trend.markBetter();
                                    extraText = "+" + idiff;
                                } else if (idiff == 0) {
                                    trend.markEqual();
                                    extraText = String.valueOf(idiff);
                                } else {
                                    trend.markWorse();
                                    extraText = String.valueOf(idiff);
                                }
                            }
                        }
                        break;
                    // value is a List of two Floats read by index, so a shorter list throws.
                    // Values 15 and 17 render inside parentheses, separated by a slash, each with
                    // one decimal.
                    case SIZE:
                        show = false;
                        List tRadius = (List)value;
                        float from = (Float)tRadius.get(0), to = (Float)tRadius.get(1);
                        valueText = String.format("(%s/%s)", GameUtils.formatOneDigit(from), GameUtils.formatOneDigit(to));
                        break;
                    // Two-element Float list shown as the localized from and to words around
                    // two-decimal bounds. buildRows fills this case with the part's minimum and
                    // maximum level.
                    case SETTING:
                        show = false;
                        List settings = (List)value;
                        float min = (Float)settings.get(0), max = (Float)settings.get(1);
                        valueText = String.format("%s %s %s %s", GameAssets.getInstance().getString("L_PROPERTY_FROM"), GameUtils.formatTwoDigits(min), GameAssets.getInstance().getString("L_PROPERTY_TO"), GameUtils.formatTwoDigits(max));
                        break;
                    case PACKED:
                    case ID:
                    case BASE_ID:
                        valueText = value.toString();
                        break;
                    // value must be an ItemTypes.ItemType. Only the first IT_ in its enum name is
                    // removed, so IT_ENGINE shows as ENGINE.
                    case TYPE:
                        valueText = ((ItemTypes.ItemType)value).name().replaceFirst("IT_", "");
                        break;
                    // Lower is better with three decimals. The delta carries a percent sign while
                    // the value does not, and a value above zero gets a plus. 2.0 against 2.5
                    // gives diff -0.5, markBetter and a negative delta with a percent sign.
                    case WEIGHT_PERCENT_DELTA:
                    case WEIGHT_PERCENT:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatThreeDigits(floatValue);
                        if (floatValue > 0) {
                            valueText = "+" + valueText;
                        }

                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff <= 0) {
                                    trend.markBetter();
                                    extraText = GameUtils.formatThreeDigits(diff) + "%";
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff) + "%";
                                } else {
                                    trend.markWorse();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff) + "%";
                                }
                            }
                        }
                        break;
                    // Same lower-is-better rule and plus handling as WEIGHT_PERCENT, without the
                    // percent sign on the delta.
                    case WEIGHT:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatThreeDigits(floatValue);
                        if (floatValue > 0) {
                            valueText = "+" + valueText;
                        }
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff <= 0) {
                                    trend.markBetter();
                                    extraText = GameUtils.formatThreeDigits(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = "+" + GameUtils.formatThreeDigits(diff);
                                }
                            }
                        }
                        break;
                    // Two decimals for both value and delta, a plus on a positive value, and an
                    // increase counts as better.
                    case CONTROL:
                        floatValue = (Float)value;
                        valueText = GameUtils.formatTwoDigits(floatValue);
                        if (floatValue > 0) {
                            valueText = "+" + valueText;
                        }
                        if (compareValue != null) {
                            compareFloatValue = (Float)compareValue;
                            if (compareFloatValue != floatValue) {
                                diff = floatValue - compareFloatValue;
                                show = true;
                                if (diff >= 0) {
                                    trend.markBetter();
                                    extraText = "+" + GameUtils.formatTwoDigits(diff);
                                } else if (diff == 0) {
                                    trend.markEqual();
                                    extraText = GameUtils.formatTwoDigits(diff);
                                } else {
                                    trend.markWorse();
                                    extraText = GameUtils.formatTwoDigits(diff);
                                }
                            }
                        }
                        break;
                    // ICON prints the value's text; any image comes from type.icon below, not from
                    // this value.
                    case ICON:
                        valueText = value.toString();
                        break;
                }

                // Icon.
                if ((type.icon != null) && (!type.icon.isEmpty())) {
                    iconImage = new SafeImage(atlas.findRegion(type.icon));
                }

                // type.unit is a string key as well. When it resolves to non-empty text, that text
                // follows the value after a space, so value 3.5 with unit U reads 3.5 U.
                String unit = GameAssets.getInstance().getString(type.unit);
                AutoSizeLabel label = AutoSizeLabel.createEmpty(getValueStyle());
                if (!unit.isEmpty()) {
                    label.setFormattedText("%s %s", valueText, unit);
                } else {
                    label.setText(valueText);
                }

                // icon and valueLabel are pointed at the newest widgets, so the getters read this
                // build's value.
                if (iconImage != null) {
                    icon = iconImage;
                    mainTable.add(iconImage).padRight(12);
                }

                valueLabel = label;
                mainTable.add(label);
                // Both the arrow region and the delta style follow isBetter alone, so any shown
                // delta that is not better uses the worse region and style.
                if (show && showDelta) {
                    SafeImage stateImage = new SafeImage();
                    stateImage.setTextureRegion(atlas.findRegion(trend.isBetter() ? "property_value_better" : "property_value_worse"));
                    deltaLabel = AutoSizeLabel.createWithStyle(extraText, trend.isBetter() ? getBetterStyle() : getWorseStyle());
                    extraTable.add(stateImage).padRight(12);
                    extraTable.add(deltaLabel);
                }
            }
        }

        // Returned to refresh callers; setValue drops it.
        return trend;
    }

    /**
     * Two passes over the rows. The first finds the widest preferred width among all main tables
     * and among all extra tables. The second fixes every row's main and extra cell to those widths
     * so values and deltas line up; rows with main widths 120 and 180 both get 180. Widths are
     * measured as they are now, so rows must already be filled, and a later refresh is not
     * re-aligned. An empty array changes nothing.
     */
    public static void alignColumns(Array<PropertyRow> rows) {
        float maxMain = 0f;
        float maxExtra = 0f;
        for (PropertyRow r : rows) {
            maxMain = Math.max(maxMain, r.getMainTable().getPrefWidth());
            maxExtra = Math.max(maxExtra, r.getExtraTable().getPrefWidth());
        }

        for (PropertyRow r : rows) {
            r.getMainCell().width(maxMain);
            r.getExtraCell().width(maxExtra);
        }
    }

    /**
     * Returns null for a null part. Throws when old is of a different item type, because each case
     * below casts part and old to the same class. Rows follow a fixed order: price, power bonus,
     * weight bonus, type-specific rows, set tags, then level range. With a null old, every row is
     * built without a compare value.
     */
    static Array<PropertyRow> buildRows(boolean compactMode, PartUpgrade upgrade, TunablePart part, TunablePart old, boolean showPrice, boolean price, boolean align) {
        // Assigned and used only in the IT_ENGINE case.
        TunablePart engine;

        Array<PropertyRow> rows = null;
        if (part == null)
        {
            return rows;
        }

        if (old != null)
        {
            if (part.getType() != old.getType())
            {
                throw new IllegalArgumentException("upgrade and difference have different types");
            }
        }

        rows = new Array<>();

        // price picks which descriptor of the part fills the PRICE row; either one must be a
        // Wallet, since updateDisplay casts to it.
        if (showPrice) {
            if (price) {
                rows.add(PropertyRow.create(CarProperty.PRICE, part.createCenterDescriptor(), compactMode));
            } else {
                rows.add(PropertyRow.create(CarProperty.PRICE, part.getValues(), compactMode));
            }
        }

        // Zero bonuses add no row. The power bonus is shown under WEIGHT_PERCENT, so a drop from
        // the old part counts as better there.
        if (part.getPowerBonus() != 0) {
            if (old != null) {
                rows.add(PropertyRow.createWithDelta(CarProperty.WEIGHT_PERCENT, part.getPowerBonus(), old.getPowerBonus(), compactMode));
            } else {
                rows.add(PropertyRow.create(CarProperty.WEIGHT_PERCENT, part.getPowerBonus(), compactMode));
            }
        }

        // The weight bonus is shown under CONTROL, where an increase counts as better.
        if (part.getWeightBonus() != 0) {
            if (old != null) {
                rows.add(PropertyRow.createWithDelta(CarProperty.CONTROL, part.getWeightBonus(), old.getWeightBonus(), compactMode));
            } else {
                rows.add(PropertyRow.create(CarProperty.CONTROL, part.getWeightBonus(), compactMode));
            }
        }

        // Each case casts part and old to that item type's class. The type check above keeps both
        // casts on the same class, and a null old stays null through its cast.
        switch (part.getType()) {
            case IT_PNEUMATIC_SUSPENSION:
                PneumaticSuspensionPart psPart = (PneumaticSuspensionPart)part;
                rows.add(PropertyRow.create(CarProperty.CLEARANCE, psPart.getClearance(), compactMode));
                break;
            case IT_MASS_BALANCE:
                MassBalancePart mbPart = (MassBalancePart)part;
                MassBalancePart mbNew = (MassBalancePart)old;
                // mbNew holds old here. MASS_BALANCE never builds a delta, so only the value text
                // shows either way.
                if (mbNew != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.MASS_BALANCE, mbPart.getBalance(), mbNew.getBalance(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.MASS_BALANCE, mbPart.getBalance(), compactMode));
                }
                break;
            // Three rows. Gear count shows with a delta. MAIN_GEAR is fed the shift speed and
            // never compared. SHIFT_SPEED is fed the final drive ratio, and there a lower value
            // counts as better.
            case IT_TRANSMISSION:
                Transmission cTransmission = (Transmission)part;
                Transmission oTransmission = (Transmission)old;
                if (oTransmission != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.GEARS, cTransmission.getGearCount(), oTransmission.getGearCount(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.GEARS, cTransmission.getGearCount(), compactMode));
                }

                rows.add(PropertyRow.create(CarProperty.MAIN_GEAR, cTransmission.getShiftSpeed(), compactMode));

                if (oTransmission != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.SHIFT_SPEED, cTransmission.getFinalDriveRatio(), oTransmission.getFinalDriveRatio(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.SHIFT_SPEED, cTransmission.getFinalDriveRatio(), compactMode));
                }
                break;
            case IT_DIFFERENTIAL:
                DifferentialPart dPart = (DifferentialPart)part;
                // Only a locked differential adds rows. Both rows get the same lock ratio, and the
                // front row displays its complement to 100.
                if (dPart.isLocked()) {
                    rows.add(PropertyRow.create(CarProperty.DIFFERENTIAL_REAR, dPart.getLockRatio(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.DIFFERENTIAL_FRONT, dPart.getLockRatio(), compactMode));
                }
                break;
            // Tires add no type-specific row; only the shared rows before and after the switch
            // apply.
            case IT_TIRES:
                Tires cTires = (Tires)part;
                Tires oTires = (Tires)old;
                break;
            case IT_BRAKE_PAD:
                BrakePads cPads = (BrakePads)part;
                BrakePads oPads = (BrakePads)old;
                if (oPads != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.BRAKE_PAD_COEFFICIENT, cPads.getThickness(), oPads.getThickness(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.BRAKE_PAD_COEFFICIENT, cPads.getThickness(), compactMode));
                }
                break;
            case IT_BRAKE:
                Brakes cBrakes = (Brakes)part;
                Brakes oBrakes = (Brakes)old;
                if (oBrakes != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.BRAKE_RADIUS_MM, cBrakes.getFrontForce(), oBrakes.getFrontForce(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.BRAKE_RADIUS_MM, cBrakes.getFrontForce(), compactMode));
                }
                break;
            case IT_SUSPENSION:
                Suspension cSusp = (Suspension)part;
                Suspension oSusp = (Suspension)old;
                if (oSusp != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.DUMPING, cSusp.getStiffness(), oSusp.getStiffness(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.DUMPING, cSusp.getStiffness(), compactMode));
                }
                break;
            case IT_SPRING:
                SpringPart cSpring = (SpringPart)part;
                SpringPart oSpring = (SpringPart)old;
                if (oSpring != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.RIGIDNESS, cSpring.getSpringLevel(), oSpring.getSpringLevel(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.RIGIDNESS, cSpring.getSpringLevel(), compactMode));
                }
                break;
            // All four body parts are read as Spoiler. Downforce goes to WEIGHT and lift to CX,
            // and in both rows a lower value counts as better.
            case IT_SPOILER:
            case IT_FRONT_BUMPER:
            case IT_CENTER_BUMPER:
            case IT_REAR_BUMPER:
                Spoiler cSpoiler = (Spoiler)part;
                Spoiler oSpoiler = (Spoiler)old;
                if (oSpoiler != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.WEIGHT, cSpoiler.getDownforce(), oSpoiler.getDownforce(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.CX, cSpoiler.getLift(), oSpoiler.getLift(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.WEIGHT, cSpoiler.getDownforce(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.CX, cSpoiler.getLift(), compactMode));
                }
                break;
            // Three rows with no comparison: threshold as BASE_MASS, ratio as CX and the label as
            // CAR_CLASS text.
            case IT_SAFETY_CAGE:
                SafetyCagePart cSSC = (SafetyCagePart)part;
                rows.add(PropertyRow.create(CarProperty.BASE_MASS, cSSC.getThreshold(), compactMode));
                rows.add(PropertyRow.create(CarProperty.CX, cSSC.getRatio(), compactMode));
                rows.add(PropertyRow.create(CarProperty.CAR_CLASS, cSSC.getLabel(), compactMode));
                break;
            // Engine figures are shown without comparison even when old is given.
            case IT_ENGINE:
                engine = (Engine)part;
                rows.add(PropertyRow.create(CarProperty.ENGINE_HP, ((Engine)engine).getHorsepower(), compactMode));
                rows.add(PropertyRow.create(CarProperty.ENGINE_TORQUE, ((Engine)engine).getTorque(), compactMode));
                rows.add(PropertyRow.create(CarProperty.ENGINE_VOLUME, ((Engine)engine).getVolume(), compactMode));
                rows.add(PropertyRow.create(CarProperty.CUT_OFF_RPM, ((Engine)engine).getCutOffRpm(), compactMode));
                break;
            // The overlap row is skipped when both sides are zero, or when there is no old part
            // and the new overlap is zero. It appears under MAX_RPM, so a higher overlap counts as
            // better.
            case IT_CAMSHAFTS:
                Camshafts cCams = (Camshafts)part;
                Camshafts oCams = (Camshafts)old;
                if (oCams != null) {
                    if ((cCams.getOverlap() != 0.f) || (oCams.getOverlap() != 0.f)) {
                        rows.add(PropertyRow.createWithDelta(CarProperty.MAX_RPM, cCams.getOverlap(), oCams.getOverlap(), compactMode));
                    }
                } else {
                    if (cCams.getOverlap() != 0) {
                        rows.add(PropertyRow.create(CarProperty.MAX_RPM, cCams.getOverlap(), compactMode));
                    }
                }
                break;
            // The limit row is added for every ECU. Each flag adds a row whose value is an empty
            // string; neither type has a switch case, so such a row shows its title, any icon and
            // unit, and no value text.
            case IT_ECU:
                EcuPart cEcu = (EcuPart)part;
                EcuPart oEcu = (EcuPart)old;
                if (oEcu != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.MAX_RPM, cEcu.getLimit(), oEcu.getLimit(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.MAX_RPM, cEcu.getLimit(), compactMode));
                }

                if (cEcu.isEnabled()) {
                    rows.add(PropertyRow.create(CarProperty.ANTI_LAG, "", compactMode));
                }

                if (cEcu.isActive()) {
                    rows.add(PropertyRow.create(CarProperty.FUEL_CONFIG, "", compactMode));
                }
                break;
            // Gain and limit rows appear only when one side is non-zero, as with camshafts. Gain
            // counts higher as better; the limit uses START_RPM_ADD, where a lower value is
            // better.
            case IT_PIPES:
            case IT_INTAKE_MAINFOLD:
            case IT_INTERCOOLER:
            case IT_AIR_FILTER:
            case IT_WESTGATE:
                ChargerPart cCharger = (ChargerPart)part;
                ChargerPart oCharger = (ChargerPart)old;
                if (oCharger != null) {
                    if ((cCharger.getGain() != 0f) || (oCharger.getGain() != 0f)) {
                        rows.add(PropertyRow.createWithDelta(CarProperty.PSI_MULTIPLER, cCharger.getGain(), oCharger.getGain(), compactMode));
                    }

                    if ((cCharger.getLimit() != 0f) || (oCharger.getLimit() != 0f)) {
                        rows.add(PropertyRow.createWithDelta(CarProperty.START_RPM_ADD, cCharger.getLimit(), oCharger.getLimit(), compactMode));
                    }
                } else {
                    if (cCharger.getGain() != 0) {
                        rows.add(PropertyRow.create(CarProperty.PSI_MULTIPLER, cCharger.getGain(), compactMode));
                    }

                    if (cCharger.getLimit() != 0f) {
                        rows.add(PropertyRow.create(CarProperty.START_RPM_ADD, cCharger.getLimit(), compactMode));
                    }
                }
                break;
            // Exhaust parts are read through TuningPart's boost and shown as TORQUE_ADD, where an
            // increase is better.
            case IT_EXHAUST_MAINFOLD:
            case IT_EXHAUST_OUTLET:
            case IT_EXHAUST_MUFFLER:
                TuningPart cExhaust = (TuningPart)part;
                TuningPart oExhaust = (TuningPart)old;
                if (oExhaust != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.TORQUE_ADD, cExhaust.getBoost(), oExhaust.getBoost(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.TORQUE_ADD, cExhaust.getBoost(), compactMode));
                }
                break;
            // Radiator, oil injectors and oil cooler all share COOLING_RATIO, each fed by its own
            // factor.
            case IT_RADIATOR:
                RadiatorPart cRadiator = (RadiatorPart)part;
                RadiatorPart oRadiator = (RadiatorPart)old;
                if (oRadiator != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.COOLING_RATIO, cRadiator.getFactor(), oRadiator.getFactor(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.COOLING_RATIO, cRadiator.getFactor(), compactMode));
                }
                break;
            case IT_OIL_INJECTORS:
                OilInjectorsPart cInjector = (OilInjectorsPart)part;
                OilInjectorsPart oInjector = (OilInjectorsPart)old;
                if (oInjector != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.COOLING_RATIO, cInjector.getFactor(), oInjector.getFactor(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.COOLING_RATIO, cInjector.getFactor(), compactMode));
                }
                break;
            case IT_OIL_COOLER:
                OilCoolerPart cCooler = (OilCoolerPart)part;
                OilCoolerPart oCooler = (OilCoolerPart)old;
                if (oCooler != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.COOLING_RATIO, cCooler.getFactor(), oCooler.getFactor(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.COOLING_RATIO, cCooler.getFactor(), compactMode));
                }
                break;
            // Boost limit goes to PSI_ADD, and spool rate goes to TURBO_START_RPM, where a higher
            // value is worse.
            case IT_TURBO1:
                TurboPart cTurbo = (TurboPart)part;
                TurboPart oTurbo = (TurboPart)old;
                if (oTurbo != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.PSI_ADD, cTurbo.getBoostLimit(), oTurbo.getBoostLimit(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.TURBO_START_RPM, cTurbo.getSpoolRate(), oTurbo.getSpoolRate(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.PSI_ADD, cTurbo.getBoostLimit(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.TURBO_START_RPM, cTurbo.getSpoolRate(), compactMode));
                }
                break;
            // Same two rows as IT_TURBO1, read from RotorPart's torque and speed.
            case IT_TURBO2:
                RotorPart cRotor = (RotorPart)part;
                RotorPart oRotor = (RotorPart)old;
                if (oRotor != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.PSI_ADD, cRotor.getTorque(), oRotor.getTorque(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.TURBO_START_RPM, cRotor.getSpeed(), oRotor.getSpeed(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.PSI_ADD, cRotor.getTorque(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.TURBO_START_RPM, cRotor.getSpeed(), compactMode));
                }
                break;
            // Reuses the IT_TURBO1 locals but shows spool rate as START_RPM_ADD and pressure as
            // END_RPM_ADD, for three rows in all.
            case IT_ROTOR:
                cTurbo = (TurboPart)part;
                oTurbo = (TurboPart)old;
                if (oTurbo != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.PSI_ADD, cTurbo.getBoostLimit(), oTurbo.getBoostLimit(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.START_RPM_ADD, cTurbo.getSpoolRate(), oTurbo.getSpoolRate(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.END_RPM_ADD, cTurbo.getPressure(), oTurbo.getPressure(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.PSI_ADD, cTurbo.getBoostLimit(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.START_RPM_ADD, cTurbo.getSpoolRate(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.END_RPM_ADD, cTurbo.getPressure(), compactMode));
                }
                break;
            // Torque as PSI_ADD, speed as START_RPM and temperature as END_RPM, each compared
            // against old when it is given.
            case IT_GEAR_UNIT:
                RotorPart cGear = (RotorPart)part;
                RotorPart oGear = (RotorPart)old;
                if (oGear != null) {
                    rows.add(PropertyRow.createWithDelta(CarProperty.PSI_ADD, cGear.getTorque(), oGear.getTorque(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.START_RPM, cGear.getSpeed(), oGear.getSpeed(), compactMode));
                    rows.add(PropertyRow.createWithDelta(CarProperty.END_RPM, cGear.getTemperature(), oGear.getTemperature(), compactMode));
                } else {
                    rows.add(PropertyRow.create(CarProperty.PSI_ADD, cGear.getTorque(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.START_RPM, cGear.getSpeed(), compactMode));
                    rows.add(PropertyRow.create(CarProperty.END_RPM, cGear.getTemperature(), compactMode));
                }
                break;
        }

        // The set tags themselves, a libGDX Array, add a CAR_CLASSES row when non-empty.
        if (part.getSetTags().size != 0) {
            rows.add(PropertyRow.create(CarProperty.CAR_CLASSES, part.getSetTags(), compactMode));
        }

        // A level range row appears only when the minimum is strictly below the maximum; equal
        // levels add nothing.
        if (part.getMinLevel() < part.getMaxLevel()) {
            rows.add(PropertyRow.create(CarProperty.SETTING, Arrays.asList(part.getMinLevel(), part.getMaxLevel()), compactMode));
        }

        // Alignment runs after every row exists, because it measures their filled tables.
        if (align) {
            alignColumns(rows);
        }

        return rows;
    }

    /**
     * Returns null for a null upgrade. Otherwise it casts the upgrade's item to TunablePart and
     * hands it with old to buildRows, which in turn returns null for a null item.
     */
    public static Array<PropertyRow> fromCar(boolean compactMode, PartUpgrade upgrade, TunablePart old, boolean showPrice, boolean price, boolean align) {
        Array<PropertyRow> rows = null;

        if (upgrade == null)
        {
            return rows;
        }
        TunablePart part = (TunablePart)upgrade.getItem();

        return buildRows(compactMode, upgrade, part, old, showPrice, price, align);
    }

    /**
     * Creates the four label styles and the fixed four-cell layout: title, a growing empty cell
     * that pushes the rest right, the main table with a minimum width of 150, and the extra table.
     * Compact mode uses base size 25, otherwise 20. Fills no values, and must run before any
     * updateDisplay.
     */
    private void initLayout(boolean compactMode) {
        DistanceFieldFont ubuntuFont = GameAssets.getInstance().getUbuntuRegularFont();
        DistanceFieldFont rubikFont = GameAssets.getInstance().getRubikMediumFont();

        float fontSize;
        if (compactMode) {
            fontSize = 25;
        } else {
            fontSize = 20;
        }

        labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = ubuntuFont;
        labelStyle.fontColor = ColorPalette.labelColor;
        labelStyle.baseSize = fontSize;

        valueStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        getValueStyle().font = ubuntuFont;
        getValueStyle().fontColor = ColorPalette.paletteColor190;
        getValueStyle().baseSize = fontSize;

        betterStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        getBetterStyle().font = rubikFont;
        getBetterStyle().fontColor = ColorPalette.paletteColor026;
        getBetterStyle().baseSize = fontSize;

        worseStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        getWorseStyle().font = rubikFont;
        getWorseStyle().fontColor = ColorPalette.paletteColor159;
        getWorseStyle().baseSize = fontSize;

        // Cell defaults apply to cells added after this call, so every cell gets 4 units of side
        // padding except the title, whose left padding is then set to 0.
        this.defaults().padLeft(4).padRight(4);
        titleLabel = AutoSizeLabel.createWithStyle("", labelStyle);
        add(titleLabel).padLeft(0);
        add().growX();

        mainTable = new Table();
        // left() keeps each inner table's content at the left of its cell, which shows once
        // alignColumns widens the cells.
        mainTable.left();
        mainCell = add(mainTable).minWidth(150);

        extraTable = new Table();
        extraTable.left();
        extraCell = add(extraTable);
    }

    /**
     * Replaces all three inputs and rebuilds the row. A null type is rejected before any field
     * changes, so the row keeps its earlier content. The Trend from the rebuild is discarded;
     * refresh returns it.
     */
    public void setValue(CarProperty type, Object value, Object compareValue) {
        if (type == null)
        {
            throw new IllegalArgumentException("type cannot be null");
        }

        this.type = type;
        this.value = value;
        this.compareValue = compareValue;

        updateDisplay();
    }

    /**
     * Rebuilds from the stored inputs without changing them and returns the Trend computed for
     * them.
     */
    public Trend refresh() {
        return updateDisplay();
    }

    public Cell<Table> getExtraCell() {
        return extraCell;
    }

    public Cell<Table> getMainCell() {
        return mainCell;
    }

    /**
     * Only meaningful once a build has shown a delta, since deltaLabel is assigned only in that
     * branch.
     */
    public String getDeltaText() {
        return deltaLabel.getText().toString();
    }

    /**
     * Resolves the label key again on each call instead of reading titleLabel.
     */
    public String getTypeName() {
        return GameAssets.getInstance().getString(type.label);
    }

    /**
     * Two flags that the mark methods set so that at most one is true; neutral means neither is
     * set. Each mark call overwrites the earlier state, so the last call made in updateDisplay
     * decides.
     */
    public static class Trend {
        private boolean better = false;
        private boolean worse = false;

        /**
         * True when both flags are false, since no mark method sets both.
         */
        public boolean isNeutral() {
            return better == worse;
        }

        public boolean isBetter() {
            return better;
        }

        public void markBetter() {
            better = true;
            worse = false;
        }

        public void markEqual() {
            better = false;
            worse = false;
        }

        public void markWorse() {
            better = false;
            worse = true;
        }
    }

    /**
     * Return the styles built in initLayout; updateDisplay reads the value, better and worse
     * styles through these getters.
     */
    public AutoSizeLabel.AutoSizeLabelStyle getBetterStyle() {
        return betterStyle;
    }

    public AutoSizeLabel.AutoSizeLabelStyle getWorseStyle() {
        return worseStyle;
    }

    public AutoSizeLabel.AutoSizeLabelStyle getValueStyle() {
        return valueStyle;
    }

    /**
     * Inner tables that alignColumns measures for their preferred widths.
     */
    public Table getExtraTable() {
        return extraTable;
    }

    public Table getMainTable() {
        return mainTable;
    }

    /**
     * Text of the value label from the last build outside PRICE, including the unit when one was
     * appended.
     */
    public String getValueText() {
        return valueLabel.getText().toString();
    }

    public CarProperty getType() {
        return type;
    }
}
