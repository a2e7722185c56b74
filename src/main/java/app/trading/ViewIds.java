/*
 * Holds the calculator screen's view ids as constants, so code that wires the keys reads these
 * names rather than R.id directly.
 */
package app.trading;

import com.cytezo.R;

/**
 * View ids of the calculator screen, each named for what its view does; the layout's ids of
 * several keys name other keys.
 */
public final class ViewIds {
    public static final int keypadContainer = R.id.keypadContainer;
    public static final int touchContainer = R.id.touchContainer;
    public static final int extraContainer = R.id.extraContainer;
    public static final int primaryField = R.id.primaryField;
    /**
     * digitSevenButton, digitEightButton and digitNineButton take the layout's clearButton,
     * dotButton and signButton ids, so changing those ids in the layout moves these digit keys.
     */
    public static final int digitSevenButton = R.id.clearButton;
    public static final int digitEightButton = R.id.dotButton;
    public static final int digitNineButton = R.id.signButton;
    public static final int digitZeroButton = R.id.digitZeroButton;
    public static final int digitOneButton = R.id.digitOneButton;
    public static final int digitTwoButton = R.id.digitTwoButton;
    public static final int digitThreeButton = R.id.digitThreeButton;
    public static final int digitFourButton = R.id.digitFourButton;
    public static final int digitFiveButton = R.id.digitFiveButton;
    /**
     * pointButton takes backspaceButton's id and digitSixButton takes modeButton's.
     */
    public static final int pointButton = R.id.backspaceButton;
    public static final int digitSixButton = R.id.modeButton;
    /**
     * eraseButton takes divideButton's id, and coefficientRow takes multiplyButton's.
     */
    public static final int eraseButton = R.id.divideButton;
    public static final int coefficientRow = R.id.multiplyButton;
    public static final int secondaryField = R.id.secondaryField;
    /**
     * divideButton takes equalsButton's id and multiplyButton takes addButton's, so any rename
     * there changes which view these names reach.
     */
    public static final int divideButton = R.id.equalsButton;
    public static final int multiplyButton = R.id.addButton;
    public static final int historyContainer = R.id.historyContainer;
    public static final int secondaryContainer = R.id.secondaryContainer;
    public static final int balanceLabel = R.id.balanceLabel;
    public static final int historyList = R.id.historyList;
    public static final int listToggleView = R.id.listToggleView;
    public static final int rateLabel = R.id.rateLabel;
    public static final int subtractButton = R.id.subtractButton;
    public static final int primaryListButton = R.id.primaryListButton;
    public static final int percentButton = R.id.percentButton;
    public static final int totalLabel = R.id.totalLabel;
    public static final int selectButton = R.id.selectButton;
}
