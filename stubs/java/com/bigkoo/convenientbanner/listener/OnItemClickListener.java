// Stand-in for the bigkoo ConvenientBanner page click listener.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
