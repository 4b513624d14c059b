/*
 * Defines user roles, each holding a numeric level and a fixed set of AdminPermission values taken
 * from AdminPermission's factory methods. Callers check access in three ways: a permission lookup,
 * fixed role predicates, or membership in one of the static role groups, where ADMIN passes every
 * group check.
 */
package app.kart;

public enum UserRole {

    USER(0, AdminPermission.userPermissions()),
    ADMIN(1, AdminPermission.adminPermissions()),
    CHAT_ADMIN(2, AdminPermission.chatAdminPermissions()),
    CHAT_MODERATOR(3, AdminPermission.chatModeratorPermissions()),
    TESTER(4, AdminPermission.testerPermissions()),
    /**
     * Levels skip 5 and 6, so from DEVELOPER onward a role's level differs from its ordinal().
     */
    DEVELOPER(7, AdminPermission.developerPermissions()),
    GAME_DESIGNER(8, AdminPermission.gameDesignerPermissions()),
    SENIOR_MODERATOR(9, AdminPermission.seniorModeratorPermissions()),
    MODERATOR(10, AdminPermission.moderatorPermissions());

    /**
     * Predefined groups for hasAnyRole; nonDesignerRoles lists every role except GAME_DESIGNER.
     */
    public static UserRole[] nonDesignerRoles = new UserRole[]{USER, ADMIN, CHAT_ADMIN, CHAT_MODERATOR, TESTER, DEVELOPER,
            SENIOR_MODERATOR, MODERATOR};
    public static UserRole[] adminAndDeveloperRoles = new UserRole[]{ADMIN, DEVELOPER};
    public static UserRole[] managementRoles = new UserRole[]{ADMIN, CHAT_ADMIN, DEVELOPER, SENIOR_MODERATOR};
    public static UserRole[] staffAndTesterRoles = new UserRole[]{ADMIN, CHAT_ADMIN, CHAT_MODERATOR, TESTER, DEVELOPER,
            SENIOR_MODERATOR, MODERATOR};
    public static UserRole[] moderationRoles = new UserRole[]{ADMIN, CHAT_ADMIN, CHAT_MODERATOR, DEVELOPER,
            SENIOR_MODERATOR, MODERATOR};

    private int level;
    private AdminPermission[] permissions;

    UserRole(int level, AdminPermission... permissions) {
        this.level = level;
        this.permissions = permissions;
    }

    /**
     * Linear scan using identity comparison, which is exact for enum constants; a role with an
     * empty permission array always returns false.
     */
    public boolean hasPermission(AdminPermission permission) {
        for (int i = 0; i < permissions.length; i++) {
            if(permissions[i] == permission) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdminOrDeveloper() {
        switch (this) {
            case ADMIN:
            case DEVELOPER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts the same six roles as moderationRoles, and rejects USER, TESTER and GAME_DESIGNER.
     */
    public boolean isStaff() {
        switch (this) {
            case ADMIN:
            case DEVELOPER:
            case SENIOR_MODERATOR:
            case MODERATOR:
            case CHAT_ADMIN:
            case CHAT_MODERATOR:
                return true;
            default:
                return false;
        }
    }

    public boolean hasAnyRole(UserRole[] roles) {
        // ADMIN returns true before the array is read, so ADMIN.hasAnyRole(new UserRole[0]) is
        // true, and even a null array passes. Any other role returns false for an empty array and
        // throws NullPointerException for null.
        if (this == UserRole.ADMIN) {
            return true;
        } else {
            for (UserRole role : roles) {
                if (this.equals(role)) {
                    return true;
                }
            }
            return false;
        }
    }
}
