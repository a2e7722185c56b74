/*
 * Inflates the trade room layout and keeps typed references to its views, so the screen reads them
 * as fields instead of looking them up again.
 */
package lanterel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.R;
import com.cytezo.chartview.ChartView;
import com.cytezo.views.amountview.AmountView;

public class RegulatedLanterelViews {
    public final ViewGroup root;
    public final ChartView chart;
    public final ImageView facebookIcon;
    public final ImageView amazonIcon;
    public final View backButton;
    public final View notNowButton;
    public final AmountView amountView;
    public final TextView promoButton;

    public RegulatedLanterelViews(View root) {
        // The cast requires the layout's root to be a ViewGroup.
        this.root = (ViewGroup) root;
        this.chart = root.findViewById(R.id.glChart);
        this.facebookIcon = root.findViewById(R.id.iconFacebook);
        this.amazonIcon = root.findViewById(R.id.iconAmazon);
        this.backButton = root.findViewById(R.id.btnBack);
        this.notNowButton = root.findViewById(R.id.notNow);
        this.amountView = root.findViewById(R.id.amount);
        this.promoButton = root.findViewById(R.id.promoButton);
    }

    public static RegulatedLanterelViews inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is not added to container here; container only
        // supplies layout parameters.
        return new RegulatedLanterelViews(inflater.inflate(R.layout.regulated_trade_room_screen, container, false));
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        // backButton is used without a null check, so the layout must contain btnBack.
        backButton.setOnClickListener(backClickListener);

        // the "not now" button is optional in the layout
        if (notNowButton != null) {
            notNowButton.setOnClickListener(backClickListener);
        }
    }
}
