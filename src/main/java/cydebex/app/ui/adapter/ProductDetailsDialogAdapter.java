/*
 * Adapts a JSON array of detection records into list rows for a product-detail dialog. Each row
 * shows a three-digit sequence number and the DetectionTime, Temperature, Abs0, DABSMIN and
 * Inhibition fields. Below them sits a six-row by three-column table built in code from numbered
 * keys. Rows recycle their views through a ViewHolder kept in the view's tag, while the table is
 * cleared and rebuilt on every getView call.
 */
package cydebex.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cydebex.app.R;

public class ProductDetailsDialogAdapter extends BaseAdapter {

    /**
     * Source records, with one list row per array element, read by position.
     */
    private JSONArray mDatas;
    private Context mContext;

    public ProductDetailsDialogAdapter(Context context, JSONArray datas) {
        mDatas = datas;
        Log.e("recodes", mDatas.toString());
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.length();
    }

    /**
     * Returns the record at the position, or null when that element is not a JSON object and
     * getJSONObject throws.
     */
    @Override
    public Object getItem(int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = mDatas.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs stay stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // optJSONObject gives null for a missing or non-object element; the later optString
            // calls then throw, and the catch below prints the error and returns the view as it
            // stands.
            JSONObject jsonObject = mDatas.optJSONObject(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with a null parent drops the layout root's layout params; the
                // ViewHolder caches the lookups so recycled views skip findViewById.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dialog_product_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_DetectionTime = (TextView) convertView.findViewById(R.id.tv_DetectionTime);
                viewHolder.tv_TEMP = (TextView) convertView.findViewById(R.id.tv_TEMP);
                viewHolder.tv_NO = (TextView) convertView.findViewById(R.id.tv_NO);
                viewHolder.tv_init_ABS = (TextView) convertView.findViewById(R.id.tv_init_ABS);
                viewHolder.tv_dA = (TextView) convertView.findViewById(R.id.tv_dA);
                viewHolder.tv_Inhibit = (TextView) convertView.findViewById(R.id.tv_Inhibit);
                viewHolder.table_linearLayout = (LinearLayout) convertView.findViewById(R.id.table_linearLayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_DetectionTime.setText(jsonObject.optString("DetectionTime"));
            viewHolder.tv_TEMP.setText(jsonObject.optString("Temperature"));
            // Shows the one-based position padded to three digits: position 0 shows 001 and
            // position 41 shows 042.
            viewHolder.tv_NO.setText(String.format("%03d", position + 1));
            viewHolder.tv_init_ABS.setText(jsonObject.optString("Abs0"));
            viewHolder.tv_dA.setText(jsonObject.optString("DABSMIN"));
            viewHolder.tv_Inhibit.setText(jsonObject.optString("Inhibition"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_5), (int) mContext.getResources().getDimension(R.dimen.dp_10), 0, 0);

            // A recycled view still holds the previous row's table, so it is cleared before the
            // six rows are added again.
            viewHolder.table_linearLayout.removeAllViews();

            // Column 0 is a label made of (i+1) followed by "0.0", so the rows read 10.0, 20.0 and
            // so on up to 60.0. Column 1 shows Abs1 to Abs6 and column 2 shows Dabs0 to Dabs5,
            // each falling back to "0" when the key is missing or empty.
            for (int i = 0; i < 6; i++) { //动态创建 table
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(params);
                for (int j = 0; j < 3; j++) { //动态创建 textView
                    TextView textView = new TextView(mContext);
                    textView.setLayoutParams(textParams);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    if (j == 0) {
                        textView.setText((i + 1) + "0.0");
                    } else if (j == 1) {
                        textView.setText(
                                jsonObject.optString("Abs" + (i + 1)).equals("") || jsonObject.optString("Abs" + (i + 1)) == null ?
                                        "0" : jsonObject.optString("Abs" + (i + 1)));
                    } else if (j == 2) {
                        textView.setText(
                                jsonObject.optString("Dabs" + i).equals("") || jsonObject.optString("Dabs" + i) == null ?
                                        "0" : jsonObject.optString("Dabs" + i));
                    }
                    // One params object serves the row layouts and every cell, so weight 1 splits
                    // each row's width equally among its three cells, and the margins set above
                    // also apply to each cell.
                    params.weight = 1;
                    linearLayout.addView(textView, params);
                }
                viewHolder.table_linearLayout.addView(linearLayout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds one row layout's fixed views so getView can refill them without repeated lookups.
     */
    static class ViewHolder {
        TextView tv_DetectionTime, tv_TEMP, tv_NO, tv_init_ABS, tv_dA, tv_Inhibit;
        LinearLayout table_linearLayout;
    }


}
