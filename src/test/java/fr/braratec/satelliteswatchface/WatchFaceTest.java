package fr.braratec.satelliteswatchface;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    @Test
    public void drawsItsScene() {
        WatchHost.BitmapHolder holder = new WatchHost.BitmapHolder(320);
        WatchHost.startWatchFace(holder, true);
        int background = holder.mBitmap.getPixel(0, 0);
        assertNotEquals(background, holder.mBitmap.getPixel(160, 160));
    }
}
