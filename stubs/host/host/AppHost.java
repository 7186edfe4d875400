// The start of the app on this machine: Robolectric stands in for the device and launches
// MenuActivity as the launcher would, with the stand-in content server and media layer
// (Host); prints the words on the screen and writes target/screenshot-menu.png.
// Run: mvn -q test -Dtest=AppHost
package host;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.love.MenuActivity;
import com.video.love.lib.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        Host.start();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Host.waitFor(() -> true);
        View screen = menu.getWindow().getDecorView();
        printWords(screen);
        try (FileOutputStream out = new FileOutputStream("target/screenshot-menu.png")) {
            Util.getBitmapFromView(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot-menu.png");
    }

    static void printWords(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("[" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printWords(((ViewGroup) view).getChildAt(i));
    }
}
