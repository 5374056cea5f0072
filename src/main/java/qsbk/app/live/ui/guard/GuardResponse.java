package qsbk.app.live.ui.guard;


public class GuardResponse {
    public long count;
    public int intimacy;
    public Object pack;
    public Object pay_info;
    public String ruleUrl;
    public Object self;
    public int task_info;
}
