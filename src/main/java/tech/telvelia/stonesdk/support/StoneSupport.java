/*
 * Gives implementers shared SDK objects as interface constants, which are read once when the
 * interface is first initialized and never refreshed.
 */
package tech.telvelia.stonesdk.support;

import com.litesuits.common.assist.Toastor;
import com.litesuits.common.data.DataKeeper;

import tech.telvelia.stonesdk.StoneApp;
import tech.telvelia.stonesdk.StoneSdk;

/**
 * 为实现类提供 SDK 的常用实例
 */
public interface StoneSupport {
    StoneSdk stoneSdk = StoneSdk.getInstance();
    StoneApp stoneApp = StoneApp.getInstance();
    /**
     * Fails during interface initialization if StoneSdk.getInstance() returned null at that
     * moment.
     */
    DataKeeper dataKeeper = stoneSdk.getDataKeeper();
    Toastor toastor = stoneSdk.getToastor();

}
