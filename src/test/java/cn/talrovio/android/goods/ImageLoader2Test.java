/*
 * Checks that ImageLoader2 caps concurrent loads at three: five requests whose drawable provider
 * blocks on a latch leave runningTasks at 3.
 */
package cn.talrovio.android.goods;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {

    @Test
    public void aBurstOfRequestsStartsAtMostThreeLoads() {
        CountDownLatch slow = new CountDownLatch(1);
        ImageLoader2 loader = ImageLoader2.create(RuntimeEnvironment.getApplication());
        // Each load blocks here until the latch opens, so none of the first three can finish
        // before the count is read.
        loader.setDrawableProvider(bean -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        });
        try {
            for (int i = 0; i < 5; i++) {
                ImageView view = new ImageView(RuntimeEnvironment.getApplication());
                view.setTag(i);
                loader.loadImageAsync(view, i);
            }
            assertEquals(3, loader.runningTasks);
        } finally {
            // Opening the latch lets the blocked loads end, so no thread stays parked after the
            // test.
            slow.countDown();
        }
    }
}
