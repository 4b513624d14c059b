package app;

import app.kart.MessageType;

/**
 * State the launcher hands to the game and flags the debug keys toggle: the pending clan
 * invitation, the push notification the app was opened from, and the UI debug and debug panel
 * switches.
 */
public class EngineUpgradeView {
    private static String pendingInvitation;
    private static UpgradeInfo pushLaunch;
    private static boolean uiDebugEnabled;
    private static boolean debugPanelEnabled;

    private EngineUpgradeView() {
    }

    public static String getPendingInvitation() {
        return pendingInvitation;
    }

    public static void setPendingInvitation(String invitation) {
        pendingInvitation = invitation;
    }

    /**
     * The push the app was opened from, or null when its type is unknown.
     */
    public static UpgradeInfo getPushLaunch() {
        return pushLaunch;
    }

    public static void setPushLaunch(String type, String groupCount, String groupIndex) {
        pushLaunch = PushEvent.create(type, groupCount, groupIndex);
    }

    public static boolean isUiDebugEnabled() {
        return uiDebugEnabled;
    }

    public static void setUiDebugEnabled(boolean enabled) {
        uiDebugEnabled = enabled;
    }

    public static boolean isDebugPanelEnabled() {
        return debugPanelEnabled;
    }

    public static void setDebugPanelEnabled(boolean enabled) {
        debugPanelEnabled = enabled;
    }

    /**
     * A push notification: its type, and which of a group of pushes sent together it is.
     */
    public static class UpgradeInfo {
        public final MessageType type;
        public final int stageCount;
        public final int stageIndex;

        public UpgradeInfo(MessageType type, int stageCount, int stageIndex) {
            this.type = type;
            this.stageCount = stageCount;
            this.stageIndex = stageIndex;
        }
    }

    public static class PushEvent {
        private PushEvent() {
        }

        /**
         * Reads a push payload's type, group count and group index. An unknown or missing type gives
         * null; a count or index that is no number counts as a single push.
         */
        public static UpgradeInfo create(String type, String groupCount, String groupIndex) {
            if (type == null) {
                return null;
            }
            MessageType pushType;
            try {
                pushType = MessageType.valueOf(type);
            } catch (IllegalArgumentException e) {
                return null;
            }
            return new UpgradeInfo(pushType, parse(groupCount, 1), parse(groupIndex, 0));
        }

        private static int parse(String value, int fallback) {
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
