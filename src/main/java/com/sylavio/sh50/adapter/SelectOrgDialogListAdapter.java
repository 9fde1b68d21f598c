/*
 * Backs a single-choice list of Org entries, each drawn as a radio button labelled with its name.
 * selectedIndex decides which row is checked, and setSelectedIndex changes it and redraws so only
 * that row shows as checked. The constructor and appendData copy incoming entries into the
 * adapter's own list.
 */
package com.sylavio.sh50.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectOrgDialogListAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first row is checked until setSelectedIndex is called; a value outside
     * the list, such as -1, leaves every row unchecked.
     */
    private int selectedIndex;

    private List<Org> mOrgs = new ArrayList<>();
    private Context context;

    HashMap<String, Boolean> states = new HashMap<>();

    public SelectOrgDialogListAdapter(List<Org> ogs, Context context) {
        // Only the elements are copied into mOrgs, so later changes to the caller's list are not
        // seen here.
        if (ogs != null && ogs.size() != 0) {
            this.mOrgs.addAll(ogs);
        }
        this.context = context;
    }

    public void appendData(List<Org> data) {

        if (data != null && data.size() != 0) {
            this.mOrgs.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.mOrgs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mOrgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with false applies the parent's layout params without attaching the
            // row twice.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_cancel_act_dialog_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The button is looked up on every bind and only then stored on the holder.
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.btn_listview_item);
        holder.radioButton = radioButton;

        holder.radioButton.setText(this.mOrgs.get(position).getName());
        // The row index is stored on the button so click handling can tell which entry was picked.
        holder.radioButton.setTag(position);
        holder.data = this.mOrgs.get(position);

        // Both states are set explicitly because a recycled row would otherwise keep the checked
        // state of the row it showed before.
        if (selectedIndex == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // The redraw is what unchecks the previously selected row.
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public Org data;
        public RadioButton radioButton;
    }
}
