/*
 * Two chart colour schemes, mono and redGreen, with no other data.
 */
package com.cytezo.chartview.related;

public enum ChartColor {
    mono,
    redGreen
}
