/*
 * Builds a themed dialog that lists product details from a JSONArray under a title, with an image
 * that closes it. The nested Builder creates the dialog at once, and its chained setters write
 * straight into the dialog's private fields. builder() puts either the caller's view or the
 * default layout into the dialog. It then fills the title, close image and list from those fields
 * and returns the dialog for the caller to show. Setters must run before builder(), since values
 * set later are not copied into the views.
 */
package cydebex.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

import cydebex.app.R;
import cydebex.app.ui.adapter.ProductDetailsDialogAdapter;

/**
 * 显示产品信息
 */

public class ShowProductDetailsDialog extends Dialog {

    private View contentView;
    private String title;
    private String message;
    private Context context;
    /**
     * Drawable resource id for the close image; stays 0 if never set.
     */
    private int dissDialog_iv;
    private JSONArray mDatas;

    public ShowProductDetailsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShowProductDetailsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static class Builder {

        private ShowProductDetailsDialog dialog;

        /**
         * Uses the R.style.dialog theme; this context is also the one used later to resolve text
         * ids and inflate views.
         */
        public Builder(Context context) {
            this.dialog = new ShowProductDetailsDialog(context, R.style.dialog);
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            dialog.message = (String) dialog.context
                    .getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            dialog.title = (String) dialog.context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setDismissIamge(int dissDialog_iv) {
            dialog.dissDialog_iv = dissDialog_iv;
            return this;
        }

        public Builder setDatas(JSONArray datas) {
            dialog.mDatas = datas;
            return this;
        }

        public Builder setContentView(View v) {
            dialog.contentView = v;
            return this;
        }

        public ShowProductDetailsDialog builder() {
            LayoutInflater inflater = (LayoutInflater) dialog.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A caller-supplied view must contain dialog_title, dissDialog_iv and listView, since
            // they are looked up below without null checks.
            if (dialog.contentView == null) {
                dialog.contentView = inflater.inflate(R.layout.dialog_productdetails, null);
            }
            dialog.addContentView(
                    dialog.contentView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleTv = (TextView) dialog.contentView.findViewById(R.id.dialog_title);
            titleTv.setText(dialog.title);

            ImageView imageView = (ImageView) dialog.contentView.findViewById(R.id.dissDialog_iv);
            // Applied as the background, not the image source; with an id of 0 Android removes the
            // background.
            imageView.setBackgroundResource(dialog.dissDialog_iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ListView listView = (ListView) dialog.contentView.findViewById(R.id.listView);
            // Without data no adapter is set, so the list shows no rows.
            if (dialog.mDatas != null) {
                ProductDetailsDialogAdapter adapter = new ProductDetailsDialogAdapter(dialog.context, dialog.mDatas);
                listView.setAdapter(adapter);
            }
            dialog.setContentView(dialog.contentView);
            return dialog;
        }
    }
}
