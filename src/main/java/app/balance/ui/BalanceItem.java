/*
 * Immutable row model for one balance, with lowTraining derived once from the type and amount.
 * equals and hashCode use all six fields, so two items are equal only when every field matches.
 */
package app.balance.ui;

import com.cytezo.core.api.account.BalanceType;

import java.util.Objects;

public class BalanceItem {
    public final long id;
    public final boolean active;
    public final double amount;
    public final String label;
    public final boolean lowTraining;
    public final BalanceType type;

    public BalanceItem(long id, boolean active, double amount, BalanceType type, String label) {
        this.id = id;
        this.active = active;
        this.amount = amount;
        this.label = label;
        this.type = type;
        // True only for the training type below 10,000. For example, training at 9,999.5 gives
        // true, training at 10,000 gives false, and a normal balance at 5 gives false.
        lowTraining = type == BalanceType.TRAINING_BALANCE_TYPE && amount < 1e4;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BalanceItem that = (BalanceItem) o;

        if (id != that.id) return false;
        if (active != that.active) return false;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, which agrees with
        // the doubleToLongBits hashing below.
        if (Double.compare(that.amount, amount) != 0) return false;
        if (lowTraining != that.lowTraining) return false;
        if (!Objects.equals(label, that.label)) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (active ? 1 : 0);
        temp = Double.doubleToLongBits(amount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (lowTraining ? 1 : 0);
        return result;
    }
}
