/*
 * Row of buttons gated by the user's role. The constructor keeps every AccessLevel for admins and
 * developers; for other roles it keeps only the levels whose allowed set contains that role. For
 * each kept level it builds a CarInfoButton with an alignment chosen from its position, a spacer
 * before each following button, and a click handler mapped from the level to a ButtonListener
 * method. The row reports a fixed height of 116 and a width of 220 per button.
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.kart.UserRole;
import app.ui.widgets2.ClickEventListener;

import java.util.HashSet;
import java.util.Set;

//активация кнопки зависит от роли
public class RoleButtonRow extends Table {
    private ButtonListener listener;
    //ширина ряда кнопок
    private float rowWidth;

    public RoleButtonRow(UserRole role) {
        //для проверки через роль
        Array<AccessLevel> backRefs = new Array<>(AccessLevel.values().length);

        for (AccessLevel level : AccessLevel.values()) {
            //если смогли добавить то в отдельную хранилку
            if (role.isAdminOrDeveloper() || level.allows(role))
                backRefs.add(level);
        }

        // If no level passes, nothing is built and rowWidth stays 0, so the row reports zero
        // width.
        if (backRefs.size > 0) buildButtons(backRefs);
    }

    //настраивает кнопку и назначает ей назаначалки ролей
    private void buildButtons(Array<RoleButtonRow.AccessLevel> accessLevels) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        NinePatch spacerBg = atlas.createPatch("lower_menu_spacer_bg");
        //заносит кнопки лаптем
        for (int i = 0, size = accessLevels.size; i < size; i++) {
            boolean isFirst = i == 0;
            boolean isLast = i == size - 1;

            CarInfoButton.Alignment align;
            // With three levels, index 0 is LEFT, 1 is CENTER and 2 is RIGHT; a single level gets
            // SINGLE.
            if (isFirst && isLast) {
                align = CarInfoButton.Alignment.SINGLE;
            } else if (isFirst) {
                align = CarInfoButton.Alignment.LEFT;
            } else if (isLast) {
                align = CarInfoButton.Alignment.RIGHT;
            } else {
                align = CarInfoButton.Alignment.CENTER;
            }

            RoleButtonRow.AccessLevel level = accessLevels.get(i);
            CarInfoButton entry = createEntry("dev", accessLevels.get(i), align);
            bindListener(level, entry);
            add(entry);

            //пробелы добавили
            if ((isFirst && !isLast) || !isLast) {
                Image image = new Image(new NinePatchDrawable(spacerBg));
                //сам пробел
                add(image).size(4, getHeight());
            }
        }
        // Only buttons are counted, not spacers: two buttons give 440.
        rowWidth = accessLevels.size * 220;
    }

    //аналог хендлеров для кнпоок
    private void handleGameDesigner(Object data) {
        // The handlers call the listener directly, so setListener must come before any click.
        listener.onGameDesignerClick();
    }

    private void handleAdmin(Object data) {
        listener.onAdminClick();
    }

    private void handleSecret(Object data) {
        listener.onSecretClick();
    }

    //создает кнопку для уровня доступа
    private CarInfoButton createEntry(String icon, RoleButtonRow.AccessLevel level, CarInfoButton.Alignment align) {
        return CarInfoButton.create(icon, level.title, align);
    }

    //назначает кнопке слушатель по уровню доступа
    private void bindListener(RoleButtonRow.AccessLevel level, CarInfoButton button) {
        ClickEventListener listener;
        // Each level maps to exactly one handler; a constant added to the enum without a case here
        // throws while the row is being built.
        switch (level) {
            case G_DEV:
                listener = this::handleGameDesigner;
                break;
            case ADMIN:
                listener = this::handleAdmin;
                break;
            case SECRET:
                listener = this::handleSecret;
                break;
            default:
                throw new IllegalArgumentException("неописан слушатель кнопки! " + level);
        }
        button.register(listener);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return rowWidth;
    }

    @Override
    public float getHeight() {
        return 116;
    }

    public void hide() {
        clearActions();
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.2f, Interpolation.sine),
                Actions.hide())
        );
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    //уровни доступа к кнопкам
    private enum AccessLevel {
        /**
         * The first argument is the button caption; the roles that follow are the non-admin roles
         * that see this button.
         */
        ADMIN("УПРАВЛЕНИЕ", UserRole.ADMIN, UserRole.SENIOR_MODERATOR),
        G_DEV("ГЕЙМ ДИЗАЙН", UserRole.GAME_DESIGNER),
        SECRET("ПАРОЛЬ", UserRole.ADMIN, UserRole.SENIOR_MODERATOR, UserRole.GAME_DESIGNER);

        private final Set<UserRole> allowedRoles;
        private final String title;

        AccessLevel(String title, UserRole... roles) {
            allowedRoles = new HashSet<>();
            this.title = title;
            //запишет роли в хренилку
            for (UserRole role : roles) {
                allowedRoles.add(role);
            }
        }

        //проверить роль
        public boolean allows(UserRole role) {
            // Exact set membership; no role hierarchy is applied beyond the admin or developer
            // shortcut in the constructor.
            return allowedRoles.contains(role);
        }
    }

    public interface ButtonListener {
        void onGameDesignerClick();

        void onSecretClick();

        void onAdminClick();
    }
}
