/*
 * Shows a loading message in one static Dialog shared by the whole class. getInstatce dismisses
 * any current dialog and builds a new one with the given text and its image hidden. showDialog
 * displays it, and dismissDialog, callable from anywhere, closes it. A dismiss listener clears the
 * static reference, so after any dismissal showDialog needs a fresh getInstatce call first.
 */
package cydebex.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydebex.app.R;

/**
 * 自定义进度条
 */

public class ProgressDialog {

    private static ProgressDialog instatce;
    private static Dialog loadingDialog;

    private ProgressDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        // ARGB colour with alpha 0xb0 over black, giving the content a partly see-through dark
        // backing.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        view.setBackground(dw);
        ImageView loading_imageView = (ImageView) view.findViewById(R.id.loading_imageView);
        loading_imageView.setVisibility(View.GONE);
        TextView loading_textView = (TextView) view.findViewById(R.id.loading_textView);
        loading_textView.setText(msg);
        loadingDialog = new Dialog(context, R.style.dialog);
        // getDimension returns pixels as a float for the current screen; the int cast drops the
        // fraction before the sizes are applied to the content.
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_200),
                (int) context.getResources().getDimension(R.dimen.dp_100)));
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loadingDialog = null;
            }
        });
    }

    public static ProgressDialog getInstatce(Context context, String msg) {
        // Each call builds a new dialog and overwrites the shared reference, so a dialog still
        // showing is dismissed first.
        dismissDialog();
        instatce = new ProgressDialog(context, msg);
        return instatce;
    }

    public Dialog showDialog() {
        loadingDialog.show();
        return loadingDialog;
    }

    public static void dismissDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Any exception from dismiss is logged and swallowed here, so callers never have to
            // handle one.
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
