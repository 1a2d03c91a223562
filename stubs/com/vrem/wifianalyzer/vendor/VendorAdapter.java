// Stand-in for the analyzer library's VendorAdapter: lists vendors, name over OUIs, in the framework's two-line row.
package com.vrem.wifianalyzer.vendor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vrem.wifianalyzer.vendor.model.Vendor;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends ArrayAdapter<Vendor> {

    public VendorAdapter(Context context, List<Vendor> vendors) {
        // A copy, so clear() in setVendors never touches the caller's list.
        super(context, android.R.layout.simple_list_item_2, new ArrayList<>(vendors));
    }

    public void setVendors(List<Vendor> vendors) {
        setNotifyOnChange(false);
        clear();
        addAll(vendors);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Vendor vendor = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(vendor.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(TextUtils.join(", ", vendor.getMacs()));
        return convertView;
    }
}
