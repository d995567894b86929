/*
 * Checks the input rules and display conversions under Robolectric: mobile-number and name
 * validation, dividing volumes by a million, turning an area id into names, and reformatting
 * dates. The stub backend is started before the tests run.
 */
package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbedor.logistics.goods.util.TimeUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.lanbedor.logistics.goods.util.ValidateUtil;
import com.lanbedor.stub.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules and the conversions the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Runs once before the tests of this class.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(ValidateUtil.isMobileNO("13800138000"));
        // Ten digits fail, so the length must be eleven.
        assertFalse(ValidateUtil.isMobileNO("1380013800"));
        // Eleven digits still fail when the first is not 1.
        assertFalse(ValidateUtil.isMobileNO("23800138000"));
        assertFalse(ValidateUtil.isMobileNO("138 0013 800"));
    }

    @Test
    public void namesAreLettersOrHanzi() {
        assertTrue(ValidateUtil.isRightName("张三"));
        // A digit added to an accepted name makes it fail.
        assertFalse(ValidateUtil.isRightName("张三1"));
    }

    @Test
    public void volumesInCubicCentimetresReadAsCubicMetres() {
        // 1500000 divided by 1000000 gives "1.5".
        assertEquals("1.5", Utils.divide1000000("1500000"));
        // A whole result has no trailing ".0".
        assertEquals("3", Utils.divide1000000("3000000"));
    }

    @Test
    public void anAreaIdNamesItsProvinceCityAndDistrict() {
        assertEquals("广东省 深圳市 罗湖区", Utils.getCityName(RuntimeEnvironment.getApplication(), 1003L));
        // An unknown id gives an empty string.
        assertEquals("", Utils.getCityName(RuntimeEnvironment.getApplication(), 99999L));
    }

    @Test
    public void aDateNotInTheGivenFormatIsLeftAsItIs() {
        assertEquals("2026年3月5日", TimeUtil.getYmdByFormat("2026-03-05", TimeUtil.FORMAT9, TimeUtil.FORMAT8));
        // Text that does not parse as FORMAT9 comes back unchanged.
        assertEquals("2026/03/05", TimeUtil.getYmdByFormat("2026/03/05", TimeUtil.FORMAT9, TimeUtil.FORMAT8));
    }
}
