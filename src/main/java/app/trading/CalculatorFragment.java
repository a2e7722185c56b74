/*
 * Runs an overlay calculator where the user types a trade amount on a keypad, scales it by a
 * coefficient with multiply or divide, or picks a preset or the whole balance. onCreateView
 * inflates the views and calls bindBalance, which wires the listeners, fills both fields and
 * chooses which list and panel to show. Keypad input goes to whichever field has focus, through
 * currentInput and setInput, and each change made through setPrimaryText is passed on to the
 * AmountListener. The amount is also kept in amountMicros, which multiply and divide reuse across
 * repeated presses. Digit, point and erase input reset it to -1, so the next operation reads the
 * field again.
 */
package app.trading;

import account.AccountState;

import app.prefs.AmountListener;
import app.prefs.AmountPrefs;
import app.screen.OverlayScreen;
import app.screen.Screen;
import app.ui.ThrottledClickListener;
import app.util.NumberParser;
import app.util.TextWatcherAdapter;
import app.util2.NullToDefault;
import app.util2.StringUtil;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.account.Balance;

public class CalculatorFragment extends OverlayScreen {
    // Set after multiply or divide, so the next digit starts a new number
    public boolean operandEntered = false;
    /**
     * Receives each amount sent through publishValue, including preset picks and the whole
     * balance.
     */
    public final AmountListener callbacks;
    public long amountMicros; // amount in millionths, -1 when it has to be read from the input again
    /**
     * Adapters over the two preset lists; historyList shows one of them, chosen by toggleListMode
     * and the keyboard preset flag in AmountPrefs.
     */
    public ArrayAdapter<String> secondaryAdapter;
    public ArrayAdapter<String> primaryAdapter;

    /**
     * Set in onCreateView; the methods below use views without checking it for null, so they rely
     * on onCreateView having run.
     */
    public CalculatorViews views;

    public CalculatorFragment(AmountListener callbacks, double amount) {
        this.callbacks = callbacks;
        // Rounded to the nearest millionth, so 12.3456789 is stored as 12345679 and digits past the
        // sixth decimal are lost.
        this.amountMicros = Math.round(amount * 1_000_000);
    }

    /**
     * Factory method for creating a new instance of this fragment.
     *
     * @return A new instance of fragment CalculatorFragment.
     */
    public static Screen createFragment(AmountListener callbacks, double amount) {
        return new CalculatorFragment(callbacks, amount);
    }

    /**
     * Handles a tap on a list row: strips the label to its numeric part, publishes it as the
     * amount through setPrimaryText, logs which list type it came from and closes the screen.
     */
    private void onItemChosen(InvestmentCalculatorTracker tracker, AdapterView adapterView, View view, int pos, long l) {
        String investment = (String) adapterView.getItemAtPosition(pos);
        final String stripped = StringUtil.stripNonNumeric(investment);
        setPrimaryText(stripped);
        tracker.trackPresetSelected(stripped, AmountPrefs.isKeyboardPresetType());
        navigateBack();
    }

    private void showPresetsPanel() {
        setPresetsPanelShown(true);
    }

    /**
     * Runs 100 ms after setPrimaryFieldActive; the isAttached check skips the focus call if the
     * screen was detached in the meantime.
     */
    private void focusPrimaryField() {
        if (!isAttached()) {
            return;
        }
        views.primaryField.requestFocus();
    }

    private void focusSecondaryField() {
        if (!isAttached()) {
            return;
        }
        views.secondaryField.requestFocus();
    }

    /**
     * Switches the amount field between editing and idle. When active and not empty, the cursor
     * moves to the end and focus is requested 100 ms later. When idle and empty, the field is
     * refilled from amountMicros, so 12500000 shows as the compact form of 12.5.
     */
    public final void setPrimaryFieldActive(boolean isFocus) {
        if (isFocus) {
            views.primaryField.setCursorVisible(true);
            int len = views.primaryField.getText().length();
            if (len > 0) {
                views.primaryField.setSelection(len);
                views.primaryField.postDelayed(this::focusPrimaryField, 100L);
            }
        } else {
            if (TextUtils.isEmpty(views.primaryField.getText())) {
                views.primaryField.setText(AmountFormatter.formatCompactNumber(amountMicros / 1_000_000.0));
            }
            views.primaryField.setCursorVisible(false);
            views.primaryField.clearFocus();
        }
    }

