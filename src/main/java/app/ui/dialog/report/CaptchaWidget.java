/*
 * A simple sum captcha. refresh picks an answer, splits it into two addends for the question, and
 * fills four options with the answer plus three distinct nearby numbers in random order. Clicking
 * an option unchecks the others, so at most one is checked. validateAnswer reports whether the
 * checked value equals the answer and shows the failure text if it does not.
 */
package app.ui.dialog.report;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.CheckableRow;
import app.game.core.MathUtil;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class CaptchaWidget extends Table {
    private static int OPTION_COUNT = 4;
    private final Array<CheckableRow> options = new Array<>(OPTION_COUNT);
    /**
     * Holds the number shown by each option, at the same index as options. It is created with four
     * zeros and overwritten on each refresh.
     */
    private final IntArray values = new IntArray(OPTION_COUNT);
    private final PatternFormatter questionFormat = new PatternFormatter(
            GameAssets.getInstance().getString("S_CAPTCHA_SOLVE") + " {0} + {1}"
    );
    private int answer;
    private AutoSizeLabel question;
    private AutoSizeLabel failureLabel;

    public CaptchaWidget() {
        AutoSizeLabel.AutoSizeLabelStyle resultStyle =
                new AutoSizeLabel.AutoSizeLabelStyle(
                        GameAssets.getInstance().getRubikRegularFont(),
                        ColorPalette.labelTextColor, 30f);
        AutoSizeLabel.AutoSizeLabelStyle failureStyle =
                new AutoSizeLabel.AutoSizeLabelStyle(
                        GameAssets.getInstance().getRubikRegularFont(),
                        Color.valueOf("E55B52"), 30f);

        question = AutoSizeLabel.createWithStyle(
                GameAssets.getInstance().getString("S_CAPTCHA_SOLVE"), resultStyle);
        failureLabel = AutoSizeLabel.createWithStyle(
                GameAssets.getInstance().getString("S_CAPTCHA_BAD_SOLVE"), failureStyle);
        failureLabel.setVisible(false);

        Table optionsTable = new Table();
        optionsTable.add(question).padBottom(40f).center().expandX().colspan(OPTION_COUNT).row();
        AutoSizeLabel.AutoSizeLabelStyle optionStyle = newOptionStyle();

        for (int i = 0; i < OPTION_COUNT; ++i) {
            CheckableRow option = new CheckableRow(optionStyle);
            final CheckableRow refOption = option;
            option.addListener(new VisibleClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    for (int i = 0; i < options.size; i++) {
                        options.get(i).setChecked(false);
                    }
                    // Unchecking every option before checking this one keeps the choice single.
                    refOption.setChecked(true);
                }
            });
            options.add(option);
            values.add(0);
            optionsTable.add(option).padRight(90f);
        }

        add(optionsTable).growX().padBottom(20f).top().row();
        add(failureLabel);
        add().grow();

        refresh();
    }

    private AutoSizeLabel.AutoSizeLabelStyle newOptionStyle() {
        return new AutoSizeLabel.AutoSizeLabelStyle(
                GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.labelTextColor, 30f);
    }

    /**
     * Starting from the negated answer (-42 for 42) means an empty selection never matches a
     * nonzero answer. A mismatch throws NumberFormatException only to reach the false branch.
     */
    private boolean hasCorrectSelection() {
        try {
            int selected = -1 * answer;
            for (int i = 0; i < OPTION_COUNT; ++i) {
                if (options.get(i).isChecked()) {
                    selected = values.get(i);
                    break;
                }
            }
            if (selected != answer) throw new NumberFormatException();

            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Compares against all four slots, including slots not yet refilled this round. Those still
     * hold last round's numbers, or zeros at first, so they also reject a matching candidate.
     */
    private boolean isUniqueValue(int val) {
        for (int i = 0; i < OPTION_COUNT; ++i) {
            if (val == values.get(i)) return false;
        }

        return true;
    }

    /**
     * Slot 0 takes the answer, so a difference of 0 is always rejected and every other option
     * differs from the answer by 1 to 10. For example, answer 42 can yield 42, 35, 47 and 50, and
     * shuffle then mixes their positions.
     */
    private void fillValues(int answer) {
        values.set(0, answer);
        for (int i = 1; i < OPTION_COUNT; ++i) {
            int difference = MathUtils.random(-10, 10);
            int value;
            while (!isUniqueValue(value = answer + difference)) {
                difference = MathUtils.random(-10, 10);
            }
            values.set(i, value);
        }

        values.shuffle();
    }

    private void updateOptionLabels() {
        for (int i = 0; i < OPTION_COUNT; ++i) {
            options.get(i).setText(String.valueOf(values.get(i)));
        }
    }

    public void refresh() {
        answer = MathUtil.randomRange(10, 99);
        // Example: answer 42 and addendum 17 give summand 25, so the question reads the solve text
        // followed by 17 + 25.
        int addendum = MathUtil.randomRange(1, answer - 1);
        int summand = answer - addendum;
        questionFormat.setIntArg(0, addendum);
        questionFormat.setIntArg(1, summand);
        question.setText(questionFormat.format());
        fillValues(answer);
        updateOptionLabels();
    }

    public boolean validateAnswer() {
        boolean answerValid = hasCorrectSelection();
        // Evaluates the selection a second time to toggle the failure label; both calls give the
        // same result.
        failureLabel.setVisible(!hasCorrectSelection());
        return answerValid;
    }
}
