/*
 * Inflates the trade-room layout and looks up every view the fragment uses, once, into final
 * fields. The fragment then reads these fields instead of searching the hierarchy again. The chart
 * frame also gets a layout transition here.
 */
package ui.lanterel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.ViewAnimUtil;

import com.cytezo.R;
import com.cytezo.chartview.ChartView;
import com.cytezo.rightpanel.instrument.InstrumentController;
import com.cytezo.sellcontroller.SellController;
import com.cytezo.views.amountview.AmountView;

public class LanterelViews {

    public final ViewGroup root;
    public final ChartView chartView;
    public final InstrumentController instrumentView;
    public final AmountView amountView;
    public final TextView balanceTypeLabel;
    public final TextView assetName;
    public final ImageView assetIcon;
    public final SellController sellController;
    public final ViewGroup chartFrame;
    public final View menuButton;
    public final View depositButton;
    public final View balanceButton;
    public final View tabSpinner;
    public final View portfolioIcon;
    public final View supportIcon;
    public final View actionContainer;
    public final View portfolioDot;

    /**
     * Each field comes from findViewById, which returns null for an id that is absent from the
     * layout. A null chartFrame would fail at setLayoutTransition below.
     */
    public LanterelViews(View root) {
        // The layout's root must be a ViewGroup, or this cast throws ClassCastException.
        this.root = (ViewGroup) root;
        chartFrame = root.findViewById(R.id.chartFrame);
        chartView = root.findViewById(R.id.glChart);
        amountView = root.findViewById(R.id.amount);
        balanceTypeLabel = root.findViewById(R.id.balanceType);
        assetIcon = root.findViewById(R.id.iconAsset);
        assetName = root.findViewById(R.id.nameAsset);
        instrumentView = root.findViewById(R.id.instrumentView);
        sellController = root.findViewById(R.id.sellController);
        actionContainer = root.findViewById(R.id.actionContainer);
        menuButton = root.findViewById(R.id.menu);
        depositButton = root.findViewById(R.id.depositBtn);
        balanceButton = root.findViewById(R.id.balanceSelectorBtn);
        tabSpinner = root.findViewById(R.id.tabSpinner);
        portfolioIcon = root.findViewById(R.id.iconPortfolio);
        supportIcon = root.findViewById(R.id.iconSupport);
        portfolioDot = root.findViewById(R.id.portfolioDot);

        // Animates children being added to or removed from the chart frame.
        chartFrame.setLayoutTransition(ViewAnimUtil.createPlainLayoutTransition());
    }

    public static LanterelViews inflate(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false, the container supplies only layout parameters, and the view is
        // attached later by the screen that returns it.
        return new LanterelViews(inflater.inflate(R.layout.trade_room_screen, container, false));
    }
}
