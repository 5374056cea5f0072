package qsbk.app.live.ui.noble;


public class NobleActivity {
    // TODO launch(Context)
}
