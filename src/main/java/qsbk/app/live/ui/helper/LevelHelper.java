package qsbk.app.live.ui.helper;

public class LevelHelper {
}
