/*
 * Base for fragments hosted by a BaseActivity, which supplies the user entity and a shared Handler
 * when the fragment is created. onCreateView inflates the subclass's layout and then calls the
 * subclass hooks intLayout, setListener and initModule, in that order. Incoming event messages go
 * first through handleEventMsg, which may close the shared progress dialog, and then to
 * childHandleEventMsg. The class also keeps one reusable Toast and one shared progress dialog.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.ui.activity.BaseActivity;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;

import com.fenleren.utilities.log.Logger;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected View m_viewRoot = null;
    private Toast mToast;
    protected boolean hasFocus = false;
    protected UserEntity userEntity;

    public Handler baseHandler;

    /**
     * Re-reads the user from the host activity; the lifecycle does not call this, so it runs only
     * when other code invokes it. A host that is not a BaseActivity makes the cast throw.
     */
    public void iOnResume() {
        Logger.file(getClass().getSimpleName() + "--iOnResume");
        userEntity = ((BaseActivity) getActivity()).getUserEntity();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void handleEventMsg(Message msg) {
        // These messages end a loading phase, so the progress dialog is closed
        switch (msg.what) {
            case 1143:
            case 1159:
            case 4098:
                dismissProgressDialog();
                break;
        }

        // Subclasses receive every message, including those that just closed the dialog.
        childHandleEventMsg(msg);
    }

    protected void childHandleEventMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.file(getClass().getSimpleName() + "--onCreate");
        // Cached once per creation; the cast throws ClassCastException if the host is not a
        // BaseActivity.
        userEntity = ((BaseActivity) getActivity()).getUserEntity();
        baseHandler = ((BaseActivity) getActivity()).getBaseHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        m_viewRoot = inflater.inflate(getResID(), container, false);
        intLayout();
        setListener();
        initModule();

        return m_viewRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.file(getClass().getSimpleName() + "--onDestroyView");
        // m_viewRoot stays null until the next onCreateView.
        m_viewRoot = null;
    }

    /**
     * One Toast is reused, so new text replaces what is showing instead of queuing another toast.
     */
    public void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    // 提示加载progressDialog
    private Dialog progressDialog;

    protected void showProgressDialog(final String msg) {
        if (progressDialog == null) {
            // msg is used only when the dialog is built, so later calls keep the old text until
            // dismissProgressDialog() clears it.
            progressDialog = DialogUtils.showAnimationDialog(getContext(), msg);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * With true, the shared dialog is used and null is returned; with false, a separate dialog is
     * returned, and the caller must close it through dismissProgressDialog(dialog, false).
     */
    protected Dialog showProgressDialog(final String msg, boolean isRetInstance) {
        Dialog retDialog = null;
        if (isRetInstance) {
            this.showProgressDialog(msg);
            retDialog = null;
        } else {
            retDialog = DialogUtils.showAnimationDialog(getContext(), msg);
            if (!retDialog.isShowing()) {
                retDialog.show();
            }
        }
        return retDialog;
    }

    protected void dismissProgressDialog(Dialog progressDialog, boolean isRetInstance) {
        if (isRetInstance)
            this.dismissProgressDialog();
        else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling it lets the next show build a dialog with the new message.
            progressDialog = null;
        }
    }

    /**
     * Layout resource that onCreateView inflates into m_viewRoot.
     */
    protected abstract int getResID();

    protected abstract void intLayout();

    protected abstract void setListener();

    protected abstract void initModule();
}
