package app.cache;

import java.util.HashMap;
import java.util.Map;

import app.player.UserInfo;

/**
 * Per-user records kept for this session, by user id. A record is made on first access.
 */
public class RecordStore {

    private final Map<Long, UserRecord> records = new HashMap<>();

    public UserRecord getUserRecord(long userId) {
        UserRecord record = records.get(userId);

        if (record == null) {
            record = new UserRecord();
            records.put(userId, record);
        }

        return record;
    }

    /**
     * The profile stored for one user.
     */
    public static class UserRecord {
        private UserInfo record;

        public void setRecord(UserInfo record) {
            this.record = record;
        }
    }
}
