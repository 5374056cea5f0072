package qsbk.app.live.widget;

public class AdvanceTextSwitcher {
}
