/*
 * Shows a loading dialog that cannot be dismissed by the back key or by tapping outside, with an
 * optional message set through setTextContent before the view is built.
 */
package com.netease.prpr.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.prpr.R;

public class PrDialogFragment extends DialogFragment {
    /**
     * Read only in onCreateView, so it must be set before the dialog is shown.
     */
    String textContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        // Inflated with no parent, so the root view's layout params from the XML are not applied.
        View contentView = layoutInflater.inflate(R.layout.layout_loading_dialog, null);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        // When no text was set, the layout's own text stays.
        if (textContent != null) {
            contentTextView.setText(textContent);
        }
        return contentView;
    }

    /**
     * Has no effect on a dialog whose view already exists.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
