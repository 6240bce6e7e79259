// Replacement for GuideView's Guide (binIoter): lays a dimmed mask with a hole over the target view on the activity, with the components placed round the hole; a touch on the mask dismisses it.
package guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Guide {
    private final GuideBuilder config;
    private boolean shouldCheckLocInWindow = true;
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Whether show() first checks the target lies inside the window, and shows nothing if not. */
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mask != null || config.targetView == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        int[] target = new int[2];
        config.targetView.getLocationInWindow(target);
        if (shouldCheckLocInWindow && (target[0] < 0 || target[1] < 0
                || target[0] + config.targetView.getWidth() > content.getWidth()
                || target[1] + config.targetView.getHeight() > content.getHeight())) {
            return;
        }
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        RectF hole = new RectF(target[0] - origin[0], target[1] - origin[1],
                target[0] - origin[0] + config.targetView.getWidth(),
                target[1] - origin[1] + config.targetView.getHeight());
        hole.inset(-config.padding, -config.padding);
        mask = new MaskView(activity, hole);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Component component : config.components) {
            View view = component.getView(inflater);
            view.setTag(component);
            mask.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        final MaskView gone = mask;
        mask = null;
        final ViewGroup parent = (ViewGroup) gone.getParent();
        if (config.exitAnimationId != -1 && parent != null) {
            Animation exit = AnimationUtils.loadAnimation(gone.getContext(), config.exitAnimationId);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.removeView(gone);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            gone.startAnimation(exit);
        } else if (parent != null) {
            parent.removeView(gone);
        }
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    /** The mask: dims everything but the hole and places each component against the hole. */
    private class MaskView extends ViewGroup {
        private final RectF hole;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            setWillNotDraw(false);
            paint.setColor(Color.argb(config.alpha, 0, 0, 0));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(unspecified, unspecified);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float left;
                float top;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        left = hole.left - w;
                        top = fit(c, hole.top, hole.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        left = fit(c, hole.left, hole.right, w);
                        top = hole.top - h;
                        break;
                    case Component.ANCHOR_RIGHT:
                        left = hole.right;
                        top = fit(c, hole.top, hole.bottom, h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                        left = fit(c, hole.left, hole.right, w);
                        top = hole.bottom;
                        break;
                    default:
                        left = hole.centerX() - w / 2f;
                        top = hole.centerY() - h / 2f;
                        break;
                }
                int x = Math.round(left) + c.getXOffset();
                int y = Math.round(top) + c.getYOffset();
                child.layout(x, y, x + w, y + h);
            }
        }

        /** Where a side of the given length starts along the hole's side from start to end. */
        private float fit(Component c, float start, float end, int length) {
            switch (c.getFitPosition()) {
                case Component.FIT_END:
                    return end - length;
                case Component.FIT_CENTER:
                    return (start + end - length) / 2f;
                default:
                    return start;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!config.overlayTarget) {
                switch (config.graphStyle) {
                    case Component.CIRCLE:
                        path.addCircle(hole.centerX(), hole.centerY(),
                                Math.max(hole.width(), hole.height()) / 2f, Path.Direction.CW);
                        break;
                    case Component.OVAL:
                        path.addOval(hole, Path.Direction.CW);
                        break;
                    default:
                        float radius = Math.min(hole.width(), hole.height()) / 8f;
                        path.addRoundRect(hole, radius, radius, Path.Direction.CW);
                        break;
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inHole = hole.contains(event.getX(), event.getY());
            if (config.outsideTouchable && !inHole) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
