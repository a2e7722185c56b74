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
 * Maps each themed slot to a concrete screen. The slot names do not match the screens they return,
 * for example history opens the deposit screen and help opens the operation history.
 */
public class ScreenProvider implements ThemedScreens {

    @Override
    public Screen getMainScreen() {
        return WithdrawalScreenFactory.createWithdrawalScreen();
    }

    @Override
    public Screen getSettingsScreen() {
        return FaqScreen.create();
    }

    @Override
    public Screen getHistoryScreen() {
        return DepositScreen.newInstance();
    }

    @Override
    public Screen getAlertsScreen() {
        return VerificationFlow.verificationFlow();
    }

    @Override
    public Screen getHelpScreen() {
        return TransactionsNav.operationHistory();
    }

    @Override
    public Screen getProfileScreen() {
        return AccountPage.createAccountPage();
    }

}
