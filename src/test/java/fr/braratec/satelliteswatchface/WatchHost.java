package fr.braratec.satelliteswatchface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.WatchFaceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part that the Wear system plays for a watch face, used by the tests and the starts:
 * a surface holder backed by a bitmap, the lifecycle calls of a watch, and running the main looper.
 */
public final class WatchHost {

    private static PausedExecutorService sBackground;

    private WatchHost() {}

    /**
     * A surface holder whose canvas draws on a bitmap of the given size.
     */
    public static class BitmapHolder implements SurfaceHolder {
        public final Bitmap mBitmap;
        private final Rect mFrame;

        public BitmapHolder(int size) {
            mBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            mFrame = new Rect(0, 0, size, size);
        }

        @Override public Canvas lockCanvas() { return new Canvas(mBitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) {}
        @Override public Rect getSurfaceFrame() { return mFrame; }
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        @Override public Surface getSurface() { return null; }
    }

    /**
     * Starts the watch face as a watch does: engine created on a surface, first frame, window
     * insets, visible; then runs the main looper until it has connected and applied its config.
     */
    public static CanvasWatchFaceService.Engine startWatchFace(BitmapHolder holder, boolean round) {
        SatellitesWatchFaceService service = Robolectric.setupService(SatellitesWatchFaceService.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(holder);
        int size = holder.getSurfaceFrame().width();
        engine.onSurfaceChanged(holder, 0, size, size);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onVisibilityChanged(true);
        idle();
        return engine;
    }

    /**
     * Holds the program's AsyncTasks back until {@link #idle()} runs them; call it before the
     * program starts one.
     */
    public static void holdBackgroundTasks() {
        sBackground = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(sBackground);
    }

    /**
     * Runs what is due on the main looper and the held background tasks, until nothing is left.
     */
    public static void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (sBackground != null && sBackground.runAll() > 0);
    }

    /**
     * @return a data layer client of this process, for the host's own reads and writes
     */
    public static GoogleApiClient client() {
        return new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
    }

    /**
     * @return the stored config, read through the program's own WatchFaceUtils
     */
    public static DataMap config() {
        DataMap[] config = new DataMap[1];
        WatchFaceUtils.fetchConfigDataMap(client(), map -> config[0] = map);
        idle();
        return config[0];
    }
}
