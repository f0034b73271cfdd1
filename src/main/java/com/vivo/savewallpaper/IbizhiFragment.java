/*
 * Shows a loading indicator and a text label, driven by a CategoryContract callback object
 * supplied through onResult. onActivityCreated calls that object's onDismiss, and onDestroy calls
 * its onFinished. In between, showProgress shows the loader. hideLoading and showMessage post to a
 * main-thread handler, which hides the loader and reveals the label with the given text.
 */
package com.vivo.savewallpaper;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;

public class IbizhiFragment extends Fragment implements CategoryContract.CategoryPresenterContract {

    CategoryContract.CategoryViewCallback presenter;
    private TextView labelView;
    private ResListLoadingLayout loadingLayout;

    /**
     * Message codes: 1 shows a toast of msg.obj, 2 hides the loader and shows the label, and 3
     * shows the label with the text in msg.obj. Posting keeps view changes on the main thread
     * whichever thread calls in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Updates are skipped once the fragment has been detached.
            if (IbizhiFragment.this.isDetached()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (labelView != null) {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (labelView != null) {
                        labelView.setVisibility(View.VISIBLE);
                        String message = (String) msg.obj;
                        labelView.setText(message);
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ibizi, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is started if onResult was not called before this point.
        if (presenter != null) {
            presenter.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onActivityCreated, there is no null check here: onResult must have been
        // called before destruction.
        presenter.onFinished();
    }

    /**
     * Unlike hideLoading and showMessage, this changes the views directly, so it must be called on
     * the main thread.
     */
    @Override
    public void showProgress() {
        Log.d("IbizhiFragment", "showLoading........");

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (labelView != null) {
            labelView.setVisibility(View.GONE);
        }

    }

    public void hideLoading() {
        Log.d("IbizhiFragment", "hideLoading........");
        // Removing any pending hide message first keeps at most one queued.
        handler.removeMessages(2);
        Message msg = handler.obtainMessage(2);
        msg.sendToTarget();
    }


    @Override
    public void showMessage(String info) {
        // The hide message is queued before the text message, and the handler processes them in
        // that order, so the loader disappears before the label shows the text.
        hideLoading();
        handler.removeMessages(3);
        Message msg = handler.obtainMessage(3);
        msg.obj = info;
        msg.sendToTarget();
    }

    @Override
    public void onResult(CategoryContract.CategoryViewCallback presenter) {
        this.presenter = presenter;
    }

    public void initViews(View root) {
        Log.d("IbizhiFragment", "initViews");
        labelView = (TextView) root.findViewById(R.id.label_haokan);
        // The layout must contain these ids with matching view types. The fields stay null until
        // onCreateView runs, which is why the handler checks them for null.
        loadingLayout = (ResListLoadingLayout) root.findViewById(R.id.loading_layout);
        root.setBackgroundColor(Color.LTGRAY);
    }
}