    /**
     * Mirrors setPrimaryFieldActive for the coefficient field; an empty field is refilled on
     * leaving from the saved coefficient through formatRate.
     */
    public final void setSecondaryFieldActive(boolean isFocus) {
        if (isFocus) {
            views.secondaryField.setCursorVisible(true);
            int len = views.secondaryField.getText().length();
            if (len > 0) {
                views.secondaryField.setSelection(len);
                views.secondaryField.postDelayed(this::focusSecondaryField, 100L);
            }
        } else {
            if (TextUtils.isEmpty(views.secondaryField.getText().toString())) {
                views.secondaryField.setText(formatRate(AmountPrefs.getCoefficient()));
            }
            views.secondaryField.setCursorVisible(false);
            views.secondaryField.clearFocus();
        }
    }

    /**
     * Swaps the list between the two preset adapters and stores the new choice, so bindBalance
     * restores the same list on the next open.
     */
    public final void toggleListMode() {
        if (AmountPrefs.isKeyboardPresetType()) {
            showSecondaryList();
            AmountPrefs.setKeyboardPresetType(false);
        } else {
            showPrimaryList();
            AmountPrefs.setKeyboardPresetType(true);
        }
    }

    @Override
    public boolean handleBack() {
        saveState();
        return super.handleBack();
    }

    /**
     * Keeps the select button's selected state, the panel's visibility and the stored mode in
     * step, so bindBalance reopens the panel the same way.
     */
    public final void setPresetsPanelShown(boolean shown) {
        views.selectButton.setSelected(shown);
        if (shown) {
            views.extraContainer.setVisibility(View.VISIBLE);
        } else {
            views.extraContainer.setVisibility(View.GONE);
        }
        AmountPrefs.setModeAmountKeyboard(shown);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        // Views are inflated first because bindBalance wires listeners on them.
        views = CalculatorViews.inflate(inflater, container);
        final Balance balance = AccountState.getCurrentBalance();
        if (balance != null) {
            bindBalance(balance);
        } else {
            // With no current balance the screen leaves at once and shows no view.
            navigateBack();
            return null;
        }
        return views.rootView;
    }

    /**
     * *********************** handle screen input commands ***********************************
     */
    public void onBackspace() {
        // Removes the last character of the focused field. Erasing ends the operand and sets
        // amountMicros to -1, so a later multiply or divide parses the amount text again. On an
        // empty field substring(0, -1) throws, and the catch leaves the text as it was.
        try {
            /*backspace resets operator and reinit editing*/
            operandEntered = false;
            amountMicros = -1;
            final String current = currentInput();
            setInput(current.substring(0, current.length() - 1));
        } catch (Exception e) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindBalance(Balance balance) {
        /** trackers ***/
        final InvestmentCalculatorTracker tracker = new InvestmentCalculatorTracker();
        // Currency format mask, used for both the balance label and the minimum amount hint.
        final String mask = AmountFormatter.getMask(AccountState.getCurrentCurrency());

        // Each watcher is added before its field gets its first text, so the tracker also sees the
        // initial amount and coefficient.
        views.secondaryField.addTextChangedListener(
                new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(final CharSequence s, final int start,
                                              final int before, final int count) {
                        tracker.onCoefficientInput(s.toString());
                    }
                }
        );

        views.primaryField.addTextChangedListener(
                new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(final CharSequence s,
                                              final int start, final int before, final int count) {
                        tracker.onAmountInput(s.toString());
                    }
                }
        );
        // The constructor amount goes straight into the field rather than through setPrimaryText,
        // so nothing is published on open.
        double amount = amountMicros / 1_000_000.0;
        views.primaryField.setText(AmountFormatter.formatCompactNumber(amount));
        views.balanceLabel.setText(AmountFormatter.formatCompact(mask, balance.amount));

