package assetselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cytezo.R;

/**
 * Views of the asset selector screen. The field names are the fragment's; each holds the view
 * with the role the fragment gives it (see the comments).
 */
public class AssetSelectorViews {
    public final View rootLayout;
    // back
    public final View searchContainer;
    // search toggle, selected while the search is open
    public final View emptyView;
    // change sort toggle
    public final View backButton;
    // profit sort toggle
    public final View progressView;
    // profit sort indicator
    public final View clearIcon;
    // change sort indicator
    public final View searchIcon;
    // title, hidden while the search is open
    public final View clearButton;
    public final EditText searchField;
    public final ListView assetList;

    /**
     * Inflates without attaching; the screen adds the root itself.
     */
    public static AssetSelectorViews inflate(LayoutInflater inflater, ViewGroup container) {
        return new AssetSelectorViews(inflater.inflate(R.layout.asset_selector_screen, container, false));
    }

    public AssetSelectorViews(View view) {
        rootLayout = view;
        searchContainer = view.findViewById(R.id.assetBack);
        emptyView = view.findViewById(R.id.assetSearchToggle);
        backButton = view.findViewById(R.id.assetSortChange);
        progressView = view.findViewById(R.id.assetSortProfit);
        clearIcon = view.findViewById(R.id.assetProfitIndicator);
        searchIcon = view.findViewById(R.id.assetChangeIndicator);
        clearButton = view.findViewById(R.id.assetTitle);
        searchField = view.findViewById(R.id.assetSearchField);
        assetList = view.findViewById(R.id.assetList);
        // Shown in place of the list when the search finds nothing.
        assetList.setEmptyView(view.findViewById(R.id.assetNothingFound));
    }
}
