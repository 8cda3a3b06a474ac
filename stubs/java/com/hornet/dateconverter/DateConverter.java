// Stand-in for the Nepali date converter library (no registry serves it): only the names of the
// Bikram Sambat months; it has no AD-to-BS conversion table.
package com.hornet.dateconverter;

public class DateConverter {

    private static final int[] MONTHS = {R.string.baisakh, R.string.jestha, R.string.asadh, R.string.shrawan,
            R.string.bhadra, R.string.ashwin, R.string.kartik, R.string.mangsir, R.string.poush, R.string.magh,
            R.string.falgun, R.string.chaitra};

    /** The string resource of the month's name, for month 0 (Baisakh) to 11 (Chaitra); 0 otherwise. */
    public static int getNepaliMonth(int month) {
        return month >= 0 && month < MONTHS.length ? MONTHS[month] : 0;
    }
}
