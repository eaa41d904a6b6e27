/*
 * Holds RecordItem, an immutable value that ties one recorded action to its session id, its unique
 * id and its action type; all three are fixed at construction.
 */
package c.l.a.a;

public class Action {

    /**
     * 一条待记录的行为：所属会话、唯一id和行为类型
     */
    public static class RecordItem {
        private final String sessionId;
        private final String actionUniqueId;
        private final String actionType;

        public RecordItem(String sessionId, String actionUniqueId, String actionType) {
            this.sessionId = sessionId;
            this.actionUniqueId = actionUniqueId;
            this.actionType = actionType;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getActionUniqueId() {
            return actionUniqueId;
        }

        public String getActionType() {
            return actionType;
        }
    }
}
