/*
 * Loads the FAQ list for the device language and opens a detail screen for a tapped entry.
 * onActivityCreated first calls initViews, which creates the FaqHandler, then loadFaqs, which
 * shows the loading dialog and starts a FaqMessageFetchTask with that handler and the Chinese or
 * English URL. The handler closes the dialog for every message. On code 0 it builds a FaqAdapter
 * from the List<HostConfig> in msg.obj; code 1 shows a failure toast.
 */
package com.welrolio.technaxx.view.subview.about;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.HostConfig;
import com.welrolio.technaxx.extend.FaqAdapter;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.FaqMessageFetchTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class FaqFragment extends BaseFragment {

    private ListView faqListView;

    private LoadingDialog loadingDialog;

    private FaqAdapter adapter;

    private FaqHandler handler;

    private final String enUrl = "https://help.example/html/question/en.xml";

    private final String zhUrl = "https://help.example/html/question/zh.xml";

    private void initViews() {
        handler = new FaqHandler(this);
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.faq);
        faqListView = (ListView) getActivity().findViewById(R.id.lv_faq);
        faqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects the adapter to hold HostConfig entries, the type that handler
                // code 0 gives it.
                HostConfig info = (HostConfig) faqListView.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // The key must match the "faqdetail" name that FaqDetailActivity reads.
                bundle.putSerializable("faqdetail", info);
                Intent intent = new Intent(getActivity(), FaqDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * The dialog is created once and reused by later calls.
     */
    private void showLoading(int resid) {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }
        loadingDialog.showLoadingText(resid);
        loadingDialog.show();
    }

    private void loadFaqs() {
        showLoading(R.string.faq_get_message);
        FaqMessageFetchTask faqsTask;
        // Any language other than Chinese gets the English list.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            faqsTask = new FaqMessageFetchTask(getActivity(), handler, zhUrl);
        } else {
            faqsTask = new FaqMessageFetchTask(getActivity(), handler, enUrl);
        }
        faqsTask.start();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            // Installs a listener that consumes no keys before dismissing, so key events fall back
            // to the dialog's default handling.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because it creates the handler that loadFaqs passes to the
        // task.
        initViews();
        loadFaqs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.faq, container, false);
    }

    /**
     * Static, so hideLoading, getActivity and adapter refer to the weakly referenced fragment.
     */
    @SuppressLint("HandlerLeak")
    private static class FaqHandler extends Handler {
        private WeakReference<FaqFragment> fragmentRef;

        public FaqHandler(FaqFragment fragment) {
            fragmentRef = new WeakReference<FaqFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FaqFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Base handling runs first, and the dialog closes for every code, including unknown
            // ones.
            super.handleMessage(msg);
            fragment.hideLoading();
            switch (msg.what) {
            case 1:
                ToastUtil.showToastResId(fragment.getActivity(), R.string.faq_get_message_fail);
                break;
            case 0:
                @SuppressWarnings("unchecked")
                List<HostConfig> infos = (List<HostConfig>) msg.obj;
                fragment.adapter = new FaqAdapter(fragment.getActivity(), infos);
                // The adapter is stored even when the list view is missing.
                if (fragment.faqListView != null) {
                    fragment.faqListView.setAdapter(fragment.adapter);
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }

    }

}
