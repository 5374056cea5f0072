package qsbk.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (see README): starts the server stand-in, then the app as Android would,
 * prints the path of screens from the launcher and the texts of the last one, and saves it as
 * target/screen.png. Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in: " + StubServer.start());
        // At a first start the path stops at the privacy agreement: agree, as a user would.
        List<Activity> path = AppLauncher.agree(AppLauncher.start());
        List<String> names = new ArrayList<>();
        for (Activity activity : path) {
            names.add(activity.getClass().getSimpleName());
        }
        System.out.println("Screens: " + String.join(" -> ", names));
        View screen = path.get(path.size() - 1).getWindow().getDecorView();
        System.out.println("Texts on screen: " + AppLauncher.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
