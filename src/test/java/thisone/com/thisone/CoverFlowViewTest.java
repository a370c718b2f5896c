/*
 * Robolectric tests for CoverFlowView fed by MyCoverFlowAdapter over four image names. show builds
 * the view in a fresh activity and installs a listener that appends every top-view click position
 * to the shared clicks list. topAfter depends on that listener, because it reads the current top
 * item by dragging and then tapping. The first test checks item contents, visibility around a set
 * selection and clamping at the ends. The second checks that an AttributeSet's loopMode,
 * visibleViews and gravity change wrapping, the visible count and placement.
 */
package thisone.com.thisone;

import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.selrolia.coverflowview.CoverFlowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import thisone.com.thisone.adapters.MyCoverFlowAdapter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowViewTest {

    private static final String[] IMAGES = {"t1_1", "t1_2", "t1_3", "t1_4"};
    /**
     * Grows by one on each top-view tap; JUnit makes a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private CoverFlowView show(AttributeSet attrs) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoverFlowView coverFlow = new CoverFlowView(activity, attrs);
        coverFlow.setAdapter(new MyCoverFlowAdapter(activity, IMAGES));
        coverFlow.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
            @Override
            public void onClick(int position, View currentTopView) {
                clicks.add(position);
            }
        });
        // Attaching the view gives it a size; topAfter drags from its centre, which needs nonzero
        // width and height.
        activity.setContentView(coverFlow);
        return coverFlow;
    }

    /**
     * Reads the last recorded click, so if the tap never reaches the listener, an empty list makes
     * get(-1) throw.
     */
    private int topAfter(CoverFlowView coverFlow, float dx) {
        Apps.drag(coverFlow, coverFlow.getWidth() / 2f, coverFlow.getHeight() / 2f, dx);
        Apps.tapTop(coverFlow);
        return clicks.get(clicks.size() - 1);
    }

    /**
     * Collects child indexes, not adapter positions, of the children that are VISIBLE.
     */
    private static List<Integer> visible(CoverFlowView coverFlow) {
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < coverFlow.getChildCount(); i++) {
            if (coverFlow.getChildAt(i).getVisibility() == View.VISIBLE) visible.add(i);
        }
        return visible;
    }

    @Test
    public void itemsComeFromTheirTypesLayoutAndSelectionAndSwipesMoveTheTop() {
        CoverFlowView coverFlow = show(null);
        for (int i = 0; i < 4; i++) {
            // Child i lists the first i+1 names; for example, child 2 shows t1_1, t1_2 and t1_3.
            assertEquals(Arrays.asList(IMAGES).subList(0, i + 1), Apps.imageNames(coverFlow.getChildAt(i)));
        }

        coverFlow.setSelection(1, false);
        Apps.tapTop(coverFlow);
        assertEquals(Collections.singletonList(1), clicks);
        // With selection 1, the top and one child on each side are expected in sight.
        assertEquals(Arrays.asList(0, 1, 2), visible(coverFlow));

        // A negative dx moves forward; at position 3 a further left swipe stays at 3 because
        // looping is off, and a right swipe goes back to 2.
        assertEquals(2, topAfter(coverFlow, -200));
        assertEquals(3, topAfter(coverFlow, -200));
        assertEquals(3, topAfter(coverFlow, -200));
        assertEquals(2, topAfter(coverFlow, 200));
    }

    @Test
    public void layoutAttributesReachTheView() {
        CoverFlowView coverFlow = show(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loopMode, "true")
                .addAttribute(R.attr.visibleViews, "1")
                .addAttribute(R.attr.coverflowGravity, "top")
                .build());

        // No selection is set, so the top starts at 0; in loop mode a right swipe wraps to 3 and a
        // left swipe wraps back to 0.
        assertEquals(3, topAfter(coverFlow, 200));
        assertEquals(0, topAfter(coverFlow, -200));
        // visibleViews 1 leaves only child 0 shown, and top gravity puts it at y 0.
        assertEquals(Collections.singletonList(0), visible(coverFlow));
        assertEquals(0, coverFlow.getChildAt(0).getTop());
    }
}
