/*
 * Exercises GreenDaoUtils' static insert, query and update helpers on a Robolectric-started
 * application. Rows are built with two small helpers, written, and read back through the paged,
 * filtered and by-name queries the screens call. Tests share state through the class's static
 * cached beans, which the @After hook clears after each test so cached objects from one test don't
 * reach the next.
 */
package com.obtetro.coloringbynumber.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.constants.SaleType;

/**
 * The data layer as the screens use it, after PaintLyApplication has opened the database and
 * stored the first rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoUtilsTest {

    @After
    public void clearCaches() {
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    /**
     * Builds a catalogue row with only a name, a fixed type id and a sale type set; every other
     * field keeps its default.
     */
    private static TemplateInfo template(String name, int saleType) {
        TemplateInfo info = new TemplateInfo();
        info.setName(name);
        info.setTypeId("type_jw_1");
        info.setSaleType(saleType);
        return info;
    }

    /**
     * paintTime is what the newest-first checks sort on; finished is 1 for a completed work and 0
     * otherwise.
     */
    private static UserWorkInfo work(String name, long paintTime, int finished) {
        UserWorkInfo work = new UserWorkInfo();
        work.setSvgFileName(name);
        work.setPaintTime(paintTime);
        work.setIsFinished(finished);
        return work;
    }

    @Test
    public void savedWorksComeBackInTheirListNewestFirstByPage() {
        // paintTime i makes w24 the newest. Only w24 is finished, so the unfinished list holds w0
        // to w23 with w23 first.
        for (int i = 0; i < 25; i++) {
            GreenDaoUtils.insertUserWorkInfo(work("w" + i, i, i == 24 ? 1 : 0));
        }
        // Called as (offset, limit, finished). Offset 0 with limit 20 returns w23 down to w4, and
        // offset 20 leaves the four oldest, w3 to w0.
        List<UserWorkInfo> first = GreenDaoUtils.queryUserWork(0, 20, 0);
        assertEquals(20, first.size());
        assertEquals("w23", first.get(0).getSvgFileName());
        assertEquals(4, GreenDaoUtils.queryUserWork(20, 20, 0).size());
        List<UserWorkInfo> finished = GreenDaoUtils.queryUserWork(0, 20, 1);
        assertEquals(1, finished.size());
        assertEquals("w24", finished.get(0).getSvgFileName());
    }

    @Test
    public void catalogueRefreshKeepsAnUnlockedPicturesSaleTypeAndNextSvgSkipsIt() {
        GreenDaoUtils.insertTemplateInfo(Arrays.asList(template("a", SaleType.FREE), template("b", SaleType.REWARD),
                template("c", SaleType.PAID), template("d", SaleType.REWARD)));
        TemplateInfo a = GreenDaoUtils.queryTemplateByName("a");
        TemplateInfo b = GreenDaoUtils.queryTemplateByName("b");
        // Marking b unlocked and writing it back with updateTemplateInfo is what the refresh below
        // must respect.
        b.setIsSubscriptionUsed(1);
        GreenDaoUtils.updateTemplateInfo(b);

        // The refresh sends b as PAID and d as FREE. b keeps REWARD because it was unlocked, while
        // d, still locked, takes the new FREE.
        GreenDaoUtils.insertTemplateInfo(Arrays.asList(template("b", SaleType.PAID), template("d", SaleType.FREE)));
        assertEquals(SaleType.REWARD, GreenDaoUtils.queryTemplateByName("b").getSaleType());
        assertEquals(SaleType.FREE, GreenDaoUtils.queryTemplateByName("d").getSaleType());
        // b is unlocked and c is paid: the picture after a is d.
        assertEquals("d", GreenDaoUtils.queryNextSvg(a).getName());
        // Nothing follows d, so the query returns null rather than wrapping round.
        assertNull(GreenDaoUtils.queryNextSvg(GreenDaoUtils.queryTemplateByName("d")));
    }

    @Test
    public void categoryQueryListsItsVisiblePictures() {
        TemplateInfo a = template("a", SaleType.FREE);
        a.setCategoryId("c1");
        TemplateInfo b = template("b", SaleType.FREE);
        b.setCategoryId("c2");
        TemplateInfo c = template("c", SaleType.FREE);
        c.setCategoryId("c1");
        // c is hidden with "1", so it is left out even though it shares category c1 with a.
        c.setIsHide("1");
        GreenDaoUtils.insertTemplateInfo(Arrays.asList(a, b, c));
        List<TemplateInfo> found = GreenDaoUtils.queryTemplateByCategoryId("c1");
        assertEquals(1, found.size());
        assertEquals("a", found.get(0).getName());
    }

    @Test
    public void hintBalanceSurvivesReopeningTheDatabase() {
        // Changes the cached app info object in place; updateAppInfoBean takes no argument and
        // writes that cached object back.
        GreenDaoUtils.queryAppInfoBean().setEditHintCount(7);
        GreenDaoUtils.updateAppInfoBean();

        // Dropping the cache and calling init again makes the next query build a new object from
        // the stored row, so 7 must have reached the database.
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.init(RuntimeEnvironment.getApplication());
        assertEquals(7, GreenDaoUtils.queryAppInfoBean().getEditHintCount());
    }
}
