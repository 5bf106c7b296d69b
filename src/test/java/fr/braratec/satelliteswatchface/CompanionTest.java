package fr.braratec.satelliteswatchface;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.github.florent37.materialviewpager.MaterialViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanionTest {

    @Test
    public void companionOpensWithTwoPages() {
        SatellitesWatchfaceActivity activity = Robolectric.buildActivity(SatellitesWatchfaceActivity.class).setup().get();
        ViewPager pager = ((MaterialViewPager) activity.findViewById(R.id.materialViewPager)).getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tab_more_applications), pager.getAdapter().getPageTitle(1));
    }
}
