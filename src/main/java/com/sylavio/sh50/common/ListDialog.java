/*
 * Shows a list of KeyValue entries in a dialog half the screen wide and reports the chosen entry
 * when it closes. Each show builds a new adapter from the given list and clears the selection.
 * Tapping a row reads the KeyValue stored as that row's tag, records it and dismisses. Dismiss
 * hands the current selection to a non-null listener, so a close without a tap reports null.
 */
package com.sylavio.sh50.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.KeyValue;
import com.sylavio.sh50.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private DialogClickItemListener<KeyValue> mDialogListener;
    private Activity mContext;
    private KeyValue selected;

    public ListDialog(Context context) {
        this(context, null);
    }

    public ListDialog(Context context, DialogClickItemListener<KeyValue> dialogListener) {
        super(context, R.style.StyleDialog);
        // The context must be an Activity, because its layout inflater builds the rows; any other
        // Context type fails this cast.
        mContext = (Activity) context;
        setContentView(R.layout.dialog_list);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is half the screen, e.g. a 1080 px wide screen gives 540 px.
        lp.width = (int) (Utils.getScreenWidth(context) * 0.5);
        dialogWindow.setAttributes(lp);
        mDialogListener = dialogListener;
    }

    private void setListInfo(List<KeyValue> keyValues) {
        ListView mListView = (ListView) findViewById(R.id.dialog_list_layout);
        // A fresh adapter on every show keeps rows from an earlier show from carrying over, since
        // appendData only adds.
        DialogListAdapter adapter = new DialogListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        adapter.appendData(keyValues);
        // Cleared so a later close without a tap does not report the previous choice.
        selected = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getView sets the row's tag, so the clicked view yields its entry without indexing the
        // list.
        KeyValue keyValue = (KeyValue) view.getTag();
        selected = keyValue;
        dismiss();
    }

    public void show(List<KeyValue> keyValues, boolean cancelAble) {
        setListInfo(keyValues);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    public void show(List<KeyValue> keyValues, boolean cancelAble, boolean isAutoDisMiss) {
        setListInfo(keyValues);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    @Override
    public void dismiss() {
        // The listener gets the selection after the dialog closes, whether the close came from a
        // row tap or any other dismissal.
        super.dismiss();
        if (mDialogListener != null) {
            mDialogListener.onItemClick(selected);
        }
    }

    /**
     * dialog 列表的适配器
     */
    class DialogListAdapter extends BaseAdapter {
        private List<KeyValue> list = new ArrayList<>();

        public void appendData(List<KeyValue> items) {
            // A null list is ignored and leaves the rows unchanged.
            if (items != null) {
                this.list.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView mTvListItem;
            // A recycled row is reused when one is given; either way the text view is looked up
            // again.
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.item_dialog_list, null);
                mTvListItem = (TextView) convertView.findViewById(R.id.dialog_list_item);
            } else {
                mTvListItem = (TextView) convertView.findViewById(R.id.dialog_list_item);
            }

            KeyValue keyValue = list.get(position);
            mTvListItem.setText(keyValue.getValue().toString());
            // the item view carries its KeyValue so onItemClick can read it back
            convertView.setTag(keyValue);
            return convertView;
        }
    }

}
