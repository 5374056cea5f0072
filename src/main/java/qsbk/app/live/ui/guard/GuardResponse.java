package qsbk.app.live.ui.guard;

import java.util.List;

import qsbk.app.core.model.NoblePrivilege;
import qsbk.app.core.model.User;
import qsbk.app.live.model.UserTask;

/**
 * The guard page of an anchor: its guards and intimacy, this user's guard (self), what a guard
 * costs (pay_info), the guard tasks and the group gift (pack).
 */
public class GuardResponse {
    public long count;
    public long intimacy;
    public String ruleUrl;
    public GuardSelf self;
    public PayInfo pay_info;
    public List<UserTask> task_info;
    public GroupGift pack;

    public static class PayInfo {
        public List<GuardPayItem> payItems;
        public List<NoblePrivilege> privileges;
    }

    public static class GroupGift {
        public String desc;
        public List<User> sponsors;
    }
}
