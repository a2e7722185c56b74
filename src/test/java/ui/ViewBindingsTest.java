/*
 * Checks that the integer resource ids the code keeps as constants still name the resources they
 * are meant to. Each ids[i] is paired with names[i], and the pair is read back from Resources as
 * "type/entry". Two values are then checked: the spin duration integer and the chart scale
 * dimension.
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import app.res.ChartDimenIds;
import app.resources.ResourceId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import support.TestRuntime;

/**
 * The numeric ids the code names keep their resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewBindingsTest {

  @Test
  public void pinnedIdsNameTheirResources() {
    Resources res = TestRuntime.install().getResources();
    // This array and names must stay the same length and in the same order. The last entry is the
    // first attribute of a styleable array, so it is an attr id.
    int[] ids = {ResourceId.rootId, app.ids.ItemIds.sellControllerLayoutId, app.ids.ViewIds.titleText,
        app.resources.ids.AccountMenuLayoutIds.accountMenuId, app.resources.ids.DrawableResIds.avatarPlaceholderId,
        app.resources.styles.IntegerResIds.refreshSpinDurationId, app.resources.ids.TextResIds.accountIdLabelId,
        ChartDimenIds.chartScaleBaseId, app.resources.styles.StyleableIndexes.roundedLinearLayoutAttrs[0]};
    String[] names = {"id/root", "layout/sell_controller", "id/titleText", "layout/account_menu",
        "drawable/avatar_placeholder", "integer/refresh_spin_duration", "string/account_id_label",
        "dimen/chart_scale_base", "attr/cornerRadius"};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(names[i], res.getResourceTypeName(ids[i]) + "/" + res.getResourceEntryName(ids[i]));
    }
    assertEquals(500, res.getInteger(app.resources.styles.IntegerResIds.refreshSpinDurationId));
    // getDimension returns pixels, so 200 dp is 200 times the density; at density 2 that is 400.
    // The comparison allows 1 px of difference.
    assertEquals(200 * res.getDisplayMetrics().density, res.getDimension(ChartDimenIds.chartScaleBaseId), 1f);
  }
}
