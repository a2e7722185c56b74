/*
 * Lists four states for an available amount: available, low balance, minimum limit and maximum
 * limit.
 */
package com.cytezo.rightpanel.instrument.digital;

public enum AvailableAmountState {

  AVAILABLE,
  LOW_BALANCE,
  MIN_LIMIT,
  MAX_LIMIT,
}
