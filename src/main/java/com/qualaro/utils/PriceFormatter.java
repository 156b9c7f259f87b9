package com.qualaro.utils;

import app.cart.model.AppConfig;
import app.chat.CurrencyManager;
import app.storage.PrefsHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices as the store shows them: the store's currency prefix/suffix, decimal places and comma
 * grouping; or, once a currency is chosen (multi-currency), converted with CurrencyManager's rates
 * and written in that currency's format.
 */
public class PriceFormatter {

    /**
     * A price text from the store APIs ("1,299.00", "Rs. 12") as a number.
     */
    public static Float parsePrice(String price) {
        // Everything but digits, '.' and '-' is dropped: "1,299.00" gives 1299.0. Text with no
        // digits left throws NumberFormatException.
        return Float.valueOf(price.replaceAll("[^0-9.\\-]", ""));
    }

    /**
     * Rounds to the store's decimal places (two unless the store says otherwise).
     */
    public static float roundPrice(float price) {
        // Going through Float.toString rounds the decimal text: 2.675f is "2.675" and gives 2.68
        // at two places.
        return new BigDecimal(Float.toString(price)).setScale(getDecimalPlaces(), RoundingMode.HALF_UP).floatValue();
    }

    public static String formatPrice(float price, boolean withCurrency) {
        String currencyCode = PrefsHelper.getStringOrEmpty("selected_currency_code");
        String currencyFormat = PrefsHelper.getStringOrEmpty("selected_currency_format");
        boolean converted = false;
        // Both the chosen and the base rate must be known; otherwise the price stays in the store
        // currency, with the store's prefix and suffix.
        if (AppConfig.multiCurrencyEnabled && currencyCode.length() > 0 && CurrencyManager.currencyRates != null
                && CurrencyManager.currencyRates.has(currencyCode) && CurrencyManager.currencyRates.has(CurrencyManager.baseCurrency)) {
            // price * chosen / base: at rates base 1 and chosen 0.9, 100 gives 90.
            price = (float) (price * CurrencyManager.currencyRates.optDouble(currencyCode)
                    / CurrencyManager.currencyRates.optDouble(CurrencyManager.baseCurrency));
            converted = true;
        }
        StringBuilder pattern = new StringBuilder(AppConfig.currencyCommaEnabled ? "#,##0" : "0");
        if (getDecimalPlaces() > 0) pattern.append('.');
        for (int i = 0; i < getDecimalPlaces(); i++) pattern.append('0');
        // Locale.US keeps '.' and ',' whatever default locale AppSettings has set. E.g. 1234.5 at
        // two places with commas gives "1,234.50".
        String amount = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(price);
        if (!withCurrency) return amount;
        if (!converted) return AppConfig.getCurrencyPrefix() + amount + AppConfig.getCurrencySuffix();
        // A currency format is a template such as "€{{amount}}", or just a symbol put in front.
        return currencyFormat.contains("{{") ? currencyFormat.replaceAll("\\{\\{\\s*\\w+\\s*\\}\\}", amount) : currencyFormat + amount;
    }

    private static int getDecimalPlaces() {
        // A negative value falls back to two places.
        return AppConfig.selectedTabIndex >= 0 ? AppConfig.selectedTabIndex : 2;
    }
}
