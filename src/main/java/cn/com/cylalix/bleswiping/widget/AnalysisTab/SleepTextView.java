/*
 * A LinearLayout compound view that inflates a sleep-summary layout into itself and shows three
 * strings, for deep, light and awake sleep. Callers pass ready-formatted text to the three
 * setters, which write it unchanged into the matching TextViews.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

public class SleepTextView extends LinearLayout {
    //深睡，浅睡，醒来
    private TextView id_sleep_deep,
            id_sleep_shallow,
            id_sleep_awake;

    /**
     * With attachToRoot true, inflate returns this layout itself, so lookups through m_vwRoot
     * search its children.
     */
    public  View m_vwRoot = null;
    public Context m_context = null;

    public SleepTextView(Context context) {
        super(context);
        m_context = context;
        // Inflation must happen before init(), which reads m_vwRoot.
        m_vwRoot = LayoutInflater.from(context).inflate(R.layout.layout_sleep_text, this, true);
        init();
    }

    public SleepTextView(Context context, AttributeSet attrs) {
        // Inflates the layout and finds the TextViews, as the one-argument constructor does.
        super(context, attrs);
        m_context = context;
        m_vwRoot = LayoutInflater.from(context).inflate(R.layout.layout_sleep_text, this, true);
        init();
    }

    public SleepTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Caches the three TextViews so the setters need no lookups.
     */
    private void init() {
        id_sleep_deep = (TextView)m_vwRoot.findViewById(R.id.id_sleep_deep);
        id_sleep_shallow = (TextView)m_vwRoot.findViewById(R.id.id_sleep_shallow);
        id_sleep_awake = (TextView)m_vwRoot.findViewById(R.id.id_sleep_awake);

    }

    /**
     * Returns the inflated root rather than the window's topmost view that View normally gives.
     */
    @Override
    public View getRootView() {
        return m_vwRoot;
    }

    public void setDeep(String distance) {
        id_sleep_deep.setText(distance);
    }

    /**
     * Writes into the view whose id is id_sleep_shallow.
     */
    public void setLight(String step) {
        id_sleep_shallow.setText(step);
    }

    public void setAwake(String calo) {
        id_sleep_awake.setText(calo);
    }

}
