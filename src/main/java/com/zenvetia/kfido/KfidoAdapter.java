/*
 * Feeds a list of certificate entries to a list widget, binding each row's name summary, issuer
 * and expiration date through a view binding. The adapter holds the caller's list, so changes to
 * it show after notifyDataSetChanged; positions double as item ids.
 */
package com.zenvetia.kfido;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.binding.CertListItemBinding;

/**
 * 인증서 선택 목록 어댑터 (이름 요약, 발급자, 만료일)
 */
public class KfidoAdapter extends BaseAdapter {
    private final ArrayList<CertInfo> mCertInfo;

    public KfidoAdapter(ArrayList<CertInfo> certInfo) {
        this.mCertInfo = certInfo;
    }

    @Override
    public int getCount() {
        return mCertInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mCertInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound rather than inflated again. New rows are inflated without
        // being attached, because the list view adds them itself.
        CertListItemBinding binding = convertView != null ? CertListItemBinding.bind(convertView)
                : CertListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        CertInfo info = mCertInfo.get(position);
        binding.tvRdnsummary.setText(info.getRdnSummary());
        binding.tvIssued.setText(info.getIssued());
        binding.tvExpiration.setText(info.getExpirationDate());
        return binding.getRoot();
    }
}
