package qsbk.app.live.ui.noble;

public class NobleActivity {
}
