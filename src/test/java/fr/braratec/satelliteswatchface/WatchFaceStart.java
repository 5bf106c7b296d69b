package fr.braratec.satelliteswatchface;

import android.graphics.Bitmap;
import android.support.wearable.watchface.CanvasWatchFaceService;

import fr.braratec.watchfacelibrary.specific.UserConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start of the watch face (not a test): runs it as a round watch would, saves an interactive and
 * an ambient frame under target/ and prints the settings it applied and the time it shows.
 * {@code mvn -B -ntp -q test -Dtest=WatchFaceStart -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    /** Starts the face, saves its two frames and prints what it shows. */
    @Test
    public void start() throws IOException {
        WatchHost.BitmapHolder holder = new WatchHost.BitmapHolder(390);
        CanvasWatchFaceService.Engine engine = WatchHost.startWatchFace(holder, true);
        engine.invalidate();
        String time = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        save(holder.mBitmap, "target/watchface-interactive.png");
        engine.onAmbientModeChanged(true);
        engine.invalidate();
        save(holder.mBitmap, "target/watchface-ambient.png");

        UserConfiguration config = new UserConfiguration(RuntimeEnvironment.getApplication(), null, WatchHost.config());
        System.out.println("Watch face: planetary system = " + config.getPlanetarySystem().name()
                + ", stars number = " + config.getStarsNumber() + ", time shown = " + time);
    }

    /** Writes the bitmap as a PNG and prints where. */
    static void save(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
