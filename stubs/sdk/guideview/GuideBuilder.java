// Replacement for GuideView's GuideBuilder (binIoter): collects the target view, mask and components of a guide and makes the Guide.
package guideview;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

public class GuideBuilder {
    /** Told when the guide appears and when it goes. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int graphStyle = Component.ROUNDRECT;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    int exitAnimationId = -1;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<Component>();
    private boolean built;

    /** The view the guide shows a hole over. */
    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** The mask's opacity, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** The hole's shape: Component.ROUNDRECT, CIRCLE or OVAL. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    /** How far the hole reaches round the target, in pixels. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** Whether the mask also covers the target (true) or leaves a hole over it (false). */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    /** Whether touches outside the guide reach the views under it instead of dismissing it. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** The animation played when the guide goes. */
    public GuideBuilder setExitAnimationId(int id) {
        exitAnimationId = id;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    /** Makes the guide; a builder makes one guide only. */
    public Guide createGuide() {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
        built = true;
        return new Guide(this);
    }
}
