package assetselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cytezo.R;

/**
 * Views of the asset selector screen, looked up once after inflation.
 */
public class AssetSelectorViews {
    public final View rootLayout;
    // back
    public final View backButton;
    // search toggle, selected while the search is open
    public final View searchToggle;
    // change sort toggle
    public final View changeSortToggle;
    // profit sort toggle
    public final View profitSortToggle;
    // profit sort indicator
    public final View profitSortIndicator;
    // change sort indicator
    public final View changeSortIndicator;
    // title, hidden while the search is open
    public final View title;
    public final EditText searchField;
    public final ListView assetList;

    /**
     * Inflates without attaching; the screen adds the root itself.
     */
    public static AssetSelectorViews inflate(LayoutInflater inflater, ViewGroup container) {
        // The container only supplies layout params, so the root is not added to it here.
        return new AssetSelectorViews(inflater.inflate(R.layout.asset_selector_screen, container, false));
    }

    /**
     * All these ids come from asset_selector_screen. If assetList is missing, setEmptyView throws.
     * Any other missing view stays null.
     */
    public AssetSelectorViews(View view) {
        rootLayout = view;
        backButton = view.findViewById(R.id.assetBack);
        searchToggle = view.findViewById(R.id.assetSearchToggle);
        changeSortToggle = view.findViewById(R.id.assetSortChange);
        profitSortToggle = view.findViewById(R.id.assetSortProfit);
        profitSortIndicator = view.findViewById(R.id.assetProfitIndicator);
        changeSortIndicator = view.findViewById(R.id.assetChangeIndicator);
        title = view.findViewById(R.id.assetTitle);
        searchField = view.findViewById(R.id.assetSearchField);
        assetList = view.findViewById(R.id.assetList);
        // Shown in place of the list when the search finds nothing.
        assetList.setEmptyView(view.findViewById(R.id.assetNothingFound));
    }
}
