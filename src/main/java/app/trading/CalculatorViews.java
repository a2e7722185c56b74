/*
 * Inflates the calculator layout and holds direct references to its containers, fields, labels and
 * keypad buttons, so the fragment reads them without repeated lookups. The constructor finds every
 * view by id and then sets up touch blocking and layout animations on two containers.
 * setClickListener attaches one shared listener to the erase, point, digit, multiply and divide
 * buttons. The fragment's listener then tells these buttons apart by their ids.
 */
package app.trading;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ThrottledClickListener;

public class CalculatorViews {
    public final ViewGroup rootView;

    /**
     * The fragment closes the screen on a click on keypadContainer and toggles extraContainer's
     * visibility for the preset panel; touchContainer swallows every touch.
     */
    public final ViewGroup keypadContainer;
    public final ViewGroup touchContainer;
    public final ViewGroup extraContainer;

    /**
     * Amount field; the fragment reads and writes it through setPrimaryText and readPrimaryText.
     */
    public final EditText primaryField;
    public final View digitZeroButton;
    public final View digitOneButton;
    public final View digitTwoButton;
    public final View digitThreeButton;
    public final View digitFourButton;
    public final View digitFiveButton;
    public final View digitEightButton;
    public final View digitNineButton;
    public final View pointButton;
    public final View digitSevenButton;
    public final View digitSixButton;

    public final ViewGroup secondaryContainer;
    public final ViewGroup historyContainer;

    public final ViewGroup coefficientRow;
    public final ListView historyList;
    public final View eraseButton;
    public final View percentButton;

    public final View subtractButton;
    public final View multiplyButton;
    public final View divideButton;

    public final View selectButton;
    public final View primaryListButton;
    public final View listToggleView;

    public final TextView balanceLabel;
    /**
     * Coefficient field; multiply and divide parse its raw text as the rate.
     */
    public final EditText secondaryField;
    public final TextView rateLabel;
    public final TextView totalLabel;

    /**
     * attachToRoot is false, so the inflated tree is not added to container; it is handed back
     * through rootView for onCreateView to return.
     */
    public static CalculatorViews inflate(LayoutInflater inflater, ViewGroup container) {
        return new CalculatorViews(inflater.inflate(LayoutIds.layoutCalculator, container, false));
    }

    /**
     * The fields assume these ids are ViewGroups in the layout; a different view type would throw
     * ClassCastException here.
     */
    public CalculatorViews(View view) {
        // The layout root must be a ViewGroup for this cast to succeed.
        rootView = (ViewGroup) view;

        keypadContainer = view.findViewById(ViewIds.keypadContainer);
        touchContainer = view.findViewById(ViewIds.touchContainer);
        extraContainer = view.findViewById(ViewIds.extraContainer);

        primaryField = view.findViewById(ViewIds.primaryField);

        digitSevenButton = view.findViewById(ViewIds.digitSevenButton);
        digitEightButton = view.findViewById(ViewIds.digitEightButton);
        digitNineButton = view.findViewById(ViewIds.digitNineButton);

        digitZeroButton = view.findViewById(ViewIds.digitZeroButton);
        digitOneButton = view.findViewById(ViewIds.digitOneButton);
        digitTwoButton = view.findViewById(ViewIds.digitTwoButton);

        digitThreeButton = view.findViewById(ViewIds.digitThreeButton);
        digitFourButton = view.findViewById(ViewIds.digitFourButton);
        digitFiveButton = view.findViewById(ViewIds.digitFiveButton);
        pointButton = view.findViewById(ViewIds.pointButton);

        digitSixButton = view.findViewById(ViewIds.digitSixButton);
        eraseButton = view.findViewById(ViewIds.eraseButton);
        coefficientRow = view.findViewById(ViewIds.coefficientRow);

        secondaryField = view.findViewById(ViewIds.secondaryField);
        divideButton = view.findViewById(ViewIds.divideButton);
        multiplyButton = view.findViewById(ViewIds.multiplyButton);

        historyContainer = view.findViewById(ViewIds.historyContainer);
        secondaryContainer = view.findViewById(ViewIds.secondaryContainer);

        balanceLabel = view.findViewById(ViewIds.balanceLabel);
        historyList = view.findViewById(ViewIds.historyList);
        listToggleView = view.findViewById(ViewIds.listToggleView);

        rateLabel = view.findViewById(ViewIds.rateLabel);
        subtractButton = view.findViewById(ViewIds.subtractButton);
        primaryListButton = view.findViewById(ViewIds.primaryListButton);

        percentButton = view.findViewById(ViewIds.percentButton);
        totalLabel = view.findViewById(ViewIds.totalLabel);
        selectButton = view.findViewById(ViewIds.selectButton);

        // Runs after all the lookups, because it uses touchContainer and historyContainer.
        setupTransitions(rootView.getContext());
    }

    public final void setupTransitions(Context context) {
        // Consume touches so they do not reach the views below
        touchContainer.setOnTouchListener((v, event) -> true);
        // A LayoutTransition animates children being added, removed or changing visibility inside
        // these two containers.
        touchContainer.setLayoutTransition(new LayoutTransition());
        historyContainer.setLayoutTransition(new LayoutTransition());
    }

    /**
     * One listener for the keypad buttons. Each digit button must carry its digit as a tag,
     * because the fragment appends view.getTag() to the input.
     */
    public void setClickListener(ThrottledClickListener listener) {
        eraseButton.setOnClickListener(listener);
        pointButton.setOnClickListener(listener);
        digitSixButton.setOnClickListener(listener);

        digitSevenButton.setOnClickListener(listener);
        digitEightButton.setOnClickListener(listener);
        digitNineButton.setOnClickListener(listener);
        digitZeroButton.setOnClickListener(listener);
        digitOneButton.setOnClickListener(listener);
        digitTwoButton.setOnClickListener(listener);
        digitThreeButton.setOnClickListener(listener);
        digitFourButton.setOnClickListener(listener);
        digitFiveButton.setOnClickListener(listener);
        multiplyButton.setOnClickListener(listener);
        divideButton.setOnClickListener(listener);
    }


}
