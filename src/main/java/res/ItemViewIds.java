/*
 * Gathers the view ids that the options panel code looks up, as constants read from the generated
 * R class. They are grouped by where they sit: the panel itself, the plain Call/Put row, the
 * extended row and the placeholder. Callers name an id through this class, not R directly.
 */
package res;

import com.cytezo.R;

/**
 * View ids of the options panel, its Call/Put rows and its placeholder.
 */
public final class ItemViewIds {
    public static final int contentContainer = R.id.contentContainer;
    public static final int controlsContainer = R.id.controlsContainer;
    public static final int primaryButton = R.id.primaryButton;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int amountText = R.id.amountText;
    public static final int expiryText = R.id.expiryText;
    public static final int timerText = R.id.timerText;
    /**
     * Ids of the plain row, each with a counterpart prefixed extendedRow below.
     */
    public static final int rowContent = R.id.rowContent;
    public static final int positiveButton = R.id.positiveButton;
    public static final int negativeButton = R.id.negativeButton;
    public static final int rowTitle = R.id.rowTitle;
    public static final int rowAmount = R.id.rowAmount;
    /**
     * The extended row adds a subtitle and a subamount beyond the plain row's title and amount.
     */
    public static final int extendedRowContent = R.id.extendedRowContent;
    public static final int extendedRowTitle = R.id.extendedRowTitle;
    public static final int extendedRowAmount = R.id.extendedRowAmount;
    public static final int extendedRowSubtitle = R.id.extendedRowSubtitle;
    public static final int extendedRowSubamount = R.id.extendedRowSubamount;
    public static final int placeholderContent = R.id.placeholderContent;
    public static final int placeholderStub = R.id.placeholderStub;
    public static final int placeholderMessage = R.id.placeholderMessage;
    public static final int placeholderButton = R.id.placeholderButton;
}
