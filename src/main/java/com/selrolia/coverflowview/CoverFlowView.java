/*
 * Lays out every adapter item as a child and places each one by its step distance from
 * topPosition. rebuildItems creates and adds all the views, and onMeasure sizes them. onLayout
 * then positions, scales and hides each one by its offset, and getChildDrawingOrder paints nearer
 * items over farther ones. onTouchEvent turns a finished horizontal swipe into moveTop and
 * setSelection, and a still tap into the click listener. topPosition is the state all of these
 * read; setSelection and rebuildItems keep it within range.
 */
package com.selrolia.coverflowview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows the items of an ACoverFlowAdapter with one of them on top and the others behind it to
 * both sides, smaller with each step away. A horizontal swipe brings the next item on top, and a
 * tap on the top item is reported to the OnTopViewClickListener.
 */
public class CoverFlowView extends ViewGroup {

    public interface OnTopViewClickListener {
        void onClick(int position, View currentTopView);
    }

    private static final int GRAVITY_TOP = 0;
    private static final int GRAVITY_CENTER_VERTICAL = 1;
    private static final int GRAVITY_BOTTOM = 2;
    private static final int LAYOUT_MATCH_PARENT = 0;
    private static final int LAYOUT_WRAP_CONTENT = 1;

    /**
     * Number of items kept VISIBLE, counting the top one; onLayout shows (visibleViews - 1) / 2
     * items on each side, so both 3 and 4 show one per side.
     */
    private final int visibleViews;
    /**
     * Scale applied per step of offset: an item n steps from the top is drawn at scaleRatio to the
     * power n.
     */
    private final float scaleRatio;
    private final boolean loopMode;
    private final int coverflowGravity;
    private final int coverflowLayoutMode;
    /**
     * How far a finger may travel before onTouchEvent treats the gesture as a swipe rather than a
     * tap.
     */
    private final int touchSlop;

