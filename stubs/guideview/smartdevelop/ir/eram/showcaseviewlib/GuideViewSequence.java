// Stand-in for the forked GuideView's GuideViewSequence (smartdevelop.ir.eram.showcaseviewlib, not
// served): the order of the guide's target view ids, and the step that follows a dismissal.
package smartdevelop.ir.eram.showcaseviewlib;

import java.util.ArrayList;
import java.util.List;

public class GuideViewSequence {

    private List<Integer> showcaseQueue = new ArrayList<>();

    public void setShowcaseQueue(List<Integer> showcaseQueue) {
        this.showcaseQueue = new ArrayList<>(showcaseQueue);
    }

    /**
     * The id after (NEXT) or before (PREVIOUS, the first stays first) the given one; -1 past the end,
     * for an id not in the queue, or for no direction (the guide was left).
     */
    public int getShowcaseByTargetId_Direction(int targetViewId, GuideView.Direction direction) {
        int index = showcaseQueue.indexOf(targetViewId);
        if (index < 0 || direction == null) {
            return -1;
        }
        if (direction == GuideView.Direction.NEXT) {
            return index + 1 < showcaseQueue.size() ? showcaseQueue.get(index + 1) : -1;
        }
        return showcaseQueue.get(Math.max(index - 1, 0));
    }

    public boolean isLast(int targetViewId) {
        return !showcaseQueue.isEmpty() && showcaseQueue.get(showcaseQueue.size() - 1) == targetViewId;
    }
}
