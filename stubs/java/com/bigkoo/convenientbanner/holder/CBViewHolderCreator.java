// Stand-in for the bigkoo ConvenientBanner holder factory.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
