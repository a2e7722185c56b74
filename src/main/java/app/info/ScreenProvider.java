/*
 * Supplies a screen for each slot of ThemedScreens. Each getter hands the request to a factory
 * method in that screen's own package.
 */
package app.info;

import account2.AccountPage;
import app.help.FaqScreen;
import app.screen.Screen;
import app.services.ThemedScreens;
import app.transactions.TransactionsNav;
import app.ui3.DepositScreen;
import verification.VerificationFlow;
import app.withdrawal.WithdrawalScreenFactory;

/**
 * Maps each shared screen slot to a concrete screen.
 */
public class ScreenProvider implements ThemedScreens {

    @Override
    public Screen getWithdrawalScreen() {
        // Nothing is cached here, so whether each call returns a new screen depends on the factory
        // that is called.
        return WithdrawalScreenFactory.createWithdrawalScreen();
    }

    @Override
    public Screen getFaqScreen() {
        return FaqScreen.create();
    }

    @Override
    public Screen getDepositScreen() {
        return DepositScreen.newInstance();
    }

    @Override
    public Screen getVerificationScreen() {
        return VerificationFlow.verificationFlow();
    }

    @Override
    public Screen getOperationHistoryScreen() {
        return TransactionsNav.operationHistory();
    }

    @Override
    public Screen getProfileScreen() {
        return AccountPage.createAccountPage();
    }

}