    private ACoverFlowAdapter adapter;
    /**
     * Holds each adapter position's itemView at the same index; it starts empty, so measuring,
     * layout and topView all work before setAdapter.
     */
    private View[] items = new View[0];
    private int topPosition;
    private OnTopViewClickListener topViewClickListener;
    /**
     * Where the last ACTION_DOWN landed; ACTION_UP compares against it to tell a swipe from a tap
     * and to hit-test the top item.
     */
    private float downX;
    private float downY;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlowView);
        visibleViews = a.getInt(R.styleable.CoverFlowView_visibleViews, 3);
        scaleRatio = a.getFloat(R.styleable.CoverFlowView_scaleRatio, 0.75f);
        loopMode = a.getBoolean(R.styleable.CoverFlowView_loopMode, false);
        coverflowGravity = a.getInt(R.styleable.CoverFlowView_coverflowGravity, GRAVITY_CENTER_VERTICAL);
        coverflowLayoutMode = a.getInt(R.styleable.CoverFlowView_coverflowLayoutMode, LAYOUT_MATCH_PARENT);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Lets getChildDrawingOrder choose which child is painted last, so the top item overlaps
        // its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(ACoverFlowAdapter adapter) {
        this.adapter = adapter;
        // The view is registered before the build, so a later notifyDataSetChanged reaches
        // rebuildItems.
        adapter.setCoverFlowView(this);
        rebuildItems();
    }

    public void setOnTopViewClickListener(OnTopViewClickListener listener) {
        topViewClickListener = listener;
    }

    /**
     * Puts position on top. The move is not animated, so smooth changes nothing.
     */
    public void setSelection(int position, boolean smooth) {
        // Out-of-range positions are ignored and the current top stays; while there are no items,
        // every position is out of range.
        if (position < 0 || position >= items.length) {
            return;
        }
        topPosition = position;
        // Only a new layout pass moves and rescales the items, because onLayout derives them all
        // from topPosition.
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    void rebuildItems() {
        // Old children are dropped, and every position gets a freshly created and bound view; no
        // holder is reused.
        removeAllViews();
        int count = adapter.getCount();
        items = new View[count];
        for (int position = 0; position < count; position++) {
            ACoverFlowAdapter.ViewHolder holder =
                    adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            items[position] = holder.itemView;
            addView(holder.itemView);
        }
        // Keeps the previous top if it still exists and clamps it otherwise. For example, top 7
        // with 5 items becomes 4, and with 0 items count - 1 is -1, so the top becomes 0.
        topPosition = Math.max(0, Math.min(topPosition, count - 1));
        requestLayout();
        invalidate();
    }

    /**
     * Steps from the top item to position, negative to the left; with loopMode the shorter way
     * round.
     */
    private int offset(int position) {
        int offset = position - topPosition;
        // With loopMode and 5 items, offsets above 2 or below -2 wrap: position 4 with top 0 gives
        // 4, which becomes -1, and position 0 with top 4 gives -4, which becomes 1. With 4 items,
        // +2 stays while -2 becomes 2, so the opposite item sits on the right.
        if (loopMode && items.length > 0) {
            if (offset > items.length / 2) {
                offset -= items.length;
            } else if (offset < -(items.length - 1) / 2) {
                offset += items.length;
            }
        }
        return offset;
    }

    private View topView() {
        // Null when there are no items; callers check for it.
        return items.length == 0 ? null : items[topPosition];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as given, whatever its mode. Children get the padded width and height as
        // AT_MOST limits, or an unbounded height when the parent sets none.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(
                        Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        for (View item : items) {
            item.measure(childWidthSpec, childHeightSpec);
        }
        View top = topView();
        // In wrap mode, or with no height limit, the view is as tall as the top item plus padding,
        // still capped by an AT_MOST limit. With no items, the height is the padding alone.
        if (coverflowLayoutMode == LAYOUT_WRAP_CONTENT || heightMode == MeasureSpec.UNSPECIFIED) {
            int wrapped = (top == null ? 0 : top.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wrapped, height) : wrapped;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Horizontal centre of the padded area, on which the top item is centred.
        int centerX = getPaddingLeft() + (r - l - getPaddingLeft() - getPaddingRight()) / 2;
        int height = b - t;
        // Items more than side steps from the top are still laid out, but are set INVISIBLE.
        int side = (visibleViews - 1) / 2;
        for (int position = 0; position < items.length; position++) {
            View item = items[position];
            int offset = offset(position);
            int w = item.getMeasuredWidth();
            int h = item.getMeasuredHeight();
            // Each step shifts an item by half its own width, so neighbours overlap. For example,
            // width 200 and centre 500 put the top item at left 400, offset 1 at 500 and offset -2
            // at 200.
            int left = centerX - w / 2 + offset * w / 2;
            int top;
            // The pivot follows the gravity, so scaling keeps each item against the same edge.
            if (coverflowGravity == GRAVITY_TOP) {
                top = getPaddingTop();
                item.setPivotY(0);
            } else if (coverflowGravity == GRAVITY_BOTTOM) {
                top = height - getPaddingBottom() - h;
                item.setPivotY(h);
            } else {
                top = (height - h) / 2;
                item.setPivotY(h / 2f);
            }
            item.layout(left, top, left + w, top + h);
            item.setPivotX(w / 2f);
            // With 0.75, offsets 0, 1 and 2 give scales 1, 0.75 and 0.5625; scaling leaves the
            // laid-out bounds full size.
            float scale = (float) Math.pow(scaleRatio, Math.abs(offset));
            item.setScaleX(scale);
            item.setScaleY(scale);
            item.setVisibility(Math.abs(offset) <= side ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Draws the farthest items first and the top item last.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Insertion-sorts child indices by falling distance from the top, so the top item is drawn
        // last; ties keep the lower index first. This relies on child index equalling position,
        // since rebuildItems adds the children in position order. The order is recomputed on every
        // call.
        int[] order = new int[childCount];
        for (int i = 0; i < childCount; i++) {
            order[i] = i;
        }
        for (int i = 1; i < childCount; i++) {
            for (int j = i; j > 0 && Math.abs(offset(order[j])) > Math.abs(offset(order[j - 1])); j--) {
                int swap = order[j];
                order[j] = order[j - 1];
                order[j - 1] = swap;
            }
        }
        return order[drawingPosition];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every gesture away from the children, so items never see touches and all swipes
        // and taps come to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // Only the horizontal distance between down and up counts, and move events are
            // ignored. A swipe to the left (dx < 0) brings the next position forward; a swipe to
            // the right brings the previous one.
            if (Math.abs(dx) > touchSlop) {
                moveTop(dx < 0 ? 1 : -1);
            } else if (Math.abs(event.getY() - downY) <= touchSlop) {
                View top = topView();
                if (top != null && topViewClickListener != null
                        && downX >= top.getLeft() && downX < top.getRight()
                        && downY >= top.getTop() && downY < top.getBottom()) {
                    topViewClickListener.onClick(topPosition, top);
                }
            }
        }
        return true;
    }

    private void moveTop(int step) {
        // Without loopMode, stepping past either end gives a position that setSelection ignores.
        // With loopMode the step wraps: 4 + 1 with 5 items gives 0, and 0 - 1 gives 4.
        int next = topPosition + step;
        if (loopMode) {
            next = (next + items.length) % items.length;
        }
        setSelection(next, true);
    }
}
