/*
 * Builds one clickable row per float item of the current login session and shows the selected
 * item's page in a web view, with JavaScript on and a bridge to this dialog. Each row carries its
 * index as a tag, which onClick uses both to tell rows from other views and to pick the URL. The
 * first row is selected when the dialog opens. With no session the list is empty and the web view
 * loads nothing. The web view is destroyed when the dialog is dismissed.
 */
package com.quatavan.android.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.utils.YWUtils;

import java.util.Collections;
import java.util.List;

/**
 * 悬浮球菜单：菜单项名称 + 网页
 */
public class FloatingMenu extends BaseDialog {

    private final WebView webView;
    private final ViewGroup itemsView;
    private final List<YWLoginResult.FloatItem> items;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public FloatingMenu() {
        setContentView(R.layout.quatavan_dialog_menu);
        setTitle(getStringRes(R.string.quatavan_menu));
        webView = findViewById(R.id.ywWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, SdkConstants.JS_BRIDGE_NAME);
        itemsView = findViewById(R.id.ywMenuItems);
        YWLoginResult session = SdkConfig.getLoginSession();
        items = YWUtils.isEmpty(session)
                ? Collections.<YWLoginResult.FloatItem>emptyList() : session.getFloatItemData();
        for (int i = 0; i < items.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.quatavan_menu_item, itemsView, false);
            item.setText(YWUtils.fmtNull(items.get(i).getName()));
            // The tag is the row's index into items, and onClick reads it back.
            item.setTag(i);
            itemsView.addView(item);
            YWUtils.setSafeClickListener(item, this);
        }
        if (!items.isEmpty()) {
            // Opening with the first row selected loads its page at once.
            onClick(itemsView.getChildAt(0));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            for (int i = 0; i < itemsView.getChildCount(); i++) {
                // Marks only the clicked row as selected and clears the others.
                itemsView.getChildAt(i).setSelected(itemsView.getChildAt(i) == v);
            }
            webView.loadUrl(YWUtils.fmtNull(items.get((Integer) v.getTag()).getUrl()));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismiss handling; the web view cannot be used afterwards.
        webView.destroy();
    }
}
