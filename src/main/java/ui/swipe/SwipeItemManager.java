/*
 * Tracks which list positions have their SwipeLayout open and keeps recycled rows consistent with
 * that. bind finds the row's SwipeLayout by the id from adapterInterface.transform(position). The
 * first time, it attaches a state listener, a layout listener and a SwipeTag under that id. On
 * reuse, it points all three at the new position. Open state is one openPosition in Single mode,
 * or a set in Multiple mode. The state listener updates it on open and close, and the layout
 * listener reapplies it when a layout is laid out.
 */
package ui.swipe;

import android.view.View;

import com.cytezo.views.swipe.SimpleSwipeListener;
import com.cytezo.views.swipe.SwipeLayout;
import com.cytezo.views.swipe.util.Attributes;

import app.callbacks.IndexTransformer;

import java.util.HashSet;
import java.util.Set;

public class SwipeItemManager {

    /**
     * Maps a position to the id of its SwipeLayout, and is asked to reset when an opened position
     * has no bound layout.
     */
    public IndexTransformer adapterInterface;
    /**
     * openPositions is used only in Multiple mode, and openPosition only in Single mode. Which one
     * applies is chosen by mode.
     */
    public Set<Integer> openPositions = new HashSet<>();
    public Set<SwipeLayout> swipeLayouts = new HashSet<>();
    public int openPosition = -1;
    public Attributes.Mode mode = Attributes.Mode.Single;

    /**
     * Marks "no open position" in Single mode.
     */
    public final int emptyPosition = -1;

    public SwipeItemManager(IndexTransformer adapterInterface) {
        super();
        if (adapterInterface == null) {
            throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
        }
        this.adapterInterface = adapterInterface;
    }

    public void bind(View target, int position) {
        int resId = adapterInterface.transform(position);
        SwipeLayout swipeLayout = target.findViewById(resId);

        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }

        // The tag under resId marks a layout that is already set up. Without this check, each
        // rebind of a recycled view would stack more listeners on it.
        if (swipeLayout.getTag(resId) == null) {
            SwipePositionListener positionListener = new SwipePositionListener(position);
            SwipeStateListener stateListener = new SwipeStateListener(position);
            swipeLayout.addSwipeListener(stateListener);
            swipeLayout.addOnLayoutListener(positionListener);
            swipeLayout.setTag(resId, new SwipeTag(position, stateListener, positionListener));
            swipeLayouts.add(swipeLayout);
        } else {
            // A recycled view now shows another position, so the listeners and the tag all follow
            // it. Otherwise open and close events would be recorded against the old position.
            SwipeTag tag = (SwipeTag) swipeLayout.getTag(resId);
            tag.stateListener.setPosition(position);
            tag.positionListener.setPosition(position);
            tag.position = position;
        }
    }

    public class SwipePositionListener implements SwipeLayout.OnLayoutListener {
        public int position;

        public SwipePositionListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void restoreState(SwipeLayout swipeLayout) {
            // Reapplies the stored state on layout, so a recycled row shows the open or closed
            // state of its new position, not its old one.
            if (isOpen(position)) {
                swipeLayout.open(false, false);
            } else {
                swipeLayout.close(false, false);
            }
        }
    }

    public void closeOthers(SwipeLayout swipeLayout) {
        // Closes every tracked layout except the given one. Those layouts' onClose then updates
        // the stored state.
        for (SwipeLayout s : swipeLayouts) {
            if (s != swipeLayout) {
                s.close();
            }
        }
    }

    public void closeAll() {
        // The stored state is cleared first, then every tracked layout is closed.
        if (mode == Attributes.Mode.Multiple) {
            openPositions.clear();
        } else {
            openPosition = emptyPosition;
        }
        for (SwipeLayout s : swipeLayouts) {
            s.close();
        }
    }

    public final SwipeLayout findLayout(int position) {
        for (SwipeLayout s : swipeLayouts) {
            // A layout matches only if its tag under this position's id records the same position.
            // Recycled layouts carrying other positions are skipped, and null is returned when
            // none matches.
            SwipeTag tag = (SwipeTag)s.getTag(adapterInterface.transform(position));
            if (tag != null && tag.position == position) {
                return s;
            }
        }
        return null;
    }

    public void openItem(int position) {
        // The state is recorded before any layout is looked up, so it holds even if the row is not
        // currently bound.
        if (mode == Attributes.Mode.Multiple) {
            if (!openPositions.contains(position)) {
                openPositions.add(position);
            }
        } else {
            openPosition = position;
        }
        SwipeLayout s = findLayout(position);
        if (s != null) {
            s.open();
        } else {
            // With no bound layout for the position, the adapter is reset instead, and
            // restoreState applies the stored state when the row's layout is laid out.
            adapterInterface.reset();
        }
    }

    public boolean isOpen(int position) {
        if (mode == Attributes.Mode.Multiple) {
            return openPositions.contains(position);
        } else {
            return openPosition == position;
        }
    }


    /**
     * when item be recycled, the content view position will change,
     * so we should update the SwipeLayout position state,like is open or close.
     */
    public class SwipeTag {
        public SwipeStateListener stateListener;
        public SwipePositionListener positionListener;
        /**
         * The position that findLayout compares against, kept equal to the listeners' position by
         * bind.
         */
        public int position;

        public SwipeTag(int position, SwipeStateListener stateListener, SwipePositionListener positionListener) {
            this.stateListener = stateListener;
            this.positionListener = positionListener;
            this.position = position;
        }
    }

    /**
     * mark the SwipeLayout open status.
     */
    public class SwipeStateListener extends SimpleSwipeListener {
        public int position;

        public SwipeStateListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            // In Single mode, other rows start closing as soon as this one starts to open.
            if (mode == Attributes.Mode.Single) {
                closeOthers(swipeLayout);
            }
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            // The listener's current position is what gets stored, and bind keeps it updated when
            // the view is recycled.
            if (mode == Attributes.Mode.Multiple) {
                openPositions.add(position);
            } else {
                openPosition = position;
            }
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            // In Single mode any close clears the open position, whichever row held it.
            if (mode == Attributes.Mode.Multiple) {
                openPositions.remove(position);
            } else {
                openPosition = emptyPosition;
            }
        }
    }

    public static Attributes.Mode getMode(SwipeItemManager swipeItemManager) {
        return swipeItemManager.mode;
    }
}
