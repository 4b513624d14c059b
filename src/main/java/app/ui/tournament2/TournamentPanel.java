/*
 * Admin panel of four tournament actions. The top row holds buttons to reset territory influence,
 * stop clan tournaments and wipe bosses; below a 200-high spacer, the bottom row holds the start
 * button, a region-id text field and a wrapped note. Each button opens a small yes/no dialog, and
 * only onNegative calls the matching user-session method before hiding it, while onPositive only
 * hides it. The start action reads the region id from the field, falling back to -1 when the text
 * is blank or not an integer.
 */
package app.ui.tournament2;

import com.badlogic.gdx.graphics.Color;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.game.core.MathUtil;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;

public class TournamentPanel extends com.badlogic.gdx.scenes.scene2d.ui.Table
{
    private TextButton startButton;
    private TextButton updateButton;
    private TextButton stopButton;
    private TextButton wipeButton;
    private ChatInput regionIdField;

    public TournamentPanel()
    {
        startButton = TextButton.newColoredButton(Color.BLACK, "Запустить турнир", 28f);
        updateButton = TextButton.newColoredButton(Color.BLACK, "Обновить влияние территорий", 28f);
        stopButton = TextButton.newColoredButton(Color.BLACK, "Остановить клановые турниры", 28f);
        wipeButton = TextButton.newColoredButton(Color.BLACK, "Вайпнуть боссов", 28f);

        // The region field is a chat-style input with a hint; its text is only read, never
        // validated while typing.
        regionIdField = ChatInput.createChat();
        regionIdField.setHintText("ID региона");

        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));

        // Content is pinned to the top with no padding; the empty cell keeps the rows 200 apart.
        pad(0f).top();
        add(buildButtonRow()).left().growX().row();
        add().height(200f).expandX().row();
        add(buildRegionRow()).growX().left();

        bindActions();
    }

    private void bindActions()
    {
        updateButton.register((ClickEventListener) this::confirmUpdate);
        stopButton.register((ClickEventListener) this::confirmStop);
        wipeButton.register((ClickEventListener) this::confirmWipe);
        startButton.register((ClickEventListener) this::confirmStart);
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Table buildButtonRow()
    {
        com.badlogic.gdx.scenes.scene2d.ui.Table row = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        row.add(updateButton).center().pad(10f).width(500f);
        row.add(stopButton).center().pad(10f).width(500f);
        row.add(wipeButton).center().pad(10f).width(500f);
        return row;
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Table buildRegionRow()
    {
        AutoSizeLabel note =
            AutoSizeLabel.createWithText(
                "Если указать неверный ID (или оставить поле пустым), то турнир будет организован в произвольном регионе");
        // Wrapping lets the note take the remaining width of the region row instead of widening
        // it.
        note.setWrap(true);

        com.badlogic.gdx.scenes.scene2d.ui.Table row = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        row.add(startButton).left().pad(10f).width(500f);
        row.add(regionIdField).expandY().center().width(400f);
        row.add(note).padLeft(20f).grow();
        return row;
    }

    private void confirmUpdate(Object event)
    {
        // On either answer the dialog hides itself. The session call runs only on the YES answer.
        ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
            .setTitle("Сбросить влияние на территориях?").useSmallSize().hideTitle();
        // The title sits in the dialog's data but is hidden by hideTitle; whichever callback
        // fires, the dialog hides itself.
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative()
            {
                // Sent without a result callback, so this panel shows no success or error for it.
                GameApp.getInstance().getUserSession().resetInfluence();
                dialog.hide();
            }

            @Override
            public void onPositive()
            {
                dialog.hide();
            }
        });

        dialog.showOnStage(getStage());
    }

    private void confirmStop(Object event)
    {
        ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
            .setTitle("Остановить турниры на территориях?").useSmallSize().hideTitle();
        // Same layout as confirmUpdate: stopClanTournaments is called from onNegative, and
        // onPositive only closes the dialog.
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative()
            {
                GameApp.getInstance().getUserSession().stopClanTournaments();
                dialog.hide();
            }

            @Override
            public void onPositive()
            {
                dialog.hide();
            }
        });
        dialog.showOnStage(getStage());
    }

    private void confirmWipe(Object event)
    {
        ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
            .setTitle("Удалить боссов?").useSmallSize().hideTitle();
        // Same layout again: deleteBosses is called from onNegative, and onPositive only hides the
        // dialog.
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative()
            {
                GameApp.getInstance().getUserSession().deleteBosses();
                dialog.hide();
            }

            @Override
            public void onPositive()
            {
                dialog.hide();
            }
        });
        dialog.showOnStage(getStage());
    }

    private void confirmStart(Object event)
    {
        int regionId = readRegionId();
        // An id for which inRange with 1 and 10 holds gets a title naming the region through an
        // L_REGION_NAME_ key, so 3 looks up L_REGION_NAME_3. Any other id, including the -1
        // returned for blank or non-numeric text, gets the random-region title.
        String title = MathUtil.inRange(regionId, 1f, 10f)
            ? "Запустить турнир в регионе " + GameAssets.getInstance().getName("L_REGION_NAME_" + regionId) + " (id " + regionId + ") ?"
            : "Запустить турнир в случайном регионе?";

        ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
            .setTitle(title).useSmallSize().hideTitle();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative()
            {
                // The field is read again when the answer arrives, so editing it while the dialog
                // is open changes the id sent but not the title; ids outside the range, -1
                // included, are passed on unchanged.
                GameApp.getInstance().getUserSession().startTournamentInRegion(readRegionId());
                dialog.hide();
            }

            @Override
            public void onPositive()
            {
                dialog.hide();
            }
        });

        dialog.showOnStage(getStage());
    }

    /**
     * Returns the field's integer, or -1 when the field is blank or does not parse.
     */
    private int readRegionId()
    {
        String text = regionIdField.getText();
        if (!GameUtils.isBlank(text))
        {
            try
            {
                // Any parse failure, such as abc or a value too large for int, is swallowed and
                // ends in the -1 below.
                return Integer.parseInt(text);
            }
            catch (Exception ignored)
            {
            }
        }
        return -1;
    }
}