        // One listener serves the whole keypad and dispatches on the view id; ids not listed here
        // are ignored.
        views.setClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View view) {
                int id = view.getId();
                if (id == ViewIds.eraseButton) {
                    onBackspace();
                } else if (id == ViewIds.pointButton) {
                    onDecimalPressed();
                } else if (id == ViewIds.multiplyButton) {
                    tracker.trackMultiplyClick();
                    onMultiply();
                } else if (id == ViewIds.divideButton) {
                    tracker.trackDivideClick();
                    onDivide();
                } else if (id == ViewIds.digitSixButton || id == ViewIds.digitSevenButton ||
                        id == ViewIds.digitEightButton || id == ViewIds.digitNineButton ||
                        id == ViewIds.digitZeroButton || id == ViewIds.digitOneButton ||
                        id == ViewIds.digitTwoButton || id == ViewIds.digitThreeButton ||
                        id == ViewIds.digitFourButton || id == ViewIds.digitFiveButton) {
                    // The appended digit comes from the button's tag, not from its id.
                    onDigitPressed(view);
                }
            }
        });

        final ThrottledClickListener toggleListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View view) {
                toggleListMode();
            }
        };

        // For selecting list mode
        views.primaryListButton.setOnClickListener(toggleListener);
        views.listToggleView.setOnClickListener(toggleListener);

        // The hint is the balance label text, a space, and the smallest deal limit for the current
        // currency, formatted with the same mask.
        final String investMessage = getResString(StringIds.stringBalanceLabel);
        final double[] dealLimits = AmountFormatter.getDealLimits(AccountState.getCurrentCurrency());
        String min = AmountFormatter.formatCompact(mask, dealLimits[0]);
        String hint = investMessage + " " + min;
        views.primaryField.setHint(hint);

        // Returning true from onTouch consumes every touch, so the EditText's own tap handling
        // never runs. Focus changes only on a confirmed single tap, and double taps are swallowed.
        views.primaryField.setOnTouchListener(new View.OnTouchListener() {
            public final GestureDetector gestureDetector =
                    new GestureDetector(getHostContext(), new TapListener());

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }

            public class TapListener extends GestureDetector.SimpleOnGestureListener {
                @Override
                public boolean onSingleTapConfirmed(final MotionEvent e) {
                    setSecondaryFieldActive(false);
                    setPrimaryFieldActive(true);
                    return true;
                }

                @Override
                public boolean onDoubleTap(final MotionEvent e) {
                    return true;
                }
            }
        });


        // A tap on the coefficient row moves editing to the coefficient field, the same as a
        // single tap on the field.
        views.coefficientRow.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View v) {
                setPrimaryFieldActive(false);
                setSecondaryFieldActive(true);
            }
        });

        //set calculator field state with current coefficient / saved state
        views.secondaryField.setText(formatRate(AmountPrefs.getCoefficient()));

        // Same touch handling as the amount field, with focus moving the other way.
        views.secondaryField.setOnTouchListener(new View.OnTouchListener() {
            public final GestureDetector gestureDetector =
                    new GestureDetector(getHostContext(), new TapListener());

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }

            public class TapListener extends GestureDetector.SimpleOnGestureListener {
                @Override
                public boolean onSingleTapConfirmed(final MotionEvent e) {
                    setPrimaryFieldActive(false);
                    setSecondaryFieldActive(true);
                    return true;
                }

                @Override
                public boolean onDoubleTap(final MotionEvent e) {
                    return true;
                }
            }
        });

        // Use the whole balance as amount
        final double balanceAmount = balance.amount;
        // Publishes the balance captured when this screen was bound, records it as the last amount
        // and closes the screen.
        views.secondaryContainer.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View v) {
                publishValue(balanceAmount);
                AmountPrefs.setLastAmount(balanceAmount);
                navigateBack();
            }
        });

        views.selectButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View v) {
                tracker.trackPresetsView();
                // The button's selected state follows the panel, so each click flips it.
                setPresetsPanelShown(!v.isSelected());
            }
        });

        // The primary adapter lists the fixed amount options and the secondary one the last-amount
        // labels; both use the same row layout.
        final InvestmentAmountOptions presets = new InvestmentAmountOptions();
        final int itemLayout = LayoutIds.layoutListItem;
        primaryAdapter = new ArrayAdapter<>(getHostContext(), itemLayout, presets.amountOptions);
        secondaryAdapter = new ArrayAdapter<>(getHostContext(), itemLayout, presets.lastAmountLabels);

        if (AmountPrefs.isKeyboardPresetType()) {
            showPrimaryList();
        } else {
            showSecondaryList();
        }

        views.historyList.setOnItemClickListener(
                (adapterView, view, pos, id) -> onItemChosen(tracker, adapterView, view, pos, id));

        views.keypadContainer.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View v) {
                navigateBack();
            }
        });

        // Starts with the amount field active and the coefficient field idle; the panel state
        // carries over from the last session.
        setPrimaryFieldActive(true);
        setSecondaryFieldActive(false);
        setPresetsPanelShown(AmountPrefs.isModeAmountKeyboard());
        // On a first launch the panel opens after 400 ms, and the flag is cleared right away
        // so a reopen does not repeat it.
        if (AmountPrefs.isFirstLaunchKeyboard()) {
            // Posted on the root view, so the panel opens after layout instead of during binding.
            views.rootView.postDelayed(this::showPresetsPanel, 400L);
            AmountPrefs.clearFirstLaunch();
        }
    }

    /**
     * Divides the amount by the coefficient. amountMicros is reused when set, so with a rate of 2
     * repeated presses on 10 give 5 and then 2.5; when it is -1, the amount text is parsed first.
     * An empty or zero coefficient returns with no change, and any parse failure is dropped by the
     * catch.
     */
    public void onDivide() {
        //set operand
        if (TextUtils.isEmpty(views.secondaryField.getText())) {
            return;
        }

        try {
            final double rate = Double.parseDouble(views.secondaryField.getText().toString());
            if (rate == 0) return;
            // Set before the result is shown, so the next digit replaces the result instead of
            // extending it.
            operandEntered = true;
            if (amountMicros < 0) {
                amountMicros = Math.round(Double.parseDouble(readPrimaryText()) * 1_000_000);
            }
            // Micros divided by micros gives units: 10000000 / (2 * 1000000) = 5.0, which is
            // stored back as 5000000.
            final double divided = amountMicros / (rate * 1_000_000);
            amountMicros = Math.round(divided * 1_000_000);
            setPrimaryText(AmountFormatter.formatCompactNumber(divided));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the amount text stripped to its numeric part, or "0" when the field or its text is
     * missing or stripping throws.
     */
    public final String readPrimaryText() {
        if (views.primaryField == null || views.primaryField.getText() == null) {
            return "0";
        }
        try {
            return StringUtil.stripNonNumeric(views.primaryField.getText().toString());
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same fallbacks as readPrimaryText, for the coefficient field.
     */
    public final String readSecondaryText() {
        if (views.secondaryField == null || views.secondaryField.getText() == null) {
            return "0";
        }
        try {
            return StringUtil.stripNonNumeric(views.secondaryField.getText().toString());
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Parses a stored coefficient and formats it plainly; text that throws NumberFormatException
     * becomes 2.0.
     */
    public final String formatRate(String rateValue) {
        double rate;
        try {
            rate = Double.parseDouble(rateValue);
        } catch (NumberFormatException e) {
            rate = 2.0;
        }
        return AmountFormatter.formatPlainNumber(rate);
    }

    /**
     * Routing rule: read the coefficient field when it has focus, otherwise the amount field.
     * setInput applies the same test, so reads and writes reach the same field.
     */
    public final String currentInput() {
        if (views.secondaryField.isFocused()) {
            return readSecondaryText();
        } else {
            return readPrimaryText();
        }
    }

    public final void publishValue(double amount) {
        callbacks.onAmount(amount);
    }

    /**
     * Appends the tapped digit to the focused field. After multiply or divide, it starts a new
     * number from an empty buffer instead.
     */
    public void onDigitPressed(final View view) {
        try {
            //any of digits pressed resets operator each and re-start number creation
            amountMicros = -1;
            String currentBuffer = currentInput();
            if (operandEntered) {
                currentBuffer = "";
                operandEntered = false;
            }
            int decimal = currentBuffer.indexOf(".");
            // This allows at most two decimals. For "12.3" the length minus the point index is 4 -
            // 2 = 2, so "12.34" is accepted; after that 5 - 2 = 3 blocks further digits.
            if (decimal == -1 || ((currentBuffer.length() - decimal) <= 2)) {
                setInput(currentBuffer + view.getTag().toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Multiplies the amount by the coefficient: 10000000 micros times 2, divided by 1000000, gives
     * 20.0, stored back as 20000000. Unlike onDivide, amountMicros is filled from the amount text
     * before the coefficient is checked.
     */
    public void onMultiply() {
        //set operator
        if (TextUtils.isEmpty(views.secondaryField.getText())) {
            return;
        }
        try {
            if (amountMicros < 0) {
                amountMicros = Math.round(Double.parseDouble(readPrimaryText()) * 1_000_000);
            }

            final double rate = Double.parseDouble(views.secondaryField.getText().toString());
            if (rate == 0) return;
            operandEntered = true;
            final double multiplied = (amountMicros * rate) / 1_000_000;
            amountMicros = Math.round(multiplied * 1_000_000);
            setPrimaryText(AmountFormatter.formatCompactNumber(multiplied));
        } catch (Exception e) {
        }
    }

    /**
     * Adds a decimal point at most once to the focused field; an empty field becomes "0.", and a
     * field that already has a point is left unchanged.
     */
    public void onDecimalPressed() {
        try {
            operandEntered = false;
            amountMicros = -1;
            final String amount = currentInput();
            if (!amount.contains(".")) {
                setInput(!amount.isEmpty() ? amount + "." : "0.");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The coefficient text is stored even when empty; the amount is stored only when
     * parseDoubleOrNull returns a value.
     */
    public final void saveState() {
        final String value = views.secondaryField.getText().toString();
        Double entry = NumberParser.parseDoubleOrNull(views.primaryField.getText().toString());
        if (entry != null) {
            AmountPrefs.setLastAmount(entry);
        }
        AmountPrefs.setCoefficient(value);
    }

    /**
     * Updates the field and then publishes the parsed value, so each call notifies the callbacks
     * even when the text is unchanged.
     */
    public final void setPrimaryText(final String text) {
        double amount = NullToDefault.toDoubleOrZero(NumberParser.parseDoubleOrNull(text));
        views.primaryField.setText(text);
        publishValue(amount);
    }

    /**
     * Unlike setPrimaryText, coefficient changes are not published.
     */
    public final void setSecondaryText(final String text) {
        views.secondaryField.setText(text);
    }


    /**
     * The toggle view and the primary list button swap visibility between the two modes, so only
     * one of them shows at a time.
     */
    public final void showSecondaryList() {
        views.historyList.setAdapter(secondaryAdapter);
        views.primaryListButton.setVisibility(View.GONE);
        views.listToggleView.setVisibility(View.VISIBLE);
    }

    public final void showPrimaryList() {
        views.historyList.setAdapter(primaryAdapter);
        views.listToggleView.setVisibility(View.GONE);
        views.primaryListButton.setVisibility(View.VISIBLE);
    }

    public final void setInput(final String input) {
        if (views.secondaryField.isFocused()) {
            setSecondaryText(input);
        } else {
            setPrimaryText(input);
        }
    }
}
